package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.flock.FlockNameHolder;
import com.zalrito.SYLATO_Phone.flock.FlockPreferences;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.TableTextItemView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.pi.AdData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理广点通广告项的加载、生命周期与点击处理。
 */
public final class GdtAdManager {

    /**
     * Process-wide flag that is only written and read through setEnabled and isEnabled.
     */
    private static boolean enabled;

    /**
     * Grows with each started load and is emptied only by destroyAll.
     */
    @NonNull
    private final List<GdtAdItem> items = new ArrayList<>();

    public boolean bindToGroupDefault(@Nullable QQGdtAdModel model,
                                      @Nullable ViewGroup container,
                                      @NonNull String position) {
        return bindToGroup(model, container, position, false);
    }

    /**
     * Returns false when the model or container is null, when the container's context is not an
     * Activity, or when the slot id is empty. Otherwise it returns true, even if startAdItem skips
     * the load. It is synchronized with loadAd, so adds to items don't interleave.
     */
    public synchronized boolean bindToGroup(@Nullable QQGdtAdModel model,
                                            @Nullable ViewGroup container,
                                            @NonNull String position,
                                            boolean exposeEagerly) {
        if (model == null || container == null) {
            return false;
        }
        Context context = container.getContext();
        if (!(context instanceof Activity)) {
            return false;
        }
        String slotId = model.getPositionId();
        if (TextUtils.isEmpty(slotId)) {
            return false;
        }
        GdtAdItem item = new GdtAdItem(position);
        item.setContainer(container);
        startAdItem(context, item, model, slotId);
        // Set after the load starts, because onAdLoaded reads the flag only when it runs.
        item.setPendingExposure(exposeEagerly);
        return true;
    }

    public synchronized void loadAd(@Nullable Context context,
                                    @Nullable QQGdtAdModel model,
                                    String position) {
        if (model == null || !(context instanceof Activity)) {
            return;
        }
        String slotId = model.getPositionId();
        if (TextUtils.isEmpty(slotId)) {
            return;
        }
        GdtAdItem item = new GdtAdItem(position);
        item.setAdModel(model);
        startAdItem(context, item, model, slotId);
    }

    private void startAdItem(Context context,
                             GdtAdItem item,
                             QQGdtAdModel model,
                             String slotId) {
        // In browsing-only mode nothing loads and the item is not kept.
        if (LaunchPreferences.getInstance(context).isMerelyBrowsing()) {
            return;
        }
        // Any render type other than "2", null included, takes the express path.
        switch (normalizeRenderType(model.getRenderType())) {
            case "1":
                item.loadExpressAd((Activity) context, slotId, model);
                break;
            case "2":
                model.setRenderType("2");
                item.loadUnifiedAd((Activity) context, slotId, model);
                break;
            default:
                break;
        }
        // Kept whichever load path ran.
        items.add(item);
    }

    public void destroy() {
        destroyAll();
    }

    /**
     * 共用的埋点参数快照构建方法。
     */
    @Nullable
    public static Map<String, String> buildAdParams(@Nullable NativeExpressADView view) {
        // Returns null when the view or its bound data is missing. The id is the MD5 of title,
        // description and pattern type joined together: title "A", desc "B" and type 2 hash the
        // string "AB2", so ads with the same text and type share an id.
        if (view == null) {
            return null;
        }
        AdData data = view.getBoundData();
        if (data == null) {
            return null;
        }
        String adTitle = data.getTitle();
        String adDesc = data.getDesc();
        int adType = data.getAdPatternType();
        String adId = Md5Utils.md5Full(adTitle + adDesc + adType);

        Map<String, String> params = new HashMap<>(3);
        params.put("ads_id", adId);
        params.put("ads_title", adTitle);
        params.put("ads_desc", adDesc);
        params.put("ads_style", String.valueOf(adType));
        return params;
    }

