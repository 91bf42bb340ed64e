/*
 * Binds a recommended item to a list video cell. setItemValue stores the model and fills in the
 * title, the embedded video and the subtitle line, and each of these steps tolerates a null model.
 * The view registers itself with the default EventBus when its views are initialised and handles
 * VideoPlayEvent on the main thread. It either stops playback outright or pauses when its position
 * falls outside the visible range. onItemShown applies the same range check when the list reports
 * which items are shown.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TagInfoModel;
import com.zalrito.SYLATO_Phone.video.VideoPlayEvent;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.recommend.BaseListVideoItemView;

import de.greenrobot.event.EventBus;

public class FeatureVideoItemView extends BaseListVideoItemView {
    private RecommendItemModel itemModel;

    @SuppressWarnings("unused")
    public FeatureVideoItemView(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public FeatureVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public FeatureVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Registering here means onEventMainThread receives every VideoPlayEvent posted to the
        // default bus.
        EventBus.getDefault().register(this);
    }

    public void setItemValue(RecommendItemModel model) {
        itemModel = model;
        setTitle(model);
        setVideo(model);
        setSubtitle(model);
    }

    private void setTitle(RecommendItemModel model) {
        if (null == model) {
            hideTitle();
            return;
        }
        setTitle(model.getTitle());
    }

    private void setVideo(RecommendItemModel model) {
        // Playback is stopped before rebinding, so a reused cell never keeps playing the previous
        // item's video.
        videoView.stopPlayback();
        if (null == model) {
            return;
        }
        EmbedVideoModel embedVideo = model.getEmbedVideo();
        String pk = model.getId();
        playVideo(embedVideo, pk);
    }

    private void setSubtitle(RecommendItemModel model) {
        hideSubtitleViews();
        if (null == model) {
            return;
        }
        ArticleModel articleModel = model.getArticle();
        // A missing article or tag info leaves these defaults in place: null text and zero counts
        // or sizes. The tag type is always passed as 0.
        String authorName = null;
        String date = null;
        int commentCount = 0;
        if (null != articleModel) {
            authorName = articleModel.getAuther_name();
            commentCount = articleModel.getComment_counts();
            date = articleModel.getDate();
        }
        TagInfoModel tagInfoModel = model.getmTagInfoModel();
        int tagType = 0;
        String tagUrl = null;
        int imgWidth = 0;
        int imgHeight = 0;
        if (tagInfoModel != null) {
            tagUrl = tagInfoModel.getImage_url();
            imgWidth = tagInfoModel.getImageWidth();
            imgHeight = tagInfoModel.getImageHeight();
        }
        setSubtitleInfo(authorName, commentCount, date, tagType, tagUrl, imgWidth, imgHeight);
    }

    private void setJump(final RecommendItemModel item) {
        // Any earlier listener is cleared first, so a null item leaves the view with no click
        // handling.
        setOnClickListener(null);
        if (null == item) {
            return;
        }
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the item also records its pk as read for this view.
                RecommendItemRouter.openItem(item, getContext(), (ChannelUrlModel) null);
                ReadStateRecoder.getInstance().setPkList(FeatureVideoItemView.this, item.getPk());
            }
        };
        setOnClickListener(clickListener);
    }

    public void onEventMainThread(VideoPlayEvent event) {
        if (videoView == null) {
            return;
        }
        if (event.stopAll) {
            // stop playback but keep the mute state
            boolean hasMute = videoView.isMuted();
            videoView.stopPlayback();
            if (hasMute) {
                videoView.setMute(hasMute);
            }
        } else {
            // itemPosition is compared one higher than its stored value. For itemPosition 2 and a
            // visible range of 4 to 7, 3 is below 4, so the video pauses and its player is reset.
            if (itemPosition + 1 < event.firstPosition || itemPosition + 1 > event.lastPosition) {
                videoView.pausePlaying();
                videoView.resetPresenterPlayer();
            }
        }
    }

    @Override
    public void initGesture() {
        super.initGesture();
    }

    @Override
    public void onItemShown(int firstItem, int lastItem) {
        // This is the same range test as the event handler, driven by the list's own first and
        // last shown items.
        if (itemPosition + 1 < firstItem || itemPosition + 1 > lastItem) {
            videoView.pausePlaying();
            videoView.resetPresenterPlayer();
        }
    }
}
