/*
 * Sends privacy-choice analytics. Each method logs its call at error level and records one
 * MobclickAgent event, whose map holds a single "count" entry of 1. PrivacyManager calls
 * refuseReport from the quit button and consentReport from the consent button, each before the
 * matching listener callback.
 */
package com.lantavan.sdk.privacy.report;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PrivacyReport {

    private static final String TAG = PrivacyReport.class.getName();
    public static final String USER_REFUSE_PRIVACY = "user_refuse_privacy";
    public static final String USER_CONSENT_PRIVACY = "user_consent_privacy";


    /**
     * 拒绝策略的上报
     *
     * @param context
     */
    public static void refuseReport(Context context) {
        Log.e(TAG, "refuseReport()");

        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        MobclickAgent.onEventObject(context, USER_REFUSE_PRIVACY, map);


    }

    /**
     * 同意策略的上报
     *
     * @param context
     */
    public static void consentReport(Context context) {
        Log.e(TAG, "consentReport()");

        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        MobclickAgent.onEventObject(context, USER_CONSENT_PRIVACY, map);


    }


}
