/*
 * Drives game startup: launcher decides whether real-name anti-addiction verification comes before
 * the privacy step. The decision uses a remote switch "a_status", fetched through Umeng remote
 * config and cached in shared preferences. With no cached switch, a 5-second timeout task is
 * posted on a static Handler, and whichever of the config callback or the timeout comes first
 * picks the next screen; the static flags serverResponse and isTimeOut stop the other one from
 * also acting. With a cached switch, launcher acts at once and refreshes the cache in the
 * background. showPrivacy ends in the listener stored by launcher, so launcher must run first.
 */
package com.lantavan.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lantavan.sdk.ad.LantaVanAdManager;
import com.lantavan.sdk.ad.LantaVanSlashActivity;
import com.lantavan.sdk.addiction.AntiAddictionController;
import com.lantavan.sdk.addiction.listener.OnAddictionListener;
import com.lantavan.sdk.privacy.PrivacyManager;
import com.lantavan.sdk.privacy.listener.PrivacyListener;
import com.lantavan.sdk.report.SwitchInfoReport;
import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.cconfig.listener.OnConfigStatusChangedListener;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LantaVanSDK {


    private static final String TAG = LantaVanSDK.class.getName();

    /**
     * Set by the config callback; once it is true, the timeout task does nothing.
     */
    private static boolean serverResponse = false;//是否获取到了服务端数据
    /**
     * Set by the timeout task; a later callback then only caches the fetched value and shows no
     * screen.
     */
    private static boolean isTimeOut = false;
    /**
     * Recorded when a request starts; the callback subtracts it to report how long the fetch took.
     */
    private static long startTime;
    /**
     * Delay in milliseconds before RequestTimeoutTask runs.
     */
    private static int REQUEST_TIME = 5000;
    public static final String SDK_VERSION= "1.0.0";
    /**
     * Stored by launcher and read by showPrivacy; it stays null when laucher(activity) is used,
     * and showPrivacy then does nothing.
     */
    private static PrivacyListener sPrivacyListener;
    private static final String SWITCH_STATUS = "switchStatus";

    public static void init(Context application, String appId, String appKey) {

        LantaVanAdManager.init(application, appId, appKey);
    }

    /**
     * Returns "" until a fetch has completed once, afterwards the stored integer as text, e.g. "0"
     * or "1".
     */
    private static String getSwitchStatus(Activity activity) {
        return (String) SharePreferenceUtils.getParam(activity, SWITCH_STATUS, "");
    }

    /**
     * Same as launcher with no listener, so the privacy step finishes without any callback.
     */
    public static void laucher(Activity activity) {
        launcher(activity, null);
    }

    public static void launcher(Activity activity, PrivacyListener privacyListener) {
        LantaVanSDK.sPrivacyListener=privacyListener;
        //判断是否显示防沉迷
        if (LantaVanResolver.getInstance().isShowAddiction()) {
            //判断是否已经成年了
            boolean status = AntiAddictionController.getRealNameStatus(activity);
            // A verified adult skips the remote switch and goes straight to the privacy step.
            if (status) {
                //用户已成年
                Log.e(TAG, "用户已成年");
                showPrivacy(activity);
            } else {
                //用户未成年
                String switch_status = getSwitchStatus(activity);
                Log.e(TAG, "switchStatus:" + switch_status);
                // First run with no cached switch: the request arms the timeout, and the callback
                // or the timeout then chooses the next screen.
                if (TextUtils.isEmpty(switch_status)) {
                    //如果开关值为空
                    requestUmeng(activity, true);
                    Log.e(TAG, "requestUmeng:" + switch_status);
                } else {
                    //如果开关值不为空
                    requestUmeng(activity, false);
                    int status_value = Integer.parseInt(switch_status);
                    switch (status_value) {
                        case 0://不弹
                            showPrivacy(activity);
                            break;
                        case 1://弹
                            showAddiction(activity);
                            break;
                    }
                }
            }

        } else {
            //不需要防沉迷，直接显示隐私协议
            showPrivacy(activity);
        }



        //友盟初始化
        initUmeng(activity);
    }

    /**
     * Called at the end of launcher on every branch. It logs the current "a_status" value, then
     * initializes Umeng with the key and channel from LantaVanResolver.
     */
    private static void initUmeng(Activity activity) {
        String defaultParamValue = UMRemoteConfig.getInstance().getConfigValue("a_status");
        Log.e(TAG, "defaultParamValue=" + defaultParamValue);
        //友盟初始化--友盟
        MobclickAgent.setDebugMode(true);
        UMConfigure.setLogEnabled(true);

        UMConfigure.init(activity, LantaVanResolver.getInstance().getUmeng_key(), LantaVanResolver.getInstance().getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /**
     * isCallBack true arms the timeout and lets the callback choose the screen; false only
     * refreshes the cached switch.
     */
    private static void requestUmeng(Activity activity, boolean isCallBack) {
        if (isCallBack) {
            Log.e(TAG, "isCallBack:" + isCallBack+"表示开关值没有获取到");
        } else {
            Log.e(TAG, "isCallBack:" + isCallBack+"表示开关值获取到了，重新发起请求");
        }
        // Reset on every request in both modes, so the reported duration always covers the latest
        // request.
        startTime = System.currentTimeMillis();
        //如果是第一次使用5秒超时机制
        if (isCallBack) {
            // Kept in the static field so the callback can cancel it.
            task = new RequestTimeoutTask(activity);
            mHandler.postDelayed(task, REQUEST_TIME);//5秒后未响应，走超时流程
        }
        //请求
        UMConfigure.setLogEnabled(true);
        // Auto-update is off, so the listener activates fetched values itself by calling
        // activeFetchConfig in onFetchComplete.
        UMRemoteConfig.getInstance().setConfigSettings(new RemoteConfigSettings.Builder().
                setAutoUpdateModeEnabled(false).build());
        // Defaults from this XML resource supply config values before any fetch completes.
        UMRemoteConfig.getInstance().setDefaults(R.xml.cloud_config_parms);

        UMRemoteConfig.getInstance().setOnNewConfigfecthed(new OnConfigStatusChangedListener() {
            @Override
            public void onFetchComplete() {
                UMRemoteConfig.getInstance().activeFetchConfig();
                Log.e(TAG, "onFetchComplete");
            }

            @Override
            public void onActiveComplete() {
                Log.e(TAG, "onActiveComplete");//友盟开关数据获取到了
                // Tells the timeout task, if it has not run yet, to do nothing.
                serverResponse = true;
                //停止超时任务
                if (task != null) {
                    Log.e(TAG, "友盟开关给回调了，删除超时任务");
                    mHandler.removeCallbacks(task);
                }

                //发请求的时间
                long during = System.currentTimeMillis() - startTime;
                //上报开关请求的时间
                Log.e(TAG, "umeng开关请求耗时:" + during);
                SwitchInfoReport.reportDuring(activity, during);


                String value = UMRemoteConfig.getInstance().getConfigValue("a_status");
                Log.e(TAG, "onActiveComplete value = " + value);
                //如果value为空代表没有获取到开关值
                //将开关值存起来
                int switch_value = 1;
                if (TextUtils.isEmpty(value)) {
                    //如果开关为空的话，赋值为1，保证下次不耗时
                    Log.e(TAG, "a_status返回空，本地赋值1,这里为空保存1是为了下次不用5秒时间去请求开关");
                    switch_value = 1;
                } else {
                    switch_value = Integer.parseInt(value);
                    Log.e(TAG, "打印a_status:" + switch_value);
                }

                SharePreferenceUtils.setParam(activity, SWITCH_STATUS, switch_value + "");

                // Refresh mode stops here: the screen was already chosen from the cached value in
                // launcher.
                if (!isCallBack) {
                    return;
                }


                // After a timeout has already shown the addiction step, skipping here keeps the
                // screens from appearing twice.
                if (!isTimeOut) {

                    // Only exactly 1 opens the addiction check; any other number, e.g. 0 or 2,
                    // goes to privacy.
                    if (switch_value == 1) {//打开

                        SwitchInfoReport.reportOpenStatus(activity);
                        //开关打开
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAddiction(activity);
                            }
                        });
                    } else {
                        //开关关闭
                        SwitchInfoReport.reportCloseStatus(activity);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showPrivacy(activity);
                            }
                        });
                    }
                }

            }
        });
    }
    /**
     * Runs verification only when it is enabled, and a success moves on to privacy. onFail is
     * empty, so after a failure no further step runs.
     */
    public static void showAddiction(Activity activity){
        if(LantaVanResolver.getInstance().isShowAddiction()){
            AntiAddictionController.init(activity, new OnAddictionListener() {
                @Override
                public void onSuccess() {
                    showPrivacy(activity);
                }
                @Override
                public void onFail(int errorCode) {
                }
            });
        }
    }
    /**
     * Shows the dialog only with a listener and privacy enabled. With a listener but privacy
     * disabled, onConsent is called directly; without a listener, nothing happens.
     */
    public static void showPrivacy(Activity activity) {
        if(sPrivacyListener!=null && LantaVanResolver.getInstance().isShowPrivacy()) {
            PrivacyManager.getInstance(activity).showPrivacyDiaglog(sPrivacyListener);
        }else{
            if(sPrivacyListener!=null){
                sPrivacyListener.onConsent();
            }
        }
    }

    /**
     * With splash on, a call with the flag at 0 and isFirst false sets the flag to 1 and opens the
     * game; every later call opens LantaVanSlashActivity. With splash off, the game class always
     * opens.
     */
    public static void startSplashActivity(Context context, boolean isFirst) {
        if(LantaVanResolver.getInstance().isShowSplash()) {
            int hasLaucher = (int) SharePreferenceUtils.getParam(context, "is_laucher_splash", 0);
            if (hasLaucher == 0 && !isFirst) {
                SharePreferenceUtils.setParam(context, "is_laucher_splash", 1);
                context.startActivity(new Intent(context, LantaVanResolver.getInstance().getGameClss()));
            } else {
                Intent intent = new Intent(context, LantaVanSlashActivity.class);
                context.startActivity(intent);
            }
        }else{
            //如果没有显示闪屏，直接进入主界面
            context.startActivity(new Intent(context,LantaVanResolver.getInstance().getGameClss()));

        }

    }


    /**
     * Created during static initialization with no Looper argument, so it posts to the looper of
     * the thread that first loads LantaVanSDK. It is used only to delay the timeout task.
     */
    static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Assigned only for first-run requests, so that the callback can cancel it.
     */
    static RequestTimeoutTask task = null;

    static class RequestTimeoutTask implements Runnable {

        private Activity activity;

        public RequestTimeoutTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Acts only if no callback has arrived yet. It sets isTimeOut so that a late callback
            // just caches the value.
            if (!serverResponse) {
                isTimeOut = true;
                //上报超时
                SwitchInfoReport.reportTimout(activity);
                Log.e(TAG, "5秒友盟开关没有给回调");
                //超时后显示防沉迷
                showAddiction(activity);
            }
        }
    }

    /**
     * Dismisses the privacy dialog if PrivacyManager holds one; meant for the host Activity's
     * teardown.
     */
    public static void onDestroy(Context context) {
        if (PrivacyManager.getInstance(context).mDialog != null) {
            PrivacyManager.getInstance(context).mDialog.dismiss();
        }
    }

    /**
     * Looks up HumeSDK by reflection, so there is no compile-time dependency. It returns that
     * SDK's channel, or null when the class or method is absent or the call throws.
     */
    public static String getTouTiaoChannel(Context context) {
        try {
            Class<?> cls = Class.forName("com.bytedance.hume.readapk.HumeSDK");
            Method method = cls.getDeclaredMethod("getChannel", Context.class);
            return (String) method.invoke(null, context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        //SDK未集成!
        return null;
    }

    /**
     * Opens the configured game Activity directly, skipping the splash and the checks.
     */
    public static void intentGameActivity(Context context) {
        context.startActivity(new Intent(context, LantaVanResolver.getInstance().getGameClss()));
    }

}
