/*
 * Shows one feed entry that plays an embedded video inline, with its title and subtitle line. It
 * wraps a BaseListVideoItemView and fills it from an ArticleModel through bindArticle. A tap on
 * the item or the video opens HotDspVideoDetailActivity and passes along the current position,
 * mute state and play state. The RecommendCallback methods react to changes in the visible range
 * and to the return from the detail page. onItemClicked records the returned position and mute
 * state, and a later onItemRemoved uses them to resume. Flags such as pausedByScroll,
 * pendingResume, canAutoPlay, muted, playedOnce and viewVisible are shared between these callbacks
 * and the player callbacks set up in setupVideoCallbacks.
 */
package com.zalrito.SYLATO_Phone.modules.hotlistdsp.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ButtonStatisticsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DSPStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.modules.hotlistdsp.Callback;
import com.zalrito.SYLATO_Phone.modules.hotlistdsp.VideoPlayHandler;
import com.zalrito.SYLATO_Phone.modules.hotlistdsp.ui.HotDspVideoDetailActivity;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.utils.FileUtils;
import com.zalrito.SYLATO_Phone.video.ListVideoCallbacks;
import com.zalrito.SYLATO_Phone.video.PlayControllerView;
import com.zalrito.SYLATO_Phone.video.PlayNativeVideoPresenter;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.VideoPresenter;
import com.zalrito.SYLATO_Phone.view.largefiledownload.LargeFileDownloader;
import com.zalrito.SYLATO_Phone.view.newsitem.ArticleItemUtils;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsPlayControllerView;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsVideoPlayHelper;
import com.zalrito.SYLATO_Phone.view.nativevideo.StreamVideoView;
import com.zalrito.SYLATO_Phone.view.recommend.BaseListVideoItemView;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendCallback;

import java.util.List;

public class HotDspVideoItemView extends ConstraintLayout implements RecommendCallback {

    private String articlePk = "";
    private BlockInfoModel blockInfo;
    private int readInfoType;
    // 是否是静音播放
    private boolean muted = false;
    private boolean needsReload = false;

    /**
     * Also passed to the inner item view. The RecommendCallback methods compare itemPosition + 1,
     * not itemPosition, with the visible range.
     */
    private int itemPosition;

    /**
     * Created in initViews, so every constructor leaves it set; it holds the video view, the
     * title, the subtitle row and the divider.
     */
    private @NonNull BaseListVideoItemView itemView;

    private View dividerView;

    /**
     * Read once from itemView in initViews and never replaced; the methods guard against it being
     * null.
     */
    private StreamVideoView videoView;

    private ArticleModel article;

