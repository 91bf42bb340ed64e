/*
 * Plays a one-shot floating reaction: a square frame holding a round user avatar hops up a random
 * amount, bursts eight coloured rays outward, pulls them back in, then flies upward along a path
 * while the avatar shrinks, turns into an emoji drawable and the whole view fades out. Callers set
 * the user, the content width and height and a listener, then call start(). start() chains four
 * stages through end callbacks: a short hop, startSpread(), startRise() and a four-second travel.
 * The stages' ValueAnimators are recorded in runningAnimators so release() can cancel them, and
 * the released flag stops each stage from launching the next. When the travel ends, the view marks
 * itself finished and notifies the listener.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.sns.RoundedBitmapDisplayer;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Random;

/**
 * A headEmojiSize square whose children are stacked at its centre; all movement comes from
 * translation, scale and alpha set through ViewHelper, not from relayout.
 */
public class LiveEmojiHeadView extends FrameLayout {
    /**
     * Eight bars stacked at the centre, each rotated a further 45 degrees, that form the burst;
     * they start invisible and are shown by startSpread().
     */
    private View sunshineRay1;
    private View sunshineRay2;
    private View sunshineRay3;
    private View sunshineRay4;
    private View sunshineRay5;
    private View sunshineRay6;
    private View sunshineRay7;
    private View sunshineRay8;
    /**
     * Side of this view's square frame in pixels; it also sets how far the rays spread and how
     * high the hop goes.
     */
    private int headEmojiSize;
    /**
     * Length of each ray; startRise() animates from this value down to 0 and divides by it to get
     * a scale that falls from 1 to 0.
     */
    private int sunshineHeight;
    private ImageView emojiImage;
    private DisplayImageOptions imageOptions;
    /**
     * Kept from setSnsUserInfo() so that each start() can reload the avatar over the emoji left
     * behind by a previous run.
     */
    private String iconUrl;
    /**
     * Side of the centred image view; during travel it also serves as the margin kept clear at
     * each horizontal edge.
     */
    private int emojiSize;

    /**
     * Animators that release() cancels; start() and each stage add to it.
     */
    private ArrayList<Animator> runningAnimators;
    /**
     * Bounds of the area the head flies across, set by the caller before start(); they limit the
     * random start x, the travel target x and the travel height.
     */
    private int contentWidth;
    private int contentHeight;
    private Random random;
    /**
     * Emoji shown in place of the avatar once the mid-travel shrink reaches its low point.
     */
    private Drawable emojiDrawable;
    private OnFinishListener listener;
    /**
     * Set when the travel ends and cleared by start(); read through isFinished().
     */
    private boolean finished;
    /**
     * Guards so the fade and the mid-travel shrink each start only once per run, however many
     * travel frames pass their thresholds.
     */
    private boolean fadeStarted;
    private boolean scaleStarted;
    /**
     * The startY given to start(); the shrink begins near 3/8 of it and the fade past 1/2 of it.
     */
    private int travelDistance;
    /**
     * Y translation the hop starts from, as computed in start().
     */
    private float startOffset;

    public LiveEmojiHeadView(Context context) {
        super(context);
        this.initView();
    }

