/*
 * Holds launch-time settings in one lazily created instance that LantaVanSDK reads when it
 * launches, shows the splash screen or opens the game screen. Each setter stores its value and
 * returns that same instance, so calls can be chained. The channel, game class, Umeng key, TopOn
 * placement and Aliyun code setters ignore null or empty input and keep the earlier value. The
 * boolean, description and logo setters always overwrite.
 */
package com.lantavan.sdk;

import android.text.TextUtils;

/**
 * Process-wide settings read by LantaVanSDK. The launch and splash paths read these values, so
 * set them before calling launcher or startSplashActivity.
 */
public class LantaVanResolver {
    /**
     * The constructor is private, so the HOLDER instance is the only one.
     */
    private LantaVanResolver() {
    }

    /**
     * Empty by default; passed as the channel argument of UMConfigure.init.
     */
    private String channel = "";
    /**
     * The Activity opened by startSplashActivity and intentGameActivity; it stays null until
     * setGameClass receives a non-null class.
     */
    private Class<?> gameClss = null;
    private String umeng_key = "";
    private String topOnPlacementId = "";
    private String aliyun_App_Code="";
    /**
     * All three flags start true, so the anti-addiction check, the splash screen and the privacy
     * dialog stay on unless a setter turns them off.
     */
    private boolean isShowAddiction=true;
    private boolean isShowSplash=true;
    private boolean isShowPrivacy=true;
    private String gameDesc="";
    /**
     * 0 means no logo resource has been set.
     */
    private int splash_logo_view=0; //Logo资源文件

    /**
     * Holder idiom: the JVM initializes HOLDER once, on the first getInstance call, so the
     * instance is created lazily without explicit locking.
     */
    private static class HOLDER{
        public static final LantaVanResolver INSTANCE=new LantaVanResolver();
    }

    public static LantaVanResolver getInstance(){
        return HOLDER.INSTANCE;
    }

    /**
     * 配置渠道
     * @param channel  渠道
     */
    public LantaVanResolver setChannel(String channel){
        // A null or empty channel leaves the previous value, so this setter cannot clear the
        // channel back to empty.
        if(!TextUtils.isEmpty(channel)){
            this.channel=channel;
        }
        // Returns the singleton, which is the same object as this, so chained calls all hit one
        // instance.
        return HOLDER.INSTANCE;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * 配置游戏主Activity
     * @param gameClss 游戏主Activity
     */
    public LantaVanResolver setGameClass(Class gameClss){
        if(gameClss!=null){
            this.gameClss=gameClss;
        }
        return HOLDER.INSTANCE;
    }

    public Class getGameClss() {
        return gameClss;
    }

    /**
     * 配置友盟appkey
     * @param umeng_key 友盟appkey
     */
    public LantaVanResolver setUmengKey(String umeng_key){
        if(!TextUtils.isEmpty(umeng_key)){
            this.umeng_key=umeng_key;
        }
        return HOLDER.INSTANCE;
    }

    public String getUmeng_key() {
        return umeng_key;
    }


    /**
     *
     * 配置TopOn开屏广告位ID
     * @param TopOnPlacementId  广告位ID
     */
    public LantaVanResolver setTopOnSplashPlacementID(String TopOnPlacementId){
        if(!TextUtils.isEmpty(TopOnPlacementId)){
            this.topOnPlacementId=TopOnPlacementId;
        }
        return HOLDER.INSTANCE;
    }

    public String getTopOnSplashPlacementId() {
        return topOnPlacementId;
    }

    /**
     * 配置阿里云的appcode
     */

    public LantaVanResolver setAliyunAppCode(String aliyunAppCode){
        if(!TextUtils.isEmpty(aliyunAppCode)){
            this.aliyun_App_Code=aliyunAppCode;
        }
        return HOLDER.INSTANCE;
    }

    public String getAliyunAppCode() {
        return aliyun_App_Code;
    }

    /**
     * 自定义是否显示防沉迷，默认为true
     * @param showAddiction true:显示防沉迷认证；false:不显示
     */
    public LantaVanResolver setShowAddiction(boolean showAddiction){
        this.isShowAddiction=showAddiction;
        return HOLDER.INSTANCE;
    }

    public boolean isShowAddiction() {
        return isShowAddiction;
    }

    /**
     * 设置MindSlash闪屏显示
     * @param showSplash true:显示Splash闪屏；false: 不显示 默认为true
     */
    public LantaVanResolver setShowSplash(boolean showSplash){
        this.isShowSplash=showSplash;
        return HOLDER.INSTANCE;
    }

    public boolean isShowSplash() {
        return isShowSplash;
    }


    /**
     * 设置隐私协议提示框
     */
    public LantaVanResolver setShowPrivacy(boolean showPrivacy){
        this.isShowPrivacy=showPrivacy;
        return HOLDER.INSTANCE;
    }

    public boolean isShowPrivacy() {
        return isShowPrivacy;
    }

    /**
     * 游戏防沉迷介绍
     */
    public LantaVanResolver setGameDesc(String gameDesc){
        // Unlike the string setters above, there is no emptiness check, so null or empty replaces
        // the current description.
        this.gameDesc=gameDesc;
        return HOLDER.INSTANCE;
    }

    public String getGameDesc() {
        return gameDesc;
    }

    /**
     * 设置Splash的Logo资源文件
     */
    public LantaVanResolver setSplashLogoView(int splash_logo_view){
        // No check is made; passing 0 restores the "no logo" default.
        this.splash_logo_view=splash_logo_view;
        return HOLDER.INSTANCE;
    }

    public int getSplash_logo_view() {
        return splash_logo_view;
    }
}
