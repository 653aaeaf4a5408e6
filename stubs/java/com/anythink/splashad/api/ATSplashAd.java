// Stand-in for TopOn's splash ad, whose ad servers can't be had here. With a placement id it
// loads at once, shows a plain placeholder in the given container and is dismissed after a
// short countdown; with none it reports no ad.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.AdError;

/**
 * loadAd answers on a later main-thread pass; show calls onAdShow at once, then a self-reposting
 * runnable labels 3, 2, 1 a second apart and on its fourth run removes the view and calls
 * onAdDismiss.
 */
public class ATSplashAd {
    private static final int COUNTDOWN_SECONDS = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final ATSplashAdListener listener;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onNoAdError(new AdError("4001", "no placement id"));
                } else {
                    listener.onAdLoaded(false);
                }
            }
        });
    }

    public void show(Activity activity, final ViewGroup container) {
        final TextView adView = new TextView(activity);
        adView.setBackgroundColor(Color.rgb(0x30, 0x60, 0xC0));
        adView.setTextColor(Color.WHITE);
        adView.setTextSize(32);
        adView.setGravity(Gravity.CENTER);
        container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onAdShow();
        handler.post(new Runnable() {
            int left = COUNTDOWN_SECONDS;

            @Override
            public void run() {
                if (left > 0) {
                    adView.setText("AD " + left);
                    left--;
                    handler.postDelayed(this, 1000);
                } else {
                    container.removeView(adView);
                    listener.onAdDismiss();
                }
            }
        });
    }
}
