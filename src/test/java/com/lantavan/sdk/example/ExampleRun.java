/*
 * Drives ExampleGameActivity through two launcher starts and then a game start, and prints each
 * step to standard output. It branches on what the SDK actually shows rather than asserting. Each
 * branch waits on the main looper in fixed Robolectric clock steps or through
 * SdkTestSupport.idleUntil, so the printout follows the order in which things happened.
 */
package com.lantavan.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lantavan.sdk.R;
import com.lantavan.sdk.SdkTestSupport;
import com.lantavan.sdk.ad.LantaVanSlashActivity;
import com.lantavan.sdk.privacy.PrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Runs the example as a device would: two starts from the launcher, the launch flow's dialogs,
 * an adult ID submitted with no server, and the consent. Prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // Clears static SDK state left by earlier tests in the same process, so the run does not
        // inherit their flags or singletons.
        SdkTestSupport.reset();
        for (int start = 1; start <= 2; start++) {
            Activity entry = Robolectric.buildActivity(ExampleGameActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
            Intent next = shadowOf(entry).getNextStartedActivity();
            print("start " + start + ": the entry opens " + next.getComponent().getShortClassName());
            // When the entry opens the game itself, no splash is run. Otherwise the splash is
            // built from the recorded intent and given 5 s of clock to reach its next activity.
            if (!next.getComponent().getClassName().equals(ExampleGameActivity.class.getName())) {
                Activity splash = Robolectric.buildActivity(LantaVanSlashActivity.class, next).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                next = shadowOf(splash).getNextStartedActivity();
                print("the splash ends in " + next.getComponent().getShortClassName());
            }
        }
        // An intent with no action sends onCreate past the launcher branch into
        // LantaVanSDK.launcher.
        Activity game = Robolectric.buildActivity(ExampleGameActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (!SdkTestSupport.privacyDialogShown(game) && !SdkTestSupport.formShown(game)) {
            print("no remote switch yet: the launch flow waits for its 5-second timeout");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        if (SdkTestSupport.formShown(game)) {
            print("the launch flow shows the anti-addiction form; an adult ID goes in");
            ((EditText) game.findViewById(R.id.et_realname)).setText("张三");
            ((EditText) game.findViewById(R.id.et_number)).setText("110105199001010010");
            game.findViewById(R.id.tv_commit).performClick();
            // The ID check answers on the main looper, so the looper is pumped until the privacy
            // dialog appears or about 20 s pass.
            SdkTestSupport.idleUntil(() -> SdkTestSupport.privacyDialogShown(game));
            print("form still shown: " + SdkTestSupport.formShown(game));
        }
        print("privacy dialog shown: " + SdkTestSupport.privacyDialogShown(game));
        if (SdkTestSupport.privacyDialogShown(game)) {
            PrivacyManager.getInstance(game).mDialog.findViewById(R.id.tv_consent).performClick();
        }
        // onConsent and onRefuse log under ExampleGameActivity.TAG, so these lines show which
        // listener method ran.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExampleGameActivity.TAG)) {
            print("listener: " + item.msg);
        }
        Intent service = shadowOf(game).getNextStartedService();
        // getNextStartedService gives null when nothing was started; that case prints as none.
        print("service started: " + (service == null ? "none" : service.getComponent().getShortClassName()));
        print("events: " + SdkTestSupport.events());
    }

    private static void print(String line) {
        System.out.println("example: " + line);
    }
}
