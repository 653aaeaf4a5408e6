/*
 * Tests the privacy dialog that LantaVanSDK.launcher shows: consent, refusal, the two links in its
 * text, and teardown on onDestroy. Before each test the SDK state is reset, anti-addiction is
 * switched off so the dialog comes first, and the dialog's showing is asserted. Tests then click
 * the dialog's views directly through PrivacyManager.getInstance(...).mDialog and check listener
 * calls and logged events.
 */
package com.lantavan.sdk.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantavan.sdk.LantaVanResolver;
import com.lantavan.sdk.LantaVanSDK;
import com.lantavan.sdk.R;
import com.lantavan.sdk.SdkTestSupport;
import com.lantavan.sdk.privacy.activity.HJSJWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    private Activity activity;
    private SdkTestSupport.Calls listener;

    @Before
    public void showDialog() throws Exception {
        SdkTestSupport.reset();
        // Must follow reset, which turns anti-addiction back on.
        LantaVanResolver.getInstance().setShowAddiction(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        listener = new SdkTestSupport.Calls();
        LantaVanSDK.launcher(activity, listener);
        assertTrue(SdkTestSupport.privacyDialogShown(activity));
    }

    @Test
    public void consentIsStoredReportedAndKept() {
        PrivacyManager.getInstance(activity).mDialog.findViewById(R.id.tv_consent).performClick();
        assertFalse(SdkTestSupport.privacyDialogShown(activity));
        assertEquals("[consent]", listener.calls.toString());
        assertEquals(Arrays.asList("user_consent_privacy"), SdkTestSupport.events());

        // With the dialog reference cleared, showPrivacy is expected to report consent again at
        // once and build no new dialog, so a stored consent is not asked for twice.
        PrivacyManager.getInstance(activity).mDialog = null;
        LantaVanSDK.showPrivacy(activity);
        assertEquals("[consent, consent]", listener.calls.toString());
        assertEquals(null, PrivacyManager.getInstance(activity).mDialog);
    }

    @Test
    public void refusalLinksAndDestroy() throws Exception {
        PrivacyManager.getInstance(activity).mDialog.findViewById(R.id.tv_quit).performClick();
        assertEquals("[refuse]", listener.calls.toString());
        assertEquals(Arrays.asList("user_refuse_privacy"), SdkTestSupport.events());
        // Refusal reports and logs but leaves the dialog up.
        assertTrue(SdkTestSupport.privacyDialogShown(activity));

        TextView links = PrivacyManager.getInstance(activity).mDialog.findViewById(R.id.tv_content2);
        // The first span is expected to cover the service agreement title and the second the
        // privacy policy title. Clicking the second, with the TextView as widget, starts
        // HJSJWebViewActivity.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        Spanned text = (Spanned) links.getText();
        assertEquals("《用户服务协议》", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        spans[1].onClick(links);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(HJSJWebViewActivity.class.getName(), page.getComponent().getClassName());
        // getActivityInfo throws NameNotFoundException when the activity is not in the manifest,
        // so this checks the declaration.
        assertNotNull(activity.getPackageManager().getActivityInfo(page.getComponent(), 0));
        HJSJWebViewActivity web = Robolectric.buildActivity(HJSJWebViewActivity.class, page).setup().get();
        // The WebView is expected to be the first child of the content view.
        WebView webView = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.terms-site.example/privacy", shadowOf(webView).getLastLoadedUrl());

        // onDestroy must dismiss the dialog of the activity being destroyed.
        LantaVanSDK.onDestroy(activity);
        assertFalse(SdkTestSupport.privacyDialogShown(activity));

        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        LantaVanSDK.launcher(recreated, listener);
        // A Dialog wraps its context in a ContextThemeWrapper, so getBaseContext gives the
        // activity. assertSame shows the new dialog belongs to the recreated activity, not the
        // destroyed one.
        assertSame(recreated, ((ContextWrapper) PrivacyManager.getInstance(recreated).mDialog.getContext()).getBaseContext());
    }
}
