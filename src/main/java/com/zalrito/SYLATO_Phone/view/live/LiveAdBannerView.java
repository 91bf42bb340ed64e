/*
 * Image banner ad that reserves its space in a ListView through a blank header view. bind sizes
 * the banner, prepares a header of the same height and starts loading the background image; only
 * when the image has loaded is the header added and the banner made visible. The read stat for the
 * model's URL is queued once through EventStatManager when the banner is both VISIBLE and marked
 * visible to the user. The pending stat is cancelled on detach or when a different URL is
 * reported. Tapping opens the ad's target, and the close button removes the header and hides the
 * banner.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveAdBannerModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.life.LifeListItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class LiveAdBannerView extends FrameLayout implements View.OnClickListener {
    private ImageView backgroundView;
    private ImageView tipView;
    private ImageView closeView;
    /**
     * Set by bind or setVisibleToUser; together with VISIBLE it decides whether a read is
     * reported.
     */
    private boolean visibleToUser;//当前是否可见
    LiveAdBannerModel bannerModel;
    /**
     * URLs whose delayed read stat has been queued. reportRead keeps at most one URL here.
     */
    private ArrayList<String> reportedUrls = new ArrayList<>();

    private ListView listView;
    private ImageLoadingListener loadingListener;
    /**
     * Blank spacer header; bind replaces it each time.
     */
    private View headerView;

    public LiveAdBannerView(Context context) {
        super(context);
        initViews(context);
    }

    public LiveAdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        backgroundView = new ImageView(context);
        backgroundView.setBackgroundResource(R.color.life_list_circle_img_bg_color);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundView.setLayoutParams(layoutParams);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        int tipViewWidth = context.getResources().getDimensionPixelSize(R.dimen.SpecialBigImageWidth);
        int tipViewHeight = context.getResources().getDimensionPixelSize(R.dimen.SpecialBigImageHeight);
        //tipView,左上角类似tag
        tipView = new ImageView(context);
        FrameLayout.LayoutParams tipLayoutParams = new LayoutParams(tipViewWidth, tipViewHeight);
        tipLayoutParams.setMargins(0, BitmapUtils.dpToPx(context, 5), 0, 0);
        tipView.setLayoutParams(tipLayoutParams);
        tipView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        //closeView, 关闭广告
        closeView = new ImageView(context);
        closeView.setImageResource(R.mipmap.live_ad_banner_close);
        FrameLayout.LayoutParams closeLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        closeLayoutParams.setMargins(0, 0, BitmapUtils.dpToPx(context, 10), 0);
        closeView.setLayoutParams(closeLayoutParams);

        addView(backgroundView);
        addView(tipView);
        addView(closeView);
        setBackgroundResource(R.color.red);
        setOnClickListener(this);

        // Shared by every bind. The header is added only after a successful load, so a failed load
        // leaves the banner's visibility as it was.
        loadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (headerView != null && listView != null) {
                    listView.addHeaderView(headerView);
                }
                setVisibility(VISIBLE);
            }
        };
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void bind(ArticleMediaModel media, int width, int height, LiveAdBannerModel liveAdBannerModel, boolean visibleToUser) {
        // Without a model or an image the banner is hidden and nothing else changes.
        if (liveAdBannerModel == null || media == null) {
            setVisibility(GONE);
            return;
        }
        this.bannerModel = liveAdBannerModel;
        closeView.setVisibility(bannerModel.isCanClose() ? VISIBLE : GONE);

        // Changes the existing layout params in place, so the view must already have
        // FrameLayout.LayoutParams.
        setSize(width, height);
        if (listView != null && headerView != null) {
            // The previous header is removed before a new one is made, so a rebind never leaves
            // two spacers in the list.
            listView.removeHeaderView(headerView);
        }
        this.headerView = new View(getContext());
        // The header height matches the banner height passed in.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listView != null && headerView != null) {
                    listView.removeHeaderView(headerView);
                }
                setVisibility(GONE);
            }
        });
        DisplayImageOptions options = LifeListItemView.createImageOptions(false).build();
        ImageLoaderHelper.load(media.getUrl(), backgroundView, options, getContext(), loadingListener);
        if (!TextUtils.isEmpty(bannerModel.getTip())) {
            ImageLoaderHelper.load(bannerModel.getTip(), tipView, LifeListItemView.createImageOptions(false).build(), getContext());
        }
        // Passing false leaves the earlier visibleToUser value as it was; only setVisibleToUser
        // can clear it.
        if (visibleToUser) {
            this.visibleToUser = true;
            reportRead();
        }
    }

    private void setSize(int width, int height) {
        // This cast fails if the parent gave the view params of another type.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
    }

    public ImageView getCloseView() {
        return closeView;
    }
    //外层不可见是系统自己调用的，不是自己手动触发的
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Called by the system when this view or an ancestor changes visibility, so the read is
        // also reported when the banner becomes visible again.
        if (isReadable() && visibility == VISIBLE) {
            reportRead();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    private boolean isReadable() {
        return getVisibility() == VISIBLE && visibleToUser;
    }

    public void reportRead() {
        if (bannerModel == null || reportedUrls == null) {
            return;
        }
        String url = bannerModel.getStat_read_url();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // If the URL is already in the list, the stat is queued or sent already and nothing
        // happens.
        for (String u : reportedUrls) {
            //url已经上报，不再进行上报
            if (url.equals(u)) {
                return;
            }
        }
        // Cancels the pending stat of any earlier URL before queuing the new one, which keeps the
        // list to a single entry.
        clearReportedUrls();
        EventStatManager.getInstance(getContext()).sendLongDelayed(url);
        reportedUrls.add(url);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending stats are cancelled on detach, and the list is emptied so a later attach can
        // report again.
        clearReportedUrls();
    }

    public void clearReportedUrls() {
        if (reportedUrls != null) {
            for (int i = 0; i < reportedUrls.size(); i++) {
                String url = reportedUrls.get(i);
                EventStatManager.getInstance(getContext()).cancel(url);
            }
            reportedUrls.clear();
        }
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
        if (isReadable()) {
            reportRead();
        }
    }

    @Override
    public void onClick(View v) {
        // The cast requires the banner model to be a RecommendItemModel at run time.
        if (getContext() == null || bannerModel == null) return;

        RecommendItemRouter.openItem((RecommendItemModel) bannerModel, getContext(), (ChannelUrlModel) null);
    }

    public void resetImages(){
        // Recycles the bitmaps of both image views; bind must load them again before the banner
        // can be shown.
        BitmapUtils.recycleImageViewBitmap(backgroundView, true);
        BitmapUtils.recycleImageViewBitmap(tipView, true);
    }

    /**
     * Must be set before the image finishes loading, or the header is never added.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }
}
