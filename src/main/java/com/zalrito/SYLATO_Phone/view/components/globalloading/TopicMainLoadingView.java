/*
 * Adds two prompts to the loading panel, one asking to subscribe and one asking to log in. Each
 * shows its own result and action images with the spinner stopped. Each prompt repeats the
 * parent's hide-animation reset, records a state code, and sets the panel click to a listener
 * saved earlier through its setter. Both prompts use code -3, which setRetryButtonOnClickListener
 * treats like any other non-error state by clearing the panel click.
 */
package com.zalrito.SYLATO_Phone.view.components.globalloading;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.nineoldandroids.view.ViewHelper;

public class TopicMainLoadingView extends GlobalLoadingView {
    OnClickListener subscribeClickListener;
    OnClickListener loginClickListener;

    public TopicMainLoadingView(Context context) {
        super(context);
    }

    public TopicMainLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showTopicSubscribe() {
        // These are the same steps as the parent's private resetAnimations, which this class
        // cannot call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (animator != null) {
                animator.cancel();
            }
            ViewHelper.setAlpha(this, 1f);
            ViewHelper.setTranslationX(this, 0);
        }

        this.state = topicSubscribeState;
        setVisibility(VISIBLE);
        retryImage.setVisibility(GONE);
        actionImage.setImageResource(R.drawable.subscription_topic_now);
        actionImage.setVisibility(VISIBLE);
        resultImage.setImageResource(R.drawable.topic_unsubscription);
        resultImage.setVisibility(VISIBLE);
        loadingView.stopAnimation();
        loadingView.setVisibility(INVISIBLE);
        // The listener is read here, so it must be set through setSubNowButtonOnClickListener
        // before this call. Because this calls setOnClickListener directly, needBanClickable has
        // no effect.
        this.setOnClickListener(subscribeClickListener);
    }

    public void showTopicLogin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (animator != null) {
                animator.cancel();
            }
            ViewHelper.setAlpha(this, 1f);
            ViewHelper.setTranslationX(this, 0);
        }

        this.state = topicSubscribeState;
        setVisibility(VISIBLE);
        retryImage.setVisibility(GONE);
        actionImage.setVisibility(VISIBLE);
        actionImage.setImageResource(R.drawable.login_topic_now);
        resultImage.setImageResource(R.drawable.topic_unlogin_header);
        resultImage.setVisibility(VISIBLE);
        loadingView.stopAnimation();
        loadingView.setVisibility(INVISIBLE);
        // As with subscribe, a listener set after this call reaches the panel only on the next
        // showTopicLogin.
        this.setOnClickListener(loginClickListener);
    }

    public void setSubNowButtonOnClickListener(View.OnClickListener subscribeClickListener) {
        this.subscribeClickListener = subscribeClickListener;
    }

    public void setLoginNowButtonOnClickListener(View.OnClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }

    final int topicEmptyState = -2;
    /**
     * -3 lies outside the parent's codes, so isLoading returns false in both prompts.
     */
    final int topicSubscribeState = -3;

}
