/*
 * Floating post menu: toggling it fades in a dimming background, turns and cross-fades a paint
 * icon into a cancel icon, and slides three option items (link, image, short article) up from the
 * post button with staggered starts. Collapsing plays the reverse. expand() and collapse() both
 * run animateIcons for the icons and background, then animateItemIn or animateItemOut for each
 * item, and the expanded flag stops repeated calls from restarting anything. Each item's resting Y
 * is read on the first expand() and reused afterwards, so the items must be laid out before that
 * first call. Styling changes only when applyTheme() is called, and releaseCallbacks() drops
 * pending staggered starts and the icon animation.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

/**
 * 群发帖的浮动按钮区域控件
 */

public class FlockPostFloatingArea extends ConstraintLayout {
     /**
      * True from the end of expand() to the next collapse(); it is the only state saved across
      * recreation. Restoring an expanded state reopens the menu once the view has been laid out.
      */
     private boolean expanded;

    /**
     * Icon and background animation. Each expand or collapse cancels it and replaces it, so rapid
     * toggling never leaves two sets driving the same rotation and alpha.
     */
    private AnimatorSet animatorSet;

    private View postBtn;
    private View paintIcon;
    private View cancelIcon;
    private View floatingBg;
    private View shortArticleArea;
    private View imageArea;
    private View linkArea;
    private TextView shortArticleBtnText;
    private View shortArticleBtnIcon;
    private TextView imageBtnText;
    private View imageBtnIcon;
    private TextView linkText;
    private View linkIcon;

    /**
     * Resting Y of each option item within this layout, recorded by the first expand(). Zero means
     * not yet recorded, so an item resting at exactly Y 0 is read again on every expand.
     */
    private float shortArticleY;
    private float imageAreaY;
    private float linkAreaY;  //原始位置
    /**
     * Delayed starts for the image and short-article items, posted by expand() 30 ms and 60 ms
     * after the link item. releaseCallbacks() sets both to null, and after that expand() no longer
     * schedules them.
     */
    private Runnable shortArticleRunnable;
    private Runnable imageRunnable;

    public FlockPostFloatingArea(Context context) {
        super(context);
        initViews(context);
    }

    public FlockPostFloatingArea(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FlockPostFloatingArea(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the menu layout with this view as parent and caches its children. Every constructor
     * calls this, so the child fields are set before any public method runs. A missing id leaves
     * its field null, and the null checks in the other methods allow for that.
     */
    private void initViews(@NonNull Context context) {
        inflate(context, R.layout.flock_post_floating_area_layout, this);
        postBtn = findViewById(R.id.flock_post_btn);
        paintIcon = findViewById(R.id.flock_post_paint_icon);
        cancelIcon = findViewById(R.id.flock_post_cancel_icon);
        floatingBg = findViewById(R.id.flock_floating_area_bg);
        shortArticleArea = findViewById(R.id.flock_post_short_article_area);
        imageArea = findViewById(R.id.flock_post_image_area);
        linkArea = findViewById(R.id.flock_post_link_area);
        shortArticleBtnText = (TextView) findViewById(R.id.flock_post_short_article_btn_text);
        shortArticleBtnIcon = findViewById(R.id.flock_post_short_article_btn_icon);
        imageBtnText = (TextView) findViewById(R.id.flock_post_image_btn_text);
        imageBtnIcon = findViewById(R.id.flock_post_image_btn_icon);
        linkText = (TextView) findViewById(R.id.flock_post_link_text);
        linkIcon = findViewById(R.id.flock_post_link_icon);

        // A tap on the dimmed background toggles the menu, so a tap outside the options closes an
        // open menu.
        floatingBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        shortArticleRunnable = new Runnable() {
            @Override
            public void run() {
                if (shortArticleArea != null) {
                    animateItemIn(shortArticleArea, shortArticleY);
                }
            }
        };
        imageRunnable = new Runnable() {
            @Override
            public void run() {
                if (imageArea != null) {
                    animateItemIn(imageArea, imageAreaY);
                }
            }
        };
    }

    /**
     * 按日夜间模式设置控件样式
     */
    public void applyTheme() {
        // Night mode is read on every call and nothing is cached, so calling this again after the
        // mode changes restyles the cached children in place.
        boolean isNightMode = PersonalizeSettings.isNightMode(getContext());

        if (floatingBg != null) {
            floatingBg.setBackground(isNightMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_post_floating_night_bg)
                    : ContextCompat.getDrawable(getContext(), R.drawable.flock_post_floating_bg));
        }

        if (postBtn != null) {
            postBtn.setBackground(isNightMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_post_floating_write_night_btn)
                    : ContextCompat.getDrawable(getContext(), R.drawable.flock_post_floating_write_btn));
        }

        if (shortArticleArea != null) {
            shortArticleArea.setBackground(isNightMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_post_image_btn_night_shape) : ContextCompat.getDrawable(getContext(), R.drawable.flock_post_image_btn_shape));
        }

