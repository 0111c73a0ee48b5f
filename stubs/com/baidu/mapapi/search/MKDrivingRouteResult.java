// Stand-in for the Baidu search SDK's MKDrivingRouteResult: a result type of MKSearchListener. The stand-in search
// answers only reverse geocoding, so it never makes one.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
