/*
 * Bridges a rewarded video ad's listener callbacks into the SDK's RewardedAdn flow. Each reward,
 * completion and close callback records a tracking event with the ADN app key and placement id,
 * then forwards to notifyRewarded, dispatchAdEvent or the close handlers. On close, handleClose
 * decides whether to grant a reward from the click flag, the slot's interaction type and a
 * per-slot switch, and the rewardSent flag lets that path notify at most once. Reward type codes
 * are parsed lazily from a comma list and cached in rewardTypes, which isJumpOutEnabled reads
 * together with a request flag. Subclasses supply the reward config through getRewardConfig.
 */
package com.elravo.adn.huichuan;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.adn.huichuan.view.HcAdListener;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoAd;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoConfig;
import com.elravo.baseutil.StringUtil;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.RewardedAdn;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.iso.ReflectUtil;
import com.elravo.sdk.service.OverlayViewService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hc Fullscreen Ad 基类.
 */
public abstract class BaseHcRewardedAdn<T, K extends RewardVideoAd> extends RewardedAdn<T> implements HcAdListener<K> {

    /**
     * Only tested for null here: while it is null, getRewardTypes ignores the config and uses the
     * default codes.
     */
    protected T adData;

    /**
     * handleClose grants no reward while this is false; it is never assigned in this class.
     */
    protected boolean alreadyClick;

    /**
     * Set once by sendReward so that repeated closes notify a reward only once.
     */
    protected boolean rewardSent;
    /**
     * Null until getRewardTypes first runs, then cached; isJumpOutEnabled reads the field
     * directly, so getRewardTypes must be called first.
     */
    protected List<String> rewardTypes;

    @NonNull
    private List<String> getRewardTypes() {
        // Built once: starts as an empty list and is replaced only when the chosen string yields
        // parts. For example, the default "2,5,7" gives ["2","5","7"].
        if (rewardTypes == null) {
            rewardTypes = new ArrayList<>();
            String type = "2,5,7";
            // When both are present, the config value replaces the default even if it is null or
            // empty, which leaves the list empty.
            if (adData != null && getRewardConfig() != null) {
                type = getRewardConfig().getRewardTypes();
            }
            if (StringUtil.isNotEmpty(type)) {
                String[] rewards = type.split(",");
                // Splitting "," gives zero parts, so the empty list is kept; the list from
                // Arrays.asList is fixed-size.
                if (rewards.length > 0) {
                    rewardTypes = Arrays.asList(rewards);
                }
            }
        }
        return rewardTypes;
    }

    /**
     * 返回广告跳出渲染的 view.
     *
     * @return 广告 view
     */
    @Override
    public View getOverlayView() {
        // Returns null when there is no adapter or the ad info has no overlay service.
        View overlayView = null;
        if (adapter != null) {
            OverlayViewService overlayCard = adapter.getAdInfo().getOverlayViewService();
            if (overlayCard != null) {
                overlayView = overlayCard.createOverlayView(mContext, adapter.getAdInfo());
            }
        }
        return overlayView;
    }

    @Nullable
    protected abstract RewardVideoConfig getRewardConfig();

    protected boolean isJumpOutEnabled(@NonNull AdRequest adRequest) {
        // No reward types means jump-out is off, whatever the request says.
        if (getRewardTypes().isEmpty()) {
            return false;
        }
        // Needs any of codes 3 to 6 and the request's sensor jump-out flag, read by reflection.
        // With the default ["2","5","7"], "5" matches, so the flag alone decides.
        return (rewardTypes.contains("3") || rewardTypes.contains("4") || rewardTypes.contains("5") || rewardTypes.contains("6"))
                && (Boolean) ReflectUtil.invoke(adRequest.getRequestInfo(), "com.elravo.api.RequestInfo", "enableJumpOutBySensor", "Z");
    }