        if (imageArea != null) {
            imageArea.setBackground(isNightMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_post_image_btn_night_shape) : ContextCompat.getDrawable(getContext(), R.drawable.flock_post_image_btn_shape));
        }

        if (linkArea != null) {
            linkArea.setBackground(isNightMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_post_image_btn_night_shape) : ContextCompat.getDrawable(getContext(), R.drawable.flock_post_image_btn_shape));
        }

        if (paintIcon != null) {
            paintIcon.setBackground(isNightMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_post_write_icon_night_paint)
                    : ContextCompat.getDrawable(getContext(), R.drawable.flock_post_write_icon_paint));
        }

        if (cancelIcon != null) {
            cancelIcon.setBackground(isNightMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_post_write_icon_night_cancel)
                    : ContextCompat.getDrawable(getContext(), R.drawable.flock_post_write_icon_cancel));
        }

        if (shortArticleBtnIcon != null) {
            shortArticleBtnIcon.setBackground(isNightMode ? ContextCompat.getDrawable(getContext(), R.mipmap.icon_flock_float_btn_night_short_article) : ContextCompat.getDrawable(getContext(), R.mipmap.icon_flock_float_btn_short_article));
        }

        if (imageBtnIcon != null) {
            imageBtnIcon.setBackground(isNightMode ? ContextCompat.getDrawable(getContext(), R.mipmap.icon_flock_float_btn_night_rich) : ContextCompat.getDrawable(getContext(), R.mipmap.icon_flock_float_btn_rich));
        }

        if (linkIcon != null) {
            linkIcon.setBackground(isNightMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_post_link_night_icon) : ContextCompat.getDrawable(getContext(), R.drawable.flock_post_link_white_icon));
        }

        if (shortArticleBtnText != null) {
            shortArticleBtnText.setTextColor(isNightMode ? ContextCompat.getColor(getContext(), R.color.flock_post_btn_night_color) : Color.WHITE);
        }

        if (imageBtnText != null) {
            imageBtnText.setTextColor(isNightMode ? ContextCompat.getColor(getContext(), R.color.flock_post_btn_night_color) : Color.WHITE);
        }

        if (linkText != null) {
            linkText.setTextColor(isNightMode ? ContextCompat.getColor(getContext(), R.color.flock_post_btn_night_color) : Color.WHITE);
        }
    }

    /**
     * Renders the item into a hardware layer while the animator runs and removes the layer
     * afterwards, so per-frame translation and alpha changes do not redraw the item's content.
     * onAnimationEnd also fires after a cancel, so the layer is released either way.
     */
    private void addLayerListener(@NonNull Animator animator, @NonNull final View item) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                item.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                item.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
    }

    /**
     * 动画设置图标
     */
    private void animateIcons(boolean collapse) {
        // With collapse true this runs the reverse of expanding: rotation goes from 90 back to 0,
        // the paint icon fades in, the cancel icon fades out and the background fades out. All
        // five animators play together for 500 ms with overshoot, so the rotation briefly swings
        // past its end angle.
        if (paintIcon != null && cancelIcon != null && floatingBg != null) {
            Interpolator overshootInterpolator = new OvershootInterpolator();
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(500);

            if (floatingBg != null) {
                // Visibility changes at once, before the fade begins. On collapse the background
                // stops taking taps right away, and on expand it becomes visible and then fades
                // from 0 to 1.
                floatingBg.setVisibility(collapse ? GONE : VISIBLE);
            }

            if (!collapse) {
                // Both icons turn from 0 to 90 degrees while the paint icon fades out and the
                // cancel icon fades in, so the two read as one icon that turns and changes.
                ObjectAnimator paintObjectAnimatorIn = ObjectAnimator.ofFloat(paintIcon, View.ROTATION, 0, 90);
                ObjectAnimator cancelObjectAnimatorIn = ObjectAnimator.ofFloat(cancelIcon, View.ROTATION, 0, 90);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(paintIcon, View.ALPHA, 1, 0);
                ObjectAnimator alpha_cross = ObjectAnimator.ofFloat(cancelIcon, View.ALPHA, 0, 1);
                ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(floatingBg, View.ALPHA, 0, 1);
                animatorSet.cancel();
                animatorSet.play(paintObjectAnimatorIn);
                animatorSet.play(cancelObjectAnimatorIn);
                animatorSet.play(alpha);
                animatorSet.play(alpha_cross);
                animatorSet.play(bgAlpha);
            } else {
                ObjectAnimator paintObjectAnimatorOut = ObjectAnimator.ofFloat(paintIcon, View.ROTATION, 90, 0);
                ObjectAnimator cancelObjectAnimatorOut = ObjectAnimator.ofFloat(cancelIcon, View.ROTATION, 90, 0);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(paintIcon, View.ALPHA, 0, 1);
                ObjectAnimator alpha_cross = ObjectAnimator.ofFloat(cancelIcon, View.ALPHA, 1, 0);
                ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(floatingBg, View.ALPHA, 1, 0);
                animatorSet.cancel();
                animatorSet.play(paintObjectAnimatorOut);
                animatorSet.play(cancelObjectAnimatorOut);
                animatorSet.play(alpha);
                animatorSet.play(alpha_cross);
                animatorSet.play(bgAlpha);
            }
            animatorSet.setInterpolator(overshootInterpolator);
            animatorSet.start();
        }
    }

    public void collapse() {
        if (linkArea != null && imageArea != null && shortArticleArea != null) {
            // Acts only when the menu is open. The flag is cleared before the items start, so the
            // end listeners in animateItemOut see it false and hide the items. All three items
            // leave at once, without a stagger.
            if (expanded) {
                expanded = false;
                animateIcons(true);
                animateItemOut(linkArea);
                animateItemOut(imageArea);
                animateItemOut(shortArticleArea);
            }
        }
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        if (imageArea != null && linkArea != null && shortArticleArea != null) {
            // Does nothing when the menu is already open, so repeated taps cannot restart or stack
            // the slide-in.
            if (!expanded) {

                animateIcons(false);
                expanded = true;

                // Read once and then kept, because after a collapse each item is left translated
                // down to the post button and getY includes translationY. For example, an item
                // resting at Y 400 with the button at Y 900 ends a collapse at translationY 500
                // and getY 900, so reading it then would store the button's position.
                if (shortArticleY == 0) {
                    shortArticleY = shortArticleArea.getY();
                }

                if (imageAreaY == 0) {
                    imageAreaY = imageArea.getY();
                }

                if (linkAreaY == 0) {
                    linkAreaY = linkArea.getY();
                }

                // The link item starts now, the image item 30 ms later and the short-article item
                // 60 ms later. Posting on each item's own view lets releaseCallbacks remove the
                // posts from those same views.
                animateItemIn(linkArea, linkAreaY);

                if (imageRunnable != null) {
                    imageArea.postDelayed(imageRunnable, 30);
                }
                if (shortArticleRunnable != null) {
                    shortArticleArea.postDelayed(shortArticleRunnable, 60);
                }
            }
        }
    }

    /**
     * Slides an item up from the post button to its resting place. translationY runs from
     * postBtn.getY() minus originY down to 0 over 300 ms with overshoot, alpha goes from 0 to 1
     * with deceleration, and scaleX goes from 0.3 to 1 over 165 ms. Nothing happens if the post
     * button is missing.
     */
    private void animateItemIn(@NonNull View item, float originY) {
        if (postBtn == null)
            return;
        item.clearAnimation();
        // A previous collapse leaves the item INVISIBLE, so it has to be shown before it animates.
        item.setVisibility(VISIBLE);
        Interpolator overshootInterpolator = new OvershootInterpolator();
        Interpolator decelerateInterpolator = new DecelerateInterpolator();
        ObjectAnimator itemTranslationY = new ObjectAnimator();
        addLayerListener(itemTranslationY, item);
        itemTranslationY.setProperty(View.TRANSLATION_Y);
        itemTranslationY.setInterpolator(overshootInterpolator);
        ObjectAnimator itemAlpha = new ObjectAnimator();
        itemAlpha.setInterpolator(decelerateInterpolator);
        itemAlpha.setFloatValues(0, 1);
        itemAlpha.setProperty(View.ALPHA);

        ObjectAnimator scale = ObjectAnimator.ofFloat(item, View.SCALE_X, 0.3f, 1f);
        // The pivot sits at the item's full width, so the horizontal scale grows out from its
        // right edge toward the left.
        item.setPivotX(item.getWidth());

        AnimatorSet floatingItemRollIn = new AnimatorSet();
        floatingItemRollIn.setDuration(165);
        floatingItemRollIn.play(scale);

        AnimatorSet floatingItemScaleIn = new AnimatorSet();
        floatingItemScaleIn.setDuration(300);
        floatingItemScaleIn.play(itemTranslationY);
        floatingItemScaleIn.play(itemAlpha);
        float bottom = postBtn.getY() - originY;
        item.setTranslationY(0);
        item.setAlpha(1f);
        // The end value is 0, not originY, because translation is an offset from the layout
        // position. originY only sets how far below its place the item starts: with the button at
        // Y 900 and originY 400, it starts 500 px lower, level with the button.
        itemTranslationY.setFloatValues(bottom, 0);
        itemAlpha.setTarget(item);
        itemTranslationY.setTarget(item);
        // Both sets start in the same frame, so the 165 ms scale ends well before the 300 ms slide
        // and fade.
        floatingItemRollIn.start();
        floatingItemScaleIn.start();
    }

    /**
     * The reverse of animateItemIn: the item moves down to the post button over 300 ms, fades out
     * over 200 ms and narrows to 30% over 130 ms. It is hidden when the translation set ends, unless
     * the menu has been expanded again by then.
     */
    private void animateItemOut(@NonNull final View item) {
        // A deceleration factor of 3 puts most of the slide and fade near the start.
        Interpolator decelerateInterpolator = new DecelerateInterpolator(3);
        ObjectAnimator itemTranslationY = new ObjectAnimator();
        addLayerListener(itemTranslationY, item);
        itemTranslationY.setInterpolator(decelerateInterpolator);
        itemTranslationY.setProperty(View.TRANSLATION_Y);

        AnimatorSet floatingItemScaleOut = new AnimatorSet();
        floatingItemScaleOut.setDuration(300);
        floatingItemScaleOut.play(itemTranslationY);

        floatingItemScaleOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!expanded) {
                    item.setVisibility(View.INVISIBLE);
                }
            }
        });

        ObjectAnimator itemAlpha = new ObjectAnimator();
        itemAlpha.setInterpolator(decelerateInterpolator);
        itemAlpha.setFloatValues(1, 0);
        itemAlpha.setProperty(View.ALPHA);

        ObjectAnimator scale = ObjectAnimator.ofFloat(item, View.SCALE_X, 1, 0.3f);
        item.setPivotX(item.getWidth());

        AnimatorSet floatingItemRollOut = new AnimatorSet();
        floatingItemRollOut.setDuration(130);
        floatingItemRollOut.play(scale);

        AnimatorSet floatingItemOut = new AnimatorSet();
        floatingItemOut.setDuration(200);
        floatingItemOut.play(itemAlpha);

        // The distance is measured from the item's current Y, which includes any translation left
        // by a slide-in that has not finished. An item at rest at Y 400 with the button at Y 900
        // gets a distance of 500.
        float bottom = postBtn.getY() - item.getY();
        item.setTranslationY(bottom);
        item.setAlpha(item.getWidth());
        itemTranslationY.setFloatValues(0, bottom);
        itemAlpha.setTarget(item);
        itemTranslationY.setTarget(item);
        // The three sets start together and end at 200, 130 and 300 ms. Only the 300 ms
        // translation set carries the hide listener.
        floatingItemOut.start();
        floatingItemRollOut.start();
        floatingItemScaleOut.start();
    }

    /**
     * Wraps the parent's state and adds only the expanded flag. The framework calls this and the
     * restore method only for views that have an id.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        FlockAnimationSaveState animationSaveState = new FlockAnimationSaveState(superState);
        animationSaveState.expanded = expanded;
        return animationSaveState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof FlockAnimationSaveState) {
            FlockAnimationSaveState animationSaveState = (FlockAnimationSaveState) state;
            super.onRestoreInstanceState(animationSaveState.getSuperState());
            // expand() is posted to this view's queue instead of being called during restore. The
            // !expanded check avoids reopening a menu that is already open.
            if (animationSaveState.expanded && !expanded) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        expand();
                    }
                });
            }
        } else
            super.onRestoreInstanceState(state);
    }

    @NonNull
    public View getPostBtn() {
        // Repeats the lookup only while the cached field is null, then keeps the result. The other
        // three getters follow the same pattern for their items.
        if (postBtn == null) {
            postBtn = findViewById(R.id.flock_post_btn);
        }
        return postBtn;
    }

    @NonNull
    public View getPostShortArticleBtn() {
        if (shortArticleArea == null) {
            shortArticleArea = findViewById(R.id.flock_post_short_article_area);
        }

        return shortArticleArea;
    }

    @NonNull
    public View getPostImageBtn() {
        if (imageArea == null) {
            imageArea = findViewById(R.id.flock_post_image_area);
        }
        return imageArea;
    }

    @NonNull
    public View getPostLinkBtn() {
        if (linkArea == null) {
            linkArea = findViewById(R.id.flock_post_link_area);
        }
        return linkArea;
    }

    /**
     * Removes the pending staggered starts and cancels the icon animation. Because both runnables
     * become null, a later expand() animates only the link item, so this belongs at the point
     * where the menu will not be used again.
     */
    public void releaseCallbacks() {
        if (shortArticleRunnable != null && shortArticleArea != null) {
            shortArticleArea.removeCallbacks(shortArticleRunnable);
        }
        shortArticleRunnable = null;
        if (imageRunnable != null && imageArea != null) {
            imageArea.removeCallbacks(imageRunnable);
        }
        imageRunnable = null;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = null;
    }
}
