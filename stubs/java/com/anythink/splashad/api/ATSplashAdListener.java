// Stand-in for TopOn's splash-ad callbacks, only those the splash activity takes.
package com.anythink.splashad.api;

import com.anythink.core.api.AdError;

public interface ATSplashAdListener {
    void onAdLoaded(boolean isTimeout);

    void onNoAdError(AdError adError);

    void onAdShow();

    void onAdDismiss();
}
