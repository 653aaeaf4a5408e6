/*
 * Reports the state of a polled switch to analytics through MobclickAgent events. reportTimout,
 * reportOpenStatus and reportCloseStatus each send a fixed count of 1 under their own event name.
 * reportDuring sends a measured time instead. Every method also logs its call at error level.
 */
package com.lantavan.sdk.report;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SwitchInfoReport {
    private static String TAG = SwitchInfoReport.class.getName();
    /**
     * Event names sent to the analytics service; changing a value starts a new event series rather
     * than continuing the old one.
     */
    public static final String SWITCH_TIME="switch_during";
    public static final String SWITCH_TIMEOUT="switch_timeout";
    public static final String OPEN_STATUS="open_status";
    public static final String CLOSE_STATUS="close_status";

    /**
     * 开关轮询所用时间的上报
     * @param context
     * @param time
     */
    public static void reportDuring(Context context, long time) {
        Log.e(TAG, "reportDuring()" + time);

        // Unlike the other methods, the value here is the caller's time, not a count, sent as a
        // long under "during", so for example 1500 arrives as 1500 in whatever unit the caller
        // measured.
        Map<String, Object> map = new HashMap<>();
        map.put("during", time);
        MobclickAgent.onEventObject(context, SWITCH_TIME, map);


    }

    /**
     * 开关轮询超时的上报
     * @param context
     */
    public static void reportTimout(Context context) {
        Log.e(TAG, "reportTimout()");
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        MobclickAgent.onEventObject(context, SWITCH_TIMEOUT, map);

    }

    /**
     * 开关 开状态上报
     * @param context
     */
    public static void reportOpenStatus(Context context) {
        Log.e(TAG, "reportOpenStatus()");
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        MobclickAgent.onEventObject(context, OPEN_STATUS, map);

    }

    /**
     * 开关 关状态上报
     * @param context
     */
    public static void reportCloseStatus(Context context) {
        Log.e(TAG, "reportCloseStatus()");
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        MobclickAgent.onEventObject(context, CLOSE_STATUS, map);
    }

}
