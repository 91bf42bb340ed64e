/*
 * Shows a GDT native video ad with a line of text below it, between optional dividers, with user
 * control of playback enabled in the SDK. createAdView inflates the layout and sets up the
 * dividers, the mobile-network overlay and the voice button. It then adds the layout to the parent
 * and registers clicks with bindAdAndClick before bindContent attaches the media listener. muted
 * starts true and here means no sound; the voice button flips it and unmuteAndPlay clears it. Each
 * change is also written to the content layout's tag, and the media listener reapplies it to the
 * SDK whenever playback starts or resumes.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

public class CenterVideoAdHolder extends BaseGdtAdHolder{
    @NonNull private View contentLayout;
    @NonNull private View topDivider;
    @NonNull private View bottomDivider;
    @NonNull private TextView titleView;
    @NonNull private FrameLayout videoFrame;
    @NonNull private ImageView wifiTipView;
    @NonNull private ImageView voiceButton;
    @NonNull private MediaView mediaView;
    @NonNull private View videoClickView;
    /**
     * True means the video has no sound: setVideoMute receives the field as it is, and
     * updateVoiceIcon(true) shows the voice-off icon.
     */
    private boolean muted = true;

    /**
     * Built once here; bindContent adds the autoplay-muted flag from muted before building the
     * option.
     */
    private VideoOption.Builder videoOptionBuilder;

    CenterVideoAdHolder(@NonNull Context context, @NonNull ViewGroup parent) {
        super(context, parent);
        videoOptionBuilder = new VideoOption.Builder()
                .setNeedProgressBar(true)
                .setEnableDetailPage(false)
                .setEnableUserControl(true)
                .setAutoPlayPolicy(0);

    }

    @Override
    public NativeAdContainer createAdView(@NonNull ViewGroup parent, @NonNull final NativeUnifiedADData data, boolean topDividerNeeded, boolean bottomDividerNeeded) {
        int layoutId;
        layoutId = R.layout.gdt_center_video_bottom_txt_style_item;

        View adLayout = LayoutInflater.from(context).inflate(layoutId, parent, false);

        adContainer = adLayout.findViewById(R.id.gdt_native_ad_container);
        if(adContainer == null) {
            return null;
        }

        contentLayout = adLayout.findViewById(R.id.gdt_native_ad_content_layout);
        videoFrame = adLayout.findViewById(R.id.gdt_video_frame);
        videoClickView = adLayout.findViewById(R.id.gdt_video_click_view);
        topDivider = adLayout.findViewById(R.id.gdt_top_divider);
        bottomDivider = adLayout.findViewById(R.id.gdt_bottom_divider);
        mediaView = adLayout.findViewById(R.id.gdt_media_view);
        titleView = adLayout.findViewById(R.id.gdt_title);
        voiceButton = adLayout.findViewById(R.id.voice_btn);
        wifiTipView = adLayout.findViewById(R.id.shutter_wifi_tip_iv);

        // The mute state is taken from the content layout's tag only when the tag holds a Boolean;
        // otherwise the default true stays.
        Object isMutedObj = contentLayout.getTag();
        if(isMutedObj instanceof Boolean){
            muted = (boolean) isMutedObj;
        }

        if (topDividerNeeded) {
            topDivider.setVisibility(View.VISIBLE);
        } else {
            topDivider.setVisibility(View.GONE);
        }

        if (bottomDividerNeeded) {
            bottomDivider.setVisibility(View.VISIBLE);
        } else {
            bottomDivider.setVisibility(View.GONE);
        }

        // On a mobile network the overlay is always shown. It is transparent if the user has
        // already enabled playback and shows the continue image if not. Either way, tapping it
        // enables playback and starts the video with sound.
        if(NetworkUtils.isMobileConnected(context)){
            wifiTipView.setVisibility(View.VISIBLE);

            if(GdtAdManager.isEnabled()){//用户设置过
                wifiTipView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));

            }else{
                wifiTipView.setImageResource(R.drawable.ic_native_video_none_wifi_continue);
            }

            wifiTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GdtAdManager.setEnabled(true);
                    unmuteAndPlay(data);
                }
            });
        }

        // Places the voice button near the bottom of the video, for example 400 − 60 − 20 = 320 px
        // for a 400 px video, a 60 px icon and a 20 px margin. The overlay is sized to the same
        // height, so it covers the video above the button. The listener then removes itself, so
        // this runs once.
        mediaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int btnTopMargin = mediaView.getHeight()- voiceButton.getDrawable().getIntrinsicHeight() - context.getResources().getDimensionPixelOffset(R.dimen.gdt_video_voice_btn_margin_bottom);

                ViewGroup.LayoutParams voiceParams = voiceButton.getLayoutParams();
                if(voiceParams instanceof ConstraintLayout.LayoutParams){
                    ((ConstraintLayout.LayoutParams) voiceParams).topMargin = btnTopMargin;
                }

                wifiTipView.getLayoutParams().height = btnTopMargin;
                mediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        final View.OnClickListener muteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips first and then applies the new value, so one tap while muted turns the
                // sound on. The value is stored in the tag for createAdView to read.
                muted = !muted;
                data.setVideoMute(muted);

                contentLayout.setTag(muted);

                updateVoiceIcon(muted);
            }
        };
        voiceButton.setOnClickListener(muteListener);

        // The layout must be in the parent before the SDK binds to its container and media view.
        parent.addView(adLayout);
        parent.setVisibility(View.VISIBLE);
        bindAdAndClick(data);
        bindContent(data);
        return adContainer;
    }

    private void bindAdAndClick(@NonNull NativeUnifiedADData adData){
        List<View> clickableViews = new ArrayList<>(1);
        // contentLayout is the only view the SDK gets as clickable. Taps on the video click view
        // and SDK video clicks are forwarded to it.
        clickableViews.add(contentLayout);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        adData.bindAdToView(context, adContainer, layoutParams, clickableViews);
        videoClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // App ads forward the click only after AdTaskRegistry for this page confirms it.
                // reportAndRecommend runs either way, even if confirmation is refused.
                if(adData.isAppAd()){
                    AdTaskRegistry.getOrCreate(pageTag)
                            .requestConfirm(new AdTaskRegistry.ConfirmCallback() {
                                @Override
                                public void onResult(boolean isConfirmed) {
                                    if(isConfirmed){
                                        contentLayout.performClick();
                                    }
                                }
                            },1);
                }else{
                    contentLayout.performClick();
                }
                reportAndRecommend(adData);
            }
        });
    }

    private void bindContent(@NonNull NativeUnifiedADData adData){
        String title = adData.getTitle();
        String desc = adData.getDesc();
        String iconUrl = adData.getIconUrl();
        String imgUrl = adData.getImgUrl();
        int materialType = adData.getAdPatternType();
        int downloadCount = adData.getDownloadCount();
        boolean isAppAd = adData.isAppAd();
        int status = adData.getAppStatus();

        // titleView receives the ad description, and loadRecommend later recolours this view by
        // read state.
        titleView.setText(desc);

        // Media is bound only when the pattern type is 2, with autoplay muted or not according to
        // muted at this point.
        if (materialType == 2) {

            videoOptionBuilder.setAutoPlayMuted(muted);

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

                }

                @Override
                public void onVideoStart() {
                    // On start and resume the overlay is hidden and the current mute state is
                    // pushed to the SDK again, so a toggle made while paused is not lost.
                    voiceButton.setVisibility(View.VISIBLE);
                    wifiTipView.setVisibility(View.GONE);
                    adData.setVideoMute(muted);
                    updateVoiceIcon(muted);
                }

                @Override
                public void onVideoClicked() {
                    // With user control enabled in the SDK, clicks on the video itself are
                    // forwarded to the content layout and so handled as an ad click.
                    contentLayout.performClick();
                }

                @Override
                public void onVideoPause() {
                    voiceButton.setVisibility(View.GONE);
                }

                @Override
                public void onVideoResume() {
                    voiceButton.setVisibility(View.VISIBLE);
                    wifiTipView.setVisibility(View.GONE);
                    adData.setVideoMute(muted);
                    updateVoiceIcon(muted);
                }

                @Override
                public void onVideoCompleted() {
                    // The overlay is shown again as a transparent layer. Its click listener exists
                    // only if it was set up on a mobile network, and then a tap restarts the video
                    // with sound.
                    voiceButton.setVisibility(View.GONE);
                    //播放完了显示透明遮罩
                    wifiTipView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    wifiTipView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onVideoError(AdError adError) {

                }

                @Override
                public void onVideoStop() {
                    voiceButton.setVisibility(View.GONE);
                }
            });

        }
    }

    @Override
    public void applyTheme() {
        // Returns early when createAdView has not found the container, so the views below are
        // never touched before inflation.
        if(adContainer == null || topDivider == null || bottomDivider == null || context == null) {
            return;
        }

        int dividerColor = ResourcesCompat.getColor(context.getResources(), R.color.sylato_list_divider_color, context.getTheme());
        Drawable videoFrameDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.gdt_video_frame_bg, context.getTheme());
        int bgColor = ResourcesCompat.getColor(context.getResources(), R.color.article_gdt_video_bg_color, context.getTheme());
        int textColor = context.getResources().getColor(R.color.sylato_subtitle_color);

        // Night mode replaces all four day values, including the frame drawable drawn over the
        // video.
        if(ThemeManager.NightModeHelper.isNightMode()) {
            dividerColor = context.getResources().getColor(R.color.sylato_list_divider_color_night);
            videoFrameDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.gdt_video_frame_bg_night, context.getTheme());
            bgColor = ResourcesCompat.getColor(context.getResources(), R.color.article_gdt_video_bg_color_night, context.getTheme());
            textColor = context.getResources().getColor(R.color.list_subtitle_unread_night_color);
        }
        topDivider.setBackgroundColor(dividerColor);
        bottomDivider.setBackgroundColor(dividerColor);
        adContainer.setBackgroundColor(bgColor);
        videoFrame.setForeground(videoFrameDrawable);
        titleView.setTextColor(textColor);

    }

    @Override
    public void loadRecommend(@NonNull String id) {
        // Colours the description line by read state, using the id recorded by reportAndRecommend.
        ReadStateTextColorizer recommendTextColorizer = new ReadStateTextColorizer();
        recommendTextColorizer.setTitleView(titleView);
        recommendTextColorizer.applyReadStateIfRead(context, id);
    }

    private void reportAndRecommend(@NonNull NativeUnifiedADData data) {
        // Records the ad's id as read, then recolours the description for that id.
        String adId = GdtAdManager.getAdId(data);
        ReadStateRecoder.getInstance().setPkList(adId);
        loadRecommend(adId);
    }

    private void updateVoiceIcon(boolean enabled) {
        // true, meaning no sound in this class, selects the voice-off icon, so the icon always
        // shows the current sound state.
        int resId = enabled ? R.drawable.ad_gdt_video_voice_off : R.drawable.ad_gdt_video_voice_on;
        voiceButton.setImageResource(resId);
    }

    private void unmuteAndPlay(@NonNull NativeUnifiedADData data) {
        // Clears mute, saves it in the tag and updates the icon before telling the SDK, then
        // starts playback with sound.
        muted = false;

        contentLayout.setTag(muted);
        updateVoiceIcon(muted);
        data.setVideoMute(muted);
        data.startVideo();
    }
}
