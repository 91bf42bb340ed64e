/*
 * Drives a floating circular add button pinned to the container's bottom-end corner, with a
 * speech-bubble tip that widens out beside it. The views are built hidden. show() fades and slides
 * the button in, then expandTips() rotates the plus by -45 degrees and grows the bubble to its
 * measured width, after which a click or the auto-hide timer posts ChannelAddRequestEvent.
 * setTargetPosition() collapses the bubble, and its end listener starts flyToTarget(), which moves
 * the button along a curve, fires the box callback, removes both views and turns the feature
 * setting off. The flags isTipsActive, isReadyToOpen and isDismissed are shared by all these steps
 * and gate every public entry point.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatHelper;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.modules.boxview.BoxViewCallback;
import com.zalrito.SYLATO_Phone.view.channel.path.PathBuilder;
import com.zalrito.SYLATO_Phone.view.channel.path.PathEvaluator;
import com.zalrito.SYLATO_Phone.view.channel.path.PathPoint;
import com.zalrito.SYLATO_Phone.view.channel.path.event.ChannelAddRequestEvent;
import com.zalrito.SYLATO_Phone.view.channel.path.event.ChannelAddDismissEvent;
import com.zalrito.SYLATO_Phone.view.components.SylatoBoldTextView;

import java.util.Timer;
import java.util.TimerTask;

import de.greenrobot.event.EventBus;

/**
 * 右下角的订阅按钮
 */
public class ChannelAddButtonController {

    /**
     * Inner circle that carries the oval background and the plus icon; the flight shrinks and
     * fades this view while the outer addButton is translated and rotated.
     */
    private FrameLayout addButtonInner;
    FrameLayout addButton; //右下角的加号按钮容器
    ConstraintLayout tipsLayout; //加号+文字提示容器
    private TextView tipsText;

    /**
     * Posts ChannelAddRequestEvent after autoHideDelay ms; it is replaced on each schedule and
     * cancelled by a ready-state click or by destroy().
     */
    private Timer autoHideTimer;
    private AnimatorSet showButtonAnimator; // 显示动画
    private AnimatorSet expandTipsAnimator;// 展开动画
    private AnimatorSet collapseTipsAnimator;  // 收起展开动画
    private AnimatorSet flyToTargetAnimator; // 加号的飞行动画

    /**
     * Screen coordinates, compared with addButton.getLocationOnScreen() when the collapse ends, so
     * callers must pass on-screen values.
     */
    int targetX; // 频道编辑按钮的位置
    int targetY;

    /**
     * Set true when the expand animation ends; while true, a click requests the add action instead
     * of opening the tips again.
     */
    boolean isReadyToOpen = false;  //是否已经处于展开阶段
    /**
     * Set only by the end of the flight and cleared nowhere in this class, so afterwards restore,
     * buildViews, show, setButtonVisible and clicks all return early.
     */
    boolean isDismissed = false;  //不在显示

    /**
     * Set by show() before its animations start and by the first click; while true, show() and
     * setButtonVisible() leave the button alone.
     */
    private boolean isTipsActive = false; //文字提示已经展开
    /**
     * Set by restore() when the tips had been open; makes setButtonVisible() force the button
     * visible.
     */
    private boolean isPendingShow = false;

    /**
     * Scale of the flight path, computed from the screen distance to the target when the collapse
     * ends.
     */
    int flyOffsetX = 0;
    int flyOffsetY = 0;

    /**
     * 8000 ms when the tips are opened through show(), 5000 ms when they are opened by a click.
     */
    private int autoHideDelay = 0;
    @NonNull
    Context context;
    @NonNull
    private ViewGroup container;
    /**
     * Natural width of the tip bubble, captured on its first layout; it stays -1 until then and is
     * the end value of the expand width animation.
     */
    private int tipsMaxWidth = -1;
    BoxViewCallback boxViewListener;
    /**
     * Side of the square button from subscribe_float_btn_height; a third of it is subtracted from
     * the vertical flight distance.
     */
    int buttonSize = -1;

