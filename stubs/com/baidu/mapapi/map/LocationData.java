// Stand-in for the Baidu map SDK's LocationData: a position in degrees and its accuracy in metres.
package com.baidu.mapapi.map;

public class LocationData {
    public double latitude;
    public double longitude;
    public float accuracy;
}
