/*
 * Shows a GDT native video ad inside an article and drives its playback from the host's lifecycle
 * and scroll events. createAdView inflates the layout and wires the wifi tip and voice button. It
 * then adds the layout to the parent and calls bindAdAndClicks before bindMedia, so the SDK has
 * the clickable view before the media listener is attached. The media listener keeps videoReady
 * and videoPlaying up to date. onVisibilityChanged, onPause and onResume read those flags to
 * start, pause, resume or destroy the ad. The muted field is changed by the wifi tip, the voice
 * button and the video click view, and it selects the voice icon.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.recommend.ReadStateTextColorizer;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class ArticleVideoAdHolder extends BaseGdtAdHolder {
    @NonNull private View contentLayout;
    @NonNull private View wifiTipView;
    @NonNull private MediaView mediaView;
    @NonNull private ImageView voiceButton;
    @NonNull private TextView descView;
    @NonNull private View videoClickView;

    private NativeUnifiedADData adData;

    /**
     * In this class true means the sound is on. The wifi tip and the video click view set it to
     * true and pass !muted (false) to setVideoMute, and updateVoiceIcon(true) shows the voice-on
     * icon.
     */
    private boolean muted = false;
    /**
     * Set by onVideoStart and onVideoResume, and cleared by pause, stop, completion and error.
     * onVisibilityChanged uses it to avoid starting a video that is already playing or pausing one
     * that is not.
     */
    private boolean videoPlaying = false;
    /**
     * Set once the video has loaded or started, and never cleared. While it is false, the
     * visibility and resume hooks do nothing, and onPause destroys the ad instead of pausing it.
     */
    private boolean videoReady = false;
    /**
     * Set by onPause and cleared by onResume. destroyed is never cleared, so once onPause has
     * destroyed an unready ad, visibility changes no longer touch it.
     */
    private boolean detached = false;
    private boolean destroyed = false;

    /**
     * Built once here; bindMedia adds the user-control flag before building the option it passes
     * to the SDK.
     */
    private VideoOption.Builder videoOptionBuilder;

    //onResume 时延迟再次播放一次。
    private Runnable startVideoTask = new Runnable() {
        @Override
        public void run() {
            if (adData != null) {
                adData.startVideo();
            }
        }
    };
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the holder, so the
     * delayed task runs on that thread.
     */
    @NonNull
    private final DelayHandler handler = new DelayHandler();
    private static class DelayHandler extends Handler {
    }

    ArticleVideoAdHolder(@NonNull Context context, @NonNull ViewGroup parent) {
        super(context, parent);
        // muted starts false, so !muted passes true and the first autoplay has no sound.
        videoOptionBuilder = new VideoOption.Builder()
                .setNeedProgressBar(true)
                .setAutoPlayMuted(!muted)//初始自动播放时静音
                .setEnableDetailPage(false)
                .setAutoPlayPolicy(0);
    }

    @Override
    public NativeAdContainer createAdView(@NonNull ViewGroup parent, @NonNull final NativeUnifiedADData data, boolean topDividerNeeded, boolean bottomDividerNeeded) {
        // Stored first because bindAdAndClicks, bindMedia and the lifecycle hooks all read this
        // field rather than the parameter.
        adData = data;
        int layoutId;
        layoutId = R.layout.gdt_article_video_item;

        View adLayout = LayoutInflater.from(context).inflate(layoutId, parent, false);

        adContainer = adLayout.findViewById(R.id.gdt_native_ad_container);
        // When the layout has no container, returns null before anything is added to the parent.
        if(adContainer == null) {
            return null;
        }

        // A FrameLayout parent is padded by the divider width on every side and gets the frame
        // drawable as its foreground, so the border is drawn over those edges.
        if (parent instanceof FrameLayout) {
            Drawable drawable = ResourcesCompat.getDrawable(parent.getResources(), R.drawable.gdt_express_bg, null);
            int padding = parent.getResources().getDimensionPixelSize(R.dimen.sylato_divider_width);
            FrameLayout frameParent = (FrameLayout) parent;
            frameParent.setPadding(padding, padding, padding, padding);
            frameParent.setForeground(drawable);
        }

        contentLayout = adLayout.findViewById(R.id.gdt_native_ad_content_layout);

        wifiTipView = adLayout.findViewById(R.id.shutter_wifi_tip_iv);

        mediaView = adLayout.findViewById(R.id.gdt_media_view);
        videoClickView = adLayout.findViewById(R.id.gdt_video_click_view);
        voiceButton = adLayout.findViewById(R.id.voice_btn);
        descView = adLayout.findViewById(R.id.gdt_desc);

        // The tip is shown only on a mobile network while playback is not yet enabled. Tapping it
        // enables playback globally in GdtAdManager and starts the video with sound.
        if(NetworkUtils.isMobileConnected(context) && !GdtAdManager.isEnabled()){
            wifiTipView.setVisibility(View.VISIBLE);
            wifiTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wifiTipView.setVisibility(View.GONE);
                    GdtAdManager.setEnabled(true);
                    muted = true;
                    setMuteAndPlay(data,!muted);
                }
            });
        }

        // Places the voice button near the bottom of the video once the size is known, for example
        // 400 − 60 − 20 = 320 px top margin for a 400 px video, a 60 px icon and a 20 px margin.
        // The listener then removes itself, so it runs only on the first layout pass.
        mediaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int btnTopMargin = mediaView.getHeight()- voiceButton.getDrawable().getIntrinsicHeight() - context.getResources().getDimensionPixelOffset(R.dimen.gdt_video_voice_btn_margin_bottom);

                ViewGroup.LayoutParams params = voiceButton.getLayoutParams();
                if(params instanceof ConstraintLayout.LayoutParams){
                    ((ConstraintLayout.LayoutParams) params).topMargin = btnTopMargin;
                }

                mediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Passes the current value before flipping it, so when the sound is on (true) the SDK
        // mutes and the field becomes false. The new value is also stored as the parent's tag.
        final View.OnClickListener muteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.setVideoMute(muted);
                muted = !muted;
                parent.setTag(muted);
                updateVoiceIcon(muted);
            }
        };
        voiceButton.setOnClickListener(muteListener);

        // The layout must be in the parent before the SDK binds to its container and media view.
        parent.addView(adLayout);
        parent.setVisibility(View.VISIBLE);
        bindAdAndClicks();
        bindMedia();
        return adContainer;
    }

    private void bindAdAndClicks() {
        // contentLayout is the only view registered with the SDK as clickable. The video click
        // view reaches the SDK by calling performClick on it.
        List<View> clickableViews = new ArrayList<>(1);
        clickableViews.add(contentLayout);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        adData.bindAdToView(context, adContainer, layoutParams, clickableViews);
        videoClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the video is ready, a tap on a mobile network starts it with sound, and
                // on any network the tap stops here, so nothing opens and no read state is
                // recorded.
                if (!videoReady) {
                    if (NetworkUtils.isMobileConnected(context)) {
                        muted = true;
                        setMuteAndPlay(adData, !muted);
                    }
                    return;
                }
                // A ready but stopped video is restarted with sound before the ad click is
                // forwarded.
                if (!videoPlaying) {//没有播放时先强行继续播放
                    muted = true;
                    setMuteAndPlay(adData, !muted);
                }

                // App ads forward the click only after AdTaskRegistry for this page confirms it.
                // Other ads forward it at once.
                if(adData.isAppAd()){
                    AdTaskRegistry.getOrCreate(pageTag)
                            .requestConfirm(new AdTaskRegistry.ConfirmCallback() {
                                @Override
                                public void onResult(boolean isConfirmed) {
                                    if(isConfirmed) {
                                        contentLayout.performClick();
                                    }
                                }
                            },1);
                }else{
                    contentLayout.performClick();
                }

                // Runs on every tap that gets past the readiness check, even if the confirmation
                // is later refused.
                reportAndRecommend(adData);

            }
        });
    }

    /**
     * Sets mute before starting so playback begins in the requested sound state.
     */
    private void setMuteAndPlay(@NonNull NativeUnifiedADData adData, boolean mute) {
        adData.setVideoMute(mute);
        adData.startVideo();
    }

    private void bindMedia() {

        String desc = adData.getDesc();
        int materialType = adData.getAdPatternType();

        descView.setText(desc);

        // Media is bound only when the pattern type is 2. For any other type no listener is
        // attached, videoReady stays false, and onPause destroys the ad.
        if (materialType == 2) {
            //普通广告自己处理回调，App 广告采用广点通 UI(用户控制)
            boolean userControlEnabled = adData.isAppAd();
            videoOptionBuilder.setEnableUserControl(userControlEnabled);

            adData.bindMediaView(mediaView, videoOptionBuilder.build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    // Once the video has loaded, the wifi tip is hidden.
                    wifiTipView.setVisibility(View.GONE);
                    videoReady = true;
                }

                @Override
                public void onVideoStart() {
                    // The voice button is shown only while the video plays; pause, stop and
                    // completion hide it again.
                    voiceButton.setVisibility(View.VISIBLE);
                    updateVoiceIcon(muted);
                    videoReady = true;
                    videoPlaying = true;
                }

                @Override
                public void onVideoClicked() {

                }

                @Override
                public void onVideoPause() {
                    voiceButton.setVisibility(View.GONE);
                    videoPlaying = false;
                }

                @Override
                public void onVideoResume() {
                    voiceButton.setVisibility(View.VISIBLE);
                    updateVoiceIcon(muted);
                    videoPlaying = true;
                }

                @Override
                public void onVideoCompleted() {
                    voiceButton.setVisibility(View.GONE);
                    //播放完了不显示 WiFi 提示
                    videoPlaying = false;
                }

                @Override
                public void onVideoError(AdError adError) {
                    videoPlaying = false;
                }

                @Override
                public void onVideoStop() {
                    voiceButton.setVisibility(View.GONE);
                    videoPlaying = false;
                }
            });
        }
    }

    @Override
    public void applyTheme() {
        // Returns early when createAdView has not set a container, so the views below are never
        // touched before inflation.
        if(adContainer == null || context == null) {
            return;
        }

        int bgColor = ResourcesCompat.getColor(context.getResources(), R.color.article_gdt_video_bg_color, context.getTheme());
        int textColor = context.getResources().getColor(R.color.sylato_subtitle_color);

        // Night mode replaces both day values.
        if(ThemeManager.NightModeHelper.isNightMode()) {
            bgColor = ResourcesCompat.getColor(context.getResources(), R.color.article_gdt_video_bg_color_night, context.getTheme());
            textColor = context.getResources().getColor(R.color.sylato_subtitle_color_night);
        }

        adContainer.setBackgroundColor(bgColor);
        descView.setTextColor(textColor);

    }

    @Override
    public void loadRecommend(@NonNull String id) {
        // Colours the description by read state, using the id recorded by reportAndRecommend.
        ReadStateTextColorizer recommendTextColorizer = new ReadStateTextColorizer();
        recommendTextColorizer.setTitleView(descView);
        recommendTextColorizer.applyReadStateIfRead(context, id);
    }

    private void reportAndRecommend(@NonNull NativeUnifiedADData data) {
        // Records the ad's id as read, then recolours the description for that id.
        String adId = GdtAdManager.getAdId(data);
        ReadStateRecoder.getInstance().setPkList(adId);
        loadRecommend(adId);
    }

    private void updateVoiceIcon(boolean enabled) {
        // true, meaning the sound is on in this class, selects the voice-on icon.
        int resId = enabled ?  R.drawable.ad_gdt_video_voice_on :  R.drawable.ad_gdt_video_voice_off;
        voiceButton.setImageResource(resId);
    }

    @Override
    public void onVisibilityChanged() {
        if (adContainer == null) {
            return;
        }

        // Playback is left alone on a mobile network until the user has enabled it.
        if (NetworkUtils.isMobileConnected(context) && !GdtAdManager.isEnabled()) {
            return;
        }

        if (detached || destroyed) {
            return;
        }

        if (!videoReady) {
            return;
        }

        Rect rect = new Rect();
        // getLocalVisibleRect returns true when any part of the container is on screen. The video
        // starts when it comes into view and pauses when it leaves.
        boolean showing = adContainer.getLocalVisibleRect(rect);

        if (showing && !videoPlaying) {
            adData.startVideo();
        } else if (!showing && videoPlaying) {
            adData.pauseVideo();
        }

    }

    @Override
    public void onPause() {
        // Marks the holder detached and drops any pending restart before checking the ad.
        detached = true;
        handler.removeCallbacks(startVideoTask);
        if (adData == null  || adContainer == null) {
            return;
        }
        // A ready video is only paused. An unready one is hidden and destroyed, and destroyed
        // stays set.
        if (videoReady) {
            adData.pauseVideo();
        } else {
            adContainer.setVisibility(View.GONE);
            adData.destroy();
            destroyed = true;
        }
    }

    @Override
    public void onResume() {
        detached = false;
        // resumeVideo is followed 100 ms later by startVideo, as the existing comment notes.
        // Nothing is resumed if the video never became ready.
        if (adData != null && videoReady) {
            adData.resumeVideo();
            handler.postDelayed(startVideoTask, 100);
        }
    }
}
