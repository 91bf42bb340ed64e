/*
 * A status panel that switches among loading, network-error, offline, empty, deleted, action and
 * hidden displays by showing or hiding its inflated result image, retry image, action image, text
 * and spinner. Each show method first resets any hide animation, records a state code, and makes
 * the panel visible. Only showLoading leaves the spinner running. The state decides whether the
 * panel-wide click goes to the stored retry listener. The background follows night mode unless
 * night support is switched off, and each mode can take its own colour resource.
 */
package com.zalrito.SYLATO_Phone.view.components.globalloading;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class GlobalLoadingView extends RelativeLayout {

    ImageView resultImage;
    ImageView retryImage;
    CycleLoadingView loadingView;
    ImageView actionImage;

    TextView loadText;

    /**
     * Set by hideWithAnimation and kept so that resetAnimations can cancel it.
     */
    ViewPropertyAnimator animator;
    OnClickListener retryListener;

    /**
     * Codes stored in state. In this class only isLoading and setRetryButtonOnClickListener read
     * them.
     */
    final int STATE_ERROR = -1;
    final int STATE_EMPTY = -2;
    final int STATE_LOADING = 0;
    final int STATE_HIDDEN = 1;
    final int STATE_ACTION = 2;

    int state = STATE_HIDDEN;

    /**
     * These are colour resource ids. A value of 0 or less means use the default colour, because
     * updateBackground checks for > 0.
     */
    int dayBgColor = -1;
    int nightBgColor = -1;
    private boolean supportNightMode = true;

    public void setRetryButtonOnClickListener(OnClickListener onClickListener) {
        this.retryListener = onClickListener;
        // Only STATE_ERROR installs the listener at once. Any other state, including STATE_ACTION
        // through the default branch, clears the panel click, and later error displays pick up the
        // stored listener.
        switch (state) {
            case STATE_ERROR: {
                setGlobalLoadingClickListener(onClickListener);
                break;
            }
            case STATE_EMPTY:
            case STATE_LOADING:
            case STATE_HIDDEN:
            default: {
                setGlobalLoadingClickListener(null);
                break;
            }
        }
    }

    public GlobalLoadingView(Context context) {
        this(context, null);
    }

    public GlobalLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because the root is this view, the layout is attached as children of the panel, and
        // bindViews then looks them up.
        View v = LayoutInflater.from(context).inflate(R.layout.globalloading_layout, this);
        bindViews(v);

    }

    protected void bindViews(View v) {
        // Everything starts hidden. Making the spinner INVISIBLE also stops it through
        // CycleLoadingView.setVisibility. The text keeps its laid-out visibility.
        setVisibility(INVISIBLE);
        resultImage = (ImageView) v.findViewById(R.id.loading_result_img);
        resultImage.setVisibility(INVISIBLE);
        loadText = (TextView) v.findViewById(R.id.loading_text);
        loadingView = (CycleLoadingView) v.findViewById(R.id.clock_loading);
        loadingView.setVisibility(INVISIBLE);
        //retry buttons
        retryImage = (ImageView) v.findViewById(R.id.loading_retry_img);
        retryImage.setVisibility(INVISIBLE);
        //action buttons
        actionImage = (ImageView) v.findViewById(R.id.loading_action_img);
        actionImage.setVisibility(INVISIBLE);
        updateBackground();
    }

    public void showNetError() {
        // Each show method calls this before setVisibility(VISIBLE), so visibility is set after
        // the hide animation has been cancelled.
        resetAnimations();
        this.state = STATE_ERROR;
        setVisibility(VISIBLE);
        resultImage.setImageResource(R.drawable.global_loading_error_net);
        retryImage.setVisibility(VISIBLE);
        resultImage.setVisibility(VISIBLE);
        loadingView.stopAnimation();
        loadingView.setVisibility(INVISIBLE);
        actionImage.setVisibility(INVISIBLE);
        // This is the only show method that hides the text.
        loadText.setVisibility(View.GONE);
        setGlobalLoadingClickListener(retryListener);
    }

    public void showDeleted() {
        resetAnimations();
        this.state = STATE_EMPTY;
        setVisibility(VISIBLE);
        resultImage.setImageResource(R.drawable.live_delete);
        retryImage.setVisibility(GONE);
        resultImage.setVisibility(VISIBLE);
        actionImage.setVisibility(INVISIBLE);
        loadingView.stopAnimation();
        loadingView.setVisibility(INVISIBLE);
        setGlobalLoadingClickListener(null);
    }

    public void showOffline() {
        resetAnimations();
        // Uses the same error state and retry listener as showNetError but hides the retry image
        // and leaves the text alone.
        this.state = STATE_ERROR;
        setVisibility(VISIBLE);
        resultImage.setImageResource(R.drawable.global_loading_error_offline);
        retryImage.setVisibility(GONE);
        resultImage.setVisibility(VISIBLE);
        loadingView.stopAnimation();
        loadingView.setVisibility(INVISIBLE);
        actionImage.setVisibility(INVISIBLE);
        setGlobalLoadingClickListener(retryListener);
    }

    public void showLoading() {
        resetAnimations();
        this.state = STATE_LOADING;
        setVisibility(VISIBLE);
        retryImage.setVisibility(GONE);
        resultImage.setVisibility(INVISIBLE);
        actionImage.setVisibility(INVISIBLE);
        loadingView.setVisibility(VISIBLE);
        // Making the spinner VISIBLE has already started it through
        // CycleLoadingView.setVisibility, so the running guard turns this call into a no-op.
        loadingView.startAnimation();
        setGlobalLoadingClickListener(null);
    }

    public void showEmpty() {
        showEmptyRetry(false);
    }

    public void showEmptyRetry(boolean showRetry) {
        showEmptyWithIcon(showRetry, -1);
    }

    public void showEmptyWithIcon(boolean showRetry, int icon) {
        resetAnimations();
        this.state = STATE_EMPTY;
        setVisibility(VISIBLE);
        // An icon > 0 is used as given, and the action image is made GONE. Any value of 0 or less,
        // such as the -1 from showEmptyRetry, falls back to the default empty image.
        if (icon > 0) {
            resultImage.setImageResource(icon);
            actionImage.setVisibility(GONE);
        } else {
            resultImage.setImageResource(R.drawable.global_loading_error_empty);
            actionImage.setVisibility(INVISIBLE);
        }
        if (showRetry) {
            retryImage.setVisibility(VISIBLE);
            setGlobalLoadingClickListener(retryListener);
        } else {
            retryImage.setVisibility(GONE);
            setGlobalLoadingClickListener(null);
        }
        resultImage.setVisibility(VISIBLE);
        loadingView.stopAnimation();
        loadingView.setVisibility(INVISIBLE);
    }

    public void showAction(int icon, int actionIcon, OnClickListener actionListener) {
        resetAnimations();
        this.state = STATE_ACTION;
        setVisibility(VISIBLE);
        resultImage.setImageResource(icon);
        resultImage.setVisibility(VISIBLE);
        actionImage.setImageResource(actionIcon);
        actionImage.setVisibility(VISIBLE);
        // The listener stays on actionImage after the panel leaves this state, while the panel's
        // own click is cleared.
        actionImage.setOnClickListener(actionListener);
        loadingView.stopAnimation();
        loadingView.setVisibility(INVISIBLE);
        retryImage.setVisibility(GONE);
        setGlobalLoadingClickListener(null);
    }

    public void hideWithAnimation() {
        // State and spinner change at once. The panel then slides 100 px right and fades to 0, and
        // it becomes INVISIBLE and hides the retry image and text only when the animation ends.
        this.state = STATE_HIDDEN;
        loadingView.stopAnimation();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animator = ViewPropertyAnimator.animate(this).translationX(100).alpha(0.0f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

                }

                @Override
                public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

                }

                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                    setVisibility(View.INVISIBLE);
                    retryImage.setVisibility(GONE);
                    loadText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

                }
            });
        } else {
            // Below HONEYCOMB, hiding happens at once and also hides the action image.
            setVisibility(View.INVISIBLE);
            retryImage.setVisibility(GONE);
            loadText.setVisibility(View.GONE);
            actionImage.setVisibility(View.INVISIBLE);
        }
    }

    public void setLoadText(String s) {
        loadText.setText(s);
        // The text stays visible until a hide or showNetError sets it to GONE. The other show
        // methods leave it as it is.
        loadText.setVisibility(VISIBLE);
    }

    public void hideImmediately() {
        // Unlike hideWithAnimation, this does not hide the text or reset alpha and translation.
        this.state = STATE_HIDDEN;
        loadingView.stopAnimation();
        setVisibility(View.INVISIBLE);
        retryImage.setVisibility(GONE);
        actionImage.setVisibility(View.INVISIBLE);
    }

    public void updateBackground() {
        // The night colour applies only when night mode is on and supportNightMode is true. For
        // example, setBackgroundColors(0, c) gives the default day colour and colour c at night.
        if (PersonalizeSettings.isNightMode(getContext()) && supportNightMode) {
            if (nightBgColor > 0) {
                setBackgroundColor(getResources().getColor(nightBgColor));
            } else {
                setBackgroundColor(getResources().getColor(R.color.sylato_main_background_night));
            }
        } else if (dayBgColor > 0) {
            setBackgroundColor(getResources().getColor(dayBgColor));
        } else {
            setBackgroundColor(getResources().getColor(R.color.sylato_main_background));
        }
    }

    /**
     * 设置是否支持夜间模式
     *
     * @param supportNightMode true 表示支持，false 表示不支持
     */
    public void setSupportNightModel(boolean supportNightMode) {
        this.supportNightMode = supportNightMode;
        updateBackground();
    }

    public boolean isLoading() {
        return this.state == STATE_LOADING;
    }

    /**
     * 设置背景
     *
     * @param dayColorId   白天背景
     * @param nightColorId 夜间背景
     */
    public void setBackgroundColors(int dayColorId, int nightColorId) {
        dayBgColor = dayColorId;
        nightBgColor = nightColorId;
        updateBackground();

    }

    private void resetAnimations() {
        // Runs only on HONEYCOMB and later, the same condition under which hideWithAnimation
        // animates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (animator != null) {
                animator.cancel();
            }
            ViewHelper.setAlpha(this, 1.0f);
            ViewHelper.setTranslationX(this, 0);
        }
    }

    /**
     * 用于设置显示错误界面时，点击结果ImageView的操作
     */
    public void setResultErrorViewOnClickListener(@Nullable OnClickListener listener) {
        if (resultImage != null) {
            // The listener stays on the result image in every state, not only the error state.
            resultImage.setOnClickListener(listener);
        }
    }

    public void showNullData() {
        resetAnimations();
        this.state = STATE_EMPTY;
        setVisibility(VISIBLE);
        // The image is chosen by night mode alone, ignoring supportNightMode. State and visibility
        // have already been set even if a check here fails.
        if (resultImage != null && actionImage != null && retryImage != null && resultImage != null && loadingView != null) {
            if (PersonalizeSettings.isNightMode(getContext())) {
                resultImage.setImageResource(R.drawable.discover_tab_null_data_night_bg);
            } else {
                resultImage.setImageResource(R.drawable.discover_tab_null_data_bg);
            }
            actionImage.setVisibility(INVISIBLE);
            retryImage.setVisibility(GONE);
            setGlobalLoadingClickListener(null);
            resultImage.setVisibility(VISIBLE);
            loadingView.stopAnimation();
            loadingView.setVisibility(INVISIBLE);
        }
    }

    private boolean needBanClickable = false;

    public void setNeedBanClickable(boolean needBanClickable) {
        // When true, clearing the panel's click listener also makes the panel non-clickable.
        this.needBanClickable = needBanClickable;
    }

    /**
     * 设置点击事件，listener 为空且需要禁止点击时关闭点击
     */

    private void setGlobalLoadingClickListener(OnClickListener listener) {
        setOnClickListener(listener);
        // View.setOnClickListener marks the view clickable even for a null listener, so without
        // this the panel would keep consuming taps.
        if (needBanClickable && listener == null) {
            setClickable(false);
        }
    }
}
