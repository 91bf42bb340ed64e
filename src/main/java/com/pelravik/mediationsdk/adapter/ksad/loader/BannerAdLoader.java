/*
 * Loads one native ad from the KsAdSDK and sizes it for use as a banner, either directly through
 * loadAd or as a bid through init followed by bid. Both paths go through requestWhenReady, which
 * requests at once if the SDK is ready or registers this loader with KsSdkInitManager and waits
 * for onSuccess or onFail. The ad, params, listener, bid callback and native listener are shared
 * fields that requestAd checks before loading and that release clears.
 */
package com.pelravik.mediationsdk.adapter.ksad.loader;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsScene;
import com.pelravik.mediationsdk.ad.RFBannerAd;
import com.pelravik.mediationsdk.ad.adapter.AdapterLoader;
import com.pelravik.mediationsdk.ad.adapter.AdapterParams;
import com.pelravik.mediationsdk.ad.data.AdPlatformPosId;
import com.pelravik.mediationsdk.ad.entity.AdSize;
import com.pelravik.mediationsdk.ad.entity.ExtraParams;
import com.pelravik.mediationsdk.ad.error.RFError;
import com.pelravik.mediationsdk.ad.listener.RFBannerAdListener;
import com.pelravik.mediationsdk.adapter.ksad.listener.NativeAdListener;
import com.pelravik.mediationsdk.adapter.ksad.listener.error.LoadErrorInfo;
import com.pelravik.mediationsdk.adapter.ksad.manager.KsSdkInitManager;
import com.pelravik.mediationsdk.adapter.ksad.bid.BidCallbackAdapter;
import com.pelravik.mediationsdk.adapter.ksad.bid.BidResponseCallback;
import com.pelravik.mediationsdk.adapter.ksad.util.PosIdParser;
import com.pelravik.mediationsdk.bid.BidAdapterCallback;
import com.pelravik.mediationsdk.bid.BidParams;
import com.pelravik.mediationsdk.bid.manager.BidManager;
import com.pelravik.mediationsdk.util.RFAdUtil;

public class BannerAdLoader implements AdapterLoader<RFBannerAd, RFBannerAdListener>, BidManager, KsInitCallback {

    private NativeAdListener nativeAdListener;
    private RFBannerAdListener listener;
    private RFBannerAd ad;
    private AdapterParams adapterParams;
    private BidResponseCallback bidCallback;

    //快手SDK是否已初始化成功
    private boolean sdkInitialized;

    /**
     * Returns without any callback if the ad is released or a needed input is missing, so a caller
     * may then hear nothing at all.
     */
    private void requestAd() {
        if (RFAdUtil.isReleased(ad) ||
                adapterParams == null ||
                adapterParams.getPlatformPosId() == null ||
                listener == null) {
            return;
        }
        String posId = adapterParams.getPlatformPosId().getPlatformPosId();
        long longPosId = PosIdParser.parse(posId);
        // A parsed id of 0 counts as unusable and is reported to the listener with code -1 instead
        // of being sent to the SDK.
        if (longPosId == 0) {
            listener.onAdFailed(RFError.createErrorDesc("ksad", posId, -1, "广告位ID解析失败"));
            return;
        }
        //竞价已完成且广告已拉取，直接回调已缓存的广告
        if (bidCallback != null && nativeAdListener != null) {
            // A load started after bid leaves both bidCallback and nativeAdListener set, so a
            // later loadAd hands over that already requested ad instead of loading a second one.
            nativeAdListener.deliverAd();
            return;
        }
        ExtraParams extraParams = ad.getLocalExtraParams();
        // Width starts as the screen width and is replaced only by a positive width from the ad's
        // local extra params.
        int widthPixel = ad.getActivity().getResources().getDisplayMetrics().widthPixels;
        if(extraParams != null && extraParams.getAdSize() != null){
            AdSize adSize = extraParams.getAdSize();
            if(adSize.getWidth() > 0){
                widthPixel = adSize.getWidth();
            }
        }
        int heightPixel;
        AdSize adSize;
        if (adapterParams.getPlatformPosId().getAdSize() == null) {
            // With no configured size, a 640x100 aspect ratio is assumed.
            adSize = new AdSize(640, 100);
        } else {
            adSize = adapterParams.getPlatformPosId().getAdSize();
        }
        // Height keeps the configured aspect ratio: width 1080 with 640x100 gives 1080 / 6.4 =
        // 168.75, truncated to 168.
        heightPixel = (int) (widthPixel / (adSize.getWidth() / (float)adSize.getHeight()));
        KsScene scene = new KsScene.Builder(longPosId)
                .adNum(1)
                .build();
        // bidCallback is null on the plain loadAd path, so the listener reports straight to the
        // banner listener there.
        nativeAdListener = new NativeAdListener(posId, listener, bidCallback);
        nativeAdListener.setSize(widthPixel, heightPixel);
        KsAdSDK.getLoadManager().loadNativeAd(scene, nativeAdListener);
    }

    private void requestWhenReady() {
        if (sdkInitialized) {
            requestAd();
        } else {
            // Until the SDK reports success, each call registers this loader again and the request
            // is made later from onSuccess.
            KsSdkInitManager.getInstance().prepare();
            KsSdkInitManager.getInstance().addCallback(this);
        }
    }

    @Override
    public void bid(BidAdapterCallback callback) {
        AdPlatformPosId adPlatformPosId = null;
        if(adapterParams != null){
            adPlatformPosId = adapterParams.getPlatformPosId();
        }
        // adapterParams may still be null if init found no bid params, so the wrapper can receive
        // a null position id.
        bidCallback = new BidCallbackAdapter(callback, adPlatformPosId);
        requestWhenReady();
    }

    @Override
    public void init(AdPlatformPosId platformPosId, String sdkVersion, BidParams bidParams) {
        if(bidParams != null){
            // A wrong ad or listener type leaves the field unchanged, which can make requestAd
            // return without doing anything.
            if(bidParams.getAd() instanceof RFBannerAd){
                ad = (RFBannerAd) bidParams.getAd();
            }
            adapterParams = bidParams.getAdapterParams();
            if(bidParams.getListener() instanceof RFBannerAdListener){
                listener = (RFBannerAdListener) bidParams.getListener();
            }
        }
    }

    @Override
    public void onFail(int code, String msg) {
        // An init failure goes to the bid callback while bidding, otherwise to the listener, and
        // is dropped if neither is set.
        if(bidCallback != null){
            bidCallback.onFail(new LoadErrorInfo(code, msg));
        }else if(listener != null){
            listener.onAdFailed(new RFError(code, msg));
        }
    }

    @Override
    public void onSuccess() {
        // The flag makes only the first success start a request, even if this loader was
        // registered more than once.
        if(!sdkInitialized){
            sdkInitialized = true;
            requestAd();
        }
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void release() {
        // The native listener and bid callback are released before being cleared, and the null
        // fields make any later requestAd return early.
        if(nativeAdListener != null){
            nativeAdListener.release();
            nativeAdListener = null;
        }
        ad = null;
        adapterParams = null;
        listener = null;
        if(bidCallback != null){
            bidCallback.release();
            bidCallback = null;
        }
    }

    @Override
    public void loadAd(RFBannerAd ad, AdapterParams adapterParams, RFBannerAdListener listener) {
        this.ad = ad;
        this.adapterParams = adapterParams;
        this.listener = listener;
        // Replaces any state stored by init before the request.
        requestWhenReady();
    }
}