    /**
     * Rebuilds the views after they were removed (buildViews does nothing while either one still
     * exists). If the tips had been open, the flags drop back so the next visibility call shows
     * the button and show() can run the whole sequence again.
     */
    public void restore() {
        if (isDismissed) {
            return;
        }

        buildViews();

        // 提示已展开时，重置为待显示状态
        if (isTipsActive) {
            isReadyToOpen = false;
            isPendingShow = true;
            isTipsActive = false;
        }
    }

    public ChannelAddButtonController(@NonNull ViewGroup container, @NonNull Context context, @NonNull BoxViewCallback boxViewListener) {
        this.container = container;
        this.boxViewListener = boxViewListener;
        this.context = context;

        buildViews();
    }

    /**
     * Cancels the timer and animators and detaches both views, but leaves isDismissed untouched so
     * restore() can build the views again later.
     */
    public void destroy() {
        if (autoHideTimer != null) {
            autoHideTimer.cancel();
        }
        isReadyToOpen = false;

        // end() jumps each set to its final values before cancel(); nulling the field makes the
        // next running check treat the animation as absent.
        if (showButtonAnimator != null) {
            showButtonAnimator.end();
            showButtonAnimator.cancel();
            showButtonAnimator = null;
        }

        if (expandTipsAnimator != null) {
            expandTipsAnimator.end();
            expandTipsAnimator.cancel();
            expandTipsAnimator = null;
        }

        if (collapseTipsAnimator != null) {
            collapseTipsAnimator.end();
            collapseTipsAnimator.cancel();
            collapseTipsAnimator = null;
        }

        if (flyToTargetAnimator != null) {
            flyToTargetAnimator.end();
            flyToTargetAnimator.cancel();
            flyToTargetAnimator = null;
        }

        if (addButton != null) {
            addButton.setVisibility(View.GONE);
            removeFromParent(addButton);
            addButton = null;
        }
        if (tipsLayout != null) {
            tipsLayout.setVisibility(View.GONE);
            removeFromParent(tipsLayout);
            tipsLayout = null;
        }
    }

    /**
     * Detaches the view only when its parent is a ViewGroup; a null or unattached view is ignored.
     */
    private void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Creates both views and adds them to the container hidden, returning early when they already
     * exist or the controller is dismissed. The ConstraintLayout params pin them to the parent and
     * to the button id, and those constraints only take effect inside a ConstraintLayout
     * container.
     */
    private void buildViews() {
        if (addButton != null || tipsLayout != null) {
            return;
        }
        if (isDismissed) {
            return;
        }
        Context context = this.context;
        ViewGroup parent = this.container;
        addButtonInner = new FrameLayout(context);
        addButton = new FrameLayout(context);
        addButton.setId(R.id.box_channel_add_button_id);
        // Width and height come from the same dimension, so the button is square and the oval
        // background draws a circle.
        int fabWrapper = context.getResources().getDimensionPixelOffset(R.dimen.subscribe_float_btn_height);
        buttonSize = context.getResources().getDimensionPixelOffset(R.dimen.subscribe_float_btn_height);
        LayoutParams layoutParams = new LayoutParams(fabWrapper, buttonSize);

        // Pins the button to the bottom-end corner, inset by the same margin from both edges.
        layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
        layoutParams.endToEnd = ConstraintSet.PARENT_ID;
        layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.box_channel_add_button_parent_margin);
        layoutParams.bottomMargin= context.getResources().getDimensionPixelOffset(R.dimen.box_channel_add_button_parent_margin);


        addButton.setLayoutParams(layoutParams);

        LayoutParams innerParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(ContextCompat.getColor(context, R.color.badge_bg_color));

        ViewCompat.setBackground(addButtonInner, gradientDrawable);

        addButton.addView(addButtonInner, innerParams);

        ImageView addImage = new ImageView(context);

        int sz = context.getResources().getDimensionPixelOffset(R.dimen.box_channel_add_button_size);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(sz, sz);
        imageParams.gravity=Gravity.CENTER;
        addImage.setLayoutParams(imageParams);
        addImage.setImageResource(R.drawable.subscribe_float_btn);
        addButtonInner.addView(addImage);

