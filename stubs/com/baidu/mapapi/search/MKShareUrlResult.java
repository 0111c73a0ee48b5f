// Stand-in for the Baidu search SDK's MKShareUrlResult: a result type of MKSearchListener. The stand-in search
// answers only reverse geocoding, so it never makes one.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
