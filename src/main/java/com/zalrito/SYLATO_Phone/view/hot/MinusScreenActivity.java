/*
 * Shows a full-screen slide ad from the intent's SlideAdModel: a parallax cover that animates
 * once, a tap that opens the ad's target, a horizontal swipe that closes the screen, and optional
 * share and skip buttons. onCreate copies the model into fields through loadAdFields and then
 * paints the background from them, so loading must come first. onPostCreate wires touch, click and
 * button handling from those same fields. Every exit goes through onBackPressed, where the
 * reportCloseEnabled and transitionEnabled flags decide whether a close is reported and which
 * slide-out transition runs. MinusScreenLauncher does the opening, sharing, cropping and
 * reporting, and onDestroy detaches it.
 */
package com.zalrito.SYLATO_Phone.view.hot;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleProEvent;
import com.zalrito.SYLATO_Phone.event.ScrollEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShowAnimationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.cover.CoverH5ButtonView;
import com.zalrito.SYLATO_Phone.view.parallax.FrameCallback;
import com.zalrito.SYLATO_Phone.view.parallax.MinusScreenAnimateView;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxAnimatorLayout;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxBinder;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxCache;
import com.sylato.support.swipeback.SwipeBackCallback;

import de.greenrobot.event.EventBus;

public class MinusScreenActivity extends BaseActivity implements CoverH5ButtonView.ButtonCallback,SwipeBackCallback {
    private LinearLayout minusScreenLayout;
    private ParallaxAnimatorLayout animatorLayout;
    private MinusScreenAnimateView animatorView;
    private CoverH5ButtonView coverButtonView;
    private MinusScreenLauncher coverHelper;

    /**
     * X of the last ACTION_DOWN on the animator layout; isSwipeBack measures the swipe from it
     * when the finger lifts.
     */
    private float touchDownX;
    /**
     * Which side the screen came in from: it sets the swipe direction that closes it and picks the
     * left or right push-out transition. The intent value defaults to true.
     */
    private boolean isLeftMinus;
    private SlideAdModel slideAdModel;
    private Bitmap coverBitmap;
    private ValueAnimator backgroundAnimator;

    private final long autoPlayDurationMs = 800L;
    /**
     * Share and skip buttons are shown only when their enable string equals this value.
     */
    private static final String slideAdTypeFlag = "1";

    private String pk;
    private String skey;
    private RecommendItemModel openInfo;
    private String statClickUrl;
    private String statReadUrl;
    private String statCloseUrl;
    /**
     * Cleared by the ad click and by skip before they call onBackPressed, so leaving through them
     * does not also report a close.
     */
    private boolean reportCloseEnabled = true;
    private String statSkipUrl;
    private String shareClickUrl;
    private String shareSuccessUrl;
    private CoverShareInfoModel shareInfo;
    /**
     * Length of the cover animation; it starts at 800 ms and is replaced by the show-animation
     * value when the model has one.
     */
    private long autoPlayDurationMsValue = autoPlayDurationMs;
    private String shareButtonEnable;
    private String skipButtonEnable;
    private String skipButtonStyle;
    private String buttonPosition;
    @ColorInt
    private int backgroundColor = Color.WHITE;
    private FrameCallback animationListener;


