/*
 * Callbacks through which a banner adapter reports load, display, click, close and failure.
 */
package com.lantavan.sdk.ad.adapter;

public interface BannerListener {
    void onAdShow();
    void onAdFailed(String msg);
    void onAdFailed(int errcode, String errmsg);
    void onAdClose();
    void onAdReady();
    void onAdClick();
}
