// Stand-in for the Baidu map SDK's BMapManager (a renderer's engine): keeps the context and the
// listener it is given; the stand-in map needs no engine start.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private final Context context;
    private MKGeneralListener listener;

    public BMapManager(Context context) {
        this.context = context;
    }

    public void init(MKGeneralListener listener) {
        this.listener = listener;
    }
}