    /**
     * Cleared only by the ad click, so opening the target skips the slide-out transition.
     */
    private boolean transitionEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minus_screen);
        // Creates the helper early; loadAdFields below needs it for the background color and the
        // cover crop.
        getCoverHelper();
        this.isLeftMinus = getIntent().getBooleanExtra("is_left_minus_key", true);
        this.slideAdModel = getIntent().getParcelableExtra("slide_ad_model_key");
        minusScreenLayout = findViewById(R.id.minus_screen_layout);
        this.animatorLayout = findViewById(R.id.animator_layout);
        this.animatorView = findViewById(R.id.animator_view);
        coverButtonView = new CoverH5ButtonView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(coverButtonView, layoutParams);

        // Must run before applyBackground, which reads coverBitmap and backgroundColor. With a
        // null model every field keeps its default, so the background is plain white and shareInfo
        // stays null, which hides the buttons.
        loadAdFields();


        this.animatorLayout.setNeedFitScreen(true);
        applyBackground();
        // When the animate view reports a frame, a 0-to-1 animator runs for
        // autoPlayDurationMsValue and feeds each fraction to the layout's onScroll, e.g. 0.5
        // halfway through an 800 ms run, also setting the layout background color on each step.
        animationListener = new FrameCallback() {
            @Override
            public void onFrame() {
                animatorLayout.requestLayout();
                backgroundAnimator = ValueAnimator.ofFloat(0f, 1f);
                backgroundAnimator.setDuration(autoPlayDurationMsValue);
                backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (animatorLayout != null && animatorView != null) {
                            float value = (float) animation.getAnimatedValue();
                            animatorLayout.onScroll(value, 0, animatorView.getHeight(), animatorView.getWidth());
                        }
                        if (minusScreenLayout != null) {
                            minusScreenLayout.setBackgroundColor(backgroundColor);
                        }
                    }
                });
                backgroundAnimator.start();
            }
        };
        animatorView.setAnimationListener(animationListener);
        ParallaxBinder.bindSlideAd(slideAdModel, animatorLayout);
        // Puts the bound layout at scroll position 0 so the cover starts at the beginning of its
        // animation.
        animatorLayout.onScroll(0f, 0, animatorView.getHeight(), animatorView.getWidth());
    }

    /**
     * Creates the helper lazily on first call and returns the same instance afterwards, so every
     * report and action uses one helper that onDestroy can clear.
     */
    private MinusScreenLauncher getCoverHelper() {
        if (this.coverHelper == null) {
            this.coverHelper = new MinusScreenLauncher(this);
        }
        return this.coverHelper;
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Returning false on ACTION_DOWN lets the layout track the press so a tap can still become
        // a click. On ACTION_UP or ACTION_CANCEL the result of isSwipeBack decides: true consumes
        // the event, so the view's own touch handling does not run and no click fires.
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = motionEvent.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        return isSwipeBack(isLeftMinus, motionEvent.getX(), touchDownX);
                    case MotionEvent.ACTION_UP:
                        return isSwipeBack(isLeftMinus, motionEvent.getX(), touchDownX);
                }
                return false;
            }
        };

        // The flags are cleared before onBackPressed so that the exit skips the close report and
        // the push-out transition. A click with no openInfo does nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openInfo != null) {
                    getCoverHelper().openRecommendItem(openInfo, statClickUrl);
                    transitionEnabled = false;
                    reportCloseEnabled = false;
                    onBackPressed();
                }
            }
        };

        animatorLayout.setOnTouchListener(listener);
        animatorLayout.setOnClickListener(clickListener);
        // Buttons appear only when the ad has share info; each one is then shown only if its
        // enable string equals slideAdTypeFlag, and the constant-first equals gives false for a
        // null string.
        if (shareInfo != null) {
            this.coverButtonView.setCallback(this);
            this.coverButtonView.updateStyle(buttonPosition, skipButtonStyle);
            this.coverButtonView.setSkipButtonVisible(MinusScreenActivity.slideAdTypeFlag.equals(skipButtonEnable));
            this.coverButtonView.setShareButtonVisible(MinusScreenActivity.slideAdTypeFlag.equals(shareButtonEnable));
            this.coverButtonView.setVisibility(View.VISIBLE);
        } else {
            this.coverButtonView.setVisibility(View.GONE);
        }
    }

    /**
     * Distance is measured toward the closing side: from a left screen with touchDownX 500,
     * lifting at 350 gives 150, which is over 100, so the screen closes and the event is consumed.
     * Lifting at 480 gives 20, under 30, so false is returned and the tap can become a click. Any
     * distance from 30 to 100 in either direction, such as 50 or -50, is consumed without closing.
     */
    private boolean isSwipeBack(boolean isLeftMinus, float currentX, float touchDownX) {
        float diver;
        if (isLeftMinus) {
            diver = touchDownX - currentX;
        } else {
            diver = currentX - touchDownX;
        }
        if (diver > 100) {
            onBackPressed();
            return true;
        }
        if (Math.abs(diver) < 30) return false;
        return true;
    }

    @Override
    public void onShareClick() {
        getCoverHelper().showShareDialog(this.pk, this.shareInfo, getSupportFragmentManager(), shareClickUrl);
    }

    public void onEventMainThread(ArticleProEvent event) {
        getCoverHelper().reportShareClick(event, shareSuccessUrl);
    }

    @Override
    public void onSkipClick() {
        // Skip is reported in place of the close event, so the close report is turned off before
        // leaving.
        reportCloseEnabled = false;
        onBackPressed();
        getCoverHelper().reportEvent(statSkipUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a read each time the screen resumes, not only on the first showing.
        getCoverHelper().reportEvent(statReadUrl);
    }

    /**
     * A cropped cover bitmap takes precedence; without one, for example when the model has no
     * show-animation data, the animate view gets the ad's background color.
     */
    private void applyBackground() {
        if (coverBitmap != null) { /* Set background image */
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), coverBitmap);
            this.animatorView.setBackgroundDrawable(bitmapDrawable);
        } else { /* Set background color manually*/
            this.animatorView.setBackgroundColor(backgroundColor);
        }
    }

    private void loadAdFields() {
        if (this.slideAdModel == null) return;
        this.pk = slideAdModel.getPk();
        this.skey = slideAdModel.getSkey();
        openInfo = slideAdModel.getOpenInfo();
        backgroundColor = getCoverHelper().getSlideBgColor(slideAdModel);
        statClickUrl = slideAdModel.getStatClickUrl();
        statReadUrl = slideAdModel.getStatReadUrl();
        statCloseUrl = slideAdModel.getStatCloseUrl();
        statSkipUrl = slideAdModel.getStatSkipUrl();
        shareClickUrl = slideAdModel.getShareClickUrl();
        shareSuccessUrl = slideAdModel.getShareSuccessUrl();
        shareButtonEnable = slideAdModel.getShareButtonEnable();
        skipButtonEnable = slideAdModel.getSkipButtonEnable();
        skipButtonStyle = slideAdModel.getSkipButtonStyle();
        buttonPosition = slideAdModel.getButtonPosition();
        shareInfo = slideAdModel.getShareInfo();

        // An early return on missing show data leaves coverBitmap null and the duration at its
        // default.
        SlideAdContentModel showInfo = slideAdModel.getShowInfo();
        if (showInfo == null) return;
        ShowAnimationModel zsa = showInfo.getZsa();
        if (zsa == null) return;

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Tells the animation model the screen size as "width,height", e.g. "1080,1920" for a 1080
        // by 1920 display.
        zsa.setCoverPicSize(String.valueOf(outMetrics.widthPixels) + "," + String.valueOf(outMetrics.heightPixels));
        autoPlayDurationMsValue = zsa.getAutoPlayDurationMs();
        // Takes the cover image from ParallaxCache by its URL and crops it to the screen with the
        // background color.
        Bitmap bm = ParallaxCache.getBitmap(zsa.getCoverPic());
        coverBitmap = getCoverHelper().cropBitmap(bm, backgroundColor, screenWidth, screenHeight);
    }


    @Override
    public void onBackPressed() {
        // The close report goes out before the activity finishes, while the helper still holds its
        // context.
        if (reportCloseEnabled) {
            getCoverHelper().reportEvent(statCloseUrl);
        }
        super.onBackPressed();

        // The slide-out direction matches the entry side: a left screen pushes left, a right
        // screen pushes right.
        if (!transitionEnabled) return;
        if (isLeftMinus) {
            ActivityTransitions.applyPushLeftOut(this);
        } else {
            ActivityTransitions.applyPushRightOut(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts a ScrollEvent on every destroy, whatever way the screen was left.
        EventBus.getDefault().post(new ScrollEvent());
        if (animatorLayout != null) {
            animatorLayout.setOnClickListener(null);
            animatorLayout.setOnTouchListener(null);
        }
        // Ends a running cover animation so its update listener stops touching the views of a
        // destroyed activity.
        if (this.backgroundAnimator != null && backgroundAnimator.isRunning()) {
            this.backgroundAnimator.end();
        }
        if (this.coverButtonView != null) {
            this.coverButtonView.setCallback(null);
        }
        if (this.coverHelper != null) {
            this.coverHelper.clearContext();
        }
    }

}