    @Nullable
    static Map<String, String> buildUnifiedAdParams(@Nullable NativeUnifiedADData data) {
        if (data == null) {
            return null;
        }
        String adTitle = data.getTitle();
        String adDesc = data.getDesc();
        int adType = data.getAdPatternType();
        String adId = Md5Utils.md5Full(adTitle + adDesc + adType);

        Map<String, String> params = new HashMap<>(3);
        params.put("ads_id", adId);
        params.put("ads_title", adTitle);
        params.put("ads_desc", adDesc);
        params.put("ads_style", String.valueOf(adType));
        return params;
    }

    /**
     * Gives the same id as the parameter builders, or an empty string for null data.
     */
    public static String getAdId(@Nullable NativeUnifiedADData data) {
        if (data == null) {
            return "";
        }
        String adTitle = data.getTitle();
        String adDesc = data.getDesc();
        int adType = data.getAdPatternType();
        return Md5Utils.md5Full(adTitle + adDesc + adType);
    }

    /**
     * 判断文章是否带有非方形的专题信息。
     */
    public static boolean isSpecialNonSquare(@Nullable ArticleModel article) {
        if (article == null) {
            return false;
        }
        SpecialInfoModel special = article.getSpecial_info();
        return special != null && !special.isSquare();
    }

    /**
     * 渲染类型为 "2" 时保持不变，其余一律按 "1" 处理。
     */
    private static String normalizeRenderType(@Nullable String renderType) {
        if (TextUtils.equals(renderType, "2")) {
            return "2";
        }
        return "1";
    }

    public void releaseAll() {
        for (GdtAdItem cell : items) {
            cell.releaseAd();
        }
    }

    public void refreshAll() {
        for (GdtAdItem cell : items) {
            if (cell != null) {
                cell.refreshAd();
            }
        }
    }

    /**
     * Pauses each container, then calls onExposed on the lifecycle callback, which pauses video
     * for pattern type 2 ads.
     */
    public void pauseAll() {
        for (GdtAdItem cell : items) {
            if (cell != null) {
                cell.pauseAd();
                GdtAdCallback cb = cell.getAdLifecycle();
                if (cb != null) {
                    cb.onExposed();
                }
            }
        }
    }

    /**
     * Also calls onClicked on the lifecycle callback, which resumes the ad and, for pattern type
     * 2, its video.
     */
    public void resumeAll() {
        for (GdtAdItem cell : items) {
            if (cell != null) {
                cell.resumeAd();
                GdtAdCallback cb = cell.getAdLifecycle();
                if (cb != null) {
                    cb.onClicked();
                }
            }
        }
    }

    /**
     * Destroys each container, then destroys the SDK ad through onClose, and finally empties the
     * list, so later bulk calls find nothing.
     */
    private void destroyAll() {
        for (GdtAdItem cell : items) {
            if (cell != null) {
                cell.destroyAd();
                GdtAdCallback cb = cell.getAdLifecycle();
                if (cb != null) {
                    cb.onClose();
                }
            }
        }
        items.clear();
    }

