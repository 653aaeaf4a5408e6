/*
 * Two callbacks for the user's answer: consent or refusal.
 */
package com.lantavan.sdk.privacy.listener;

public interface PrivacyListener {
    void onConsent();

    void onRefuse();
}
