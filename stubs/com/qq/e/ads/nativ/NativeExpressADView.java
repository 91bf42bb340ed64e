// Stand-in for Tencent GDT ad SDK's com.qq.e.ads.nativ.NativeExpressADView: a template ad's view. render()
// draws the plain ad of its slot (its words over its picture, from the stand-in's image host) and answers
// onRenderSuccess; it is exposed once in a window and clicked by a tap on it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.AdData;

import java.io.InputStream;
import java.net.URL;

public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean exposed;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
    }

    public AdData getBoundData() {
        // Unlike the SDK, whose bound data describes the ad it served, this gives a fixed title, a
        // description naming only the slot id, and the same pattern type on every call.
        return new AdData() {
            public String getTitle() {
                return "广点通广告";
            }

            public String getDesc() {
                return "广点通广告位" + posId + "的推广";
            }

            public int getAdPatternType() {
                return 1;
            }
        };
    }

    public void render() {
        removeAllViews();
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        TextView desc = new TextView(getContext());
        desc.setText(getBoundData().getDesc());
        desc.setTextSize(17);
        column.addView(desc);
        final ImageView picture = new ImageView(getContext());
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        column.addView(picture, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (150 * getResources().getDisplayMetrics().density)));
        TextView title = new TextView(getContext());
        title.setText(getBoundData().getTitle());
        column.addView(title);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL("http://res.zalrito.com/ad/gdt_" + posId + ".png").openStream()) {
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
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClicked(NativeExpressADView.this);
                }
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(NativeExpressADView.this);
                }
            }
        });
        // A view's posted task runs once the view is in a window.
        post(new Runnable() {
            @Override
            public void run() {
                if (!exposed && listener != null) {
                    exposed = true;
                    listener.onADExposure(NativeExpressADView.this);
                }
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
