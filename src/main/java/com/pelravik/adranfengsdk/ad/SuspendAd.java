/*
 * Floating ad shown inside a caller-supplied container. It creates a NotificationBuilderHolder
 * loader with its own main-looper handler and the current auto-refresh interval. From each
 * delivered position bean it keeps only the first material, then links a SuspendAdInfo and a
 * SuspendAdView before handing them to the loader. pause and resume forward to the loader, and
 * release drops pending handler work.
 */
package com.pelravik.adranfengsdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.pelravik.adranfengsdk.ad.bean.SuspendAdInfo;
import com.pelravik.adranfengsdk.ad.entity.AdSize;
import com.pelravik.adranfengsdk.ad.listener.SuspendAdListener;
import com.pelravik.adranfengsdk.biz.utils.DensityUtils;
import com.pelravik.adranfengsdk.core.adloader.NotificationBuilderHolder;
import com.pelravik.adranfengsdk.core.base.ad.BaseAd;
import com.pelravik.adranfengsdk.core.base.view.SuspendAdView;
import com.pelravik.adranfengsdk.core.bean.AdMaterial;
import com.pelravik.adranfengsdk.core.bean.AdPosition;
import com.pelravik.adranfengsdk.core.bean.AdPositionBean;
import com.pelravik.adranfengsdk.core.loader.BaseAdLoader;
import com.pelravik.adranfengsdk.core.manager.AdPositionManager;

public class SuspendAd extends BaseAd<SuspendAdListener> {

    /**
     * Default refresh is 10 seconds, stored in milliseconds. The value is passed to the loader's
     * constructor, so setAutoRefresh only affects loaders created afterwards.
     */
    private long autoRefreshMillisecond = 10000;
    private NotificationBuilderHolder adLoader;
    private AdPosition adPosition;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Default view size is 80 by 80 dp converted to pixels, and it is read in initAdInfo.
     */
    private AdSize adSize = new AdSize(DensityUtils.dp2px(80), DensityUtils.dp2px(80));
    private ViewGroup container;
    private boolean draggable;

    public SuspendAd(@NonNull Context context, @NonNull ViewGroup container) {
        super(context);
        this.container = container;
        // No setter changes this, so views are always built draggable.
        draggable = true;
    }

    @Override
    protected BaseAdLoader createAdLoader() {
        adPosition = AdPositionManager.getInstance().getAdPosition(getPosId());
        adLoader = new NotificationBuilderHolder(this, handler, autoRefreshMillisecond);
        return adLoader;
    }

    @Override
    public String getAdType() {
        return "flow";
    }

    @Override
    public int getRenderType() {
        return 2;
    }

    @Override
    public void setExtData(String extData) {
        super.setExtData(extData);
    }

    public void loadAd(String posId) {
        super.loadAd(posId, 1);
    }

    @Override
    protected void initAdInfo(AdPositionBean adPositionBean) {
        // Extra materials are removed in place from the bean's own list, keeping index 0. A list
        // with one or zero materials is left as is.
        if (adPositionBean.getMaterials().size() > 1) {
            AdMaterial material = (AdMaterial) adPositionBean.getMaterials().get(0);
            adPositionBean.getMaterials().clear();
            adPositionBean.getMaterials().add(material);
        }
        SuspendAdInfo adInfo = new SuspendAdInfo(adPositionBean, adLoader);
        SuspendAdView view = new SuspendAdView(this, adSize, draggable);
        // The view and the info reference each other, and both links are set before delivery.
        view.setAdInfo(adInfo);
        adInfo.setAdView(view);
        if (adLoader != null) {
            adLoader.onAdReceive(adInfo);
        }
    }

    /**
     * 自动刷新间隔，单位秒
     * <br><br>自动刷新间隔须在 (10, 3600) 区间内，否则会设置为默认刷新时间：10秒
     */
    public void setAutoRefresh(int seconds) {
        // Only 11 to 3599 seconds are kept; 10, 3600 or any value outside that range becomes 10.
        // Example: 30 gives 30000 ms, and 5 gives 10000 ms.
        if (seconds <= 10 || seconds >= 3600) {
            seconds = 10;
        }
        this.autoRefreshMillisecond = seconds * 1000;
    }

    public long getAutoRefreshMillisecond() {
        return autoRefreshMillisecond;
    }

    /**  设置广告视图的大小  */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void pause() {
        // Does nothing before createAdLoader has run.
        if (adLoader != null) {
            adLoader.pause();
        }
    }

    public void resume() {
        if (adLoader != null) {
            adLoader.resume();
        }
    }

    public ViewGroup getContainer() {
        return container;
    }


    @Override
    public void startLoopLoadAd() {
        if (adLoader != null) {
            // Always requests a single ad, whatever count the base class holds.
            adLoader.startLoad(adPosition, 1);
        }
    }

    @Override
    public void release() {
        super.release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