        //添加点击事件
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDismissed) {
                    // 防止已关闭按钮点击事件居然还被响应
                    return;
                }

                if (isReadyToOpen) {
                    EventBus.getDefault().post(new ChannelAddRequestEvent());
                    if (autoHideTimer != null) {
                        autoHideTimer.cancel();
                    }
                } else if (!isTipsActive) {
                    autoHideDelay = 5000;
                    isTipsActive = true;
                    expandTips();
                }
                EventStatHelper.recordEvent(ChannelAddButtonController.this.context, "CategoryAddClick");
            }
        });

        //container
        tipsLayout = new ConstraintLayout(context);

        int leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.box_channel_add_button_left_margin);

        int rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.box_channel_add_button_right_margin);

        LayoutParams tipsParams =
                new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonSize);

        // The bubble's end edge sits half a button width in from the button's end, under its
        // centre; the button is added after it, so it draws on top.
        tipsParams.bottomToBottom = addButton.getId();
        tipsParams.endToEnd = addButton.getId();
        tipsParams.rightMargin = fabWrapper / 2;
        tipsLayout.setLayoutParams(tipsParams);

        tipsLayout.setBackgroundResource(R.drawable.sub_add_tips_bg);

        tipsText = new SylatoBoldTextView(context);
        tipsText.setText(R.string.subscribe_channel_tips);
        tipsText.setMaxLines(1);

        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        tipsText.setTextColor(Color.WHITE);

        ConstraintLayout.LayoutParams tipsTextParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tipsText.setLayoutParams(tipsTextParams);
        tipsText.setGravity(Gravity.CENTER);

        tipsLayout.addView(tipsText);
        // Right padding of fabWrapper/2 - rightMargin keeps the text clear of the half of the
        // bubble covered by the button; for example, a 48 px button and an 8 px margin give 16 px.
        tipsLayout.setPadding(leftMargin, 0, fabWrapper / 2 - rightMargin, 0);

        parent.addView(tipsLayout);
        parent.addView(addButton);

        // Measures the bubble once at its wrap-content width, stores that as tipsMaxWidth, then
        // sets the width to zero, the start value of the expand animation.
        tipsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tipsLayout != null) {
                    tipsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // caculate maxWidth
                    tipsMaxWidth = tipsLayout.getWidth();

                    // set to zero, prepare open.
                    tipsLayout.getLayoutParams().width = 0;
                    tipsLayout.requestLayout();
                }
            }
        });

        // Both views start INVISIBLE so they take part in layout, which the width measurement
        // needs, without being seen.
        addButton.setVisibility(View.INVISIBLE);
        tipsLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * A pending show forces the button visible whatever isVisible says; open tips, a disabled
     * feature or a dismissed controller leave it unchanged.
     */
    public void setButtonVisible(boolean isVisible) {
        if (addButton == null || isDismissed) {
            return;
        }

        if (isTipsActive) {
            // 气泡文字正在展开，忽略隐藏操作
            return;
        }

        if (!isFeatureEnabled()) {
            return;
        }
        if (isPendingShow) {
            addButton.setVisibility(View.VISIBLE);
            return;
        }
        if (isVisible) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
    }


    //显示添加按钮
    synchronized
    public void show() {
        // Marks the tips active before the animation runs, so a second show() or a hide request
        // during the sequence is ignored.
        if (!isFeatureEnabled()) {
            return;
        }
        if (isDismissed) {
            return;
        }

        if (isTipsActive) {
            // 气泡文字正在展开，忽略显示操作
            return;
        }

        if (addButton != null) {
            addButton.setEnabled(true);
            addButton.setVisibility(View.VISIBLE);
            animateButton(0f, 1f, 100f, 0f);
            isTipsActive = true;
        }
    }

    /**
     * Returns false while the slide-in is still running. isShown() needs every ancestor visible
     * and the view attached. When it holds, the slide-in is skipped and the tips open straight
     * away; otherwise alpha and translationY run together for 300 ms and open the tips at the end.
     * With the values from show(), the button rises 100 px while fading in.
     */
    private boolean animateButton(float alphaStart, float alphaEnd, float topStart, float TopEnd) {
        if (showButtonAnimator != null && showButtonAnimator.isRunning()) {
            return false;
        }

        autoHideDelay = 8000;

        if (addButton.isShown()) {
            expandTips();
            return true;
        }


        ObjectAnimator alpha = ObjectAnimator.ofFloat(addButton, "alpha", alphaStart, alphaEnd);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(addButton, "translationY", topStart, TopEnd);

        showButtonAnimator = new AnimatorSet();
        showButtonAnimator.setDuration(300);
        showButtonAnimator.setInterpolator(new DecelerateInterpolator());

        showButtonAnimator.play(alpha).with(translationY);
        showButtonAnimator.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                expandTips();
            }
        });

        showButtonAnimator.start();
        return true;
    }


    /**
     * 展开气泡文字
     */
    final void expandTips() {
        // Grows the bubble from 0 to tipsMaxWidth while rotating the plus to -45 degrees over 300
        // ms; at the end it sets isReadyToOpen and starts the auto-hide timer. A second call while
        // it runs is ignored.
        if (expandTipsAnimator != null && expandTipsAnimator.isRunning()) {
            return;
        }
        if (addButton == null) {
            return;
        }

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(addButton, "rotation", 0f, -45f);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, tipsMaxWidth);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (int) animation.getAnimatedValue();
                setTipsWidth(width);

            }
        });


        expandTipsAnimator = new AnimatorSet();
        expandTipsAnimator.setDuration(300);
        expandTipsAnimator.play(objectAnimator).with(valueAnimator);
        expandTipsAnimator.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isReadyToOpen = true;
                scheduleAutoHide();
            }
        });

        expandTipsAnimator.start();
    }

    /**
     * Applies the animated width and reveals the bubble only once the width passes 5 px, so it
     * stays hidden through the first frames.
     */
    private void setTipsWidth(int width) {
        if (tipsLayout == null) {
            return;
        }
        tipsLayout.getLayoutParams().width = width;
        tipsLayout.requestLayout();

        if (!tipsLayout.isShown() && width > 5) {
            tipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the target and immediately starts the collapse; the collapse end listener reads
     * targetX and targetY to size the flight.
     */
    public void setTargetPosition(int x, int y) {
        this.targetX = x;
        this.targetY = y;
        collapseTips();
    }


    //收起气泡文字
    private void collapseTips() {
        // Reverses the expand: width from tipsMaxWidth to 0, rotation back to 0, and the text dips
        // to 0.2 alpha and back. A running collapse or a missing button or text view makes it a
        // no-op.
        if ((collapseTipsAnimator != null && collapseTipsAnimator.isRunning() || addButton == null) || tipsText == null) {
            return;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(addButton, "rotation", -45f, 0f);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(tipsMaxWidth, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (int) animation.getAnimatedValue();
                setTipsWidthForCollapse(width);

            }
        });

        ObjectAnimator textAlpha = ObjectAnimator.ofFloat(tipsText, "alpha", 1f, 0.2f, 1f);

        collapseTipsAnimator = new AnimatorSet();
        collapseTipsAnimator.setDuration(300);
        collapseTipsAnimator.play(objectAnimator).with(valueAnimator).with(textAlpha);
        collapseTipsAnimator.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {

                if (addButton == null || isDismissed) {
                    return;
                }
                isReadyToOpen = false;

                // Example: the button at (900, 1600), the target at (400, 1800) and buttonSize 150
                // give offsets 500 and 200, so flyOffsetX = 100 and flyOffsetY = 200 - 50 = 150.
                // Because abs() drops the sign, the horizontal leg always heads left.
                int[] loc = new int[2];
                addButton.getLocationOnScreen(loc);

                int xLoc = loc[0];
                int yLoc = loc[1];

                int offsetX = Math.abs(xLoc - targetX);
                int offsetY = Math.abs(yLoc - targetY);


                flyOffsetX = offsetX / 5;
                flyOffsetY = offsetY - buttonSize / 3;

                flyToTarget();
            }
        });

        collapseTipsAnimator.start();

    }

    /**
     * Hides the bubble once the animated width reaches 0, so no empty background stays on screen.
     */
    private void setTipsWidthForCollapse(int width) {
        tipsLayout.getLayoutParams().width = width;
        tipsLayout.requestLayout();

        if (tipsLayout.isShown() && width <= 0) {
            tipsLayout.setVisibility(View.INVISIBLE);
        }
    }


    //飞向底部编辑按钮
    final void flyToTarget() {
        if (flyToTargetAnimator != null && flyToTargetAnimator.isRunning()) {
            return;
        }

        // Cubic path from the current spot through controls (-fx, 0) and (-4fx, -0.1fy) to (-4fx,
        // fy). With fx = 100 and fy = 150, the button ends 400 px left and 150 px down, which is
        // 0.8 of the measured horizontal distance.
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.addPoint(0, 0);
        pathBuilder.addCubic(-flyOffsetX, 0, -flyOffsetX * 4f, -flyOffsetY * 0.1f, -flyOffsetX * 4f, flyOffsetY);


        // Only the inner circle shrinks and fades to 0.2; the outer container carries the path
        // translation.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(addButtonInner, "scaleX", 1f, 0.2f);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(addButtonInner, "scaleY", 1f, 0.2f);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(addButtonInner, "alpha", 1f, 0.2f);

        ValueAnimator translationAni =
                ValueAnimator.ofObject(new PathEvaluator(), pathBuilder.getPoints().toArray());


        translationAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                Object value = animation.getAnimatedValue();

                if (value instanceof PathPoint) {
                    setTranslation((PathPoint) value);
                }
            }
        });

        // When the path animation ends, the real action runs: the callback fires, both views are
        // removed, ChannelAddDismissEvent is posted and the feature setting is turned off, so
        // isFeatureEnabled() returns false from then on.
        translationAni.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {

                if (isDismissed) {
                    return;
                }

                // 执行真正的动作
                if (boxViewListener != null) {
                    boxViewListener.onBoxAction();
                }

                if (addButton != null) {
                    addButton.setVisibility(View.GONE);
                    removeFromParent(addButton);
                    addButton = null;
                }

                if (tipsLayout != null) {
                    tipsLayout.setVisibility(View.GONE);
                    removeFromParent(tipsLayout);
                    tipsLayout = null;
                }

                EventBus.getDefault().post(new ChannelAddDismissEvent());
                AppSettings2.getInstance(context.getApplicationContext()).setChannelAddAnimationShow(false);

                isDismissed = true;
            }
        });

        // All four parts share 300 ms and an accelerating interpolator, so the button speeds up
        // towards the target.
        flyToTargetAnimator = new AnimatorSet();
        flyToTargetAnimator.setDuration(300);
        flyToTargetAnimator.setInterpolator(new AccelerateInterpolator());
        flyToTargetAnimator.play(scaleY).with(scaleX).with(alpha).with(translationAni);
        flyToTargetAnimator.start();
    }

    /**
     * Applies a point from PathEvaluator as the outer button's translation; it does nothing once
     * the button has been removed.
     */
    public void setTranslation(PathPoint point) {
        if (addButton == null) {
            return;
        }
        addButton.setTranslationX(point.x);
        addButton.setTranslationY(point.y);
    }


    /**
     * 延时 autoHideDelay 毫秒后发送事件
     */
    final void scheduleAutoHide() {
        // Replaces any earlier timer. The task runs on the Timer's own background thread, so
        // ChannelAddRequestEvent is posted from there, not from the main thread.
        if (autoHideTimer != null) {
            autoHideTimer.cancel();
        }
        autoHideTimer = new Timer();
        autoHideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ChannelAddRequestEvent());

            }
        }, autoHideDelay);
    }

    //控制器销毁，同destroy
    public void dispose() {
        destroy();
    }

    /**
     * Reads the setting that the end of the flight turns off; show() and setButtonVisible() do
     * nothing while it is false.
     */
    public boolean isFeatureEnabled() {
        return AppSettings2.getInstance(this.context.getApplicationContext()).isChannelAddAnimationShow();
    }
    /**
     * Returns true when the stored version tag is null or empty, and false when it has a value or
     * no context is set.
     */
    public boolean isLoggedOut() {
        if (this.context==null){
            return false;
        }
        String versionTag=LaunchPreferences.getInstance(this.context.getApplicationContext()).getVersionTag();
        if (TextUtils.isEmpty(versionTag)){
            return true;
        }
        return false;
    }


    /**
     * Empty defaults for the other callbacks, so the anonymous listeners above only override
     * onAnimationEnd.
     */
    abstract class BaseAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * View-animation listener whose end does what the expand animator's end does: it marks the
     * button ready and starts the auto-hide timer.
     */
    private Animation.AnimationListener slideInListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isReadyToOpen = true;
            scheduleAutoHide();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
}
