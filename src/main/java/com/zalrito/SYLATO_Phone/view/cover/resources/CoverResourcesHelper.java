/*
 * Drives one full-screen cover on a CoverResourcesLayout, choosing by the bundle's resource type
 * among a cached GIF, an ExoPlayer video and a GdtCoverAd. playResources stores the bundle in
 * playArgs, binds the child views once, applies styling and then starts the chosen resource. Later
 * calls, including player callbacks, touch callbacks, clicks and lifecycle calls, read that shared
 * bundle and the bound views. For the linkage case, the cover's screen offset is posted on
 * EventBus and a LinkageAdHandler prepares its resources on a background task; when the video
 * ends, its last frame is handed to a LinkageAnimator. Results go out through CoverStateListener,
 * ResourcesCallback and LinkagePrepareGate, and release() tears down the player, views and task so
 * that a later playResources rebinds from scratch.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.video.PlayVideoShutterView;
import com.zalrito.SYLATO_Phone.video.PlayerFactory;
import com.zalrito.SYLATO_Phone.view.advert.AdVideoHelper;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;
import com.zalrito.SYLATO_Phone.view.components.gdt.AdEventListener;
import com.zalrito.SYLATO_Phone.view.components.gdt.GdtAdBundle;
import com.zalrito.SYLATO_Phone.view.components.gdt.GdtCoverAd;
import com.zalrito.SYLATO_Phone.view.components.gdt.GdtStatParams;
import com.zalrito.SYLATO_Phone.view.cover.CoverStateListener;
import com.zalrito.SYLATO_Phone.view.cover.linkage.LinkageAdHandler;
import com.zalrito.SYLATO_Phone.view.cover.linkage.LinkageAnimator;
import com.zalrito.SYLATO_Phone.view.cover.linkage.LinkageIndexHolder;
import com.zalrito.SYLATO_Phone.view.cover.linkage.LinkagePrepareGate;

import de.greenrobot.event.EventBus;
import pl.droidsonroids.gif.GifDrawable;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Also acts as the player, video, ad and touch listener for its own cover, so every callback lands
 * on the single state held by this object.
 */
