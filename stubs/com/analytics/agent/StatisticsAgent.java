// Stand-in for the analytics SDK's StatisticsAgent (page statistics): records and sends nothing.
package com.analytics.agent;

import android.content.Context;

public class StatisticsAgent {

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
