/*
 * Bottom-sheet dialog that lists a live room's shops from one URL and opens a shop's detail page
 * on tap. onCreate sizes the sheet to 71.25% of the screen height, builds the list and starts a
 * ShopsListTask. When the list lays out shorter than that height, the sheet shrinks to fit,
 * animated if the first layout came more than 360 ms after onCreate. A fetch result fills the
 * adapter only when its key differs from the last accepted one. Dismissing or cancelling the
 * dialog cancels the fetch and hides the loading view.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveShopModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveShopsResult;
import com.zalrito.SYLATO_Phone.model.apimodel.WebShowInfoModelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.gdt.AdReporter;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

import java.util.ArrayList;

final class LiveShopsDialog extends BottomSheetDialog implements LiveShopListAdapter.OnShopClickListener {
    /**
     * Wall-clock time at the start of onCreate, set before super.onCreate.
     */
    private long showStartMillis = 0L;
    /**
     * Monotonic time at the start of onCreate; zero means onCreate has not run, which isResumeSlow
     * treats as not slow.
     */
    private long resumeNanos = 0L;
    private TextView titleView;
    private GlobalLoadingView loadingView;
    private LiveShopListAdapter adapter;
    private View container;
    private String title;
    /**
     * Key of the last accepted response; null until a response is accepted.
     */
    private String lastShopsKey;
    private ShopsListTask shopsTask;
    @NonNull
    private final String shopsUrl;

    LiveShopsDialog(@NonNull Context context, @NonNull String url) {
        super(context, R.style.LiveBottomSheetDialogTheme);
        shopsUrl = url;
    }

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        showStartMillis = System.currentTimeMillis();
        resumeNanos = System.nanoTime();
        super.onCreate(savedInstanceState);
        int[] screenInfo = SystemUtils2.getScreenInfo(getContext());
        // screenInfo[1] is the screen height, as the log below labels it; for a 1920 px screen the
        // sheet gets (int)(1920 × 0.7125) = 1368 px.
        int containerHeight = (int) ((float) screenInfo[1] * 0.7125f);
        if (this.getWindow() != null) {
            VerticalLivePresenter.log("LiveShopsSelectedDialog DimAmount: " + this.getWindow().getAttributes().dimAmount +
                    ";screenHeight: " + screenInfo[1] + ";dialogMaxHeight: " + containerHeight);
            getWindow().setDimAmount(0.5f);
        }
        setCanceledOnTouchOutside(true);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so its layout params are normally null and the branch below
        // creates them with the full sheet height.
        View view = inflater.inflate(R.layout.live_vertical_shops_dialog_layout, null);
        container = view;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, containerHeight);
        } else {
            params.height = containerHeight;
        }
        view.setLayoutParams(params);
        setContentView(view);
        //处理弹窗最大高度
        try {
            int bottomSheetId = R.id.design_bottom_sheet;
            View viewById = findViewById(bottomSheetId);
            // A peek height equal to the sheet height opens it fully expanded, and
            // setHideable(false) stops a swipe down from hiding it. Any error in this lookup is
            // only printed.
            if (viewById instanceof FrameLayout) {
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(viewById);
                behavior.setHideable(false);
                behavior.setPeekHeight(containerHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //处理弹窗最大高度
        RecyclerView contentView = findViewById(R.id.v_live_shops_container);
        View closeBtn = findViewById(R.id.v_live_shops_list_close_btn);
        titleView = findViewById(R.id.v_live_shops_list_title);
        if (titleView != null) {
            titleView.setText(title);
        }
        loadingView = findViewById(R.id.v_live_shops_loading);
        if (contentView != null) {
            contentView.setLayoutManager(new LinearLayoutManager(getContext()));
            contentView.setHasFixedSize(true);
            contentView.setItemAnimator(new DefaultItemAnimator());
            adapter = new LiveShopListAdapter();
            adapter.setOnShopClickListener(this);
            contentView.setAdapter(adapter);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = contentView.getHeight();
                    // Layout can run before the list has a size, so the listener waits for a
                    // positive height and removes itself only then, which makes the resize happen
                    // once.
                    if (height > 0) {
                        VerticalLivePresenter.log("LiveShopsSelectedDialog container height: " + height);
                        if (height < containerHeight) {
                            int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.v_live_shop_list_title_height);
                            // The list height leaves out the title bar, so the title height is
                            // added back. For example, a 600 px list with a 120 px title gives 720
                            // px, which is below 1368, so the sheet shrinks to 720.
                            int newContainerHeight = height + dimensionPixelSize;
                            if (isResumeSlow()) {
                                animateHeight(newContainerHeight, containerHeight);
                            } else {
                                setContainerHeight(newContainerHeight);
                            }
                        }
                        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        // Runs after the loading view is looked up, because loadShops calls showLoading on it.
        loadShops(shopsUrl);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(this::onCloseClicked);
        }
        setOnDismissListener(this::onDismissed);
        setOnCancelListener(this::onCancelled);
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onDismissed(DialogInterface dialog) {
        cancelLoading();
    }

    private void onCancelled(DialogInterface dialog) {
        cancelLoading();
    }

    private boolean isResumeSlow() {
        if (resumeNanos == 0) {
            return false;
        }
        long time = System.currentTimeMillis() - showStartMillis;
        showStartMillis = time;
        long resumeNanos = System.nanoTime() - this.resumeNanos;
        this.resumeNanos = resumeNanos;
        // Elapsed nanoseconds since onCreate are converted to milliseconds; more than 360 ms
        // counts as slow and selects the animated resize.
        long resumeTime = resumeNanos / 1000000;
        VerticalLivePresenter.log("LiveShopsSelectedDialog mResumeTime: " + time + ";mResumeTimePro: " + resumeTime);
        return resumeTime > 360;
    }

    private void setContainerHeight(int height) {
        if (container == null) {
            return;
        }
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.height = height;
        container.setLayoutParams(lp);
    }

    private void animateHeight(int dimensionPixelSize, int containerHeight) {
        if (container == null) {
            return;
        }
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (lp == null) {
            return;
        }
        // Runs from the full height down to the fitted height over 300 ms. Each frame writes into
        // the same params object and reapplies it, so the sheet lays out again.
        ValueAnimator animator = ValueAnimator.ofInt(containerHeight, dimensionPixelSize);
        animator.addUpdateListener(animation -> applyAnimatedHeight(lp, animation));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300L);
        animator.start();
    }

    private void applyAnimatedHeight(ViewGroup.LayoutParams lp, ValueAnimator animation) {
        lp.height = (Integer) animation.getAnimatedValue();
        container.setLayoutParams(lp);
    }

    private void cancelLoading() {
        if (shopsTask != null) {
            shopsTask.cancelFetch();
        }
        if (loadingView != null) {
            loadingView.hideImmediately();
        }
    }

    private void loadShops(@NonNull String url) {
        // An invalid URL returns before showLoading, so neither a request nor a loading state
        // appears.
        if (!URLUtil.isValidUrl(url)) {
            return;
        }
        loadingView.showLoading();
        shopsTask = new ShopsListTask(url);
        shopsTask.fetchShops(new CancelableTaskExecutor.Callback<LiveShopsResult>() {
            @Override
            public void onComplete(@Nullable LiveShopsResult result) {
                // isKeyChanged is true when no key is stored yet, so the first normal result is
                // always accepted; a repeat of the stored key falls through to the empty check
                // below.
                if (AppBasicProResult.isNormal(result) && isKeyChanged(lastShopsKey, result.getsKey())) {
                    //更新过期key
                    lastShopsKey = result.getsKey();
                    ArrayList<LiveShopModel> allGoods = result.getAllGoods();
                    if (allGoods != null && !allGoods.isEmpty()) {
                        setShops(allGoods);
                        loadingView.hideWithAnimation();
                        return;
                    }
                }
                // Reached when the result is not normal, repeats the stored key or has no goods.
                // The empty state appears only if the list has nothing yet, so shops already shown
                // stay visible.
                if (adapter.getItemCount() < 1) {
                    loadingView.showEmptyWithIcon(false, R.drawable.ic_v_live_no_shops);
                }
            }

            @Override
            public void onError(@NonNull String taskId) {
                loadingView.showNetError();
            }

            @Override
            public void onCancel(@NonNull String taskId) {

            }
        });
    }

    private boolean isKeyChanged(@Nullable String oldKey, @Nullable String updateKey) {
        if (oldKey == null || TextUtils.isEmpty(oldKey)) {
            return true;
        }
        return !oldKey.equals(updateKey);
    }

    private void setShops(@NonNull ArrayList<LiveShopModel> shops) {
        adapter.addShops(shops);
        adapter.notifyDataSetChanged();
    }

    void updateTitle(int shopsSize) {
        //更新标题
        String tabTitle = getContext().getString(R.string.v_live_shops_title_text, shopsSize);
        // Kept in the field so onCreate can apply it when this runs before the title view exists.
        title = tabTitle;
        if (titleView != null) {
            titleView.setText(tabTitle);
        }
        //更新标题
    }

    @Override
    public void onShopClick(@NonNull LiveShopModel shop) {
        String detailUrl = shop.getDetailUrl();
        if (URLUtil.isValidUrl(detailUrl)) {
            AdLinkRouter linkRouter = new AdLinkRouter(getContext());
            // The detail page and the click report are independent: each runs only when its own
            // URL is valid, so a shop with only a stat URL is still reported.
            linkRouter.openWebPage(detailUrl, false, (WebShowInfoModelModel) null, null);
        }
        String statClickUrls = shop.getStatClickUrl();
        if (URLUtil.isValidUrl(statClickUrls)) {
            assert statClickUrls != null;
            AdReporter.reportUrl(statClickUrls, ApiParamsUtils.getDefaultParams(getContext()));
        }
    }
}