    public LiveEmojiHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    /**
     * Builds the children once: eight rays first, then the image view, so the image is added last
     * and draws above the rays.
     */
    private void initView(){
        runningAnimators = new ArrayList<>();

        random = new Random();

        RoundedBitmapDisplayer roundedBitmapDisplayer = new RoundedBitmapDisplayer(getContext());
        roundedBitmapDisplayer.setShapeMode(RoundedBitmapDisplayer.ShapeMode.isPersonalCircle);
        roundedBitmapDisplayer.setRadiusFromRes(R.dimen.setting_user_header_radius);
        roundedBitmapDisplayer.setWhiteBorderWidthFromRes(R.dimen.setting_user_header_space);
        roundedBitmapDisplayer.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The avatar load shows the round placeholder while loading and for an empty URI, and
        // passes the bitmap through a displayer configured for a circle with radius and border
        // taken from resources.
        imageOptions = ImageOptionsFactory.createDefaultOptionsBuilder()
                .showImageOnLoading(R.drawable.ic_circle_avatar)
                .showImageForEmptyUri(R.drawable.ic_circle_avatar)
                .displayer(roundedBitmapDisplayer)
                .build();

        headEmojiSize = this.getResources().getDimensionPixelOffset(R.dimen.live_emoji_head_emoji_size);
        sunshineHeight = this.getResources().getDimensionPixelOffset(R.dimen.live_emoji_subshine_height);
        // These params are FrameLayout params sized to the head square with bottom gravity, so a
        // FrameLayout parent pins the head to its bottom edge before any translation is applied.
        LayoutParams emojiLayoutParams = new LayoutParams(headEmojiSize,headEmojiSize);
         emojiLayoutParams.gravity = Gravity.BOTTOM;
         this.setLayoutParams(emojiLayoutParams);

        sunshineRay1 = this.getSunshineView();
        sunshineRay2 = this.getSunshineView();
        sunshineRay3 = this.getSunshineView();
        sunshineRay4 = this.getSunshineView();
        sunshineRay5 = this.getSunshineView();
        sunshineRay6 = this.getSunshineView();
        sunshineRay7 = this.getSunshineView();
        sunshineRay8 = this.getSunshineView();
        // A colour is chosen here and chosen again on every start(), so each run can differ.
        applySunshineColor();

        // Rotations step by 45 degrees around the full circle. startSpread() moves each ray away
        // from the centre in the direction that matches its angle.
        ViewHelper.setRotation(sunshineRay1, 0);
        ViewHelper.setRotation(sunshineRay2, 45);
        ViewHelper.setRotation(sunshineRay3, 90);
        ViewHelper.setRotation(sunshineRay4, 135);
        ViewHelper.setRotation(sunshineRay5, 180);
        ViewHelper.setRotation(sunshineRay6, 225);
        ViewHelper.setRotation(sunshineRay7, 270);
        ViewHelper.setRotation(sunshineRay8, 315);

        emojiImage = new ImageView(this.getContext());
        emojiImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image view stays hidden until start(); the 0.5 scale below matches the scale start()
        // resets to.
        emojiImage.setVisibility(GONE);
        emojiSize = getResources().getDimensionPixelOffset(R.dimen.live_emoji_size);
        LayoutParams layoutParams = new LayoutParams(emojiSize, emojiSize);
        layoutParams.gravity = Gravity.CENTER;
        this.addView(emojiImage, layoutParams);
        ViewHelper.setScaleX(emojiImage, 0.5f);
        ViewHelper.setScaleY(emojiImage, 0.5f);
    }

    /**
     * Creates one ray centred in the frame with a width from resources and a height of
     * sunshineHeight, adds it as a child and leaves it invisible.
     */
    private View getSunshineView(){
        View sunshineView = new View(this.getContext());
        int sunshineWidth = this.getResources().getDimensionPixelOffset(R.dimen.live_emoji_subshine_width);
        LayoutParams sunshineLayoutParams = new LayoutParams(sunshineWidth, sunshineHeight);
        sunshineLayoutParams.gravity = Gravity.CENTER;
        this.addView(sunshineView, sunshineLayoutParams);
        sunshineView.setVisibility(INVISIBLE);
        return sunshineView;
    }

    private void applySunshineColor(){
        int lineColor = getSunshineLineColor();
        sunshineRay1.setBackgroundColor(lineColor);
        sunshineRay2.setBackgroundColor(lineColor);
        sunshineRay3.setBackgroundColor(lineColor);
        sunshineRay4.setBackgroundColor(lineColor);
        sunshineRay5.setBackgroundColor(lineColor);
        sunshineRay6.setBackgroundColor(lineColor);
        sunshineRay7.setBackgroundColor(lineColor);
        sunshineRay8.setBackgroundColor(lineColor);
    }

