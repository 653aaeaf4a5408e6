/*
 * Sends Umeng count events through report and keeps two values in SharePreferenceUtils that decide
 * which events go out. saveFirstLaucherTime must have stored a launch time before any next-day
 * event can fire. setNonage gates the minor-only events for openings and second-day stay. A
 * next-day event fires only when today is the calendar day after the first launch, and it is
 * marked as reported so it goes out once.
 */
package com.lantavan.sdk.addiction.report;

import android.content.Context;
import android.util.Log;

import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events of the real-name check. The first launch time and whether the verified user is
 * under 18 are kept in SharePreferenceUtils.
 */
public class AntiAddicationReportManager {
    private static final String TAG = AntiAddicationReportManager.class.getName();
    public static final String ADULT = "adult";
    public static final String INSTALL_18 = "install_18";
    public static final String OPENTIMES_18 = "opentimes_18";
    public static final String SECOND_STAY_18 = "second_stay_18";
    public static final String SECOND_STAY_18_POPUP = "second_stay_18_popup";

    /**
     * The reads below pass 0L and false as defaults, so these keys must be stored as Long and
     * Boolean.
     */
    private static final String SP_FIRST_LAUCHER_TIME = "first_laucher_time";
    private static final String SP_NONAGE = "is_nonage";

    /**
     * 保存第一次启动的时间，只保存一次
     */
    public static void saveFirstLaucherTime(Context context) {
        // The cast to Long holds because the Long default makes getParam use getLong.
        long firstTime = (Long) SharePreferenceUtils.getParam(context, SP_FIRST_LAUCHER_TIME, 0L);
        // 0 means nothing was saved yet, so later calls keep the first launch time.
        if (firstTime == 0L) {
            SharePreferenceUtils.setParam(context, SP_FIRST_LAUCHER_TIME, System.currentTimeMillis());
        }
    }

    /**
     * 保存认证用户是否未成年
     */
    public static void setNonage(Context context, boolean nonage) {
        SharePreferenceUtils.setParam(context, SP_NONAGE, nonage);
    }

    private static boolean isNonage(Context context) {
        return (Boolean) SharePreferenceUtils.getParam(context, SP_NONAGE, false);
    }

    /**
     * 成年人认证通过的上报
     */
    public static void reportAdult(Context context) {
        report(context, ADULT);
    }

    /**
     * 未成年人认证的上报
     */
    public static void reportInstall_18(Context context) {
        report(context, INSTALL_18);
    }

    /**
     * 未成年人每次打开的上报
     */
    public static void reportOpentimes_18(Context context) {
        if (isNonage(context)) {
            report(context, OPENTIMES_18);
        }
    }

    /**
     * 未成年人次日留存的上报，只报一次
     */
    public static void reportSecond_stay_18(Context context) {
        if (isNonage(context)) {
            reportOnceOnNextDay(context, SECOND_STAY_18);
        }
    }

    /**
     * 弹出防沉迷的用户次日留存的上报，只报一次
     */
    public static void reportSecond_stay_18_popup(Context context) {
        reportOnceOnNextDay(context, SECOND_STAY_18_POPUP);
    }

    private static void reportOnceOnNextDay(Context context, String eventId) {
        // One flag per event, for example "second_stay_18_reported".
        String reportedKey = eventId + "_reported";
        if ((Boolean) SharePreferenceUtils.getParam(context, reportedKey, false)) {
            return;
        }
        long firstTime = (Long) SharePreferenceUtils.getParam(context, SP_FIRST_LAUCHER_TIME, 0L);
        if (firstTime == 0L) {
            // With no launch time stored, nothing is sent and nothing is marked, so a later call
            // can still report.
            return;
        }
        Calendar nextDay = Calendar.getInstance();
        nextDay.setTimeInMillis(firstTime);
        // Adding to DAY_OF_YEAR rolls into the next year, so a first launch on Dec 31 gives Jan 1;
        // YEAR is compared as well for that reason.
        nextDay.add(Calendar.DAY_OF_YEAR, 1);
        Calendar today = Calendar.getInstance();
        // Only the exact next calendar day matches: a first launch on Mar 5 at 23:00 and an open
        // on Mar 6 at 00:10 reports, while a first open on Mar 7 never does.
        if (nextDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && nextDay.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            // The flag is stored before sending, so a repeat call the same day stops at the first
            // check.
            SharePreferenceUtils.setParam(context, reportedKey, true);
            report(context, eventId);
        }
    }

    private static void report(Context context, String eventId) {
        Log.e(TAG, "report " + eventId);
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        MobclickAgent.onEventObject(context, eventId, map);
    }
}
