// Stand-in for the Baidu map SDK's MKGeneralListener: the listener type BMapManager.init takes.
// The stand-in map needs no network or key, so it has no errors to report through it.
package com.baidu.mapapi;

public interface MKGeneralListener {
}
