/*
 * Robolectric tests of the SDK start flow. LantaVanSDK.launcher chooses between the privacy dialog
 * and the anti-addiction form using a stored real-name flag, a cached switch value, a remote
 * config file or a timeout. The splash helpers pick either the splash or the game activity. Each
 * test starts after SdkTestSupport.reset() with no remote config property set. The main looper is
 * driven by hand, so delayed tasks run only when a test advances the clock.
 */
package com.lantavan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lantavan.sdk.ad.LantaVanSlashActivity;
import com.lantavan.sdk.example.ExampleGameActivity;
import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.umeng.cconfig.UMRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Holds whatever property value existed before the test, so the After method can put it back.
     */
    private String remoteConfig;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // clearProperty returns the old value and leaves none set, so the launcher finds no remote
        // config unless a test calls useRemoteConfig.
        remoteConfig = System.clearProperty(UMRemoteConfig.CONFIG_FILE_PROPERTY);
        SdkTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void restoreRemoteConfig() {
        if (remoteConfig != null) {
            System.setProperty(UMRemoteConfig.CONFIG_FILE_PROPERTY, remoteConfig);
        }
    }

    private Activity launch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LantaVanSDK.launcher(activity, new SdkTestSupport.Calls());
        // idle runs only the tasks already due; delayed ones wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void useRemoteConfig(String content) throws Exception {
        // TemporaryFolder removes the file after the test.
        File file = tmp.newFile();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        System.setProperty(UMRemoteConfig.CONFIG_FILE_PROPERTY, file.getPath());
    }

    @Test
    public void storedAdultGoesStraightToPrivacyAndUmengStarts() throws Exception {
        // A stored true flag skips the form, and a log under the UMConfigure tag shows Umeng was
        // started.
        SharePreferenceUtils.setParam(app, "real_name_key", true);
        Activity activity = launch();
        assertTrue(SdkTestSupport.privacyDialogShown(activity));
        assertFalse(SdkTestSupport.formShown(activity));
        assertFalse(ShadowLog.getLogsForTag("UMConfigure").isEmpty());
    }

    @Test
    public void cachedSwitchChoosesTheDialog() throws Exception {
        // "0" leads to the dialog and "1" to the form; the reset between the two launches clears
        // what the first one left.
        SharePreferenceUtils.setParam(app, "switchStatus", "0");
        Activity closed = launch();
        assertTrue(SdkTestSupport.privacyDialogShown(closed));
        assertFalse(SdkTestSupport.formShown(closed));

        SdkTestSupport.reset();
        SharePreferenceUtils.setParam(app, "switchStatus", "1");
        Activity open = launch();
        assertTrue(SdkTestSupport.formShown(open));
        assertFalse(SdkTestSupport.privacyDialogShown(open));
    }

    @Test
    public void remoteSwitchDecidesAndIsCached() throws Exception {
        // a_status=0 means closed: the dialog shows, "0" is cached, and the events are
        // switch_during then close_status, in that order.
        useRemoteConfig("a_status=0\n");
        Activity closed = launch();
        assertTrue(SdkTestSupport.privacyDialogShown(closed));
        assertEquals("0", SharePreferenceUtils.getParam(app, "switchStatus", ""));
        assertEquals(Arrays.asList("switch_during", "close_status"), SdkTestSupport.events());

        SdkTestSupport.reset();
        // Clearing the cache makes the second launch read the remote config again; a file with no
        // a_status key ends as "1", which is open.
        SharePreferenceUtils.setParam(app, "switchStatus", "");
        useRemoteConfig("other=1\n");
        Activity open = launch();
        assertTrue(SdkTestSupport.formShown(open));
        assertEquals("1", SharePreferenceUtils.getParam(app, "switchStatus", ""));
        assertTrue(SdkTestSupport.events().contains("open_status"));
    }

    @Test
    public void noRemoteAnswerTimesOutToAntiAddiction() throws Exception {
        // With nothing cached and no config, nothing shows until 5 seconds of looper time pass;
        // then the form appears and only switch_timeout is logged.
        Activity activity = launch();
        assertFalse(SdkTestSupport.formShown(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(SdkTestSupport.formShown(activity));
        assertEquals(Arrays.asList("switch_timeout"), SdkTestSupport.events());
    }

    @Test
    public void splashOrGameByRunAndSetting() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Identical calls give different targets: the first with false opens the game and stores
        // is_laucher_splash as 1, the second opens the splash. After setShowSplash(false), even
        // true goes to the game.
        LantaVanSDK.startSplashActivity(game, false);
        assertEquals(ExampleGameActivity.class.getName(), next(game));
        assertEquals(1, SharePreferenceUtils.getParam(app, "is_laucher_splash", 0));
        LantaVanSDK.startSplashActivity(game, false);
        assertEquals(LantaVanSlashActivity.class.getName(), next(game));
        LantaVanResolver.getInstance().setShowSplash(false);
        LantaVanSDK.startSplashActivity(game, true);
        assertEquals(ExampleGameActivity.class.getName(), next(game));
        LantaVanSDK.intentGameActivity(game);
        assertEquals(ExampleGameActivity.class.getName(), next(game));
        assertNull(LantaVanSDK.getTouTiaoChannel(game));
    }

    private static String next(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so each call sees the next start.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashActivityEndsInTheGame() throws Exception {
        // Fails unless the splash activity is declared in the manifest.
        assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, LantaVanSlashActivity.class), 0));
        LantaVanResolver.getInstance().setSplashLogoView(android.R.drawable.sym_def_app_icon);
        // A logo and no placement id: 3 seconds covers the 2-second LOGO_TIME, so the game has
        // started and the splash is finishing.
        ActivityController<LantaVanSlashActivity> logoOnly = Robolectric.buildActivity(LantaVanSlashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ExampleGameActivity.class.getName(),
                shadowOf(logoOnly.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logoOnly.get().isFinishing());

        // With a placement id the activity stays open once the ad is requested, and within 4 more
        // seconds an ad callback that calls startGame opens the game.
        LantaVanResolver.getInstance().setTopOnSplashPlacementID("splash_placement");
        ActivityController<LantaVanSlashActivity> withAd = Robolectric.buildActivity(LantaVanSlashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(withAd.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent game = shadowOf(withAd.get()).getNextStartedActivity();
        assertEquals(ExampleGameActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(withAd.get().isFinishing());
    }
}
