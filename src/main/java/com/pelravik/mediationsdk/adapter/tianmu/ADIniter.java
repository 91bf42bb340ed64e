/*
 * Sets up the Tianmu ad SDK for the mediation layer and reports this adapter's fixed traits. init
 * turns InitConfig into a TianmuInitConfig, picks privacy flags and a custom controller from one
 * of two sources, starts SDK init with a callback, and then signals success. The remaining methods
 * forward machine id and personalized-ad settings to SDK singletons.
 */
package com.pelravik.mediationsdk.adapter.tianmu;

import android.content.Context;

import com.pelravik.mediationsdk.ad.adapter.ADBaseIniter;
import com.pelravik.mediationsdk.ad.adapter.TianmuAdapterIniter;
import com.pelravik.mediationsdk.config.InitConfig;
import com.tianmu.TianmuSDK;
import com.tianmu.config.TianmuAdConfig;
import com.tianmu.config.TianmuInitConfig;

public class ADIniter extends ADBaseIniter implements TianmuAdapterIniter {

    /**
     * Always returns true, with no dependence on configuration.
     */
    @Override
    public boolean isClientBid() {
        return true;
    }

    @Override
    public void init(Context context, String adAppId, String adAppKey, InitConfig initConfig) {

        // App id, debug, sandbox, the setWXAppId value and the multiprocess flag all come from
        // initConfig in both branches below.
        TianmuInitConfig.Builder builder = new TianmuInitConfig.Builder();
        builder.appId(adAppId); //appid
        builder.debug(initConfig.isDebug());//debug参数
        builder.isSandbox(initConfig.isSandbox()); //是否为沙箱
        builder.setWXAppId(initConfig.getWxAppId()); //微信 appId
        builder.setMultiprocess(initConfig.isMultiprocess());

        //区分两种自定义隐私权限
        if(PrivacyConfig.getInstance().hasCustomPrivacy()){
            builder.setTianmuCustomController(new PrivacyController(this)); //设置TianmuCustomController
            builder.agreePrivacyStrategy(PrivacyConfig.getInstance().isAgreePrivacyStrategy());
            builder.isCanUseLocation(PrivacyConfig.getInstance().isCanUseLocation());
            builder.isCanUsePhoneState(PrivacyConfig.getInstance().isCanUsePhoneState());
            builder.isCanUseWifiState(PrivacyConfig.getInstance().isCanUseWifiState());
            builder.isFlag(true);
        }else{
            builder.setTianmuCustomController(new ConfigController(this)); //设置TianmuCustomController
            builder.agreePrivacyStrategy(initConfig.isAgreePrivacyStrategy());
            builder.isCanUseLocation(initConfig.isCanUseLocation());
            builder.isCanUsePhoneState(initConfig.isCanUsePhoneState());
            builder.isCanUseWifiState(initConfig.isCanUseWifiState());
            builder.isFlag(true);
        }

        TianmuInitConfig tianmuInitConfig = builder.build();
        // The callInitSuccess that follows runs as soon as this call returns and does not wait for
        // InitCallback.
        TianmuSDK.getInstance().init(context, tianmuInitConfig, new InitCallback(this));

        //调用初始化成功
        callInitSuccess();
    }

    /**
     * Forwards the id unchanged to the TianmuAdConfig singleton.
     */
    @Override
    public void initMachineId(String machineId) {
        //初始化 machineId
        TianmuAdConfig.getInstance().initMachineId(machineId);
    }

    /**
     * Returns a fixed string that no input changes.
     */
    @Override
    public String getAdapterVersion() {
        return "3.0.3.3.10141";
    }

    /**
     * A static SDK call, so it takes effect without regard to which ADIniter instance calls it.
     */
    @Override
    public void setPersonalizedAdEnabled(boolean enabled) {
        //是否开启个性化广告推荐
        TianmuSDK.setPersonalizedAds(enabled);
    }
}
