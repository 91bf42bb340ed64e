/*
 * Shows one list row made of a title, an inline stream video and a subtitle line with author,
 * comment count or relative time, and an optional icon. playVideo binds a video model and posts a
 * delayed autoplay on the video view. releasePlayer cancels that pending post and resets the
 * player, and it runs both when the row is detached and when it is recycled. Tapping the row
 * starts playback if the video isn't already playing. initGesture and refreshTitleColor pick day
 * or night colours from PersonalizeSettings.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.components.BorderImageView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.newsitem.ArticleItemUtils;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsVideoPlayHelper;
import com.zalrito.SYLATO_Phone.view.nativevideo.StreamVideoView;

public class BaseListVideoItemView extends LinearLayout implements ArticleListCallback, RecommendCallback {

    //自动播放延时时间
    public int autoplayDelayMs = 700;

    protected LinearLayout rootLayout;
    protected TextView titleView;
    protected StreamVideoView videoView;
    protected LinearLayout subtitleLayout;
    protected TextView authorView;
    protected TextView specialView;
    //特殊icon
    protected ImageView specialIconView;
    protected View dividerView;

    /**
     * Built once in initClickListener and reused on later calls.
     */
    protected OnClickListener clickListener;
    //视频自动播放计划
    protected Runnable autoplayRunnable;
    //列表位置
    protected int itemPosition;

    public BaseListVideoItemView(Context context) {
        super(context);
        initViews();
    }

    public BaseListVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public BaseListVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Runs from every constructor; the layout is inflated into this view, so the findViewById
     * lookups below resolve its children.
     */
    protected void initViews() {

        inflate(getContext(), R.layout.feature_native_video_item, this);

        rootLayout = findViewById(R.id.root_layout);
        titleView = findViewById(R.id.top_title);
        videoView = findViewById(R.id.item_native_video_view);
        subtitleLayout = findViewById(R.id.subtitle_layout);
        authorView = findViewById(R.id.author);
        specialView = findViewById(R.id.special);

        specialIconView = findViewById(R.id.special_icon);
        dividerView = findViewById(R.id.item_divider);
        TypedValue selectedValue = new TypedValue();
        // Passing true follows theme references, so resourceId holds the drawable used for touch
        // feedback.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, selectedValue, true);
        setBackgroundResource(selectedValue.resourceId);
        initClickListener();

    }

    public void setItemPosition(int position) {
        itemPosition = position;
    }

    public int getPositionInList() {
        return itemPosition;
    }

    /**
     * When the title is empty it is hidden and the video takes the title's top margin, so the gap
     * above the content stays the same. The margin is written into the video's layout params and
     * stays there.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams titleLp = (MarginLayoutParams) titleView.getLayoutParams();
            MarginLayoutParams videoLp = (MarginLayoutParams) videoView.getLayoutParams();
            videoLp.topMargin = titleLp.topMargin;
        }
    }

    public void playVideo(EmbedVideoModel embedModel, String currentPageLabel) {
        // Playback is stopped before the null check, so a null model still halts the previous
        // video.
        videoView.stopPlayback();
        if (embedModel == null) return;
        PlayVideoModel videoModel = AdsVideoPlayHelper.createPlayModel(embedModel);
        videoView.setEmbedVideoModel(embedModel);
        videoView.setPlayVideoId(currentPageLabel);
        videoView.setPlayVideoModel(videoModel);

        // 延迟自动播放
        if (autoplayRunnable != null) {
            // Cancelling the earlier post means only the newest binding autoplays. For example,
            // binding at 0 ms and again at 300 ms cancels the first post, and the video plays at
            // 1000 ms.
            videoView.removeCallbacks(autoplayRunnable);
        }
        autoplayRunnable = createAutoplayRunnable(videoView);
        videoView.postDelayed(autoplayRunnable, autoplayDelayMs);
    }

    // 视频播放逻辑调用
    public Runnable createAutoplayRunnable(StreamVideoView videoView) {
        // The runnable uses the video view passed in, not the field.
        return new Runnable() {
            @Override
            public void run() {
                AdsVideoPlayHelper.handleVisibilityChange(null, videoView, true);
            }
        };
    }

    /**
     * All subtitle views are hidden first, so a reused row never keeps stale values; each one is
     * shown again only when its data is present.
     */
    public void setSubtitleInfo(String authorString, int commentCounts, String specialStr, int specialDate,
                                String iconUrl, int iconWidth, int iconHeight) {
        hideSubtitleViews();

        // 作者
        if (!TextUtils.isEmpty(authorString)) {
            authorView.setVisibility(View.VISIBLE);
            authorView.setText(authorString);
        }

        // 时间/互动数
        if (commentCounts >= 30) {
            setCommentCounts(commentCounts);
        } else {
            setSpecialText(specialStr, specialDate);
        }
        // 图标
        if (!TextUtils.isEmpty(iconUrl)) {
            // The icon is sized before loading; loadIcon makes it visible.
            RecommendCardView.applyScaledSize(getContext(), specialIconView, iconWidth, iconHeight);
            loadIcon(specialIconView, iconUrl);
        }
    }

    protected void setCommentCounts(int commentCounts) {
        String commentCountsString = ArticleItemUtils.formatCommentCount(commentCounts, getContext());
        specialView.setVisibility(View.VISIBLE);
        specialView.setText(commentCountsString);
    }

    protected void setSpecialText(String specialStr, int specialDate) {
        String result = DateUtils2.toRelativeTimeWithThreshold(specialStr, specialDate);
        // If no relative time is produced, specialView stays hidden from the earlier
        // hideSubtitleViews call.
        if (!TextUtils.isEmpty(result)) {
            specialView.setVisibility(View.VISIBLE);
            specialView.setText(result);
        }
    }

    public void hideSubtitleViews() {
        authorView.setVisibility(GONE);
        specialView.setVisibility(GONE);
        specialIconView.setVisibility(GONE);

    }

    public void hideTitle() {
        titleView.setVisibility(GONE);
    }

    protected void releasePlayer() {
        // All of the release work is gated on a presenter being present. The pending autoplay is
        // removed first so it cannot restart the video after the reset below.
        if (videoView != null && videoView.getPresenter() != null) {
            // 移除播放计划
            if (autoplayRunnable != null) {
                videoView.removeCallbacks(autoplayRunnable);
                autoplayRunnable = null;
            }
            videoView.getPresenter().resetPlayerToStart();
            videoView.stopPlayback();
            videoView.resetInListState();
        }
    }

    protected void loadIcon(ImageView imageView, String url) {
        if (imageView == null) return;
        // An empty url hides the icon instead of leaving an old image in place.
        if (!TextUtils.isEmpty(url)) {
            imageView.setVisibility(VISIBLE);
            // dontAnimate makes the image appear without a fade.
            ImageLoaderHelper.applyOptions(getContext(), GlideProvider.with(getContext()).load(url)).dontAnimate()
                    .into(imageView);
            if (imageView instanceof BorderImageView) {
                ((BorderImageView) imageView).setNeedCustomMatrix(true);
            }
        } else {
            imageView.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing here stops playback and drops the pending autoplay once the row leaves the
        // window.
        super.onDetachedFromWindow();
        releasePlayer();
    }

    @Override
    public void onItemShown(int position, int totalScreenCount) {
        //nothing to do
    }

    @Override
    public void onItemClicked(int position, int totalScreenCount, long totalCount, String url, boolean autoSlideNext, boolean isRecommendCard, boolean isAd) {
        //nothing to do
    }

    @Override
    public void onItemHidden() {
        // nothing to do
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Only screen-off is handled; nothing resumes the player when the screen turns back on.
        if (screenState == View.SCREEN_STATE_OFF) {
            if (videoView != null && videoView.getPresenter() != null) {
                videoView.getPresenter().pausePlayer();
            }
        }
    }

    @Override
    public void onItemRemoved(int position, int row) {
    }

    private void initClickListener() {
        if (clickListener == null) {
            clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a video that is already playing leaves its playback unchanged.
                    if(videoView != null && !videoView.isPlaying()) {
                        videoView.startPlaying();
                    }
                }

            };
        }
        setOnClickListener(clickListener);
    }

    /**
     * Applies the title's "read" colour for the current day or night mode.
     */
    protected void refreshTitleColor() {
        if (PersonalizeSettings.isNightMode(getContext())) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_read_text_night));
        } else {
            titleView.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_read_text));
        }
    }

    @Override
    public void initGesture() {

        // Colours title, subtitle and divider for the current mode; the video's in-list state is
        // reset in both branches.
        if (PersonalizeSettings.isNightMode(getContext())) {
            titleView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            authorView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            specialView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            dividerView.setBackgroundColor(getResources().getColor(R.color.divider_color_night));
            videoView.resetInListState();
        } else {
            titleView.setTextColor(getResources().getColor(R.color.sylato_title_color));
            authorView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            specialView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            dividerView.setBackgroundColor(getResources().getColor(R.color.divider_color));
            videoView.resetInListState();
        }
    }

    @Override
    public void onItemRecycled() {
        // Besides releasing the player, the icon bitmap is cleared so the old icon doesn't show
        // when the row is bound again.
        releasePlayer();
        if (specialIconView != null) {
            specialIconView.setImageBitmap(null);
        }
    }

    public View getDividerView() {
        return dividerView;
    }

    public StreamVideoView getVideoView() {
        return videoView;
    }

    public Runnable getAutoplayRunnable() {
        return autoplayRunnable;
    }

    /**
     * A runnable set here is the one playVideo and releasePlayer will cancel.
     */
    public void setAutoplayRunnable(Runnable autoplayRunnable) {
        this.autoplayRunnable = autoplayRunnable;
    }

    public TextView getSpecialView() {
        return specialView;
    }
}
