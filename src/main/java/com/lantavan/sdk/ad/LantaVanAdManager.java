/*
 * Starts the ATSDK ad SDK: the resolver's channel is passed in as custom data before init, network
 * debug logging is switched on, and the integration check runs after init.
 */
package com.lantavan.sdk.ad;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.lantavan.sdk.LantaVanResolver;

import java.util.HashMap;
import java.util.Map;

public class LantaVanAdManager {
    private static final String TAG = LantaVanAdManager.class.getName();

    public static void init(Context context, String appId, String appKey) {
        Map<String,Object> customDataMap = new HashMap<>();
        customDataMap.put("channel", LantaVanResolver.getInstance().getChannel());
        ATSDK.initCustomMap(customDataMap);
        ATSDK.setNetworkLogDebug(true);
        ATSDK.init(context, appId, appKey);
        ATSDK.integrationChecking(context);
    }
}
