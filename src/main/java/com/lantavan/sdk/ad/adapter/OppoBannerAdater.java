/*
 * Shows a heytap BannerAd at the bottom of an activity and relays its events. showBanner keeps the
 * caller's BannerListener. On the UI thread it then builds the ad, registers this adapter as the
 * ad's listener and wraps the ad view in a full-screen container added to the activity's content.
 * Each ad callback is logged and passed on to the BannerListener when one is set. destroyAd
 * releases the current ad.
 */
package com.lantavan.sdk.ad.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class OppoBannerAdater implements IBannerAdListener {
    public static final String TAG = OppoBannerAdater.class.getName();
    /**
     * Replaced on each showBanner call, so destroyAd reaches only the most recent ad.
     */
    private BannerAd mBannerAd;
    private BannerListener mListener;
    public void showBanner(Activity activity, String posID,BannerListener mListener) {
        this.mListener = mListener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final RelativeLayout adContainer = new RelativeLayout(activity);
                mBannerAd = new BannerAd(activity, posID);
                // 初始化广告，并设置广告交互监听
                mBannerAd.setAdListener(OppoBannerAdater.this);
                // 获取广告view
                View rlBannerAd = mBannerAd.getAdView();
                // Without an ad view nothing is added to the screen, but loadAd below still runs.
                if (rlBannerAd != null) {
                    // The banner fills the width and is pinned to the bottom of a container that
                    // spans the whole content area.
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    adContainer.addView(rlBannerAd, rlp);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // addContentView adds a new container on each showBanner call, and earlier
                    // containers stay attached.
                    activity.addContentView(adContainer, lp);
                }
                mBannerAd.loadAd();
            }
        });

    }

    /**
     * 销毁广告
     */
    public void destroyAd() {
        if (null != mBannerAd) {
            mBannerAd.destroyAd();
        }
    }

    /**
     * Each callback checks for a listener, so events arriving with no listener set are only
     * logged; onAdClick does not log at all.
     */
    @Override
    public void onAdReady() {
        Log.e(TAG, "OppoBannerAdater onAdReady()");
        if(mListener != null) {
            mListener.onAdReady();
        }
    }

    @Override
    public void onAdClose() {
        Log.e(TAG, "OppoBannerAdater onAdClose()");
        if(mListener != null) {
            mListener.onAdClose();
        }
    }

    @Override
    public void onAdShow() {
        Log.e(TAG, "OppoBannerAdater onAdShow()");
        if(mListener != null) {
            mListener.onAdShow();
        }
    }

    @Override
    public void onAdFailed(String errMsg) {
         Log.e(TAG, "OppoBannerAdater onAdFailed()" + errMsg);
        if(mListener != null) {
            mListener.onAdFailed(errMsg);
        }
    }

    @Override
    public void onAdFailed(int errCode, String errMsg) {
         Log.e(TAG, "OppoBannerAdater onAdFailed()" + errCode + "msg=" +errMsg);
        if(mListener != null) {
            mListener.onAdFailed(errCode,errMsg);
        }
    }

    @Override
    public void onAdClick() {
        if(mListener != null) {
            mListener.onAdClick();
        }
    }
}
