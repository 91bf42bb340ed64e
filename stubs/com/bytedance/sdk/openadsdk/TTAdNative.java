// Stand-in for Pangle ad SDK's com.bytedance.sdk.openadsdk.TTAdNative (ad loader).
// No ad network here: a load answers on the main thread with one plain template ad made from its slot (a
// code id that is a number); any other slot answers the SDK's error callback (no fill), so the app's fallback runs.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadNativeExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String codeId = adSlot.getCodeId();
                if (codeId != null && codeId.matches("[0-9]+")) {
                    listener.onNativeExpressAdLoad(Collections.<TTNativeExpressAd>singletonList(new PlainAd(context, codeId)));
                } else {
                    listener.onError(20001, "no ad");
                }
            }
        });
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /** One template ad: render() draws its words over its picture (the stand-in's image host), shown once in a window, clicked by a tap on it. */
    private static final class PlainAd implements TTNativeExpressAd {
        private final Context context;
        private final String codeId;
        private ExpressAdInteractionListener listener;
        private boolean shown;

        PlainAd(Context context, String codeId) {
            this.context = context;
            this.codeId = codeId;
        }

        public void render() {
            final LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            TextView desc = new TextView(context);
            desc.setText("穿山甲广告位" + codeId + "的推广");
            desc.setTextSize(17);
            view.addView(desc);
            final ImageView picture = new ImageView(context);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (150 * context.getResources().getDisplayMetrics().density)));
            TextView title = new TextView(context);
            title.setText("穿山甲广告");
            view.addView(title);
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = new URL("http://res.zalrito.com/ad/csj_" + codeId + ".png").openStream()) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                picture.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Exception ignored) {
                    }
                }
            }).start();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(view, 2);
                    }
                }
            });
            // A view's posted task runs once the view is in a window.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (!shown && listener != null) {
                        shown = true;
                        listener.onAdShow(view, 2);
                    }
                }
            });
            // Render always ends here in success and never in onRenderFail, even when the picture
            // download fails; a picture that does arrive is set later on the main thread.
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
                    }
                }
            });
        }

        /**
         * Only drops the listener, so any later show, click or render callback is skipped; nothing
         * else is released.
         */
        public void destroy() {
            listener = null;
        }

        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        /**
         * Empty here: the callback is never called, whereas the Pangle SDK calls it when the user
         * picks a dislike reason for the ad.
         */
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        }
    }
}
