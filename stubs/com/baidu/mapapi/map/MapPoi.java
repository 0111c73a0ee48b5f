// Stand-in for the Baidu map SDK's MapPoi: a named place on the map. The stand-in map has no places
// of its own, so it never reports one.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapPoi {
    public String strText;
    public GeoPoint geoPt;
}