public final class CoverResourcesHelper
        implements
        Player.EventListener, VideoListener, AdEventListener, CoverTouchHelper.TouchCallback {
    /**
     * Uses View visibility constants as mute codes: GONE hides the button, INVISIBLE means sound
     * on at volume 1.0, and any other value (the toggle uses 2) means muted at volume 0.
     */
    private int muteState = View.GONE;//其中8: GONE
    /**
     * Last playback state seen in onPlayerStateChanged; onPause reads it to detect a video that
     * has already ended.
     */
    private int playerState = Player.STATE_IDLE;
    /**
     * Set once a media source has been prepared; onPause and onResume only touch playWhenReady
     * after this, and canAutoPlay reports false once it is set.
     */
    private boolean videoPrepared = false;
    /**
     * Guards onPause and onResume so that repeated calls of either one take effect only once.
     */
    private boolean paused = false;
    /**
     * String resource for the skip label, set by applyCoverStyle; while it is 0, setCountDown
     * refuses to write text.
     */
    private int skipTextRes = 0;
    /**
     * Counts touch releases; onRelease dismisses the cover on the third one and resets the count.
     */
    private int jumpCount = 0;
    /**
     * Mode 1 is the only mode in which linkage applies, and mode 3 blocks auto-play and the quit
     * that otherwise follows the end of the video.
     */
    private int displayMode = 1;

    /**
     * Receives readiness, visibility, loaded and dismiss signals; release() clears it.
     */
    @Nullable
    private CoverStateListener coverCallback;

    /**
     * Supplies the linkage animator and renderer; it is only set from outside.
     */
    @Nullable
    private CoverSource linkageCallback;

    @NonNull
    private final CoverResourcesLayout resourcesLayout;

    /**
     * Built lazily by getCoverParams from the first bundle it sees and then reused.
     */
    @Nullable
    private LinkageAdHandler coverParams;

    @Nullable
    private CoverResourcesHelper.ResourcesCallback listener;

    /**
     * Bundle from the last accepted playResources call; the helpers that read it without a null
     * check rely on that call having set it first.
     */
    @Nullable
    private Bundle playArgs;

    /**
     * Kept so onPause and onResume can stop and start the GIF animation.
     */
    @Nullable
    private GifDrawable gifDrawable;

    /**
     * A new ad is created for each type 4 play, and any previous ad is destroyed first.
     */
    @Nullable
    private GdtCoverAd gdtAd;

    /**
     * Runs the background linkage preparation; it is cleared before being replaced and again on
     * release.
     */
    @Nullable
    private CancelableTaskExecutor<Boolean> taskExecutor;

    //cover views
    @Nullable
    private PlayerView playerView;

    /**
     * Replaced in initVideoPlayer and set to null by release.
     */
    @Nullable
    private SimpleExoPlayer exoPlayer;

    @Nullable
    private PlayVideoShutterView shutterView;

    @Nullable
    private ImageView muteButton;

    @Nullable
    private TextView sourceTipView;

    @Nullable
    private View separatorView;

    @Nullable
    private TextView skipButton;

    @Nullable
    private ImageView logoView;

    @Nullable
    private ImageView gifView;

    @Nullable
    private FrameLayout gdtContainer;

    @Nullable
    private ImageView gdtBottomLogo;

    @Nullable
    private View jumpTipLayout;
    @Nullable
    private TextView jumpTipText;
    @Nullable
    private View jumpTipRefLayout;
    /**
     * Constraint group that shows or hides the jump tip views together.
     */
    @Nullable
    private Group jumpTipGroup;

    /**
     * Inflates the layout before anything else, because bindViews and the touch helper both depend
     * on its children; the touch helper is given the screen height, taken as element 1 of
     * getScreenInfo.
     */
    CoverResourcesHelper(@NonNull CoverResourcesLayout resourcesLayout) {
        this.resourcesLayout = resourcesLayout;
        resourcesLayout.ensureInflated();
        int screenHeight = SystemUtils2.getScreenInfo(resourcesLayout.getContext())[1];
        CoverTouchHelper touchHelper = new CoverTouchHelper(this, screenHeight);
        resourcesLayout.setTouchHelper(touchHelper);
    }

    /**
     * Validates the bundle's URL, binds views if needed, stores the bundle and styles the cover,
     * then starts the resource for its type: 2 for GIF, 3 for video, 4 for the ad. After that it
     * wires the mute, cover, jump tip and skip clicks; an unknown type still gets styling and
     * clicks.
     */
    void playResources(@NonNull Bundle bundle, int displayMode) {
        this.displayMode = displayMode;

        final String resourcesUrl = bundle.getString("s_resources_url_key");
        // Only http or https URLs are accepted; anything else, including null, leaves the earlier
        // bundle and views untouched.
        if (!URLUtil.isNetworkUrl(resourcesUrl)) {
            CoverResourceLoader.log("CoverResourcesHelper play's url is error !!! ---> " + resourcesUrl);
            return;
        }

        // Views are bound only when at least one required view is null, for example on the first
        // call or after release.
        if (isViewsDetached()) {
            bindViews();
        }

        // Stored before setResourceType and the type switch, because isLinkage and every playback
        // helper read playArgs.
        this.playArgs = bundle;
        // A missing type yields -1, which falls through to the default case and starts no
        // resource.
        int resourcesType = bundle.getInt("i_resources_type_key", -1);

        // isLinkage is evaluated here, which also creates the cached LinkageAdHandler from this
        // bundle.
        resourcesLayout.setResourceType(resourcesType, isLinkage());
        applyCoverStyle(bundle);
        switch (resourcesType) {
            case 2: {
                CoverResourceLoader.log("------> CoverResourcesType.RESOURCES_OF_GIF");
                resourcesLayout.setPreloadedTipVisibility(View.GONE);
                // The background color must be set before the GIF starts, because the matrix in
                // playGif can letterbox the image and leave bands uncovered.
                applyCoverBackground();
                playGif();
            }
            break;
            case 3: {
                CoverResourceLoader.log("------> CoverResourcesType.RESOURCES_OF_VIDEO");
                initVideoPlayer();
                // Returns false when linkage preparation runs asynchronously; playback then starts
                // from the task callback instead of here.
                if (ensureCanImmediatelyPlayVideo()) {
                    ensureAutoPlayVideo(false);
                }
            }
            break;
            case 4: {
                CoverResourceLoader.log("------> CoverResourcesType.RESOURCES_OF_GDT");
                resourcesLayout.setPreloadedTipVisibility(View.GONE);
                resourcesLayout.setMuteBtnVisibility(View.GONE);
                resourcesLayout.setLogoGravity(Gravity.NO_GRAVITY);
                resourcesLayout.setBackgroundColor(0xffffffff);
                // The ad case forces its own look (white background, no mute button, logo gravity
                // cleared) over what applyCoverStyle has just applied.
                gdtBottomLogo.setImageResource(R.drawable.ic_cover_gdt_bottom);
                gdtBottomLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // A previous ad is destroyed so its callbacks don't mix with the new one.
                if (gdtAd != null) {
                    gdtAd.destroy();
                    gdtAd = null;
                }
                String mGdtPositionId = playArgs.getString("s_cover_gdt_position_id_key");
                Context context = resourcesLayout.getContext();
                // Loading the ad needs a real Activity context as well as a position id; without
                // either, the method returns before the mute and click wiring below is done.
                if (TextUtils.isEmpty(mGdtPositionId) || !(context instanceof Activity)) {
                    CoverResourceLoader.log(" error -------> positionId is empty!");
                    return;
                }

                String requestGdtUrl = null;
                String responseGdtUrl = null;
                String validResponseGdtUrl = null;
                // The stat URLs are optional; when the model is absent they are passed on as null.
                QQGdtAdModel qQGdtAdModel = bundle.getParcelable("p_gdt_obj_key");
                if (qQGdtAdModel != null) {
                    requestGdtUrl = qQGdtAdModel.getRequestStatUrl();
                    responseGdtUrl = qQGdtAdModel.getResponseStatUrl();
                    validResponseGdtUrl = qQGdtAdModel.getValidResponseStatUrl();
                }

                // 广点通 请求、响应、有效响应对应上报接口 url
                GdtStatParams gdtStatParams = new GdtStatParams(mGdtPositionId, "cover_splash")
                        .setRequestStatUrl(requestGdtUrl)
                        .setResponseStatUrl(responseGdtUrl)
                        .setValidResponseStatUrl(validResponseGdtUrl);

                // This helper is the ad's event listener, so a load failure comes back through
                // onAdFailed.
                gdtAd = new GdtCoverAd(gdtStatParams, this);
                gdtAd.loadAd((Activity) context, gdtContainer, skipButton);
            }
            break;
            default:
                break;
        }

        // Sets the mute state only for video; every other type hides the mute button.
        updateMuteButton(resourcesType);
        // resourcesType is captured by the lambda, so a click always uses the type from this call.
        resourcesLayout.setOnClickListener(v -> onCoverClick(resourcesType, v));

        //自律文案
        if (isJumpTipEmpty()) {
            // With no tip text the whole tip group is hidden, and a tap on the cover itself
            // signals readiness instead (see onCoverClick).
            jumpTipGroup.setVisibility(View.GONE);
        } else {
            jumpTipGroup.setVisibility(View.VISIBLE);
            updateJumpTip();
            // For the ad type, the tip is shown but tapping it does nothing here.
            if (resourcesType != 4) {
                //跳转tip点击
                jumpTipLayout.setOnClickListener(v -> onJumpTipClick(v));
            }
        }

        // Tapping skip reports a visibility change with true, which is the same signal a pausing
        // drag sends in onPositionChanged.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coverCallback != null) {
                    coverCallback.onVisibilityChanged(true);
                }
            }
        });
        // Toggles between sound on (INVISIBLE) and muted (2); when the state is GONE, clicks are
        // ignored.
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button state read from the bundle that is neither INVISIBLE nor 2 also leaves
                // the toggle inert.
                if (muteState == View.INVISIBLE) {
                    setMuteState(2);
                } else if (muteState == 2) {
                    setMuteState(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Signals readiness on a cover tap only for non-ad covers that have no jump tip; with a tip,
     * only the tip click does this.
     */
    private void onCoverClick(int resourcesType, View v) {
        if (coverCallback == null) {
            return;
        }
        //过滤掉广点通跟自律文案
        if (resourcesType != 4 && isJumpTipEmpty()) {
            // Despite its name, the call here is used as the tap signal toward the cover owner.
            coverCallback.isReady();
        }
    }

    /**
     * Tip tap path; it signals readiness without regard to resource type, but it is only attached
     * for non-ad covers.
     */
    private void onJumpTipClick(View v) {
        if (coverCallback == null) {
            return;
        }
        coverCallback.isReady();
    }

    /**
     * Writes the tip text and moves the reference layout up by a fixed bottom margin; blank text
     * or a missing layout leaves the tip as it was.
     */
    private void updateJumpTip() {
        String statutoryTipTxt = playArgs.getString("s_statutory_jump_tip_txt_key");
        CoverResourceLoader.log("cover-jump-statutory --> in onEnsureTipVisibility  statutoryTipTxt: " + statutoryTipTxt);
        // Trims before testing, so text made only of spaces counts as empty here, the same as in
        // isJumpTipEmpty.
        if (statutoryTipTxt == null || "".equals(statutoryTipTxt.trim()) || jumpTipLayout == null) {
            return;
        }
        CoverResourceLoader.log("cover-jump-statutory --> run  onEnsureTipVisibility statutoryTipTxt: " + statutoryTipTxt);
        jumpTipText.setText(statutoryTipTxt);
        // The margin is changed on the layout params object in place, and is applied only if those
        // params carry margins.
        ViewGroup.LayoutParams layoutParams = jumpTipRefLayout.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = resourcesLayout.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.fullscreen_cover_jump_layout_bottom_margin);
        }
        // Re-setting the params is what requests a new layout for the changed margin.
        jumpTipRefLayout.setLayoutParams(layoutParams);

    }


    /**
     * Decodes the cached GIF file named in the bundle into the GIF view, scaled to the screen
     * width by ensureImageMatrix.
     */
    private void playGif() {
        if (isUnavailable()) {
            return;
        }
        // Only a local cache path is used; with no path, nothing is shown and no error is logged.
        String gifPath = playArgs.getString("s_gif_cache_path_key");
        if (TextUtils.isEmpty(gifPath)) {
            return;
        }
        // A file that can't be decoded is printed and skipped, so gifView keeps its earlier image
        // and gifDrawable keeps its earlier value.
        try {
            GifDrawable gifDrawable = new GifDrawable(gifPath);
            ensureImageMatrix(gifDrawable, gifView);
            gifView.setImageDrawable(gifDrawable);
            // Stored only after a successful decode, so onPause and onResume control this
            // animation.
            this.gifDrawable = gifDrawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the background color string from the bundle and applies it to the whole layout.
     */
    private void applyCoverBackground() {
        if (isUnavailable()) {
            return;
        }
        String colorStr = playArgs.getString("s_cover_bg_color_key");
        int color;
        // Color.parseColor throws for a bad format and for a missing value, so both fall back to
        // black.
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
            color = Color.BLACK;
        }
        resourcesLayout.setBackgroundColor(color);
    }

    /**
     * Returns true when video can start now: always for non-linkage covers, and for linkage covers
     * whose handler is already ready. Otherwise it starts background preparation and returns
     * false, and the callbacks later either start playback or quit.
     */
    private boolean ensureCanImmediatelyPlayVideo() {
        if (!isLinkage()) {
            return true;
        }

        // The layout's absolute screen y, made positive with Math.abs, is broadcast so other
        // components learn where the cover sits. For example, a location of (0, -240) posts index
        // 240.
        int[] location = new int[2];
        resourcesLayout.getLocationOnScreen(location);
        CoverResourceLoader.log("coverLocationOnScreen----->: " + location[0] + " - " + location[1]);
        int index = Math.abs(location[1]);
        //全局消息通告
        EventBus.getDefault().post(new LinkageIndexHolder(index));

        // Reuses the cached handler, which may have been built from an earlier bundle.
        final LinkageAdHandler linkageAdHandler = getCoverParams(playArgs);
        // A default launcher background is stretched over the GIF view so something is on screen
        // while linkage loads; the READY state later clears and hides it.
        gifView.setScaleType(ImageView.ScaleType.FIT_XY);
        gifView.setImageResource(R.drawable.launcher_default_bg);
        // When resources are already prepared, the article is sent to the renderer right away and
        // the caller starts playback.
        if (linkageAdHandler.isLinkageReady()) {
            readyLinkageData();
            return true;
        }
        CoverResourceLoader.log("------> ensureCanImmediatelyPlayVideo execute(\"linkage\"... ");
        // Any pending task is cancelled first, so only one linkage preparation is ever in flight.
        if (taskExecutor != null) {
            taskExecutor.clear();
        }
        // Tasks run under the key "linkage"; the executor's callback decides which of the methods
        // below is called.
        taskExecutor = new CancelableTaskExecutor<>();
        // The raw Callable returns the Boolean from prepareResources as an Object, and onComplete
        // casts it back.
        taskExecutor.execute("linkage", new Callable() {
            @Override
            public Object call() throws Exception {
                return prepareLinkage();
            }

            public Boolean prepareLinkage() {
                return linkageAdHandler.prepareResources();
            }
        }, new CancelableTaskExecutor.Callback() {
            @Override
            public void onComplete(@Nullable Object result) {
                handleLinkageResult((Boolean) result);
            }

            public void handleLinkageResult(@Nullable Boolean aBoolean) {
                CoverResourceLoader.log("------> ensureCanImmediatelyPlayVideo execute isSuccess: " + aBoolean);
                // Only an explicit true counts as success; false or null takes the quit path with
                // the linkage flag.
                if (aBoolean != null && aBoolean) {
                    if (listener != null) {
                        listener.onLinkageReady();
                    }
                    ensureAutoPlayVideo(false);
                } else {
                    // A failure, cancellation or error all quit through onQuitAd(true), which
                    // reports onLoaded to the cover callback.
                    onQuitAd(true);
                }
            }

            @Override
            public void onCancel(@NonNull String key) {
                onQuitAd(true);
            }

            @Override
            public void onError(@NonNull String key) {
                onQuitAd(true);
            }
        });

        // Notifies the listener after the task is queued so it can wait for onLinkageReady.
        if (listener != null) {
            listener.onLinkageTaskStarted();
        }
        // False tells playResources not to start playback; the task callback does it on success.
        return false;
    }


    /**
     * 设置倒计时
     *
     * @param timeLeft
     */
    void setCountDown(long timeLeft) {
        // Needs both the bound views and a skip label from applyCoverStyle; before those exist,
        // countdown updates are dropped.
        if (isUnavailable() || skipTextRes == 0) {
            CoverResourceLoader.log("setCountDown is error");
            return;
        }
        // Zero or negative time shows the bare label. For example, timeLeft 3 shows the label
        // followed by " 3", and timeLeft 0 shows the label alone.
        if (timeLeft <= 0) {
            skipButton.setText(this.skipTextRes);
            return;
        }
        String showDown = skipButton.getResources().getString(this.skipTextRes) + " " + timeLeft;
        skipButton.setText(showDown);
    }

    /**
     * False in mode 3, false for linkage covers (they start from the linkage path) and false once
     * a source has been prepared, so playback isn't prepared twice.
     */
    boolean canAutoPlay() {
        if (displayMode == 3) {
            return false;
        }
        if (isLinkage()) {
            return false;
        }
        return !videoPrepared;
    }

    /**
     * Cleared again by release().
     */
    void setCoverCallback(CoverStateListener coverCallback) {
        this.coverCallback = coverCallback;
    }

    void setCoverSource(CoverSource linkageCallback) {
        this.linkageCallback = linkageCallback;
    }

    /**
     * Lazily creates the linkage handler from the first bundle passed in; later bundles return the
     * same instance.
     */
    @NonNull
    private LinkageAdHandler getCoverParams(@NonNull Bundle bundle) {
        if (coverParams == null) {
            coverParams = new LinkageAdHandler(bundle);
        }
        return coverParams;
    }

    /**
     * Must run after bindViews and after playArgs is stored; for video, the initial mute state
     * comes from the bundle.
     */
    private void updateMuteButton(int resourcesType) {
        if (isUnavailable()) {
            return;
        }
        // A missing key reads as 0, which is neither GONE nor INVISIBLE and therefore shows the
        // muted icon.
        if (resourcesType == 3) {
            int state = playArgs.getInt("i_mute_btn_state_key");
            setMuteState(state);
        } else {
            resourcesLayout.setMuteBtnVisibility(View.GONE);
        }
    }

    /**
     * Stores the state, applies it to the player volume and then updates the button; with unbound
     * views nothing changes, not even the volume.
     */
    private void setMuteState(int state) {
        if (isViewsDetached()) {
            return;
        }
        muteState = state;
        // Volume follows muteState, so it has to be assigned before this call.
        updateVolume();
        // GONE hides the button, INVISIBLE shows the unmute icon, and any other value shows the
        // mute icon with the button visible.
        switch (state) {
            case View.GONE:
                resourcesLayout.setMuteBtnVisibility(View.GONE);
                break;
            case View.INVISIBLE:
                muteButton.setImageResource(R.drawable.ic_cover_video_unmute);
                resourcesLayout.setMuteBtnVisibility(View.VISIBLE);
                break;
            default:
                muteButton.setImageResource(R.drawable.ic_cover_video_mute);
                resourcesLayout.setMuteBtnVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies muteState to the current player; with no player yet, initVideoPlayer calls this
     * again after creating one.
     */
    private void updateVolume() {
        if (exoPlayer == null) {
            return;
        }
        // Only INVISIBLE plays with sound; GONE and every other value play at volume 0.
        if (muteState == View.INVISIBLE) {
            exoPlayer.setVolume(1.0f);
        } else {
            exoPlayer.setVolume(0.0f);
        }
    }

    /**
     * Scales the drawable uniformly to the screen width and centers it vertically with a
     * translation, so a tall image is cropped top and bottom and a short one is letterboxed.
     */
    private void ensureImageMatrix(@Nullable Drawable sourceDrawable, @NonNull ImageView imageView) {
        if (sourceDrawable == null) {
            return;
        }
        Context context = imageView.getContext();
        // Screen size is used in place of the view's own size, so the fit assumes the view fills
        // the screen.
        int viewWidth = SystemUtils2.getScreenInfo(context)[0];
        int viewHeight = SystemUtils2.getScreenInfo(context)[1];
        int drawableWidth = sourceDrawable.getIntrinsicWidth();
        int drawableHeight = sourceDrawable.getIntrinsicHeight();

        float dy;
        float sx, sy;
        // A zero screen or drawable dimension skips scaling and uses the identity matrix, which
        // also avoids dividing by zero below.
        if (viewWidth * viewHeight == 0 || drawableWidth * drawableHeight == 0) {
            sx = sy = 1;
            dy = 0;
        } else {
            // Example: a 1080x1920 screen and a 540x800 drawable give sx = sy = 2.0 and dy = (1920
            // - 1600) / 2 = 160, so the image is 1080x1600 with 160px bands above and below.
            sx = sy = 1.0f * viewWidth / drawableWidth;
            dy = (viewHeight - drawableHeight * sx) / 2f;
        }

        CoverResourceLoader.log("ensureImageMatrix viewWidth: " + viewWidth + " viewHeight: " + viewHeight + "\n" +
                "drawableWidth: " + drawableWidth + " drawableHeight: " + drawableHeight + "\n" +
                "sx: " + sx + " sy: " + sy + " dy: " + dy);
        // The matrix only takes effect when the scale type is MATRIX.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy);
        matrix.postTranslate(0, dy);
        imageView.setImageMatrix(matrix);
    }

    /**
     * The listener gets playback-end, preview-tap and linkage progress events; it may be null.
     */
    void setListener(@Nullable CoverResourcesHelper.ResourcesCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns the bound views, which are null before the first bindViews and, for the player and
     * GIF views, after release.
     */
    ImageView getLogoView() {
        return logoView;
    }

    ImageView getMuteButton() {
        return muteButton;
    }

    TextView getSkipButton() {
        return skipButton;
    }

    View getSeparatorView() {
        return separatorView;
    }

    TextView getSourceTipView() {
        return sourceTipView;
    }

    /**
     * Picks a source and either prepares the player or shows the preview. A cached file always
     * auto-plays. A remote URL auto-plays only on Wi-Fi or when canAutoPlay is true, as it is
     * after a user tap. Any exception is only logged.
     */
    private void ensureAutoPlayVideo(boolean canAutoPlay) {
        try {
            if (isUnavailable()) {
                return;
            }
            final Context context = resourcesLayout.getContext();
            final String resourcesUrl = playArgs.getString("s_resources_url_key");
            if (TextUtils.isEmpty(resourcesUrl)) {
                return;
            }
            //if exists cache resources,ignore config. and auto play
            String adVideoCachePath = AdVideoHelper.getCachedVideoPath(resourcesUrl);
            CoverResourceLoader.log("adVideoCachePath: " + adVideoCachePath);
            // These two values decide the outcome: auto-play with a non-null URI prepares the
            // player, auto-play with a null URI shows the retry view, and no auto-play shows the
            // preview.
            boolean isAutoPlay = false;
            Uri videoUrl = null;
            // With no cached file, the remote URL is streamed, so the "preloaded" tip is hidden.
            if (TextUtils.isEmpty(adVideoCachePath)) {
                videoUrl = Uri.parse(resourcesUrl);
                resourcesLayout.setPreloadedTipVisibility(View.GONE);
                // canAutoPlay is true when this is reached from a preview tap or retry tap, which
                // lets a tap start streaming off Wi-Fi.
                isAutoPlay = NetworkUtils.isWifiConnected(context) || canAutoPlay;
            } else {
                try {
                    // The cached file is exposed through the app's FileProvider authority; if that
                    // fails, videoUrl stays null and auto-play stays false, so the preview is
                    // shown.
                    videoUrl = FileProvider.getUriForFile(context, "com.zalrito.SYLATO_Phone.provider", new File(adVideoCachePath));
                    resourcesLayout.setPreloadedTipVisibility(View.VISIBLE);
                    isAutoPlay = true;
                } catch (Exception e) {
                    CoverResourceLoader.log("ensureAutoPlayerVideo e: " + e.getMessage());
                }
            }
            CoverResourceLoader.log("ensureAutoPlayerVideo videoUri: " + videoUrl);
            // exoPlayer is expected to exist here; it is created by initVideoPlayer in the video
            // branch of playResources.
            if (isAutoPlay) {
                // Reached only when the URI could not be built; the retry view lets the user try
                // again.
                if (videoUrl == null) {
                    showRetry();
                    return;
                }
                // Passes a fixed type value of 2 and no extra argument to
                // PlayerFactory.createMediaSource.
                MediaSource mediaSource = PlayerFactory.createMediaSource(context, 2, videoUrl, null);
                exoPlayer.prepare(mediaSource);
                exoPlayer.setPlayWhenReady(true);
                // From here on canAutoPlay returns false, and onPause and onResume control
                // playWhenReady.
                videoPrepared = true;
            } else {
                // Without auto-play, a static preview with a play icon waits for a tap.
                showPreview();
            }
        } catch (Exception e) {
            CoverResourceLoader.log(e.getMessage());
        }
    }


    /*
     * 预览
     * */
    private void showPreview() {
        // Shows the preview image, using the bundle's cached bitmap when present and otherwise
        // loading it from the preview URL, and then switches the shutter into its waiting look.
        String previewImgUrl = playArgs.getString("s_preview_pic_url_key");

        ImageView imageView = shutterView.getPlayPreviewIv();
        // A preview URL is required even when a cached bitmap exists; without one, nothing changes
        // and the shutter keeps its earlier click handling.
        if (imageView == null || TextUtils.isEmpty(previewImgUrl)) {
            CoverResourceLoader.log("showPreview is error");
            return;
        }

        // A cached bitmap is used directly so the preview appears without another load.
        Bitmap previewBitmap = playArgs.getParcelable("p_pic_resources_cache_bitmap_key");
        if (previewBitmap == null) {
            shutterView.setPreviewImage(previewImgUrl);
        } else {
            imageView.setImageBitmap(previewBitmap);
        }
        CoverResourceLoader.log("showPreview previewBitmap is null: " + (previewBitmap == null) + " previewImgUrl: " + previewImgUrl);

        // Status 2 is the shutter's preview state; the play icon is then shown and the time label
        // hidden.
        shutterView.setShutterStatus(2);
        ImageView waitImageView = shutterView.getPlayWaitIv();
        if (waitImageView != null) {
            waitImageView.setVisibility(View.VISIBLE);
            waitImageView.setImageResource(R.drawable.ic_cover_video_play);
        }
        View timeTv = shutterView.getPlayTimeTv();
        if (timeTv != null) {
            timeTv.setVisibility(View.GONE);
        }
        // Tapping starts playback with canAutoPlay true, then reports the tap to the listener.
        shutterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensureAutoPlayVideo(true);
                if (listener != null) {
                    listener.onPreviewTapped();
                }
            }
        });
    }

    /**
     * True only when the bundle's linkage handler reports a linkage ad and the display mode is 1;
     * with unbound views or no bundle it is false.
     */
    private boolean isLinkage() {
        if (isUnavailable()) {
            return false;
        }
        // This call creates the cached LinkageAdHandler if none exists yet.
        if (!getCoverParams(playArgs).hasLinkageAd()) {
            return false;
        }
        // Linkage is restricted to mode 1, so the same bundle in another mode plays as a plain
        // video.
        return displayMode == 1;
    }

    /*
     * 样式设置
     * */
    private void applyCoverStyle(@NonNull Bundle bundle) {
        // Applies positions, colors, logo and skip label from the bundle; any missing key falls
        // back to a default.
        if (!resourcesLayout.isInflated() || isViewsDetached()) {
            return;
        }

        String logoGravityStr = bundle.getString("s_logo_gravity_key");
        // Defaults are top-start for the logo and top-end for the skip button and tip.
        resourcesLayout.setLogoGravity(parseGravity(logoGravityStr, Gravity.START | Gravity.TOP));

        String skipTipGravityStr = bundle.getString("s_skip_and_tip_gravity_key");
        resourcesLayout.setSkipAndTipGravity(parseGravity(skipTipGravityStr, Gravity.END | Gravity.TOP));

        Context context = resourcesLayout.getContext();
        String previewTipStyle = bundle.getString("s_preloaded_tip_style_key");
        int previewTipColor = getPreloadedTipColor(previewTipStyle, context);
        separatorView.setBackgroundColor(previewTipColor);
        skipButton.setTextColor(0xffffffff);
        sourceTipView.setTextColor(previewTipColor);

        String logoStyle = bundle.getString("s_logo_style_key");
        logoView.setImageResource(getLogoDrawableRes(logoStyle));

        // "0" selects the close-ad background and text; any other value, including the default
        // "1", selects the plain close style.
        String skipBtnTextType = bundle.getString("s_skip_btn_text_type_key", "1");
        int skipBgRes, skipTextRes;
        // Unlike most of this file, the style check uses TextUtils.equals, which returns false
        // rather than failing for a null value.
        if (TextUtils.equals(skipBtnTextType, "0")) {
            skipBgRes = R.drawable.cover_cancel_ad_bg;
            skipTextRes = R.string.cover_close_ad;
        } else {
            skipBgRes = R.drawable.cover_share_bg;
            skipTextRes = R.string.cover_close;
        }
        skipButton.setBackgroundResource(skipBgRes);
        skipButton.setText(skipTextRes);
        // Saved so setCountDown can rebuild the label with the remaining time.
        this.skipTextRes = skipTextRes;
    }

    /**
     * "0" selects the dark logo; any other value, including null, selects the white one.
     */
    @DrawableRes
    private int getLogoDrawableRes(@Nullable String logoStyle) {
        int drawableRes;
        if (TextUtils.equals(logoStyle, "0")) {
            //black
            drawableRes = R.drawable.ic_cover_video_dark_logo;
        } else {
            drawableRes = R.drawable.ic_cover_video_white_logo;
        }
        return drawableRes;
    }

    /**
     * "0" selects the 30 percent black color resource; any other value selects opaque white for
     * the separator and source tip.
     */
    @ColorInt
    private int getPreloadedTipColor(@Nullable String style, @NonNull Context context) {
        final int previewTipColor;
        if (TextUtils.equals(style, "0")) {
            //black
            previewTipColor = ResourcesCompat.getColor(context.getResources(), R.color.transparent_30_black, null);
        } else {
            previewTipColor = 0xffffffff;
        }
        return previewTipColor;
    }

    /**
     * Maps the codes "0" to "4" to Gravity flags, and returns the default for an empty or unknown
     * code.
     */
    private int parseGravity(@Nullable String gravityStr, int defaultGravity) {
        if (TextUtils.isEmpty(gravityStr)) {
            return defaultGravity;
        }
        final int gravity;
        switch (gravityStr) {
            // "0" returns no gravity at all, which is different from the default passed in.
            case "0":
                gravity = 0;
                break;
            case "1"://topRight
                gravity = Gravity.END | Gravity.TOP;
                break;
            case "2"://bottomRight
                gravity = Gravity.END | Gravity.BOTTOM;
                break;
            case "3"://bottomLeft
                gravity = Gravity.START | Gravity.BOTTOM;
                break;
            case "4":
                gravity = Gravity.START | Gravity.TOP;
                break;
            default:
                gravity = defaultGravity;
                break;
        }
        return gravity;
    }


    /**
     * Looks up every child once; isViewsDetached checks seven of these, so a layout missing one of
     * them causes the next playResources to bind again.
     */
    private void bindViews() {
        playerView = (PlayerView) resourcesLayout.findViewById(R.id.cover_video_player);//播放器视图
        shutterView = (PlayVideoShutterView) resourcesLayout.findViewById(R.id.cover_video_shutter);//预加载视图
        muteButton = (ImageView) resourcesLayout.findViewById(R.id.cover_video_mute_btn);//静音按钮
        sourceTipView = (TextView) resourcesLayout.findViewById(R.id.cover_video_source_tip);//来源标识
        separatorView = resourcesLayout.findViewById(R.id.cover_video_separator);//分割线
        skipButton = (TextView) resourcesLayout.findViewById(R.id.cover_video_skip_btn);//跳过按钮
        logoView = (ImageView) resourcesLayout.findViewById(R.id.cover_video_logo);//logo
        gifView = (ImageView) resourcesLayout.findViewById(R.id.cover_gif_player);//gif视图
        gdtContainer = resourcesLayout.findViewById(R.id.cover_gdt_container);
        gdtBottomLogo = (ImageView) resourcesLayout.findViewById(R.id.cover_gdt_bottom_logo);//广点通底部
        jumpTipLayout = resourcesLayout.findViewById(R.id.jumpTipLayout);//自律跳转文案
        jumpTipText = (TextView) resourcesLayout.findViewById(R.id.jumpTipTv);//自律跳转文案
        // jumpTipText is used without a null check here, so the layout must contain the tip text
        // view.
        jumpTipText.setLetterSpacing(0.05f);//设置字间距
        jumpTipGroup = (Group) resourcesLayout.findViewById(R.id.jumpTipGroup);//自律跳转文案
        jumpTipRefLayout = resourcesLayout.findViewById(R.id.jumpTipRefLayout);//自律跳转文案

    }

    /**
     * Creates a fresh player for each video play and attaches it to the PlayerView; it does
     * nothing with unbound views.
     */
    private void initVideoPlayer() {
        if (isViewsDetached()) {
            return;
        }
        Context context = resourcesLayout.getContext();
        // Create the exoPlayer
        if (exoPlayer != null) {
            // The old player stops sending events to this helper before it is released, so stale
            // state callbacks don't reach it.
            exoPlayer.removeListener(this);
            exoPlayer.release();
        }
        // This helper receives both playback state and video events, which drive the shutter and
        // the end-of-video handling.
        exoPlayer = PlayerFactory.createPlayer(context);
        exoPlayer.addListener(this);
        exoPlayer.addVideoListener(this);
        // Bind the exoPlayer to the view.
        playerView.setPlayer(exoPlayer);
        playerView.setResizeMode(4);
        // Applies the current muteState so the new player starts at the correct volume.
        updateVolume();
    }

    /**
     * True when any of the seven core views is unbound; release() nulls the player and GIF views,
     * which makes this true afterwards.
     */
    private boolean isViewsDetached() {
        return playerView == null || shutterView == null || muteButton == null ||
                sourceTipView == null || skipButton == null || logoView == null || gifView == null;
    }

    /**
     * Most methods check this before touching views or the bundle.
     */
    private boolean isUnavailable() {
        return isViewsDetached() || playArgs == null;
    }

    /**
     * Ad load success needs no action here; the ad manages its own views.
     */
    @Override
    public void onAdLoaded(String position, @NonNull GdtAdBundle gdtAdBundle) {

    }

    /**
     * When the ad fails and there is no jump tip, the cover signals readiness just as a cover tap
     * would; with a tip, the tip click takes over.
     */
    @Override
    public void onAdFailed(String positionType, @Nullable String adName) {
        //广点通失败走 自律
        if (coverCallback == null) {
            return;
        }
        // Uses playArgs, which was set before the ad was created.
        if (isJumpTipEmpty()) {
            coverCallback.isReady();
        }
    }

    @Override
    public void onAdEvent(String eventName) {

    }

    @Override
    public void onAdReport(@NonNull String reportType, @Nullable Map<String, String> map) {

    }

    /**
     * Resumes only after a matching onPause; video resumes only if a source was prepared.
     */
    public void onResume() {
        // A resume without a pause returns here, so a paused player isn't restarted by stray
        // calls.
        if (!paused) {
            return;
        }
        paused = false;
        // An unprepared player is left alone, so the preview state is kept.
        if (exoPlayer != null && videoPrepared) {
            exoPlayer.setPlayWhenReady(true);
        }
        if (gifDrawable != null) {
            gifDrawable.start();
        }
    }

    /**
     * Pauses video and GIF once; if the video had already ended, it quits through the linkage path
     * as well.
     */
    public void onPause() {
        if (paused) {
            return;
        }
        paused = true;
        if (exoPlayer != null && videoPrepared) {
            exoPlayer.setPlayWhenReady(false);
            // playerState holds the last reported state, so an ended video that is paused quits at
            // once rather than waiting on a frozen frame.
            if (playerState == Player.STATE_ENDED) {
                onQuitAd(true);
            }
        }
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }

    /**
     * Grabs the last video frame and hands it, with the GIF view, to the linkage animator. It
     * returns false when any piece is missing, and the caller then quits.
     */
    private boolean startLinkageAnimation() {
        if (linkageCallback == null || isUnavailable()) {
            return false;
        }

        LinkageAnimator animator = linkageCallback.getCoverController();
        if (animator == null) {
            return false;
        }
        // Only a TextureView surface can return its current frame as a Bitmap; other surface types
        // fail here.
        View surfaceView = playerView.getVideoSurfaceView();
        CoverResourceLoader.log("onStartLinkageAnimation -----> in");
        if (!(surfaceView instanceof TextureView)) {
            return false;
        }
        CoverResourceLoader.log("onStartLinkageAnimation -----> is TextureView");
        // getBitmap copies the frame currently on screen, which after STATE_ENDED is the final
        // one.
        Bitmap holdBitmap = ((TextureView) surfaceView).getBitmap();
        if (holdBitmap == null || holdBitmap.isRecycled()) {
            return false;
        }
        // The player and shutter are hidden and the GIF view shown, so the animator has a visible
        // view to draw the frozen frame on.
        playerView.setVisibility(View.GONE);
        shutterView.setVisibility(View.GONE);
        gifView.setVisibility(View.VISIBLE);
        // The result comes from the animator itself, so a refused animation also takes the quit
        // path.
        return animator.startAnimation(gifView, holdBitmap);
    }

    /**
     * Sends the handler's article to the linkage renderer; with no article, nothing is sent.
     */
    void readyLinkageData() {
        if (isUnavailable()) {
            return;
        }
        ArticleModel article = getCoverParams(playArgs).getArticle();
        if (article != null) {
            sendLinkageArticle(article);
            CoverResourceLoader.log("------> onReadyLinkageItemData: " + article.getTitle());
        }
    }

    /**
     * Needs both the cover source and its renderer; without either, the article is dropped.
     */
    private void sendLinkageArticle(@NonNull ArticleModel article) {
        if (linkageCallback == null) {
            return;
        }
        LinkagePrepareGate linkagePrepareGate = linkageCallback.getCoverRenderer();
        if (linkagePrepareGate == null) {
            return;
        }
        linkagePrepareGate.onReadyLinkageItemData(article);
    }

    /**
     * true reports onLoaded to the cover callback, used for linkage, failed linkage preparation
     * and a paused, ended video; false reports onPlaybackEnded to the listener for a plain video
     * end.
     */
    private void onQuitAd(boolean isLinkage) {
        if (isLinkage) {
            if (coverCallback != null) {
                coverCallback.onLoaded();
            }
        } else {
            if (listener != null) {
                listener.onPlaybackEnded();
            }
        }
    }

    /**
     * Frees the player, views, GIF and task. Because the player and GIF views are nulled,
     * isViewsDetached becomes true and the next playResources binds views again.
     */
    void release() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }

        // The view is detached from the player and then dropped.
        if (playerView != null) {
            playerView.setPlayer(null);
            playerView = null;
        }

        if (shutterView != null) {
            shutterView.release();
        }

        // Lets the layout update its touch helper as part of teardown.
        resourcesLayout.notifyTouchHelper();

        // Clearing the image drops the view's reference to the GIF before the GIF itself is
        // stopped.
        if (gifView != null) {
            gifView.setImageDrawable(null);
            gifView = null;
        }

        if (gifDrawable != null) {
            gifDrawable.stop();
            gifDrawable = null;
        }
        // After this, readiness, visibility, loaded and dismiss signals stop until
        // setCoverCallback is called again.
        if (coverCallback != null) {
            coverCallback = null;
        }

        // Cancels any linkage preparation that is still running; whatever the executor's callback
        // then does still goes through onQuitAd.
        if (taskExecutor != null) {
            taskExecutor.clear();
            taskExecutor = null;
        }
    }

    /**
     * Maps playback states to shutter looks and end-of-video actions; the state is recorded after
     * the switch so the next onPause sees it.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Note: this method is called when the exoPlayer change states,
        // can't judge this is the START callback.
        CoverResourceLoader.log("onPlayerStateChanged playWhenReady: " + playWhenReady);

        // Shutter codes used here: 8 while buffering, 1 once ready and playing.
        switch (playbackState) {
            case Player.STATE_BUFFERING: {
                if (shutterView != null) {
                    shutterView.setShutterStatus(8);
                }
            }
            break;

            // READY without playWhenReady leaves the shutter and GIF placeholder as they are.
            case Player.STATE_READY: {
                // Once video is actually playing, the linkage placeholder set in
                // ensureCanImmediatelyPlayVideo is cleared and hidden.
                if (shutterView != null && playWhenReady) {
                    shutterView.setShutterStatus(1);
                    if (gifView != null) {
                        gifView.setImageResource(0);
                        gifView.setVisibility(View.GONE);
                    }
                }
            }
            break;

            // At the end, linkage covers try the frame handoff animation and quit with onLoaded if
            // it fails; other covers report playback end unless in mode 3.
            case Player.STATE_ENDED: {
                // isLinkage is re-evaluated here, so a mode or handler change after the play call
                // affects this choice.
                if (isLinkage()) {
                    CoverResourceLoader.log("onPlayerStateChanged Player.STATE_ENDED isLinkage");
                    if (!startLinkageAnimation()) {
                        CoverResourceLoader.log("onPlayerStateChanged Player.STATE_ENDED onStartLinkageAnimation is error");
                        onQuitAd(true);
                    }
                } else {
                    // In mode 3 the end of the video does nothing, and the cover stays on its last
                    // frame.
                    if (displayMode != 3) {
                        CoverResourceLoader.log("onPlayerStateChanged Player.STATE_ENDED onQuitAd");
                        onQuitAd(false);
                    }
                }
            }
            break;

            default:
                break;
        }
        // Recorded after handling, so this call still sees the previous state in playerState.
        playerState = playbackState;
    }

    /**
     * Source errors delete the cached video file and then fall through to the retry view; renderer
     * and unexpected errors show retry only.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (error == null) {
            return;
        }

        if (isUnavailable()) {
            return;
        }

        // The next retry cannot find the deleted cache, so it streams from the URL or waits for
        // Wi-Fi.
        switch (error.type) {
            // This case has no break and continues into showRetry.
            case ExoPlaybackException.TYPE_SOURCE: {
                final String resourcesUrl = playArgs.getString("s_resources_url_key");
                AdVideoHelper.deleteCachedVideo(resourcesUrl);
            }
            case ExoPlaybackException.TYPE_RENDERER:
            case ExoPlaybackException.TYPE_UNEXPECTED: {
                showRetry();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Switches the shutter to its retry look (status 4). Both the retry icon and the whole shutter
     * restart playback with canAutoPlay true, which bypasses the Wi-Fi check.
     */
    private void showRetry() {
        if (shutterView == null) {
            return;
        }
        // A missing retry icon still leaves the shutter itself clickable.
        shutterView.setShutterStatus(4);
        View view = shutterView.getPlayRetryIv();
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ensureAutoPlayVideo(true);
                }
            });
        }

        // This replaces any preview click handler, so a tap no longer calls onPreviewTapped.
        shutterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensureAutoPlayVideo(true);
            }
        });
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Needs playArgs to be set; text that is blank after trimming counts as empty.
     */
    private boolean isJumpTipEmpty() {
        String statutoryTipTxt = playArgs.getString("s_statutory_jump_tip_txt_key");
        if (statutoryTipTxt == null || "".equals(statutoryTipTxt.trim())) {
            return true;
        }
        return false;
    }

    /**
     * Moves the cover vertically by pos and pauses or resumes playback according to visible.
     * shouldPause also sends the same visibility signal as the skip button.
     */
    @Override
    public void onPositionChanged(float pos, boolean visible, boolean shouldPause) {
        // pos is applied as an absolute translation, not added to the current one.
        resourcesLayout.setTranslationY(pos);
        if (visible) {
            this.onPause();
        } else {
            this.onResume();
        }
        // Without a cover callback, only the movement and the pause or resume take effect.
        if (shouldPause && coverCallback != null) {
            coverCallback.onVisibilityChanged(true);
        }
    }

    /**
     * Each touch release counts once; example: the third release calls onDismiss and the count
     * restarts at 0, so the sixth release dismisses again.
     */
    @Override
    public void onRelease() {
        jumpCount += 1;
        // The count is kept across plays and is not reset by release().
        if (jumpCount >= 3) {
            jumpCount = 0;
            if (coverCallback != null) {
                coverCallback.onDismiss();
            }
        }
    }

    /**
     * Repeat mode, parameters, tracks, first frame and size changes are not used by this cover.
     */
    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onTracksChanged(@NonNull TrackGroupArray trackGroups, @NonNull TrackSelectionArray trackSelections) {

    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    /**
     * Events for the owner of this helper: end of a plain video, a tap on the preview, and the
     * start and success of the async linkage preparation.
     */
    interface ResourcesCallback {
        void onPlaybackEnded();

        void onPreviewTapped();

        void onLinkageTaskStarted();

        void onLinkageReady();
    }
}
