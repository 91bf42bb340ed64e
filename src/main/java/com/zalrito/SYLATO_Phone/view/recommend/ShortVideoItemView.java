/*
 * Binds one article to a list video item, plays its embedded video in the list and, on click,
 * opens the video article with the current playback state. setItemValue only stores the article,
 * and refreshContent then draws the title and subtitle and starts playback. onBound sets up
 * gestures and recolours the title once the article is read. While attached, the item listens on
 * EventBus for StackItemState and pauses when another stack source takes over. The auto-play
 * callbacks forward to the inherited videoView.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.video.ShortVideoDataHolder;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackItemState;

import de.greenrobot.event.EventBus;

/**
 * 热点流小视频条目（1_v_d）：列表内静音自动播放，点击后带着播放状态打开视频文章。
 */
public class ShortVideoItemView extends BaseListVideoItemView implements VideoAutoPlayManager.VideoItem {
    /**
     * Size of the last opened short video; the article page sizes its player from it.
     */
    public static String videoSize;

    private ArticleModel article;
    private ChannelUrlModel channelUrlModel;
    private int readInfoType;
    /**
     * Stack list this item belongs to, compared against the StackItemState index in
     * onEventMainThread.
     */
    private int stackFrom;

    public ShortVideoItemView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openArticle();
            }
        });
    }

    public void setReadInfoType(int readInfoType) {
        this.readInfoType = readInfoType;
    }

    public void setShowVideoRoundMask(boolean showRoundMask) {
        videoView.setShowVideoRoundMask(showRoundMask);
    }

    public void setStackFromType(int stackFrom) {
        this.stackFrom = stackFrom;
    }

    public void setChannelUrlModel(ChannelUrlModel channelUrlModel) {
        this.channelUrlModel = channelUrlModel;
    }

    public boolean isSameItem(String pk) {
        return article != null && TextUtils.equals(pk, article.getPk());
    }

    /**
     * True once the player was released, for example after the view left the window.
     */
    public boolean needsReload() {
        return videoView.getPresenter() == null;
    }

    /**
     * Only stores the article, so refreshContent must run afterwards before anything shows.
     */
    public void setItemValue(ArticleModel article) {
        this.article = article;
    }

    public void refreshContent() {
        if (article == null) {
            return;
        }
        // TextUtils.isEmpty treats null as empty, so a missing title also falls back to the
        // thumbnail title.
        setTitle(TextUtils.isEmpty(article.getTitle()) ? article.getThumbnail_title() : article.getTitle());
        setSubtitleInfo(article.getAuther_name(), article.getComment_counts(), null, 1, null, 0, 0);
        // getEmbedVideo returns null when there is no special info or embedded video, and that
        // null is passed to playVideo as is.
        playVideo(getEmbedVideo(), article.getPk());
    }

    /**
     * Applies skin and read state on every bind.
     */
    public void onBound() {
        initGesture();
        if (article != null && ReadStateRecoder.getInstance(readInfoType).isRead(article.getPk())) {
            refreshTitleColor();
        }
    }

    /**
     * Null-safe walk from the article through its special info to the embedded video.
     */
    private EmbedVideoModel getEmbedVideo() {
        SpecialInfoModel specialInfo = article == null ? null : article.getSpecial_info();
        return specialInfo == null ? null : specialInfo.getEmbedVideoModel();
    }

    private void openArticle() {
        // Does nothing when no article is bound or the context is not an Activity.
        if (article == null || !(getContext() instanceof Activity)) {
            return;
        }
        EmbedVideoModel embedVideo = getEmbedVideo();
        // The static field is overwritten on every open, and set to null when there is no embedded
        // video, so it always reflects the latest click.
        videoSize = embedVideo == null ? null : embedVideo.getVideoSize();
        ShortVideoDataHolder holder = new ShortVideoDataHolder();
        holder.setVideoId(article.getPk());
        holder.setAutoPlay(true);
        // Copies the list player's playing and muted state so the article page can continue from
        // it.
        holder.setPlaying(videoView.isPlaying());
        holder.setMuted(videoView.isMuted());
        // Marks the article read under readInfoType before routing, which is the recorder onBound
        // checks to recolour the title.
        ReadStateRecoder.getInstance(readInfoType).setPkList(this, article.getPk());
        new AdLinkRouter(getContext()).openRelativeArticleWithVideo(channelUrlModel, article, null, "Block", "", holder);
    }

    /**
     * Another list taking the stack playback, or none (5), stops this video.
     */
    public void onEventMainThread(StackItemState state) {
        // For example, with stackFrom 2, a visible index 2 keeps playing, while index 3, a hidden
        // index 2 or index 5 all pause.
        if (state != null && (state.getIndex() == 5 || state.getIndex() != stackFrom || !state.isVisible())) {
            deactivate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Greenrobot EventBus throws when an object registers twice, so repeated attaches check
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters on detach so the bus stops delivering events to a view that is off screen.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void deactivate() {
        // Pauses only when playing; resume later uses resumeIfPaused.
        if (videoView.isPlaying()) {
            videoView.pausePlaying();
        }
    }

    @Override
    public int getItemPosition() {
        return getPositionInList();
    }

    @Override
    public boolean isActive() {
        // Active means a presenter exists, the inverse of needsReload.
        return videoView.getPresenter() != null;
    }

    @Override
    public boolean isCurrentVideo(String pk) {
        return isSameItem(pk);
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public void resume() {
        videoView.resumeIfPaused();
    }

    @Override
    public void startPlayback() {
        videoView.startPlaying();
    }
}
