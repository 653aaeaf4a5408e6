package com.lantavan.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lantavan.sdk.LantaVanResolver;
import com.lantavan.sdk.LantaVanSDK;
import com.lantavan.sdk.privacy.listener.PrivacyListener;

/**
 * The example: a game's own activity that starts the SDK the way a game does. Opened by the
 * launcher (ACTION_MAIN) it sets up the SDK and hands on to the splash; opened as the game it
 * runs the launch flow.
 */
public class ExampleGameActivity extends Activity {
    public static final String TAG = "ExampleGame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LantaVanResolver.getInstance()
                .setChannel("example_channel")
                .setGameClass(ExampleGameActivity.class)
                .setUmengKey("example_umeng_key")
                .setTopOnSplashPlacementID("example_splash_placement")
                .setAliyunAppCode("example_aliyun_app_code")
                .setGameDesc("本游戏适合12岁以上的玩家")
                .setSplashLogoView(android.R.drawable.sym_def_app_icon);
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            LantaVanSDK.init(getApplication(), "example_topon_app_id", "example_topon_app_key");
            LantaVanSDK.startSplashActivity(this, false);
            finish();
            return;
        }
        LantaVanSDK.launcher(this, new PrivacyListener() {
            @Override
            public void onConsent() {
                Log.i(TAG, "privacy consented: the game starts");
            }

            @Override
            public void onRefuse() {
                Log.i(TAG, "privacy refused: the game quits");
                finish();
            }
        });
    }
}
