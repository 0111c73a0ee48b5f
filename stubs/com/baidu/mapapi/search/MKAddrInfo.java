// Stand-in for the Baidu search SDK's MKAddrInfo: the answer of a reverse geocoding.
package com.baidu.mapapi.search;

public class MKAddrInfo {
    public String strAddr;
}
