/*
 * Builds one stacked recommendation card: a CardView holding a BoxPromoteItemView with an overlay
 * view on top, sized from the screen width. bind fills the card from a RecommendItemModel as
 * either an embedded video or a Glide-loaded image; when the card is visible, it also reports the
 * read stat and starts a looping sway animation. The owner then drives the card through
 * onPageStateChanged, which plays or stops video and reports the read stat once per arrival at the
 * current page, and through the public video methods. The holder registers itself as the video's
 * callbacks, so a finished video posts a StackPageEvent on the default EventBus.
 */
package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.video.ListVideoCallbacks;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.EmbedStatMerger;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.LoadGifImageView;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsNativeVideoView;
import com.zalrito.SYLATO_Phone.view.nativevideo.StreamVideoView;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class StackViewHolder extends RecyclerView.ViewHolder implements ListVideoCallbacks{

    //轮播图位置
    private int boundPosition = -1;
    //判断是否显示
    private boolean visible;
    /**
     * Position whose read stat was last reported. It is reset to -1 once this card leaves
     * the front, so coming back reports again.
     */
    private int lastPlayedPosition = -1;

    /**
     * The model and position from the last bind; bind skips its work when both are unchanged.
     */
    private RecommendItemModel itemModel;
    private BoxPromoteItemView promoteItemView;
    /**
     * URL of the newest image request; results arriving for any other URL are dropped.
     */
    private String loadingImageUrl;

    private Context context;
    private String statReadUrl;

    //覆盖层，控制透明度
    private View overlayView;

    //卡片容器
    private CardView cardView;

    //摇摆
    private ArrayList<Animator> animators;
    /**
     * Plays the animators in the list together; stopSwayAnimation discards both the set and the
     * list, so the next start builds fresh ones.
     */
    private AnimatorSet animatorSet;
    //水平摇摆的距离
    private int swayDistance;

    //视频是否自动播放
    private boolean shouldAutoPlay;
    /**
     * Stored by updateVideoPlayback and read by unmuteVideoIfNeeded when a video completes.
     */
    private boolean unmuteOnShow = true;
    // record whether this is first play
    private boolean pendingFirstPlay = true;


    StackViewHolder(@NonNull View itemView) {

        super(itemView);

        initViews();

    }

    private void initViews() {

        this.context = itemView.getContext();

        // The item layout needs a CardView with this id, because the promote view and the overlay
        // are added to it below.
        cardView = itemView.findViewById(R.id.stack_card_view);

        // One MATCH_PARENT params object is shared by the promote view and the overlay, so both
        // fill the card.
        ViewGroup.LayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        //创建BoxPromoteItemView
        promoteItemView = new BoxPromoteItemView(context,false,true);
        promoteItemView.setBackgroundColor(ContextCompat.getColor(context,R.color.boxview_tab_bg));
        promoteItemView.setLayoutParams(params);
        promoteItemView.setDrawLine(false);
        cardView.addView(promoteItemView);

        //添加覆盖层
        overlayView = new View(context);
        overlayView.setLayoutParams(params);
        // Added after the promote view, the overlay draws on top of it, so setOverlayAlpha dims
        // the whole card.
        cardView.addView(overlayView);


        // The item view must already carry MarginLayoutParams, as it does when inflated with a
        // parent, for this cast and the width calculation.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();

        int screenWidth = SystemUtils2.getScreenInfo(context)[0] - lp.leftMargin - lp.rightMargin;

        // Height follows the card width: a 1080 px screen with 20 px margins on each side gives
        // 1040 / 1.7777778 ≈ 585 px.
        lp.height = (int) (screenWidth / 1.7777778f);

        // The sway moves left by a tenth of that width, for example -104 px.
        swayDistance = -screenWidth / 10;

        promoteItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPromoteClick();
            }
        });

    }

    /**
     * 设置覆盖层透明度
     */
    public void setOverlayAlpha(float alpha) {

        if(overlayView == null) return;

        overlayView.setAlpha(alpha);

    }

    /**
     * 绑定Item数据
     */
    public void bind(@NonNull RecommendItemModel itemModel, int position, String maskColor, boolean itemVisible) {

        // Returns only if both the model and the position match the last bind.
        if (itemModel.equals(this.itemModel) && this.boundPosition == position || promoteItemView == null) {

            return;

        }

        this.itemModel = itemModel;
        this.boundPosition = position;

        // The read stat URL is cached for reportStatRead, which later page changes call.
        statReadUrl = itemModel.getStat_read_url();

        this.visible = itemVisible;

        String promotionImg = itemModel.getPromotion_img();

        if(itemModel.isShowMask()){

            promoteItemView.setShadeViewVisibility(View.VISIBLE);

        }else {

            promoteItemView.setShadeViewVisibility(View.GONE);

        }

        //含有视频的情况
        if(itemModel.isEmbedVideo()){

            EmbedVideoModel embedVideoModel = itemModel.getEmbedVideo();

            // Returning here skips the mask color update.
            if(embedVideoModel == null) return;

            // Stats from the item are merged into the video model before it goes to the player.
            // When the video model is null, bind has already returned, before the stat report and
            // the sway as well.
            embedVideoModel = EmbedStatMerger.mergeEmbedStat(itemModel,embedVideoModel);

            promoteItemView.playVideo(embedVideoModel,itemModel.getPk());

            // Runs after playVideo; it registers the holder for player callbacks and starts
            // playback only for a visible autoplay video.
            prepareEmbedVideo();

        }else{

            // Image cards hide any video left over from an earlier bind of this holder.
            promoteItemView.hideAdsVideo();

            LoadGifImageView imageView = promoteItemView.getContentImageView();

            if(imageView != null) {

                //加载图片
                loadImage(promotionImg,imageView);

            }

        }

        //可见时上报stat_read_url，开启摇摆动画
        if(itemVisible && cardView != null){

            // Recording the position first keeps onPageStateChanged from reporting this same page
            // again when scrolling settles on it.
            lastPlayedPosition = position;

            reportStatRead();

            startSwayAnimation(itemView);

        }

        // A color string that Color.parseColor rejects is caught, and the overlay keeps its
        // earlier color.
        if (!TextUtils.isEmpty(maskColor) && overlayView != null) {

            try {

                overlayView.setBackgroundColor(Color.parseColor(maskColor));

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

    }

    /**
     * 开启摇摆动画
     */
    private void startSwayAnimation(View view) {

        if(animators == null) {

            animators = new ArrayList<>();

        }

        // Rotation swings 0 to 3 to 0 degrees and translationX swings 0 to swayDistance to 0, each
        // over 1300 ms; a repeat count of -1 is ValueAnimator.INFINITE, so they loop without end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,"rotation",0,3,0);

        animator.setDuration(1300);

        animator.setRepeatCount(-1);

        animators.add(animator);

        animator = ObjectAnimator.ofFloat(view,"translationX",0,swayDistance,0);

        animator.setDuration(1300);

        animator.setRepeatCount(-1);

        animators.add(animator);

        // The set is built from the list only when none exists; otherwise the existing set is
        // started again.
        if (animatorSet == null) {

            animatorSet = new AnimatorSet();

            animatorSet.playTogether(animators);

        }

        animatorSet.start();

    }

    /**
     * 停止摇摆动画
     */
    private void stopSwayAnimation() {

        if (animatorSet != null) {

            // end() jumps the animations to their end values before cancel, and the translation
            // and rotation are then zeroed explicitly.
            animatorSet.end();

            animatorSet.cancel();

            itemView.setTranslationX(0);

            itemView.setRotation(0);

        }

        animatorSet = null;

        if (animators != null) {

            animators.clear();

        }

        animators = null;

    }

    private void pauseSwayAnimation(){

        if (animatorSet != null) {

            // Pausing keeps the current pose; the idle branch of onPageStateChanged later ends it
            // through stopSwayAnimation.
            animatorSet.pause();

        }

    }

    private void loadImage(String url, @NonNull LoadGifImageView imageView) {

        // The URL is recorded before the empty check, so an empty URL also causes any earlier
        // pending result to be dropped.
        loadingImageUrl = url;

        if (TextUtils.isEmpty(url) || context == null) return;

        // Loads through ImageLoaderHelper and Glide with no fade, caching the transformed resource
        // on disk.
        ImageLoaderHelper.load(context, GlideProvider.with(context).load(url)).dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                // A result for a URL the holder no longer wants, such as after a rebind, is
                // ignored.
                if (!url.equals(loadingImageUrl)) return;

                imageView.setImageDrawable(resource);

            }

        });

    }


    private void onPromoteClick() {

        // Video is stopped before routing to the item's target, and the click stat is reported
        // afterwards; the sway stops even when no model is bound.
        if (itemModel != null && context != null) {

            //结束播放视频
            updateVideoPlayback(false,false);

            RecommendItemRouter.dispatchItemWithStats(itemModel, context, null, OpenBlockType.OpenDefault, "", "");

            reportStatUrl(itemModel.getStatClickUrl());
        }

        stopSwayAnimation();

    }

    /**
     * 上报PV
     */
    public void reportStatRead() {

        // Needs a bound stat URL and a context. It sends with no check for repeats, so its callers
        // decide how often it fires.
        if (TextUtils.isEmpty(statReadUrl) || itemView == null || context == null) return;

        EventStatManager.getInstance(context).send(statReadUrl);

    }

    /**
     * Applies the pager's scroll state to this card; foldIndex is the position the caller treats
     * as current.
     */
    public void onPageStateChanged(int foldIndex,int state){

        switch (state){

            //滚动结束
            case RecyclerView.SCROLL_STATE_IDLE:

                //控制视频播放
                updateVideoPlayback(boundPosition == foldIndex,false);

                // The sway is stopped for every card once scrolling settles, the current one
                // included.
                stopSwayAnimation();

                // Reports once per arrival: a card at position 3 reports when scrolling settles
                // with 3 current, and later idle events at 3 do not report again.
                if(boundPosition == foldIndex && lastPlayedPosition != foldIndex){

                    lastPlayedPosition = boundPosition;

                    //stat read
                    reportStatRead();

                }

                if(boundPosition != foldIndex){

                    lastPlayedPosition = -1;

                }

                break;
            // Dragging stops video and pauses the sway, whichever card this is.
            case RecyclerView.SCROLL_STATE_DRAGGING:

                updateVideoPlayback(false,false);

                pauseSwayAnimation();

                break;
            // Settling changes nothing; the idle state that follows does the work.
            case RecyclerView.SCROLL_STATE_SETTLING:

                break;

        }

    }

    /**
     * 上报点击
     */
    private void reportStatUrl(String statUrl){

        if(TextUtils.isEmpty(statUrl) || context == null){

            return;

        }

        EventStatManager.getInstance(context).send(statUrl);

    }

    private void prepareEmbedVideo() {

        // Acts only on embedded-video items that have a video view.
        if (itemModel == null || promoteItemView == null || !itemModel.isEmbedVideo()) return;

        AdsNativeVideoView videoView = promoteItemView.getAdsNativeVideoView();

        if (videoView == null) return;

        // Registering the holder routes onPlayerComplete here.
        videoView.setListVideoCallbacks(this);

        EmbedVideoModel videoModel = videoView.getEmbedVideoModel();

        boolean isAutoPlay = false;

        if(videoModel != null){

            isAutoPlay = videoModel.isAutoPlay();

        }


        // Only a full-screen presenter that is not playing is touched. It starts when the video
        // model allows autoplay and the card was bound as visible, and it gets the round mask
        // either way.
        if (videoView.isPresenterFullScreen() && !videoView.isPlaying()) {

            if(isAutoPlay && visible){

                videoView.startPlaying();

            }

            videoView.applyRoundMask();


        }

        return;
    }

    //更新视频播放
    public void updateVideoPlayback(boolean autoPlay,boolean unmuteOnShow){

        if (itemModel == null || promoteItemView == null || !itemModel.isEmbedVideo()) return;

        StreamVideoView videoView = null;

        if (promoteItemView.getAdsNativeVideoView() instanceof StreamVideoView) {

            videoView = (StreamVideoView) promoteItemView.getAdsNativeVideoView();

        }

        if (videoView == null) return;

        // Returns early for player status 3, leaving playback as it is.
        if (videoView.getPlayerStatus() == 3) return;

        // Playback without WiFi is switched off on each call.
        videoView.setCanAutoPlayWithOutWiFi(false);

        //判断视频是否自动播放
        boolean isAutoPlay = false;

        EmbedVideoModel videoModel = videoView.getEmbedVideoModel();

        if(videoModel !=null && videoModel.isAutoPlay() && videoView.isPresenterFullScreen()){

            isAutoPlay = true;

        }

        // Both values are kept for unmuteVideoIfNeeded; shouldAutoPlay needs an autoplay model and
        // a full-screen presenter.
        this.unmuteOnShow = unmuteOnShow;
        this.shouldAutoPlay = isAutoPlay && videoView.isPresenterFullScreen();

        // Stopping pauses an autoplay video and resets any other, then restarts the player in both
        // cases.
        if (!autoPlay) {

            if(shouldAutoPlay){

                videoView.pausePlaying();

            }else{

                videoView.resetPresenterPlayer();

            }

            videoView.restartPlayer();

            return;

        } else {

            // Starting acts only on a shown video that is not already playing: autoplay videos
            // start, and others are reset and restarted.
            if (!videoView.isPlaying() && videoView.isShown()) {

                if(isAutoPlay && videoView.isPresenterFullScreen()) {

                    videoView.startPlaying();

                }else{

                    videoView.resetPresenterPlayer();

                    videoView.restartPlayer();

                }

                // The round mask is applied on the first start only; pendingFirstPlay is never set
                // back to true.
                if (pendingFirstPlay) {

                    videoView.applyRoundMask();

                    pendingFirstPlay = false;

                }

            }

        }
    }

    public void releaseVideo(){

        if (itemModel == null || promoteItemView == null || !itemModel.isEmbedVideo()) return;

        StreamVideoView videoView = null;

        if (promoteItemView.getAdsNativeVideoView() instanceof StreamVideoView) {

            videoView = (StreamVideoView) promoteItemView.getAdsNativeVideoView();

        }

        if (videoView == null) return;

        // Sets the WiFi playback flag to true, then releases the presenter.
        videoView.setAdsPlayWithWifi(true);

        videoView.releasePresenter();

    }

    public void stopVideo() {

        if (itemModel == null || promoteItemView == null || !itemModel.isEmbedVideo()) return;

        StreamVideoView videoView = null;

        if (promoteItemView.getAdsNativeVideoView() instanceof StreamVideoView) {

            videoView = (StreamVideoView) promoteItemView.getAdsNativeVideoView();

        }

        if (videoView != null) {

            // Resets and then restarts the player, the same sequence used to stop a non-autoplay
            // video.
            videoView.resetPresenterPlayer();

            videoView.restartPlayer();

        }

    }

    public void restartVideo() {

        if (itemModel == null || promoteItemView == null || !itemModel.isEmbedVideo()) return;

        StreamVideoView videoView = null;

        if (promoteItemView.getAdsNativeVideoView() instanceof StreamVideoView) {

            videoView = (StreamVideoView) promoteItemView.getAdsNativeVideoView();

        }

        // Acts only while the video is shown. Unlike updateVideoPlayback, the autoplay choice here
        // comes from the model alone, without the full-screen check.
        if (videoView != null && videoView.isShown()) {

            EmbedVideoModel videoModel = videoView.getEmbedVideoModel();

            if(videoModel == null) return;

            if(videoModel.isAutoPlay()){

                videoView.pausePlaying();

            }else{

                videoView.resetPresenterPlayer();

            }

            videoView.restartPlayer();

        }

    }

    private void unmuteVideoIfNeeded(){

        if (itemModel == null || promoteItemView == null || !itemModel.isEmbedVideo()) return;

        // With shouldAutoPlay set, it continues only when unmuteOnShow is true and then reapplies
        // the round mask; with shouldAutoPlay clear, the video is unmuted.
        if(!unmuteOnShow && shouldAutoPlay)return;

        StreamVideoView videoView = null;

        if (promoteItemView.getAdsNativeVideoView() instanceof StreamVideoView) {

            videoView = (StreamVideoView) promoteItemView.getAdsNativeVideoView();

        }

        if(videoView != null && videoView.isShown()){

            if(shouldAutoPlay){

                videoView.applyRoundMask();

            }else{

                videoView.setMute(false);

            }

        }

    }

    /**
     * Player callbacks other than completion do nothing.
     */
    @Override
    public void onPlayerInit() {

    }

    @Override
    public void onPlayerStart() {

    }

    @Override
    public void onPlayerPause() {

    }

    @Override
    public void onPlayerResume() {

    }

    @Override
    public void onPlayerComplete() {

        // Any EventBus subscriber to StackPageEvent receives it before the unmute check runs.
        EventBus.getDefault().post(new StackPageEvent());

        unmuteVideoIfNeeded();

    }

    @Override
    public void onScreenOff() {

    }

    @Override
    public void onScreenOn() {

    }

    @Override
    public void onDetailButtonClick() {

    }

}