    /**
     * random.nextInt(2) yields 0 or 1, so the result is red or blue with equal odds.
     */
    private int getSunshineLineColor(){
        int i = random.nextInt(2);
        switch (i){
            case 0:
                return ContextCompat.getColor(this.getContext(), R.color.live_emoji_sunshine_color_red);
            case 1:
                return ContextCompat.getColor(this.getContext(), R.color.live_emoji_sunshine_color_blue);
        }
        // Reached only to satisfy the compiler, because the switch handles both values nextInt(2)
        // can return.
        return ContextCompat.getColor(this.getContext(), R.color.live_emoji_sunshine_color_red);
    }

    /**
     * A null model is ignored and keeps any earlier URL. A model is stored and its icon loaded
     * right away, so the avatar is ready before start().
     */
    public void setSnsUserInfo(SnsUserModel snsUserModel){
        if(snsUserModel == null){
            return;
        }
        iconUrl = snsUserModel.getIcon();
        loadIcon(snsUserModel.getIcon());
    }

    /**
     * An empty or null URL shows the placeholder at once. Otherwise the image helper loads the URL
     * into emojiImage using the rounded options.
     */
    private void loadIcon(String icon){
        if(TextUtils.isEmpty(icon)){
            this.emojiImage.setImageResource(R.drawable.ic_circle_avatar);
        }else{
            ImageLoaderHelper.displayImage(icon,this.emojiImage,imageOptions,this.getContext());
        }
    }

