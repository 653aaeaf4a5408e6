// Stand-in for the TopOn ad SDK's entry point, whose ad servers can't be had here: it keeps and
// logs what the game hands it.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ATSDK {
    private static final String TAG = "ATSDK";
    private static final Map<String, Object> customMap = new HashMap<>();
    private static boolean networkLogDebug;
    private static Context appContext;
    private static String appId;
    private static String appKey;

    public static void initCustomMap(Map<String, Object> map) {
        customMap.clear();
        if (map != null) {
            customMap.putAll(map);
        }
        Log.i(TAG, "initCustomMap " + customMap);
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    /**
     * Unlike the real TopOn SDK, this init starts no network setup; it only keeps the ids and logs
     * appId with the custom map.
     */
    public static void init(Context context, String id, String key) {
        appContext = context.getApplicationContext();
        appId = id;
        appKey = key;
        Log.i(TAG, "init appId=" + appId + " customMap=" + customMap);
    }

    public static void integrationChecking(Context context) {
        if (networkLogDebug) {
            Log.i(TAG, "integrationChecking appId=" + appId + " appKey set=" + (appKey != null && !appKey.isEmpty())
                    + " context=" + (appContext != null));
        }
    }
}
