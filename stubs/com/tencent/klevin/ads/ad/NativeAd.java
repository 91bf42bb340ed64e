// Stand-in for Tencent Klevin ad SDK's com.tencent.klevin.ads.ad.NativeAd: the loader and one loaded native ad.
// No ad network here: once the SDK is started (KlevinManager.init), a load answers on the main thread with one
// plain picture ad made from its slot (a positive position id); any other load answers the SDK's error callback
// (no fill), so the app's fallback runs.
package com.tencent.klevin.ads.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.tencent.klevin.KlevinManager;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    public static void load(final NativeAdRequest request, final NativeAdLoadListener listener) {
        final Context context = KlevinManager.getContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context != null && request.getPosId() > 0) {
                    listener.onAdLoaded(Collections.<NativeAd>singletonList(new PlainAd(context, request.getPosId())));
                } else {
                    listener.onAdLoadError(1, "no ad");
                }
            }
        });
    }

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract List<NativeImage> getImageList();

    public abstract int getMediaMode();

    public abstract View getAdView();

    public abstract Bitmap getAdLogo();

    public abstract boolean isMute();

    public abstract void setMute(boolean mute);

    public abstract void registerAdInteractionViews(Activity activity, View adView, List<View> clickViews, AdInteractionListener listener);

    public abstract void registerAdDislikeViews(List<View> dislikeViews, AdDislikeListener listener);

    public abstract void destroy();

    public interface NativeAdLoadListener {
        void onAdLoadError(int errorCode, String msg);

        void onAdLoaded(List<NativeAd> ads);
    }

    public interface AdInteractionListener {
        void onAdShow(NativeAd ad);

        void onAdClick(NativeAd ad, View view);

        void onAdError(NativeAd ad, int errorCode, String msg);
    }

    public interface AdDislikeListener {
        void onAdDislike(View view);
    }

    /** One picture ad (not a video): shown once its ad view is in a window, clicked through the views registered. */
    private static final class PlainAd extends NativeAd {
        private final Context context;
        private final long posId;
        private ImageView adView;
        private boolean mute = true;
        private boolean shown;

        PlainAd(Context context, long posId) {
            this.context = context;
            this.posId = posId;
        }

        public String getTitle() {
            return "游可赢广告";
        }

        public String getDescription() {
            return "游可赢广告位" + posId + "的推广";
        }

        public List<NativeImage> getImageList() {
            return Collections.<NativeImage>singletonList(new NativeImage() {
                public String getImageUrl() {
                    return "http://res.zalrito.com/ad/klevin_" + posId + ".png";
                }
            });
        }

        public int getMediaMode() {
            return 0;
        }

        /** The ad's picture, for the styles that show the ad's own view. */
        public View getAdView() {
            if (adView == null) {
                adView = new ImageView(context);
                adView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final String url = getImageList().get(0).getImageUrl();
                final Handler main = new Handler(Looper.getMainLooper());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try (InputStream in = new URL(url).openStream()) {
                            final Bitmap bitmap = BitmapFactory.decodeStream(in);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    adView.setImageBitmap(bitmap);
                                }
                            });
                        } catch (Exception ignored) {
                        }
                    }
                }).start();
            }
            return adView;
        }

        /** The network's mark, a plain grey tag. */
        public Bitmap getAdLogo() {
            Bitmap logo = Bitmap.createBitmap(48, 24, Bitmap.Config.ARGB_8888);
            logo.eraseColor(0xff999999);
            return logo;
        }

        public boolean isMute() {
            return mute;
        }

        public void setMute(boolean mute) {
            this.mute = mute;
        }

        public void registerAdInteractionViews(Activity activity, View adView, List<View> clickViews, final AdInteractionListener listener) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick(PlainAd.this, v);
                    }
                });
            }
            // A view's posted task runs once the view is in a window.
            adView.post(new Runnable() {
                @Override
                public void run() {
                    if (!shown) {
                        shown = true;
                        listener.onAdShow(PlainAd.this);
                    }
                }
            });
        }

        public void registerAdDislikeViews(List<View> dislikeViews, final AdDislikeListener listener) {
            for (View view : dislikeViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdDislike(v);
                    }
                });
            }
        }

        /** Lets go of the ad's picture view. */
        public void destroy() {
            adView = null;
        }
    }
}
