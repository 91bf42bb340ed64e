/*
 * Renders one list card that shows an article's title, an embedded stream video and a subtitle
 * line. It can autoplay the video after a delay and pauses it once the card leaves the visible
 * range. bind fills the title, then the video, then the subtitle. playVideo rebuilds the player
 * only for a new article key, and it posts a delayed start only when autoplay was enabled
 * beforehand. The pausedByScroll flag links the two halves: onEvent and onItemShown set it when
 * the card scrolls out of range, and the pending autoplay runnable reads it, so a start that was
 * queued before the scroll does not fire afterwards.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.VideoPlayEvent;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsVideoPlayHelper;
import com.zalrito.SYLATO_Phone.view.nativevideo.StreamVideoView;
import com.zalrito.SYLATO_Phone.view.newsitem.ArticleItemUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class HotDailyVideoItemView extends BaseListVideoItemView {
    private ArticleModel article;
    private BlockInfoModel blockInfo;
    /**
     * Read only inside playVideo, so setAutoPlayAvailable must be called before bind for a delayed
     * start to be scheduled.
     */
    private boolean autoPlayAvailable = false;
    /**
     * Set to true when the card is paused for leaving the visible range. It is cleared only when
     * playVideo loads a different video.
     */
    private boolean pausedByScroll = false;
    /**
     * Chosen in bindArticleInfo and re-applied to the text colour in initGesture.
     */
    private boolean specialStyle = false;
    /**
     * Selects which ReadStateRecoder instance is asked whether the article was read; it stays 0
     * unless setReadInfoType is called.
     */
    private int readInfoType;

    public HotDailyVideoItemView(Context context) {
        super(context);
    }

    public HotDailyVideoItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HotDailyVideoItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Overrides the inherited delay after super.initViews. playVideo then posts autoplay this
        // many milliseconds after a new video is set.
        autoplayDelayMs = 800;
        // Needs titleView, which exists only once super.initViews has run.
        applyTitleMargin();
        setBackgroundColor(getResources().getColor(R.color.cardview_light_background));
    }

    public void bind(ArticleModel articleModel, BlockInfoModel blockInfo) {
        this.article = articleModel;
        this.blockInfo = blockInfo;
        this.setTitle(this.article);
        this.setVideo(this.article);
        this.bindArticleInfo(this.article, this.blockInfo);
    }

    private void setTitle(ArticleModel article) {
        if (article == null) {
            this.hideTitle();
        } else {
            // Falls back to the thumbnail title when the title is null or empty. For example, a
            // title of "" with a thumbnail title "Clip" shows "Clip".
            String title = TextUtils.isEmpty(article.getTitle()) ? article.getThumbnail_title() : article.getTitle();
            this.setTitle(title);
        }

    }

    private void setVideo(ArticleModel article) {
        // Only articles that carry special info get a video; the others leave the video view as it
        // was.
        if (article != null && article.getSpecial_info() != null) {
            this.playVideo(article.getSpecial_info().getEmbedVideoModel(), article.getPk());
        }

    }

    @Override
    public void playVideo(EmbedVideoModel embedVideoModel, String pk) {
        if (embedVideoModel != null) {
            // The player is rebuilt when it has no presenter or holds another video id. Rebinding
            // the same pk to a live presenter does nothing, so current playback continues.
            if (this.videoView.getPresenter() == null || !TextUtils.equals(this.videoView.getPlayVideoId(), pk)) {
                this.pausedByScroll = false;
                this.videoView.resetPresenterPlayer();
                PlayVideoModel streamVideo = AdsVideoPlayHelper.createPlayModel(embedVideoModel);
                this.videoView.setEmbedVideoModel(embedVideoModel);
                this.videoView.setPlayVideoId(pk);
                this.videoView.setInStream(true);
                this.videoView.setPlayVideoModel(streamVideo);
                if (this.autoPlayAvailable) {
                    if (this.autoplayRunnable != null) {
                        // Removes any start that is still queued, so only one autoplay is ever
                        // pending per view.
                        this.videoView.removeCallbacks(this.autoplayRunnable);
                    }

                    this.autoplayRunnable = this.createAutoplayRunnable(this.videoView);
                    this.videoView.postDelayed(this.autoplayRunnable, this.autoplayDelayMs);
                }

            }
        }
    }

    private void bindArticleInfo(ArticleModel article, BlockInfoModel blockInfo) {
        if (article == null) {
            this.hideSubtitleViews();
        } else {
            String author = article.getAuther_name();
            int commentCount = article.getComment_counts();
            // Defaults to 1 and is taken from the block only in the plain-date branch below. A
            // null block also gives 1.
            int hiddenTime = 1;
            String iconUrl = null;
            String sub = null;
            SpecialInfoModel specalInfo = article.getSpecial_info();
            if (specalInfo != null) {
                iconUrl = specalInfo.getIcon_url();
                // Picks the subtitle in priority order: distance when both coordinates are
                // non-empty, then action tips, then the icon string, and otherwise the date. Only
                // the date branch clears the special style.
                if (!TextUtils.isEmpty(specalInfo.getLatitude()) && !TextUtils.isEmpty(specalInfo.getLongitude())) {
                    sub = ArticleItemUtils.formatDistance(specalInfo.getLatitude(), specalInfo.getLongitude(), this.getContext().getApplicationContext());
                    this.specialStyle = true;
                } else if (!TextUtils.isEmpty(specalInfo.getActTips())) {
                    sub = specalInfo.getActTips();
                    this.specialStyle = true;
                } else if (!TextUtils.isEmpty(specalInfo.getIcon_str())) {
                    sub = specalInfo.getIcon_str();
                    this.specialStyle = true;
                } else {
                    // The date is left out when the article asks to hide list dates, so the
                    // subtitle may be null.
                    if (!article.getHideListDate()) {
                        sub = article.getDate();
                    }

                    hiddenTime = blockInfo != null ? blockInfo.getHidden_time() : 1;
                    this.specialStyle = false;
                }

                // Runs only when special info exists. Without it, neither the colour nor
                // specialStyle changes here.
                this.updateTextColor(this.specialStyle);
            }

            this.setSubtitleInfo(author, commentCount, sub, hiddenTime, iconUrl, 0, 0);
        }

    }

    /**
     * Stores the flag and picks one of four colours from two choices: night mode or day mode, and
     * special style or plain subtitle.
     */
    protected void updateTextColor(boolean isSpecialStyle) {
        this.specialStyle = isSpecialStyle;
        if (ThemeManager.NightModeHelper.isNightMode()) {
            if (isSpecialStyle) {
                specialView.setTextColor(this.getResources().getColor(R.color.hotdaily_list_special_text_night));
            } else {
                specialView.setTextColor(this.getResources().getColor(R.color.sylato_subtitle_color_night));
            }
        } else if (isSpecialStyle) {
            specialView.setTextColor(this.getResources().getColor(R.color.hotdaily_list_special_text));
        } else {
            specialView.setTextColor(this.getResources().getColor(R.color.sylato_subtitle_color));
        }

    }

    @Override
    public Runnable createAutoplayRunnable(StreamVideoView streamVideoView) {
        return new Runnable() {
            @Override
            public void run() {
                // Checked when the delayed start runs rather than when it is posted, so a
                // scroll-out during the delay cancels it.
                if (!HotDailyVideoItemView.this.pausedByScroll) {
                    AdsVideoPlayHelper.handleVisibilityChange(null, streamVideoView, true);
                }

            }
        };
    }

    /**
     * Edits the existing layout params object in place, so the change shows on the next layout
     * pass.
     */
    public void resetTitleMargin() {
        ((RelativeLayout.LayoutParams)this.titleView.getLayoutParams()).leftMargin = 0;
        ((RelativeLayout.LayoutParams)this.titleView.getLayoutParams()).rightMargin = 0;
    }

    public void applyTitleMargin() {
        // The same dimension is applied to both sides.
        int margin = this.getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_title_margin);
        ((RelativeLayout.LayoutParams)this.titleView.getLayoutParams()).leftMargin = margin;
        ((RelativeLayout.LayoutParams)this.titleView.getLayoutParams()).rightMargin = margin;
    }

    public void onEvent(VideoPlayEvent event) {
        if (this.videoView != null) {
            // A stop-all event resets the player and rebinds the article's video through setVideo.
            // The mute state is read first and restored only if it was muted.
            if (event.stopAll) {
                boolean isMute = this.videoView.isMuted();
                this.videoView.resetPresenterPlayer();
                this.setVideo(this.article);
                if (isMute) {
                    this.videoView.setMute(isMute);
                }
            } else if (this.itemPosition + 1 >= event.firstPosition && this.itemPosition + 1 <= event.lastPosition) {
            } else {
                // Pauses only when a presenter exists, and it marks the pause so that queued
                // autoplay is skipped.
                if (this.videoView.getPresenter() != null) {
                    this.pausedByScroll = true;
                    this.videoView.pausePlaying();
                }
            }

        }
    }

    public void releaseVideo() {
        // Reports the video as not visible through the same helper that autoplay uses to start it.
        AdsVideoPlayHelper.handleVisibilityChange(null, this.videoView, false);
    }

    @Override
    public void onItemShown(int firstVisibleItem, int lastVisibleItem) {
        // Uses the same range test as onEvent, with the same +1 offset on itemPosition.
        if (this.itemPosition + 1 >= firstVisibleItem && this.itemPosition + 1 <= lastVisibleItem) {
        } else {
            if (this.videoView.getPresenter() != null) {
                this.pausedByScroll = true;
                this.videoView.pausePlaying();
            }
        }

    }

    @Override
    public void initGesture() {
        super.initGesture();
        // Re-applies the subtitle colour so it follows the current day or night theme.
        this.updateTextColor(this.specialStyle);
        // Only a bound article whose key is recorded as read under readInfoType gets the read
        // title colour.
        if (this.article != null && ReadStateRecoder.getInstance(this.readInfoType).isRead(this.article.getPk())) {
            this.refreshTitleColor();
        }
    }

    public void setAutoPlayAvailable(boolean available) {
        this.autoPlayAvailable = available;
    }

    public void setReadInfoType(int readInfoType) {
        this.readInfoType = readInfoType;
    }
}
