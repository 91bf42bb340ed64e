/*
 * Drives a repeating lift-and-drop animation on one view and records in shared preferences that it
 * has been shown. start() runs the rise, whose end listener starts the bounce drop, whose end
 * listener starts the next rise until repeatCount reaches 2, so the view lifts three times in all.
 * The two listeners share the view field and repeatCount, and release() detaches them, cancels
 * both animations and drops the view.
 */
package com.zalrito.SYLATO_Phone.modules.sharecard.a;

import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.components.AnimationListenerAdapter;

public class PosterAnimator {
    private final TranslateAnimation dropAnimation;
    private final TranslateAnimation riseAnimation;

    /**
     * Counts rises started from the drop listener: after drops seen with counts 0 and 1 the
     * listener raises the view again, and at 2 it stops.
     */
    private int repeatCount = 0;

    private View view;

    @NonNull
    private final SharedPreferences prefs;

    public PosterAnimator(@NonNull View view, @NonNull SharedPreferences prefs) {
        this.view = view;
        this.prefs = prefs;
        riseAnimation = new TranslateAnimation(0, 0, 0, -40);
        dropAnimation = new TranslateAnimation(0, 0, -40, 0);
        dropAnimation.setInterpolator(new BounceInterpolator());
        dropAnimation.setDuration(900);
        // The first rise waits 4000 ms; the drop listener resets this to 2000 ms on the same
        // object, so every later rise, including one from a second start(), waits 2000 ms.
        riseAnimation.setStartOffset(4000);
        riseAnimation.setDuration(400);
        riseAnimation.setInterpolator(new DecelerateInterpolator());
        // Keeps the view 40 px up after the rise until the drop animation replaces it.
        riseAnimation.setFillAfter(true);
        dropAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                if (repeatCount < 2) {
                    riseAnimation.setStartOffset(2000);
                    PosterAnimator.this.view.setAnimation(riseAnimation);
                    riseAnimation.start();
                    repeatCount++;
                }
            }
        });
        riseAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                // Written at every rise start, so the flag is set as soon as the first lift
                // begins.
                prefs.edit().putBoolean("key_article_poster_anim_show", true).apply();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                PosterAnimator.this.view.setAnimation(dropAnimation);
                dropAnimation.start();
            }
        });
    }

    public void start() {
        view.setAnimation(riseAnimation);
        riseAnimation.start();
    }

    public void release() {
        if (dropAnimation != null) {
            dropAnimation.setAnimationListener(null);
            dropAnimation.cancel();
        }
        if (riseAnimation != null) {
            riseAnimation.setAnimationListener(null);
            riseAnimation.cancel();
        }
        if (view != null) {
            view.clearAnimation();
            view = null;
        }
    }
}
