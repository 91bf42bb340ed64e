/*
 * A ConstraintLayout header that loads skin-center banners with SkinCenterBannerTask and shows
 * them in an AutoLoopSwitchView whose height follows a 16:9 ratio of the screen width. loadBanners
 * starts the task. Its callback either builds a BannerPagerAdapter or hides the switcher when the
 * gallery is empty, and tapped items are opened through RecommendItemRouter. Owners drive looping
 * with startAutoLoop and stopAutoLoop and call release when done; after release the switcher
 * reference is null and these calls do nothing.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinCenterBannerResult;

/**
 * function: 皮肤中心Banner条
 */
public class SkinCenterBannerView extends ConstraintLayout {
    private Context context;
    private AutoLoopSwitchView switchView;
    private BannerPagerAdapter adapter;
    private SkinCenterBannerTask loadTask;

    public SkinCenterBannerView(Context context) {
        super(context);
        init(context);
    }

    public SkinCenterBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SkinCenterBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Attaches the layout with this view as parent, so bindViews can find the switcher right
        // after.
        inflate(context, R.layout.skin_center_banner_layout, this);
        bindViews();
    }

    private void bindViews() {
        switchView = findViewById(R.id.auto_switch_view);
        adjustHeight();
    }

    private void adjustHeight() {
        if (switchView == null) {
            return;
        }
        int[] widthHeight = SystemUtils2.getScreenInfo(getContext());
        // Height is the first screen dimension divided by 16/9. For example, 1080 px gives 1080 /
        // 1.7778 = 607.5, truncated to 607.
        int height = (int) (widthHeight[0] / (16 * 1f / 9));
        // A zero or negative result leaves the height from the inflated layout.
        if (height <= 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = switchView.getLayoutParams();
        // The params object is changed in place, so the new height is used the next time the view
        // is laid out.
        layoutParams.height = height;
    }

    SkinCenterBannerTask.BannerCallback resultListener = new SkinCenterBannerTask.BannerCallback() {
        @Override
        public void onBannerLoaded(SkinCenterBannerResult result) {
            // A null result is dropped silently, so any banners already shown stay on screen.
            if (result == null) {
                return;
            }
            showBanners(result);
        }
    };

    private void showBanners(@NonNull SkinCenterBannerResult result) {
        if (switchView == null || context == null) {
            return;
        }
        // A missing or empty gallery hides only the switcher, not this whole header view.
        if (result.getGallery() == null || result.getGallery().isEmpty()) {
            // 没有数据，不显示轮播图
            switchView.setVisibility(GONE);
            return;
        }
        switchView.setVisibility(VISIBLE);
        // A new adapter is built on every load and replaces the previous one.
        adapter = new BannerPagerAdapter(context, result.getGallery());
        switchView.setAdapter(adapter);
        adapter.setItemSelectListener(itemClickListener);
        adapter.notifyDataSetChanged();
        invalidate();
    }

    BannerPagerAdapter.ItemSelectListener itemClickListener = new BannerPagerAdapter.ItemSelectListener() {
        @Override
        public void onItemSelect(RecommendItemModel itemModel) {
            // Taps are ignored when there is no model or context; otherwise the item opens in the
            // default block mode.
            if (itemModel == null || context == null) {
                return;
            }
            RecommendItemRouter.openItemWithMode(itemModel, context, null, OpenBlockType.OpenDefault);
        }
    };

    // 开始自动轮播
    public void startAutoLoop() {
        if (switchView != null) {
            switchView.setShow(true);
        }
    }

    // 停止自动轮播
    public void stopAutoLoop() {
        if (switchView != null) {
            switchView.setShow(false);
        }
    }

    // 加载banner
    public void loadBanners() {
        // Cancels an earlier task that is not already cancelled, then starts a fresh one with the
        // same callback.
        if ((loadTask != null) && !loadTask.isCancelled()) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new SkinCenterBannerTask(context, resultListener);
        loadTask.execute(new Void[0]);
    }

    /**
     * Cancels any pending load, then stops and recycles the switcher. After this, showBanners,
     * startAutoLoop and stopAutoLoop return early because switchView is null.
     */
    public void release() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (switchView != null) {
            switchView.stop();
            switchView.onItemRecycled();
            switchView = null;
        }
    }
}