    /**
     * Last highlight state passed to setSpecialTextColor, kept so that onResume can recolour the
     * subtitle after a theme change.
     */
    private boolean specialHighlight = false;
    private boolean pausedByScroll = false;
    // 从详情页返回后是否需要恢复播放
    private boolean pendingResume = false;
    /**
     * When false, the next onPlayerStart posts a message to autoPlayHandler 30 ms later and then
     * sets this back to true, so it acts once per reset.
     */
    private boolean canAutoPlay = true;
    /**
     * Set on playback completion or from onItemClicked, and forwarded to the detail activity on
     * each open.
     */
    private boolean playedOnce = false; // 是否已经播放一次了
    /**
     * Created lazily on the first onPlayerStart that runs while canAutoPlay is false, bound to
     * videoView, and reused afterwards.
     */
    private VideoPlayHandler autoPlayHandler;
    /**
     * Read only inside loadEmbedVideo, so it must be set before bindArticle for autoplay to be
     * scheduled.
     */
    private boolean autoPlayAvailable = false;
    /**
     * Reads the position, mute state and play state before starting the activity, so the detail
     * page gets the inline state as it was at tap time. Afterwards, if the inline video still
     * reports playing, it toggles play/pause once through the controller; a missing presenter or
     * controller ends the handler quietly.
     */
    private View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (article != null && videoView != null) {
                long lastPosition = videoView.getCurrentPlayDuration();
                boolean isMuted = videoView.isMuted();
                boolean isPlay = videoView.isPlaying();

                HotDspVideoDetailActivity.start(getContext(), article, lastPosition, isMuted, isPlay, playedOnce, false);

                if (videoView != null && videoView.isPlaying()) {
                    VideoPresenter<PlayVideoModel> presenter = videoView.getPresenter();
                    if (presenter == null) return;
                    PlayControllerView controllerView = presenter.getControllerView();
                    if (controllerView == null) return;
                    controllerView.togglePlayPause();
                }
            }
        }
    };
    /**
     * Starts playback first when the video is stopped, then runs the same path as a tap on the
     * item.
     */
    private View.OnClickListener coverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoView != null) {
                if (!videoView.isPlaying()) {
                    videoView.startPlaying();
                }
                videoClickListener.onClick(v);
            }
        }
    };
    /**
     * Flipped by the onScreenOn and onScreenOff player callbacks; onItemRemoved resumes nothing
     * while it is false.
     */
    private boolean viewVisible = false; // 只有在可见的情况下，才允许自动播放

    /**
     * Each constructor ends in initViews, so the child view and its listeners exist whichever way
     * the view is created.
     */
    public HotDspVideoItemView(Context context) {
        super(context);
        initViews();
    }

    public HotDspVideoItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HotDspVideoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Lays the inner item out to fill this view and routes both item taps and the DSP play trigger
     * through videoClickListener. setupVideoCallbacks runs last because it registers on the
     * videoView read just before.
     */
    private void initViews() {
        itemView = new BaseListVideoItemView(getContext());
        itemView.setId(R.id.hot_list_dsp_video_advert_video_view_id);
        dividerView = itemView.getDividerView();
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        addView(itemView, layoutParams);
        itemView.setOnClickListener(videoClickListener);
        videoView = itemView.getVideoView();
        if (this.videoView != null) {
            videoView.setDspVideoPlayListener(new Callback() {
                @Override
                public void onTriggered() {
                    videoClickListener.onClick(videoView);
                }
            });
        }
        setupVideoCallbacks();
    }

    /**
     * Only sets pausedByScroll to true; it starts no playback itself.
     */
    public void resumePlayback() {
        if (!this.pausedByScroll) {
            this.pausedByScroll = true;
        }
    }

    /**
     * The cast requires the divider's parent to be a LinearLayout. The margins are written into
     * the existing params without a layout request, so they show on the next layout pass.
     */
    public void resetDividerMargin() {
        if (dividerView == null) {
            return;
        }
        ((LinearLayout.LayoutParams) dividerView.getLayoutParams()).leftMargin = 0;
        ((LinearLayout.LayoutParams) dividerView.getLayoutParams()).rightMargin = 0;
    }

    public void applyDividerMargin() {
        if (dividerView == null) {
            return;
        }
        // Both side margins come from the same dimension resource, which keeps the divider inset
        // symmetrically.
        final int margin = this.getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_title_margin);
        ((LinearLayout.LayoutParams) dividerView.getLayoutParams()).leftMargin = margin;
        ((LinearLayout.LayoutParams) dividerView.getLayoutParams()).rightMargin = margin;
    }

    public void setReadInfoType(int readInfoType) {
        this.readInfoType = readInfoType;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
        // The item view keeps its own copy; the local copy is what the visibility checks use.
        itemView.setItemPosition(itemPosition);
    }

    /**
     * 控制是否允许自动播放视频
     *
     * @param play true 允许自动播放视频；反之则禁止自动播放
     */
    public void setAutoPlayAvailable(boolean play) {
        autoPlayAvailable = play;
    }

    /**
     * With a null article the title, video and subtitle from a previous binding stay as they were,
     * because the hide paths in setTitle and bindSpecialInfo are not reached. The cover listener
     * is set on every call and replaces any click listener videoView already had.
     */
    public void bindArticle(ArticleModel article, BlockInfoModel blockInfo) {
        this.article = article;
        this.blockInfo = blockInfo;
        if (this.article != null) {
            articlePk = article.getPk();
            setTitle(article);
            setVideo(article);
            bindSpecialInfo(article, blockInfo);
        }

        if (videoView != null) {
            videoView.setOnClickListener(coverClickListener);
        }
    }

    /**
     * 设置广告新闻标题
     */
    private void setTitle(ArticleModel article) {
        if (article == null) {
            itemView.hideTitle();
            return;
        }
        String title = "";
        // Ads always use the thumbnail title. Other articles fall back to it only when their own
        // title is empty; for example, an article with title "" and thumbnail title "X" shows "X".
        if (article.isIs_ad()) {
            title = article.getThumbnail_title();
        } else if (TextUtils.isEmpty(article.getTitle())) {
            title = article.getThumbnail_title();
        } else {
            title = article.getTitle();
        }
        itemView.setTitle(title);
    }

    /**
     * 设置视频信息
     */
    private void setVideo(ArticleModel article) {
        // Without special info there is no embedded video to load, so the player keeps whatever it
        // last showed.
        if (article == null || article.getSpecial_info() == null) {
            return;
        }
        // Any exception in this chain, such as a missing embed model or open info, silently skips
        // loading the video. A missing detail button only skips marking it. Title and special
        // info are still bound.
        try {
            EmbedVideoModel embedVideoInfo = article.getSpecial_info().getEmbedVideoModel();
            ButtonStatisticsModel detailButton = embedVideoInfo.getDetailButton();
            // Marks the detail button's open info as a DSP video before the model is handed to the
            // player.
            if (detailButton != null) detailButton.getOpenInfo().setDspVideo(true);
            loadEmbedVideo(embedVideoInfo, article.getPk());
        } catch (Exception ignore) {
        }
    }

    public void loadEmbedVideo(@NonNull EmbedVideoModel embedVideoModel, String pk) {

        // Rebinding the same article, for example after recycling, returns here without touching
        // playback, as long as a presenter exists and its id equals pk.
        if (itemView.getVideoView().getPresenter() != null &&
                TextUtils.equals(itemView.getVideoView().getPlayVideoId(), pk)) {
            return;
        }
        this.needsReload = false;
        // The old presenter is released before the new model is built. If the builder below yields
        // nothing, the view is left without a loaded video.
        itemView.getVideoView().releasePresenter();

        ButtonStatisticsModel buttonStatisticsModel = embedVideoModel.getPlayButton();
        PlayVideoModel playVideoModel = null;
        PlayVideoModel.Builder builder = AdsVideoPlayHelper.createPlayModelBuilder(embedVideoModel);
        if (builder != null) {
            if (buttonStatisticsModel != null) {
                // The statistics URLs are copied from the play button only when one exists;
                // otherwise the builder keeps what createPlayModelBuilder set.
                builder.setStatPlayStartUrl(buttonStatisticsModel.getStatPlayDurationUrl())
                        .setStatClickUrl(buttonStatisticsModel.getStatClickUrl())
                        .setStatPlayDurationUrl(buttonStatisticsModel.getStatPlayDurationUrl());
            }
            playVideoModel = builder.build();
        }
        if (playVideoModel != null) {
            itemView.getVideoView().setEmbedVideoModel(embedVideoModel);
            itemView.getVideoView().setPlayVideoId(pk);
            itemView.getVideoView().loadVideoModel(playVideoModel);
            if (autoPlayAvailable) {
                // Any autoplay runnable from an earlier binding is removed first, so only the one
                // for the current video fires.
                Runnable autoPlayRunnable = itemView.getAutoplayRunnable();
                if (autoPlayRunnable != null) {
                    itemView.getVideoView().removeCallbacks(autoPlayRunnable);
                }
                autoPlayRunnable = createAutoPlayRunnable(itemView.getVideoView(), embedVideoModel.getPlayButton());
                itemView.setAutoplayRunnable(autoPlayRunnable);
                // Autoplay runs after itemView.autoplayDelayMs rather than at once.
                itemView.getVideoView().postDelayed(autoPlayRunnable, itemView.autoplayDelayMs);
            }
        }
    }

    /**
     * The runnable keeps the view it was given; when it runs it reports that view to
     * AdsVideoPlayHelper as visible, with null as the first argument.
     */
    public Runnable createAutoPlayRunnable(@NonNull StreamVideoView videoView, ButtonStatisticsModel buttonStatisticsModel) {
        final StreamVideoView finalVideoView = videoView;
        return new Runnable() {
            @Override
            public void run() {
                AdsVideoPlayHelper.handleVisibilityChange(null, finalVideoView, true);
            }
        };
    }

    /**
     * 设置额外的信息
     */
    private void bindSpecialInfo(ArticleModel article, BlockInfoModel blockInfo) {
        // Picks the subtitle's special text in priority order: a distance when both latitude and
        // longitude are non-empty, then the activity tips, then the icon string, and otherwise the
        // article date unless the list date is hidden. For example, with coordinates and tips both
        // present, the distance wins and is highlighted. Only the date branch reads hidden_time
        // from blockInfo, and it keeps the default 1 when blockInfo is null.
        if (article == null) {
            itemView.hideSubtitleViews();
            return;
        }

        String ads_username = article.getAuther_name();
        int openComment = article.getComment_counts();
        String speicalImageUrl = null;
        int iconWidth = 0;
        int iconHeight = 0;
        int specialType = 1;
        String specialContent = null;
        // 1.设置文章的额外信息
        SpecialInfoModel mSpecialInfo = article.getSpecial_info();
        if (mSpecialInfo != null) {
            iconWidth = mSpecialInfo.getIconWidth();
            iconHeight = mSpecialInfo.getIconHeight();
            speicalImageUrl = mSpecialInfo.getIcon_url();
            if (!TextUtils.isEmpty(mSpecialInfo.getLatitude()) && !TextUtils.isEmpty(mSpecialInfo.getLongitude())) {
                specialContent = ArticleItemUtils.formatDistance(mSpecialInfo.getLatitude(), mSpecialInfo.getLongitude(), getContext().getApplicationContext());
                specialHighlight = true;
            } else if (!TextUtils.isEmpty(mSpecialInfo.getActTips())) {
                specialContent = mSpecialInfo.getActTips();
                specialHighlight = true;
            } else if (!TextUtils.isEmpty(mSpecialInfo.getIcon_str())) {
                specialContent = mSpecialInfo.getIcon_str();
                specialHighlight = true;
            } else {
                if (!article.getHideListDate()) {
                    specialContent = article.getDate();
                }
                specialType = blockInfo != null ? blockInfo.getHidden_time() : specialType;
                specialHighlight = false;
            }
            // The colour is updated only when special info exists; without it the special view
            // keeps its previous colour.
            setSpecialTextColor(specialHighlight);
        }
        itemView.setSubtitleInfo(ads_username, openComment, specialContent, specialType, speicalImageUrl, iconWidth, iconHeight);
    }


    /**
     * Chooses one of four colours from night mode and highlight, and stores the flag so that later
     * calls can reapply it.
     */
    protected void setSpecialTextColor(boolean highlight) {
        this.specialHighlight = highlight;
        TextView specialView = itemView.getSpecialView();

        if (PersonalizeSettings.isNightMode(getContext())) {
            if (highlight) {
                specialView.setTextColor(this.getResources().getColor(R.color.hotdaily_list_special_text_night));
            } else {
                specialView.setTextColor(this.getResources().getColor(R.color.sylato_subtitle_color_night));
            }

        } else {
            if (highlight) {
                specialView.setTextColor(this.getResources().getColor(R.color.hotdaily_list_special_text));
            } else {
                specialView.setTextColor(this.getResources().getColor(R.color.sylato_subtitle_color));
            }
        }
    }

    /**
     * Reapplying the stored highlight picks up a night mode change made while the screen was away.
     */
    public void onResume() {
        itemView.initGesture();
        setSpecialTextColor(specialHighlight);
    }

    /**
     * Sends every non-empty click URL from the DSP statistics through
     * EventStatManager.sendLongDelayed; empty entries are skipped, and a repeated URL is sent once
     * per occurrence.
     */
    private void reportClickStats(@NonNull ArticleModel articleModel) {
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        if (specialInfoModel == null) {
            return;
        }
        DSPStatModel dspStatModel = specialInfoModel.getDspStatInfo();
        if (dspStatModel == null) {
            return;
        }
        List<String> clickUrlArray = dspStatModel.getStatClickUrlArray();
        if (clickUrlArray.isEmpty()) {
            return;
        }
        EventStatManager eventStatManager;
        for (String url : clickUrlArray) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            eventStatManager = EventStatManager.getInstance(getContext());
            eventStatManager.sendLongDelayed(url);
        }
    }

    /**
     * Any null in the chain from special info to the app's download URL is caught and its stack
     * trace printed, so no download starts. The file name is taken from the URL itself.
     */
    private void downloadApp(@NonNull ArticleModel articleModel) {
        try {
            EmbedVideoModel embedVideoModel = articleModel.getSpecial_info().getEmbedVideoModel();
            ButtonStatisticsModel buttonStatisticsModel = embedVideoModel.getDetailButton();
            String downloadUrl = buttonStatisticsModel.getOpenInfo().getApp().getDown_url();
            if (!TextUtils.isEmpty(downloadUrl)) {
                String fileName = FileUtils.getFileName(downloadUrl);
                LargeFileDownloader.startDownload(getContext(), downloadUrl, fileName, false, 3, true);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public void startVideoPlayback() {
        if (videoView != null) {
            // Goes through the same visibility helper as the autoplay runnable.
            AdsVideoPlayHelper.handleVisibilityChange(null, videoView, true);
        }
    }

    /**
     * Does nothing while itemPosition + 1 lies inside the visible range; for example, with
     * itemPosition 4 and range 3 to 7, index 5 is inside and the call returns. Outside it, the
     * method stops any playback, gives up audio focus and sets the Wi-Fi flag to true.
     */
    @Override
    public void onItemShown(int firstVisiblePosition, int lastVisiblePosition) {
        int targetIndex = itemPosition + 1;
        if (targetIndex >= firstVisiblePosition && targetIndex <= lastVisiblePosition) return;
        if (videoView == null) return;
        if (pausedByScroll) {
            pausedByScroll = false;
        }
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        videoView.abandonAudioFocus();
        videoView.setAdsPlayWithWifi(true);
    }

    /**
     * Uses the same range check as onItemShown. When playback is stopped and the screen is on, a
     * pending return from the detail page restarts the video and restores its volume from muted.
     * Without a pending return, it toggles playback instead.
     */
    @Override
    public void onItemRemoved(int firstVisiblePosition, int lastVisiblePosition) {
        int targetIndex = itemPosition + 1;
        if (targetIndex >= firstVisiblePosition && targetIndex <= lastVisiblePosition) return;
        if (videoView == null) return;
        if (!pausedByScroll) {
            pausedByScroll = true;
        }
        if (!videoView.isPlaying()) {
            if (viewVisible) {
                if (pendingResume) {
                    videoView.startPlaying();
                    pendingResume = false;
                    // This reads the presenter without a null check, so it relies on startPlaying
                    // having a presenter in place.
                    PlayControllerView controllerView = videoView.getPresenter().getControllerView();
                    if (controllerView instanceof AdsPlayControllerView) {
                        ((AdsPlayControllerView) controllerView).setVolumeOn(!muted);
                    }
                } else {
                    videoView.togglePlayback();
                }
            }
        }
        videoView.setAdsPlayWithWifi(false);
    }

    /**
     * Ignores callbacks for other videos by comparing playId with this view's id. playedOnce is
     * stored for any presenter, but only a PlayNativeVideoPresenter gets the seek position and the
     * pending resume.
     */
    @Override
    public void onItemClicked(int firstVisiblePosition, int lastVisiblePosition, long lastPosition, String playId, boolean isMuted, boolean canAutoPlay, boolean playedOnce) {
        int targetIndex = itemPosition + 1;
        if (targetIndex >= firstVisiblePosition && targetIndex <= lastVisiblePosition) return;
        if (videoView == null) return;
        if (!playId.equals(videoView.getPlayVideoId())) {
            return;
        }
        this.playedOnce = playedOnce;
        VideoPresenter<PlayVideoModel> presenter = videoView.getPresenter();
        if (presenter instanceof PlayNativeVideoPresenter) {
            ((PlayNativeVideoPresenter) presenter).setCurrentPosition(lastPosition);
            pendingResume = true;
            this.canAutoPlay = canAutoPlay;
            muted = isMuted;
        }
    }

    public int getItemPosition() {
        return itemPosition;
    }

    /**
     * Each callback below changes only the shared fields of this view, except onDetailButtonClick,
     * which may open a page or start a download.
     */
    private void setupVideoCallbacks() {
        ListVideoCallbacks videoCallbacks = new ListVideoCallbacks() {
            @Override
            public void onPlayerInit() {
            }

            @Override
            public void onPlayerStart() {
                // canAutoPlay comes from the detail page through onItemClicked. A false value
                // makes this start post a delayed message to the handler once and then re-enables
                // autoplay.
                if (!canAutoPlay) {
                    if (autoPlayHandler == null) {
                        autoPlayHandler = new VideoPlayHandler(videoView);
                    }
                    autoPlayHandler.sendEmptyMessageDelayed(0, 30);
                    canAutoPlay = true;
                }
            }

            @Override
            public void onScreenOff() {
                viewVisible = false;
            }

            @Override
            public void onScreenOn() {
                viewVisible = true;
            }

            @Override
            public void onPlayerPause() {
            }

            @Override
            public void onPlayerResume() {
            }

            @Override
            public void onPlayerComplete() {
                playedOnce = true;
            }

            @Override
            public void onDetailButtonClick() {
                if (article == null) return;
                SpecialInfoModel specialInfoModel = article.getSpecial_info();
                if (specialInfoModel == null) return;
                EmbedVideoModel embedVideoModel = specialInfoModel.getEmbedVideoModel();
                if (embedVideoModel == null) return;
                ButtonStatisticsModel detailButton = embedVideoModel.getDetailButton();
                // A null chain or a missing type returns before the click statistics are sent.
                // "web" opens the detail page with the last flag true and "app" starts the
                // download; any other type only sends the statistics.
                if (detailButton == null || detailButton.getOpenInfo().getType() == null) return;
                switch (detailButton.getOpenInfo().getType()) {
                    case "web":
                        // With no video view this returns before the statistics are sent, unlike
                        // the "app" branch.
                        if (videoView == null) return;
                        long lastPosition = videoView.getCurrentPlayDuration();
                        boolean isMuted = videoView.isMuted();
                        boolean isPlay = videoView.isPlaying();
                        HotDspVideoDetailActivity.start(getContext(), article, lastPosition, isMuted, isPlay, playedOnce, true);
                        break;
                    case "app":
                        downloadApp(article);
                        break;
                }
                reportClickStats(article);
            }
        };
        videoView.setListVideoCallbacks(videoCallbacks);
    }
}
