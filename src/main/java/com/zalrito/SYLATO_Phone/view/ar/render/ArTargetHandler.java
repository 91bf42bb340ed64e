/*
 * Shows the scan overlay and schedules its timeouts as Handler messages on the looper of the
 * thread that builds it. attachView must run first: it binds views by id for mode 0 or 1 and wires
 * an exit button that finishes the activity, and mode 1 starts the timeout at once. updateTarget
 * fills the mask from a target model and moves to a retry state through showScanError, which arms
 * a 10 second timeout. handleMessage toggles the loading indicator, timeout prompt and recognize
 * text; in mode 1 SHOW_TIME_OUT and HIDE_RECOGNIZE re-post each other, so the prompt cycles every
 * 12 seconds. Messages are dropped once the activity is gone.
 */
package com.zalrito.SYLATO_Phone.view.ar.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;
import com.zalrito.SYLATO_Phone.view.articlelistpro.GifLoadTask;
import com.zalrito.SYLATO_Phone.view.components.RecognizeView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;

import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawable;

/**
 * ar各种状态处理，用handler处理延时等逻辑
 */
final public class ArTargetHandler extends Handler {
    /**
     * Weak so queued delayed messages do not keep the activity alive; handleMessage ignores
     * messages after it is collected.
     */
    private final WeakReference<Activity> activityRef;

    /**
     * Set by attachView according to mode: in mode 1 the mask views stay null, in mode 0
     * recognizeView stays null, so each path must touch only its own views.
     */
    public View maskView;
    public TextView maskExplain;
    public ImageView enterButton;
    public ImageView gifMask;
    public View loadingIndicator;
    public RecognizeView recognizeView;

    public Context context;
    int mode;//0为遮罩模式，1为识别模式


    public void updateTarget(ARTargetModel model) {
        //识别模式不显示遮罩
        if (mode == 1) {
            return;
        }
        // Captured as final so the click listener below can reuse it after this call returns.
        final String retryImg = model.getBtnRetryImg();

        // A model with a mask darkens the root and loads the mask asynchronously, as a GIF or a
        // plain image depending on its type flags.
        if (model.isShowMask()) {
            maskView.setBackgroundColor(0xb4000000);
            gifMask.setVisibility(View.VISIBLE);

            if (model.isGif()) {
                GifLoadTask gifTask = new GifLoadTask(model.getMaskResourceUrl(), activityRef.get());
                gifTask.setCallback(new GifLoadTask.GifLoadCallback() {
                    @Override
                    public void onGifLoaded(GifDrawable gifDrawable) {
                        // A null result is ignored, leaving whatever image the view already had.
                        if (gifDrawable != null) {
                            gifMask.setImageDrawable(gifDrawable);
                        }
                    }
                });
                gifTask.execute();
            } else if (model.isImg()) {
                ImageLoaderHelper.loadImage(model.getMaskResourceUrl(), gifMask, null, context);
            }

            maskExplain.setVisibility(View.VISIBLE);
            maskExplain.setText(model.getMaskExplain());

            enterButton.setVisibility(View.VISIBLE);
            ImageLoaderHelper.loadImage(model.getBtnScanImg(), enterButton, null, context);
        } else {
            // Without a mask the overlay goes straight to the retry state.
            showScanError(retryImg);
        }

        // Installed in both branches; tapping hides the mask content and enters the retry state.
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifMask.setVisibility(View.GONE);
                maskExplain.setVisibility(View.GONE);
                enterButton.setVisibility(View.GONE);
                showScanError(retryImg);
            }
        });
    }

    /**
     * Switches to the error text with a clear background and the retry image; the armed timeout
     * later shows the text and button again over the dark background.
     */
    private void showScanError(String retryImg) {
        //识别模式不显示遮罩
        if (mode == 1) {
            return;
        }
        maskExplain.setText(context.getString(R.string.scan_error));
        maskView.setBackgroundColor(Color.TRANSPARENT);
        ImageLoaderHelper.loadImage(retryImg, enterButton, null, context);
        scheduleTimeout(true);
    }

    /**
     * Message codes read by handleMessage.
     */
    public static final int START_INDICATOR_ANIMATION = 1;
    public static final int INIT_INDICATOR_ANIMATION = 0;
    public static final int SHOW_TIME_OUT = 2;
    public static final int HIDE_TIME_OUT = 3;

    public static final int SHOW_RECOGNIZE = 4;
    public static final int HIDE_RECOGNIZE = 5;

    public void scheduleTimeout(boolean show) {
        // Pending timeouts are removed first, so repeated calls restart the 10 second countdown
        // instead of stacking it; hiding is posted immediately.
        removeMessages(SHOW_TIME_OUT);
        if (show) {
            sendEmptyMessageDelayed(SHOW_TIME_OUT, 10000);
        } else {
            sendEmptyMessage(HIDE_TIME_OUT);
        }
    }

    public ArTargetHandler(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    public void attachView(View root, int mode) {
        maskView = root;
        context = maskView.getContext();
        this.mode = mode;
        switch (mode) {
            case 1: {
                loadingIndicator = root.findViewById(R.id.loading_indicator);
                recognizeView = (RecognizeView) root.findViewById(R.id.recognize);
                // Mode 1 has no mask step, so the timeout countdown starts as soon as the views
                // are bound.
                scheduleTimeout(true);
                break;
            }
            case 0: {
                loadingIndicator = root.findViewById(R.id.loading_indicator);
                maskExplain = (TextView) root.findViewById(R.id.mask_explain);
                enterButton = (ImageView) root.findViewById(R.id.mask_enter);
                gifMask = (ImageView) root.findViewById(R.id.mask_gif);
                break;
            }
        }

        // Looked up for every mode; the click casts context to Activity, so root must come from an
        // Activity context.
        root.findViewById(R.id.mask_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        if (msg.what == START_INDICATOR_ANIMATION) {
            loadingIndicator.setVisibility(View.VISIBLE);
        } else if (msg.what == INIT_INDICATOR_ANIMATION) {
            loadingIndicator.setVisibility(View.GONE);
        } else if (msg.what == SHOW_TIME_OUT) {
            switch (mode) {
                // Shows the timeout text, then HIDE_RECOGNIZE two seconds later restores the
                // normal text and re-arms a 10 second timeout.
                case 1: {
                    recognizeView.setText(R.string.recognize_time_out);
                    sendEmptyMessageDelayed(HIDE_RECOGNIZE, 2000);
                    break;
                }
                // Re-shows the retry text and button with the same dark background used by
                // updateTarget's mask.
                case 0: {
                    maskExplain.setVisibility(View.VISIBLE);
                    enterButton.setVisibility(View.VISIBLE);
                    maskView.setBackgroundColor(0xb4000000);
                }
            }
        } else if (msg.what == HIDE_TIME_OUT) {
            switch (mode) {
                case 1: {
                    recognizeView.setVisibility(View.GONE);
                    break;
                }
                // Clears the whole mask, including the GIF view, and leaves the background
                // transparent.
                case 0: {
                    maskExplain.setVisibility(View.GONE);
                    enterButton.setVisibility(View.GONE);
                    gifMask.setVisibility(View.GONE);
                    maskView.setBackgroundColor(Color.TRANSPARENT);
                    break;
                }
            }

        } else if (msg.what == SHOW_RECOGNIZE) {
            recognizeView.setVisibility(View.VISIBLE);
        } else if (msg.what == HIDE_RECOGNIZE) {
            recognizeView.setText(R.string.recognize_text);
            sendEmptyMessageDelayed(SHOW_TIME_OUT, 10000);
        }

    }
}
