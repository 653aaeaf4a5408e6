package com.lantavan.sdk.addiction.listener;

public interface OnAddictionListener {
    void onSuccess();

    /**
     * @param errorCode 0: server unavailable, 1: identity rejected, 2: minor, 3: unreadable answer
     */
    void onFail(int errorCode);
}
