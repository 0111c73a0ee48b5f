// Stand-in for the Baidu search SDK's MKPoiResult: a result type of MKSearchListener. The stand-in search
// answers only reverse geocoding, so it never makes one.
package com.baidu.mapapi.search;

public class MKPoiResult {
}
