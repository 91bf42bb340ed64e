// Stand-in for Tencent GDT ad SDK's com.qq.e.ads.nativ.NativeUnifiedAD (self-rendered ad loader).
// No ad network here: a load answers on the main thread with one plain picture ad made from its slot
// (a slot id that is a number); any other slot answers the SDK's no-fill callback, so the app's fallback runs.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

public class NativeUnifiedAD {
    private final NativeADUnifiedListener listener;
    private final String posId;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
        this.posId = posId;
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void setBrowserType(BrowserType browserType) {
    }

    public void setVideoADContainerRender(int render) {
    }

    public void loadData(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (posId != null && posId.matches("[0-9]+")) {
                    listener.onADLoaded(Collections.<NativeUnifiedADData>singletonList(new PlainAd(posId)));
                } else {
                    listener.onNoAD(new AdError(5004, "no ad"));
                }
            }
        });
    }

    /** One picture ad (pattern type 1): its words and picture, exposed once its container is in a window, clicked through the views bound. */
    private static final class PlainAd implements NativeUnifiedADData {
        private final String posId;
        private NativeADEventListener eventListener;
        private boolean exposed;

        PlainAd(String posId) {
            this.posId = posId;
        }

        public String getTitle() {
            return "广点通广告";
        }

        public String getDesc() {
            return "广点通广告位" + posId + "的推广";
        }

        public String getIconUrl() {
            return getImgUrl();
        }

        public String getImgUrl() {
            return "http://res.zalrito.com/ad/gdt_" + posId + ".png";
        }

        public List<String> getImgList() {
            return Collections.singletonList(getImgUrl());
        }

        public int getAdPatternType() {
            return 1;
        }

        public int getPictureWidth() {
            return 0;
        }

        public int getPictureHeight() {
            return 0;
        }

        public boolean isAppAd() {
            return false;
        }

        public int getAppStatus() {
            return 0;
        }

        public int getDownloadCount() {
            return 0;
        }

        public void bindAdToView(Context context, final NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickableViews) {
            for (View view : clickableViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (eventListener != null) {
                            eventListener.onADClicked();
                        }
                    }
                });
            }
            // A view's posted task runs once the view is in a window.
            container.post(new Runnable() {
                @Override
                public void run() {
                    if (!exposed && eventListener != null) {
                        exposed = true;
                        eventListener.onADExposed();
                    }
                }
            });
        }

        public void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener) {
        }

        public void setNativeAdEventListener(NativeADEventListener listener) {
            eventListener = listener;
        }

        public void setVideoMute(boolean mute) {
        }

        public void startVideo() {
        }

        public void pauseVideo() {
        }

        public void resumeVideo() {
        }

        public void resume() {
        }

        public void destroy() {
        }
    }
}