    protected BaseHcRewardedAdn(com.elravo.sdk.business.config.server.AdnInfo adnInfo, AdRequest adRequest) {
        super(adnInfo, adRequest);
    }

    @Override
    public void onAdEvent(int event, @Nullable Object data) {
        dispatchAdEvent(adapter, event, data);
    }

    @Override
    public void onReward(int rewardAmount) {
        // The event is recorded before the reward is passed on; this path does not check or set
        // rewardSent.
        requestInfo.recordEvent(112, new String[]{adnInfo.getAdnAppKey(), adnInfo.getPlacementId()});
        notifyRewarded(rewardAmount);
    }

    @Override
    public void onVideoComplete() {
        requestInfo.recordEvent(111, new String[]{adnInfo.getAdnAppKey(), adnInfo.getPlacementId()});
        // Completion is recorded first, then dispatched to the adapter as event 4.
        dispatchAdEvent(adapter, 4, null);
    }

    @Override
    public boolean isReadyForShowImpl() {
        // Readiness depends only on an adapter being present.
        return adapter != null;
    }

    @Override
    public void show() {}

    @Override
    public void destroy() {}

    @Override
    public void resume() {}

    @Override
    public void pause() {}

    /**
     * Grants nothing unless the ad was clicked and the caller does not force a skip. Types 2, 4
     * and 5 also need the reward switch; every other type grants the reward. For example, type 4
     * with the switch value 0 gives no reward, while type 1 gives one.
     */
    protected void handleClose(boolean forceNotSendReward) {
        if (!alreadyClick || forceNotSendReward) {
            RunLog.i("Noah-Core", requestInfo.getSessionId(), requestInfo.getSlotKey(), "BaseHcRewardedAdn",
                    "tanx native reward closed mAlreadyClick=" + alreadyClick + " forceNotSendReward=" + forceNotSendReward);
            return;
        }
        int type = getInteractionType(serverConfig, getSlotKey());
        boolean rewardSwitchOn = isRewardSwitchOn();
        RunLog.i("Noah-Core", requestInfo.getSessionId(), requestInfo.getSlotKey(), "BaseHcRewardedAdn",
                "tanx native reward closed mAlreadyClick=" + alreadyClick + " forceNotSendReward=" + forceNotSendReward
                        + " type=" + type + " isRewardSwitchOn=" + rewardSwitchOn);
        if (type == 2 || type == 4 || type == 5) {
            if (rewardSwitchOn) {
                sendReward();
            }
        } else {
            sendReward();
        }
    }

    /**
     * Overridable hook that delegates the lookup to HcConfigUtil for this slot.
     */
    protected int getInteractionType(ServerConfig serverConfig, String slotKey) {
        return com.elravo.adn.huichuan.utils.HcConfigUtil.getInteractionType(serverConfig, slotKey);
    }

    private void sendReward() {
        // The flag is checked and set before notifying, so only the first call notifies, with an
        // amount of 0.
        if (!rewardSent) {
            rewardSent = true;
            RunLog.i("Noah-Core", requestInfo.getSessionId(), requestInfo.getSlotKey(), "BaseHcRewardedAdn",
                    "tanx native reward onReward");
            notifyRewarded(0);
        }
    }

    private boolean isRewardSwitchOn() {
        // On only when the slot and ADN config value equals 1; the default 0 means off.
        return requestInfo.getAdContext().getSdkConfig().getAdnIntConfig(requestInfo.getSlotKey(), adnInfo.getAdnId(), "noah_hc_rewardtype", 0) == 1;
    }

    @Override
    public void onAdClose() {
        // The reward decision runs before the close notification, so listeners see a reward before
        // they see the close; show state and adapter cleanup come last.
        requestInfo.recordEvent(113, new String[]{adnInfo.getAdnAppKey(), adnInfo.getPlacementId()});
        handleClose(false);
        notifyAdClosed();
        updateShowState(currentAd, false);
        onAdapterClosed(adapter);
    }
}
