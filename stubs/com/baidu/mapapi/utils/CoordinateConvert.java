// Stand-in for the Baidu map SDK's CoordinateConvert. The stand-in map (MapView) has no datum of its
// own: it places points in plain WGS84 degrees, so converting a WGS84 point to map coordinates keeps
// its values.
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CoordinateConvert {

    public static GeoPoint fromWgs84ToBaidu(GeoPoint point) {
        return new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
    }
}
