/*
 * Helpers shared by the Robolectric tests. reset uses reflection to clear private static state of
 * LantaVanSDK and PrivacyManager, and sets the LantaVanResolver singleton back to its defaults;
 * the other methods read results back out. A test calls reset, drives the SDK, and pumps the main
 * looper with idleUntil until background answers land. It then compares Calls.calls or events()
 * with an expected list.
 */
package com.lantavan.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lantavan.sdk.ad.adapter.BannerListener;
import com.lantavan.sdk.addiction.listener.OnAddictionListener;
import com.lantavan.sdk.example.ExampleGameActivity;
import com.lantavan.sdk.privacy.PrivacyManager;
import com.lantavan.sdk.privacy.listener.PrivacyListener;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Puts the SDK's process-wide state back to a fresh start, so that no test depends on another's
 * order, and records what the SDK calls back.
 */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    /**
     * Tests that need other resolver flags must set them after this call, because it turns
     * addiction, splash and privacy back on. PrivacyTest does this with setShowAddiction(false).
     */
    public static void reset() throws Exception {
        setField(LantaVanSDK.class, null, "serverResponse", false);
        setField(LantaVanSDK.class, null, "isTimeOut", false);
        setField(LantaVanSDK.class, null, "sPrivacyListener", null);
        LantaVanSDK.task = null;
        // Dropping the singleton lets the next PrivacyManager.getInstance start without the
        // previous test's dialog.
        setField(PrivacyManager.class, null, "instance", null);
        setField(LantaVanResolver.class, LantaVanResolver.getInstance(), "topOnPlacementId", "");
        LantaVanResolver.getInstance().setShowAddiction(true).setShowSplash(true).setShowPrivacy(true)
                .setGameClass(ExampleGameActivity.class);
    }

    /**
     * getDeclaredField sees only fields declared on owner itself and throws NoSuchFieldException
     * when the name does not match, so a renamed SDK field makes reset fail loudly. target is null
     * for static fields.
     */
    private static void setField(Class<?> owner, Object target, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** The event ids that the analytics stand-in logged, in order. */
    public static List<String> events() {
        List<String> ids = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            // The second space-separated word of each message is taken as the id, so a message
            // "event opentimes_18" yields opentimes_18. A message with no space would throw
            // ArrayIndexOutOfBoundsException.
            ids.add(item.msg.split(" ")[1]);
        }
        return ids;
    }

    public static boolean formShown(Activity activity) {
        return activity.findViewById(R.id.et_realname) != null;
    }

    public static boolean privacyDialogShown(Activity activity) {
        PrivacyManager manager = PrivacyManager.getInstance(activity);
        return manager.mDialog != null && manager.mDialog.isShowing();
    }

    /** Runs the main looper until the condition holds; background work posts its answer there. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 400 rounds of 50 ms, about 20 s. On timeout it returns quietly and the
        // caller's assertion reports the failure. The sleep gives worker threads real time between
        // runs of the looper.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Records the callbacks of the listeners a game hands in. */
    public static class Calls implements PrivacyListener, OnAddictionListener, BannerListener {
        /**
         * Each callback appends one short entry, so tests compare the list's toString, such as
         * [ready, show], or clear it between phases.
         */
        public final List<String> calls = new ArrayList<>();

        @Override
        public void onConsent() {
            calls.add("consent");
        }

        @Override
        public void onRefuse() {
            calls.add("refuse");
        }

        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onFail(int errorCode) {
            calls.add("fail " + errorCode);
        }

        @Override
        public void onAdShow() {
            calls.add("show");
        }

        @Override
        public void onAdFailed(String msg) {
            calls.add("failed " + msg);
        }

        @Override
        public void onAdFailed(int errcode, String errmsg) {
            calls.add("failed " + errcode + " " + errmsg);
        }

        @Override
        public void onAdClose() {
            calls.add("close");
        }

        @Override
        public void onAdReady() {
            calls.add("ready");
        }

        @Override
        public void onAdClick() {
            calls.add("click");
        }
    }
}
