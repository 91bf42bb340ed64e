/*
 * NativeAdViewFactory that fills the app's native ad view types from one Klevin NativeAd.
 * KlevinNativeAd calls setNativeAd and resolveAdStyle after loading; resolveAdStyle may rewrite
 * the style key in the AdContext params so a different view gets created. KlevinNativeAd then
 * calls the bindView overload that matches that view. Every overload shows the logo, the dislike
 * button and text, and adds images or the SDK's own ad view depending on the layout. All bind
 * methods read the stored nativeAd, so setNativeAd must run first.
 */
package com.zalrito.SYLATO_Phone.view.components.mediation.klevin;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.view.components.mediation.AdContext;
import com.zalrito.SYLATO_Phone.view.components.mediation.ui.ArticleBigPicNativeAdView;
import com.zalrito.SYLATO_Phone.view.components.mediation.ui.ArticleBottomNativeAdView;
import com.zalrito.SYLATO_Phone.view.components.mediation.ui.ArticleOnePicNativeAdView;
import com.zalrito.SYLATO_Phone.view.components.mediation.ui.ArticleTextNativeAdView;
import com.zalrito.SYLATO_Phone.view.components.mediation.ui.ArticleThreePicNativeAdView;
import com.zalrito.SYLATO_Phone.view.components.mediation.ui.NativeAdViewFactory;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeImage;

import java.util.Collections;
import java.util.List;

public class KlevinNativeAdRenderer extends NativeAdViewFactory {
    private NativeAd nativeAd;
    private final KlevinNativeAd owner;

    public KlevinNativeAdRenderer(Context context, KlevinNativeAd klevinAd) {
        super(context);
        owner = klevinAd;
    }

