/*
 * Native feed ad that looks up its ad position in the shared AdPositionManager and builds a
 * NativeAdLoader bound to itself and the inherited handler. Each delivered position bean becomes
 * one NativeAdInfo, which is added to the inherited list. Mute and extra info are read when each
 * info is built, so they must be set beforehand.
 */
package com.pelravik.adranfengsdk.ad;

import android.content.Context;

import com.pelravik.adranfengsdk.ad.bean.NativeAdInfo;
import com.pelravik.adranfengsdk.ad.listener.NativeAdListener;
import com.pelravik.adranfengsdk.core.adloader.NativeAdLoader;
import com.pelravik.adranfengsdk.core.base.ad.BaseNativeAd;
import com.pelravik.adranfengsdk.core.bean.AdPositionBean;
import com.pelravik.adranfengsdk.core.loader.BaseAdLoader;
import com.pelravik.adranfengsdk.core.manager.AdPositionManager;

public class NativeAd extends BaseNativeAd<NativeAdListener, NativeAdInfo, NativeAdLoader> {


    public NativeAd(Context context) {
        super(context);
    }

    @Override
    public String getAdType() {
        return "flow";
    }

    @Override
    protected BaseAdLoader createAdLoader() {
        // The position and the loader are both stored in inherited fields, and addAdInfo passes
        // this loader to every info it builds.
        adPosition = AdPositionManager.getInstance().getAdPosition(getPosId());
        adLoader = new NativeAdLoader(this, handler);
        return adLoader;
    }

    @Override
    public void setExtData(String extData) {
        super.setExtData(extData);
    }

    /**
     * 设置视频是否静音
     *
     * @param mute true：静音 false：有声
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void loadAd(String posId) {
        loadAd(posId, 1);
    }

    @Override
    public void loadAd(String posId, int count) {
        super.loadAd(posId, count);
    }

    @Override
    protected void addAdInfo(AdPositionBean adPositionBean) {
        NativeAdInfo nativeAdInfo = new NativeAdInfo(adPositionBean, this, getContext(),
                mute, extraInfo, adLoader);
        // If the list is null, the new info is dropped.
        if (adInfos != null) {
            adInfos.add(nativeAdInfo);
        }
    }

    @Override
    public int getRenderType() {
        return 2;
    }
}
