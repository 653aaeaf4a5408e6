/*
 * Builds a full-screen FrameLayout, puts the resolver's logo in it when one is set, and then takes
 * one of two paths. With no placement id it waits LOGO_TIME on the main looper; otherwise it loads
 * a TopOn splash ad and shows it in that same container. The delay, a load failure and the ad's
 * dismissal all end in startGame, which starts the resolver's game class and finishes this
 * activity.
 */
package com.lantavan.sdk.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.lantavan.sdk.LantaVanResolver;

/**
 * Splash: shows the logo set in LantaVanResolver and the TopOn splash ad, then starts the game
 * activity. With no placement id the game starts once the logo has shown for a moment.
 */
public class LantaVanSlashActivity extends Activity implements ATSplashAdListener {
    private static final String TAG = LantaVanSlashActivity.class.getName();
    /**
     * In milliseconds, as postDelayed expects, so the logo-only path waits 2 seconds.
     */
    private static final int LOGO_TIME = 2000;

    /**
     * The same container is the content view and the host the ad is shown into.
     */
    private FrameLayout mContainer;
    private ATSplashAd mSplashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = new FrameLayout(this);
        // A resource id of 0 means no logo, and the container then stays empty.
        int logo = LantaVanResolver.getInstance().getSplash_logo_view();
        if (logo != 0) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mContainer.addView(logoView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        setContentView(mContainer);

        String placementId = LantaVanResolver.getInstance().getTopOnSplashPlacementId();
        if (TextUtils.isEmpty(placementId)) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    startGame();
                }
            }, LOGO_TIME);
            // Returning here skips creating the ad, so mSplashAd stays null on this path and no ad
            // callback can arrive.
            return;
        }
        mSplashAd = new ATSplashAd(this, placementId, this);
        mSplashAd.loadAd();
    }

    private void startGame() {
        // finish() runs at the end of the first call, so any later call returns here and the game
        // starts only once.
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, LantaVanResolver.getInstance().getGameClss()));
        finish();
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        // isTimeout is not checked, so an ad that loads after the timeout is still shown.
        mSplashAd.show(this, mContainer);
    }

    @Override
    public void onNoAdError(AdError adError) {
        Log.e(TAG, "splash onNoAdError " + adError.getFullErrorInfo());
        startGame();
    }

    @Override
    public void onAdShow() {
        Log.e(TAG, "splash onAdShow");
    }

    @Override
    public void onAdDismiss() {
        startGame();
    }
}
