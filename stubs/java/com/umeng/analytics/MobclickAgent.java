// Stand-in for Umeng's analytics agent, whose servers can't be had here: each event is written to
// the log (tag MobclickAgent) with its id and map, so a run shows what would have been sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.i(TAG, "onEventObject " + eventId + " " + map + (debugMode ? " (debug)" : ""));
    }
}