    /**
     * Third stage, 300 ms: the rays shrink along their length to nothing while the image eases
     * from the 1.5 scale left by startSpread() back to 1.0; when it ends, the travel stage begins.
     */
    private void startRise(){
        ValueAnimator animator = ValueAnimator.ofFloat(sunshineHeight, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                // The value runs from sunshineHeight to 0, so the ratio runs from 1 to 0. With
                // height 20, a value of 5 gives a ray scale of 0.25.
                float percentage = value / (float)sunshineHeight;
                ViewHelper.setScaleY(sunshineRay1, percentage);
                ViewHelper.setScaleY(sunshineRay2, percentage);
                ViewHelper.setScaleY(sunshineRay3, percentage);
                ViewHelper.setScaleY(sunshineRay4, percentage);
                ViewHelper.setScaleY(sunshineRay5, percentage);
                ViewHelper.setScaleY(sunshineRay6, percentage);
                ViewHelper.setScaleY(sunshineRay7, percentage);
                ViewHelper.setScaleY(sunshineRay8, percentage);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // release() cancels animators, and a cancelled animator still reports its end.
                // This check keeps the chain from starting a new stage on fields that release()
                // has nulled.
                if(released){
                    return;
                }
                //开始冲上天
                final float curY = ViewHelper.getTranslationY(LiveEmojiHeadView.this);
                // The evaluator receives the horizontal range (contentWidth minus two emojiSize),
                // the span contentHeight + curY, emojiSize and curY. The path starts at the
                // current translation and ends at x = emojiSize + random(range), y =
                // -(contentHeight + curY). With width 1080 and emojiSize 80, the range is 920 and
                // x lands in 80..999. A range of zero or less falls back to bound 1, which gives x
                // = emojiSize.
                ValueAnimator travelAnimator = ValueAnimator.ofObject(new EmojiPathEvaluator(contentWidth - (emojiSize * 2),contentHeight + Math.round(curY), emojiSize, curY),
                        new PointF(ViewHelper.getTranslationX(LiveEmojiHeadView.this), curY),
                        new PointF(emojiSize + random.nextInt((contentWidth - (emojiSize * 2)) <= 0?1:(contentWidth - (emojiSize * 2))), -(contentHeight + Math.round(curY))));
                travelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Frames can still arrive after release() has nulled these fields, so the
                        // update is skipped then.
                        if(emojiImage == null || runningAnimators == null){
                            return;
                        }
                        PointF point = (PointF)animation.getAnimatedValue();
                        float newY = point.y;
                        ViewHelper.setTranslationY(LiveEmojiHeadView.this, newY);
                        ViewHelper.setTranslationX(LiveEmojiHeadView.this, point.x);
                        if(!scaleStarted) {
                            // The shrink starts once the head has risen far enough. With
                            // travelDistance 800 and startOffset 40, the threshold is 300 - 40 =
                            // 260, so it fires when newY reaches -260 or above.
                            if ((travelDistance * 3) / 8.0f - startOffset <= -Math.round(newY)) {
                                scaleStarted = true;
                                // The shrink runs 1.0 to 0.5 and back to 1.0 over 500 ms. It is
                                // tracked so release() can cancel it.
                                ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1.0f, 0.5f, 1.0f);
                                scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float value = (float) animation.getAnimatedValue();
                                        // swap the avatar for the emoji while it is shrunk
                                        if (value > 0.3 && value < 0.7) {
                                            // The value never goes below 0.5, so this runs on the
                                            // frames around the low point, while the value is
                                            // under 0.7.
                                            emojiImage.setImageDrawable(emojiDrawable);
                                        }
                                        ViewHelper.setScaleX(emojiImage, value);
                                        ViewHelper.setScaleY(emojiImage, value);
                                        // Alpha follows the scale, so the image dims to half while
                                        // it is smallest.
                                        ViewHelper.setAlpha(emojiImage, value);
                                    }
                                });
                                scaleAnimator.setDuration(500);
                                runningAnimators.add(scaleAnimator);
                                scaleAnimator.start();
                            }
                        }
                        // The fade is allowed only after the shrink has begun. With travelDistance
                        // 800 it starts once the head is more than 400 px above its origin.
                        if(scaleStarted && !fadeStarted && Math.abs(newY) > travelDistance / 2.0f){
                            fadeStarted = true;
                            ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float newScale = (float) animation.getAnimatedValue();
                                    // Fades the whole view, rays included, from 1 to 0 over one
                                    // second.
                                    ViewHelper.setAlpha(LiveEmojiHeadView.this, newScale);
                                }
                            });
                            fadeAnimator.setDuration(1000);
                            fadeAnimator.start();
                        }
                    }
                });
                travelAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(released){
                            return;
                        }
                        // Alpha is forced to 0 so the view ends hidden even if the fade never
                        // started or is still running.
                        finished = true;
                        ViewHelper.setAlpha(LiveEmojiHeadView.this, 0.0f);
                        if(listener != null){
                            listener.onFinished(LiveEmojiHeadView.this);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                // The travel takes 4000 ms, which is most of each run.
                runningAnimators.add(travelAnimator);
                travelAnimator.setDuration(4000);
                travelAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The shrink of the rays and the re-scale of the image below share the 300 ms length, so
        // both finish together.
        animator.setDuration(300);
        //同時Scale
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1.5f,1.0f);
        // The image runs 1.5 to 1.0, taking back the growth applied in startSpread().
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                ViewHelper.setScaleX(emojiImage, value);
                ViewHelper.setScaleY(emojiImage, value);
            }
        });
        scaleAnimator.setDuration(300);
        // Only the two child animators are recorded, and release() cancels them one by one.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator,scaleAnimator);
        this.runningAnimators.add(animator);
        this.runningAnimators.add(scaleAnimator);
        animatorSet.start();
    }

    /**
     * Second stage, 300 ms: the rays appear and slide outward from the centre while the image
     * grows from 0.5 to 1.5; the end callback starts startRise().
     */
    private void startSpread(){
        sunshineRay1.setVisibility(VISIBLE);
        sunshineRay2.setVisibility(VISIBLE);
        sunshineRay3.setVisibility(VISIBLE);
        sunshineRay4.setVisibility(VISIBLE);
        sunshineRay5.setVisibility(VISIBLE);
        sunshineRay6.setVisibility(VISIBLE);
        sunshineRay7.setVisibility(VISIBLE);
        sunshineRay8.setVisibility(VISIBLE);
        // startRise() leaves each ray at scale 0, so the full length is restored before a new
        // burst.
        ViewHelper.setScaleY(sunshineRay1, 1);
        ViewHelper.setScaleY(sunshineRay2, 1);
        ViewHelper.setScaleY(sunshineRay3, 1);
        ViewHelper.setScaleY(sunshineRay4, 1);
        ViewHelper.setScaleY(sunshineRay5, 1);
        ViewHelper.setScaleY(sunshineRay6, 1);
        ViewHelper.setScaleY(sunshineRay7, 1);
        ViewHelper.setScaleY(sunshineRay8, 1);

        // Straight rays travel animEndX and diagonal rays animEndY on each axis. With
        // headEmojiSize 120 and sunshineHeight 20, animEndX = 60 - 10 = 50 and animEndY = 30 + 10
        // = 40.
        float animEndX = (headEmojiSize / 2.0f) - (sunshineHeight / 2.0f);
        float animEndY = (headEmojiSize / 4.0f) + (sunshineHeight / 2.0f);



        AnimatorSet set = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();

        // The 0-degree ray moves up, the 90-degree ray right, the 180-degree ray down and the
        // 270-degree ray left.
        ValueAnimator ray1Animator = ValueAnimator.ofFloat(0, -animEndX);
        ray1Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                ViewHelper.setTranslationY(sunshineRay1, value);
            }
        });

        // The 45-degree ray moves right and up by the same amount.
        ValueAnimator ray2Animator = ValueAnimator.ofFloat(0, animEndY);
        ray2Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                ViewHelper.setTranslationX(sunshineRay2, value);
                ViewHelper.setTranslationY(sunshineRay2, -value);
            }
        });

        ValueAnimator ray3Animator = ValueAnimator.ofFloat(0,animEndX);
        ray3Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                ViewHelper.setTranslationX(sunshineRay3, value);
            }
        });

        // The 135-degree ray moves right and down.
        ValueAnimator ray4Animator = ValueAnimator.ofFloat(0,animEndY);
        ray4Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                ViewHelper.setTranslationX(sunshineRay4, value);
                ViewHelper.setTranslationY(sunshineRay4, value);
            }
        });

        ValueAnimator ray5Animator = ValueAnimator.ofFloat(0,animEndX);
        ray5Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                ViewHelper.setTranslationY(sunshineRay5, value);
            }
        });

        // The 225-degree ray moves left and down.
        ValueAnimator ray6Animator = ValueAnimator.ofFloat(0,animEndY);
        ray6Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                ViewHelper.setTranslationX(sunshineRay6, -value);
                ViewHelper.setTranslationY(sunshineRay6, value);
            }
        });

        ValueAnimator ray7Animator = ValueAnimator.ofFloat(0,-animEndX);
        ray7Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                ViewHelper.setTranslationX(sunshineRay7, value);
            }
        });

        // The value is negative here, so the 315-degree ray moves left and up.
        ValueAnimator ray8Animator = ValueAnimator.ofFloat(0,-animEndY);
        ray8Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                ViewHelper.setTranslationX(sunshineRay8, value);
                ViewHelper.setTranslationY(sunshineRay8, value);
            }
        });

        // The image grows past full size to 1.5; startRise() then brings it back to 1.0.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.5f, 1.5f);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                ViewHelper.setScaleX(emojiImage, value);
                ViewHelper.setScaleY(emojiImage, value);
            }
        });

        ray1Animator.setDuration(300);
        ray2Animator.setDuration(300);
        ray3Animator.setDuration(300);
        ray4Animator.setDuration(300);
        ray5Animator.setDuration(300);
        ray6Animator.setDuration(300);
        ray7Animator.setDuration(300);
        ray8Animator.setDuration(300);
        scaleAnimator.setDuration(300);

        animators.add(ray1Animator);
        animators.add(ray2Animator);
        animators.add(ray3Animator);
        animators.add(ray4Animator);
        animators.add(ray5Animator);
        animators.add(ray6Animator);
        animators.add(ray7Animator);
        animators.add(ray8Animator);
        animators.add(scaleAnimator);
        // The AnimatorSet itself is not recorded, only its children, and release() cancels those.
        runningAnimators.addAll(animators);
        set.playTogether(animators);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(released){
                    return;
                }
                // Chains to the third stage unless release() has already run.
                startRise();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * A null drawable or a non-positive startY returns at once without changing anything. A
     * positive startY keeps the hop's random bound at least 1.
     */
    public void start(Drawable drawable,int startY){
        if(drawable == null || startY <= 0){
            return;
        }
        // Every per-run flag and visual is reset here, so a finished view can be started again
        // with a new drawable.
        applySunshineColor();
        finished = false;
        fadeStarted = false;
        travelDistance = startY;
        emojiDrawable = drawable;
        scaleStarted = false;
        // Puts the avatar back, because the previous run ended with the emoji drawable in the
        // image view.
        loadIcon(this.iconUrl);
        emojiImage.setVisibility(VISIBLE);
        ViewHelper.setScaleX(emojiImage, 0.5f);
        ViewHelper.setScaleY(emojiImage, 0.5f);
        // Undoes the alpha 0 left by the end of the last travel and by the fade.
        ViewHelper.setAlpha(this, 1);
        int moveY = this.getResources().getDimensionPixelOffset(R.dimen.live_emoji_size);

        // The offset is half the frame minus a quarter of the image size. With frame 120 and image
        // 80, startOffset = 60 - 20 = 40.
        startOffset = ((headEmojiSize / 2.0f) - moveY/4.0f);
        int actualContentWidth = contentWidth - headEmojiSize;
        // A random x from 0 up to contentWidth - headEmojiSize - 1 keeps the frame inside the
        // width. A width of zero or less falls back to bound 1, which gives x = 0.
        ViewHelper.setTranslationX(this,random.nextInt(actualContentWidth <= 0?1:actualContentWidth));
        ViewHelper.setTranslationY(this,0);
        // The hop ends at startOffset - headEmojiSize/2 - random(ceil(startY/4)). With startY 800,
        // frame 120 and offset 40, it moves from 40 to somewhere between -20 and -219.
        ValueAnimator preAnimator = ValueAnimator.ofFloat(startOffset, -random.nextInt((int)Math.ceil(startY*1.0f/4.0f)) - headEmojiSize/2.0f + startOffset);
        runningAnimators.add(preAnimator);
        preAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final float value = (float)animation.getAnimatedValue();
                ViewHelper.setTranslationY(LiveEmojiHeadView.this,value);
            }
        });
        preAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(released){
                    return;
                }
                startSpread();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The first stage lasts 100 ms; its end callback starts startSpread().
        preAnimator.setDuration(100);
        preAnimator.start();
    }

    /**
     * Set once by release() and never cleared; each stage's end callback checks it before starting
     * the next stage.
     */
    private boolean released;
    public void release(){
        // Does nothing if it has already run or if nothing was ever started, so released stays
        // false for a view that was never started.
        if(released ||this.emojiImage == null || runningAnimators == null || runningAnimators.size() == 0){
            return;
        }
        released = true;
        // Cancelling triggers the end callbacks, which return early because released is already
        // true.
        for(int i = 0;i < runningAnimators.size();i ++){
            Animator animator = runningAnimators.get(i);
            if(animator != null){
                animator.cancel();
            }
        }
        if(this.emojiImage != null){
            ImageLoaderHelper.cancelDisplay(this.emojiImage);
        }
        // Clears the image and drops the references to drawables, animators, rays and the
        // listener. After this, the later stages that depend on these fields do not run.
        this.emojiImage.setImageDrawable(null);
        runningAnimators.clear();
        runningAnimators = null;
        emojiDrawable = null;
        imageOptions = null;
        random = null;
        listener = null;
        emojiImage = null;
        sunshineRay1 = null;
        sunshineRay2 = null;
        sunshineRay3 = null;
        sunshineRay4 = null;
        sunshineRay5 = null;
        sunshineRay6 = null;
        sunshineRay7 = null;
        sunshineRay8 = null;
    }

    /**
     * Must be set before start(), because the random start x and the travel target x are drawn
     * from this width.
     */
    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    /**
     * Must be set before start(); the travel's vertical span is taken from this height.
     */
    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    /**
     * Called once per completed travel, and not if release() ran first.
     */
    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * True from the end of a travel until the next start().
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Notified with the head view when its travel finishes, so the owner can remove or reuse it.
     */
    interface OnFinishListener{
        void onFinished(LiveEmojiHeadView headView);
    }
}
