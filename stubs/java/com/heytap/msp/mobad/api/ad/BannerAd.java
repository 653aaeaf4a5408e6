// Stand-in for the Heytap ad SDK's banner, whose ad servers can't be had here. The ad view is a
// plain placeholder; a load with a position id reports ready then shown, one without reports
// failed.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd {
    private final String posId;
    private TextView adView;
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String posId) {
        this.posId = posId;
        adView = new TextView(activity);
        adView.setText("AD");
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.rgb(0x20, 0x80, 0x40));
        adView.setGravity(Gravity.CENTER);
        adView.setMinHeight(120);
    }

    public void setAdListener(IBannerAdListener adListener) {
        listener = adListener;
    }

    public View getAdView() {
        return adView;
    }

    public void loadAd() {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(posId)) {
            listener.onAdFailed(10001, "empty position id");
            return;
        }
        listener.onAdReady();
        listener.onAdShow();
    }

    public void destroyAd() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
        listener = null;
    }
}
