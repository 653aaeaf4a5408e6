// Stand-in for Umeng's common SDK start-up, whose servers can't be had here: it keeps the
// application context and starts the remote-config fetch.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

import com.umeng.cconfig.UMRemoteConfig;

public class UMConfigure {
    private static final String TAG = "UMConfigure";
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean logEnabled;
    private static Context appContext;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        appContext = context.getApplicationContext();
        if (logEnabled) {
            Log.i(TAG, "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
        }
        UMRemoteConfig.getInstance().fetchConfig(appContext);
    }
}