    /**
     * Checks the argument against each item's model pk; the first match in insertion order wins,
     * and the result is null when nothing matches.
     */
    public GdtAdItem findByPositionId(@NonNull String positionId) {
        for (GdtAdItem item : items) {
            if (item.matchesPk(positionId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 仅匹配 keepPositionId 且不匹配 positionId 的广告项保留，其余全部标记为已分离。
     */
    public void invalidateExcept(String positionId, String keepPositionId) {
        for (GdtAdItem item : items) {
            // An item matching keepPositionId but not positionId survives; an item matching both,
            // or neither, is marked detached.
            if (item.matchesPk(keepPositionId) && !item.matchesPk(positionId)) {
                continue;
            }
            item.markDetached();
        }
    }

    /**
     * Returns null for a null model. A missing pk is filled with the MD5 of the current millis and
     * written back onto the model, so later calls reuse the same pk.
     */
    public static ArticleModel toArticleModel(QQGdtAdModel model) {
        if (model == null) {
            return null;
        }
        SpecialInfoModel special = new SpecialInfoModel();
        special.setItem_type("gdt");
        ArticleModel article = new ArticleModel();
        if (TextUtils.isEmpty(model.getPk())) {
            model.setPk(Md5Utils.md5Full("" + System.currentTimeMillis()));
        }
        article.setPk(model.getPk());
        article.setSpecial_info(special);
        return article;
    }

    /**
     * True only when the item type is exactly "gdt", as toArticleModel sets it.
     */
    public static boolean isGdtItem(@Nullable SpecialInfoModel special) {
        if (special == null) {
            return false;
        }
        return TextUtils.equals("gdt", special.getItem_type());
    }

    /**
     * Registers body as the ad's only clickable view and passes bottom-right layout params to the
     * SDK, with margins taken from dimension resources for "flock_list". Clicks on parent record
     * read state. For app ads, a confirmation is then requested, and a confirmed install replays
     * one click on body.
     */
    @SuppressLint("RtlHardcoded")
    static void bindAdToView(
            @NonNull final View parent,
            @NonNull final View body,
            @NonNull final NativeAdContainer container,
            final String adPlace,
            @NonNull final NativeUnifiedADData data,
            @NonNull final String pk) {
        Context context = parent.getContext();
        List<View> clickableViews = new ArrayList<>(1);
        // Body is made non-clickable so that taps fall through to parent's listener.
        body.setClickable(false);
        clickableViews.add(body);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        if ("flock_list".equals(adPlace)) {
            int marginBottom =
                    context.getResources().getDimensionPixelOffset(R.dimen.flock_item_divider_height)
                            + context
                            .getResources()
                            .getDimensionPixelOffset(R.dimen.flock_content_area_ad_bottom_padding);
            int marginRight =
                    context.getResources().getDimensionPixelOffset(R.dimen.flock_item_margin)
                            + 2;
            params.bottomMargin = marginBottom;
            params.rightMargin = marginRight;
        }
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        data.bindAdToView(context, container, params, clickableViews);
        if (data.isAppAd()) {
            body.setClickable(false);
            parent.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recordReadState(body, data.getDesc(), adPlace, pk);
                            AdTaskRegistry.getOrCreate(adPlace)
                                    .requestConfirm(
                                            new AdTaskRegistry.ConfirmCallback() {
                                                @Override
                                                public void onResult(boolean isInstall) {
                                                    if (isInstall) {
                                                        setClickState(body, true);
                                                    }
                                                }
                                            },
                                            1);
                        }
                    });
        } else {
            parent.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recordReadState(body, data.getDesc(), adPlace, pk);
                        }
                    });
            setClickState(body, false);
        }
    }

    /**
     * With isClick true, it enables the view just long enough for one performClick and then
     * disables it again; with false, it leaves the view clickable.
     */
    private static void setClickState(View view, boolean isClick) {
        if (view == null) {
            return;
        }
        if (isClick) {
            view.setClickable(true);
            view.performClick();
            view.setClickable(false);
        } else {
            view.setClickable(true);
        }
    }

    private static void recordReadState(
            @NonNull View view, @NonNull String articlePKList,
            @NonNull String adPlace, @NonNull String pk) {
        // If the view's first child is a table text item, that item is marked read and redrawn,
        // and the ad description is stored in the read-state recorder.
        if (view instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) view;
            if (parent.getChildCount() > 0) {
                View targetView = parent.getChildAt(0);
                if (targetView instanceof TableTextItemView) {
                    TableTextItemView tableTextItemView = (TableTextItemView) targetView;
                    tableTextItemView.setReadState(true);
                    tableTextItemView.refreshReadState();
                    targetView.invalidate();
                    ReadStateRecoder.getInstance().setPkList(articlePKList);
                }
            }
        }
        // For "flock_list", the pk is also recorded and saved to flock preferences, and an event
        // carrying it is posted.
        if ("flock_list".equals(adPlace)) {
            ReadStateRecoder.getInstance().setPkList(pk);
            FlockPreferences.create(view.getContext()).markRead(pk);
            EventBus.getDefault().post(new FlockNameHolder(pk));
        }
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public void close() {
        destroyAll();
    }
}