    public void setNativeAd(@NonNull NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    // 根据广告素材调整样式，样式有变化时返回 true
    public boolean resolveAdStyle(@NonNull NativeAd nativeAd, AdContext adContext) {
        boolean changed = false;
        List<NativeImage> imageList = nativeAd.getImageList();
        int imageCount = imageList != null ? nativeAd.getImageList().size() : 0;
        boolean isVideo = nativeAd.getMediaMode() == 1002;
        // Reads the style set by AdDispatchUtils; a missing key reads as empty, which matches no
        // case and falls through to the media check.
        String currentStyle = adContext.getParams().get("s_ad_style_key", "");
        switch (currentStyle) {
            // Style "1" needs at least one image; with none it falls back to "1_h".
            case "1": {
                if (imageCount < 1) {
                    adContext.getParams().put("s_ad_style_key", "1_h");
                    changed = true;
                }
                break;
            }
            // Style "3_b" falls back to "1_h" whenever fewer than 3 images arrive: 0, 1 or 2
            // images give "1_h", while 3 or more keep "3_b".
            case "3_b": {
                if (imageCount < 1) {
                    adContext.getParams().put("s_ad_style_key", "1_h");
                    changed = true;
                } else if (imageCount < 3) {
                    adContext.getParams().put("s_ad_style_key", "1_h");
                    changed = true;
                }
                break;
            }
            // These two styles are left as they are and skip the media mode check below, so the
            // result is false even for media mode 1002.
            case "above_pic_blow_text":
            case "1_b": {
                return false;
            }
        }
        // Media mode 1002 overrides any earlier style with "video"; for example, "3_b" with 2
        // images and mode 1002 becomes "1_h" and then "video", and true is returned.
        if (isVideo) {
            adContext.getParams().put("s_ad_style_key", "video");
            changed = true;
        }
        return changed;
    }

    @Override
    public void bindView(@NonNull ArticleBottomNativeAdView articleBottomNativeAdView, @NonNull AdContext adContext) {
        // The bottom layout embeds the SDK's own ad view and adds a mute toggle.
        articleBottomNativeAdView.setAdContent(nativeAd.getAdView());
        bindLogo(articleBottomNativeAdView.getAdLogo());
        bindDesc(articleBottomNativeAdView.getDescTv());
        bindDislike(articleBottomNativeAdView.getCloseIv());
        // The mute button is shown only for media mode 1002; its starting state copies the ad's
        // current mute flag.
        boolean showMute = nativeAd.getMediaMode() == 1002;
        articleBottomNativeAdView.setMuteButton(showMute, it -> onBottomMuteClick(articleBottomNativeAdView, it));
        articleBottomNativeAdView.setMuteState(nativeAd.isMute());
    }

    private void onBottomMuteClick(@NonNull ArticleBottomNativeAdView adView, View muteView) {
        // Flips the view's mute state first, then pushes that new state to the ad, so both stay
        // equal.
        adView.setMuteState(!adView.isMuted());
        nativeAd.setMute(adView.isMuted());
    }

    @Override
    public void bindView(@NonNull ArticleOnePicNativeAdView onePicNativeAdView, @NonNull AdContext adContext) {
        bindLogo(onePicNativeAdView.getAdLogo());
        bindDesc(onePicNativeAdView.getTitleTv());
        bindTitle(onePicNativeAdView.getDescTv());
        bindDislike(onePicNativeAdView.getCloseIv());
        // A single image view, so only the first ad image is loaded.
        bindImages(Collections.singletonList(onePicNativeAdView.getPicIv()));
    }

    @Override
    public void bindView(@NonNull ArticleTextNativeAdView textNativeAdView, @NonNull AdContext adContext) {
        bindLogo(textNativeAdView.getAdLogo());
        bindDesc(textNativeAdView.getTitleTv());
        bindTitle(textNativeAdView.getDescTv());
        bindDislike(textNativeAdView.getCloseIv());
    }

    @Override
    public void bindView(@NonNull ArticleBigPicNativeAdView bigPicNativeAdView, @NonNull AdContext adContext) {
        // The big picture layout also embeds the SDK ad view and offers the same mute toggle as
        // the bottom layout.
        bigPicNativeAdView.setAdContent(nativeAd.getAdView());
        bindLogo(bigPicNativeAdView.getAdLogo());
        bindDesc(bigPicNativeAdView.getTitleTv());
        bindTitle(bigPicNativeAdView.getDescTv());
        bindDislike(bigPicNativeAdView.getCloseIv());

        boolean showMute = nativeAd.getMediaMode() == 1002;
        bigPicNativeAdView.setMuteButton(showMute, v -> onBigPicMuteClick(bigPicNativeAdView, v));
        bigPicNativeAdView.setMuteState(nativeAd.isMute());
    }

    private void onBigPicMuteClick(@NonNull ArticleBigPicNativeAdView bigPicNativeAdView, View muteView) {
        bigPicNativeAdView.setMuteState(!bigPicNativeAdView.isMuted());
        nativeAd.setMute(bigPicNativeAdView.isMuted());
    }

    @Override
    public void bindView(@NonNull ArticleThreePicNativeAdView threePicNativeAdView, @NonNull AdContext adContext) {
        bindLogo(threePicNativeAdView.getAdLogo());
        bindDesc(threePicNativeAdView.getTitleTv());
        bindTitle(threePicNativeAdView.getDescTv());
        bindDislike(threePicNativeAdView.getCloseIv());
        // Image views are filled in order from the ad's image list.
        bindImages(threePicNativeAdView.getPicList());
    }

    /**
     * Shows the close view and registers it with the SDK; a dislike destroys the owner, which also
     * destroys this ad.
     */
    private void bindDislike(View dislike) {
        dislike.setVisibility(View.VISIBLE);
        nativeAd.registerAdDislikeViews(Collections.singletonList(dislike), new NativeAd.AdDislikeListener() {
            @Override
            public void onAdDislike(View v) {
                owner.destroy();
            }
        });

    }

    private void bindLogo(ImageView adLogo) {
        adLogo.setVisibility(View.VISIBLE);
        adLogo.setImageBitmap(nativeAd.getAdLogo());
    }

    public void bindDesc(TextView descTv) {
        // An empty or null description returns early and leaves the view's visibility unchanged,
        // so the layout decides whether it shows.
        if (TextUtils.isEmpty(nativeAd.getDescription())) {
            return;
        }
        descTv.setVisibility(View.VISIBLE);
        descTv.setText(nativeAd.getDescription());
    }

    public void bindTitle(TextView titleTv) {
        // Same rule as bindDesc, applied to the title.
        if (TextUtils.isEmpty(nativeAd.getTitle())) {
            return;
        }
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(nativeAd.getTitle());
    }

    private void bindImages(List<ImageView> picViews) {
        // Loads each view's image by index through GlideProvider. When the ad has fewer images
        // than views, the IndexOutOfBoundsException ends the loop and the remaining views stay
        // untouched. For example, 2 images and 3 views load only views 0 and 1.
        for (int i = 0; i < picViews.size(); i++) {
            ImageView imageView = picViews.get(i);
            try {
                NativeImage image = nativeAd.getImageList().get(i);
                GlideProvider.with(imageView).load(image.getImageUrl()).into(imageView);
            } catch (IndexOutOfBoundsException e) {
                return;
            }
        }
    }
}
