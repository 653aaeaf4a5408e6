/*
 * Checks that LantaVanSDK.init passes the app id and the resolver's channel to ATSDK, read back
 * from its log. Also checks that the Oppo banner adapter shows, reports through a BannerListener,
 * and removes its view on destroyAd.
 */
package com.lantavan.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.lantavan.sdk.LantaVanResolver;
import com.lantavan.sdk.LantaVanSDK;
import com.lantavan.sdk.SdkTestSupport;
import com.lantavan.sdk.ad.adapter.OppoBannerAdater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    @Test
    public void initHandsTheChannelToTopOn() {
        LantaVanResolver.getInstance().setChannel("ad_test_channel");
        LantaVanSDK.init((Application) RuntimeEnvironment.getApplication(), "app_id", "app_key");
        boolean handed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ATSDK")) {
            // Any one log line holding both parts passes. The channel reaches that log only inside
            // the custom map that ATSDK prints on init.
            handed |= item.msg.contains("appId=app_id") && item.msg.contains("channel=ad_test_channel");
        }
        assertTrue(handed);
    }

    @Test
    public void bannerShowsAndReportsThroughTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        SdkTestSupport.Calls listener = new SdkTestSupport.Calls();
        OppoBannerAdater banner = new OppoBannerAdater();
        banner.showBanner(activity, "banner_pos", listener);
        // Listener calls are posted to the main looper, so they are recorded only after idle runs
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ready, show]", listener.calls.toString());
        // The banner's container is taken to be the last child of the content view.
        ViewGroup adContainer = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(1, adContainer.getChildCount());
        banner.destroyAd();
        assertEquals(0, adContainer.getChildCount());

        listener.calls.clear();
        // An empty position id must give exactly one failure. Either onAdFailed overload passes,
        // since both record text starting with "failed ".
        new OppoBannerAdater().showBanner(activity, "", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.calls.size());
        assertTrue(listener.calls.get(0).startsWith("failed "));
    }
}
