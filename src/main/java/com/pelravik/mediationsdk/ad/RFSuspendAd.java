/*
 * Shows a floating ad inside a RelativeLayout that the constructors add to a caller's ViewGroup,
 * and loads it through BaseAd one ad at a time. loadAd starts loading at most once per instance,
 * while refreshAd may be called again and bumps a request counter that firstRequest reads. release
 * empties and drops the container, after which loadAd reports a container error instead of
 * loading.
 */
package com.pelravik.mediationsdk.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.pelravik.mediationsdk.core.base.BaseAd;
import com.pelravik.mediationsdk.ad.entity.ExtraParams;
import com.pelravik.mediationsdk.ad.error.RFError;
import com.pelravik.mediationsdk.ad.listener.ADRFSuspendAdListener;
import com.pelravik.mediationsdk.ad.scene.SceneAd;
import com.pelravik.mediationsdk.util.RFAdUtil;
import com.pelravik.mediationsdk.util.RFLogUtil;

public class RFSuspendAd extends BaseAd<ADRFSuspendAdListener> implements SceneAd {
    private RelativeLayout container;
    private String sceneId;
    private boolean loadRequested;
    private ExtraParams localExtraParams;
    private int requestCount;
    //默认10s，不在(10s, 3600s)范围内时回落为10s
    private long autoRefreshInterval = 10;

    /**
     * The new container is sized WRAP_CONTENT; a null viewGroup leaves container null, so a later
     * loadAd fails with -20001.
     */
    public RFSuspendAd(@NonNull Activity activity, @NonNull ViewGroup viewGroup) {
        super(activity);
        if (viewGroup != null) {
            container = new RelativeLayout(viewGroup.getContext());
            viewGroup.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public RFSuspendAd(@NonNull Fragment fragment, @NonNull ViewGroup viewGroup) {
        super(fragment);
        if (viewGroup != null) {
            container = new RelativeLayout(viewGroup.getContext());
            viewGroup.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void loadAd(String slotId, int adCount) {
        // This check runs before the once-only flag is set, so a call that fails here does not use
        // up the single allowed load.
        if (getContainer() == null) {
            if (RFAdUtil.canCallBack(this)) {
                getListener().onAdFailed(new RFError(-20001, "广告容器不能为空"));
            }
            return;
        }
        // Later calls only log and return, so any further load has to go through refreshAd.
        if (!loadRequested) {
            loadRequested = true;
        } else {
            RFLogUtil.d("每个悬浮广告只能调用一次loadAd...");
            return;
        }
        refreshAd(slotId);
    }

    public void refreshAd(String slotId) {
        // Counting before the load makes firstRequest true during the first load, when
        // requestCount is 1, and false on every later refresh.
        addRequestCount();
        // adCount from loadAd is not passed on; BaseAd is always asked for one ad.
        super.loadAd(slotId, 1);
    }

    @Override
    public void release() {
        // The child ad views are removed, but the empty container itself stays attached to the
        // caller's ViewGroup.
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        super.release();
    }

    public void setAutoRefreshInterval(long autoRefreshInterval) {
        // For example, 5 becomes 10, 3600 becomes 10 and 60 is kept as 60.
        if(autoRefreshInterval <= 10){
            this.autoRefreshInterval = 10;
        } else if (autoRefreshInterval >= 3600){
            this.autoRefreshInterval = 10;
        } else {
            this.autoRefreshInterval = autoRefreshInterval;
        }
    }

    public void addRequestCount() {
        requestCount++;
    }

    public boolean firstRequest() {
        return requestCount == 1;
    }

    @Override
    public String getAdType() {
        return "suspend";
    }

    public long getAutoRefreshInterval() {
        return autoRefreshInterval;
    }

    public RelativeLayout getContainer() {
        return container;
    }

    @Override
    public String getSceneId() {
        return sceneId;
    }

    public ExtraParams getLocalExtraParams() {
        return localExtraParams;
    }

    public void setLocalExtraParams(ExtraParams localExtraParams) {
        this.localExtraParams = localExtraParams;
    }

    @Override
    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}
