/*
 * Drives a scroll-linked layered animation. load(url) starts a background task that finds
 * metadata.json for that path through ArticleFileCache, parses it with Gson, and loads the
 * background and per-layer bitmaps. Each layer's animation cells are split into time-based
 * ObjectAnimators (positive duration) or a scroll-driven FrameState (any other duration). Once
 * ready is set, onScroll stores the view size and progress in atomic fields, and applyFrames
 * recomputes each layer's matrix, alpha and frame index before calling the UpdateCallback. The
 * package-visible maps keyed by image path are filled only by the load task and emptied by reset,
 * which load always calls first.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.zalrito.SYLATO_Phone.event.IntentEvent;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleFileCache;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ParallaxAnimationController {
    private Context context;
    private String animationPath;
    /**
     * Filled from the background size string "w,h"; while imageWidth is zero or less,
     * computeProgress and computeFraction return -1, so no layer gets its own scroll window.
     */
    int imageWidth;
    int imageHeight;

    private UpdateCallback updateCallback;
    private FrameCallback completionListener;

    final Map<String, PropertyAnimatorTarget> animatorTargets = new LinkedHashMap<>(8);
    /**
     * LinkedHashMap keeps metadata entry order, so applyFrames visits layers in the order they
     * appear in the JSON.
     */
    final Map<String, FrameState> frameStates = new LinkedHashMap<>(8);
    /**
     * Layout parsed from each entry's frame string; applyFrames skips any layer that has no entry
     * here.
     */
    final Map<String, ScrollingAnimateView.LayerInfo> frameBounds = new LinkedHashMap<>(8);
    /**
     * One drawable for a plain image, or the sorted frames of a ".asset" directory; slots can be
     * null when a directory child is not a file or fails to decode.
     */
    final Map<String, Drawable[]> frameDrawables =new LinkedHashMap<>(8);
    Drawable backgroundDrawable;
    Matrix backgroundMatrix;
    /**
     * The float progress is kept as its int bits so it can be read and replaced atomically; -1
     * means no scroll has been applied yet, and applyFrames returns early on any negative value.
     */
    private final AtomicInteger progressBits = new AtomicInteger(Float.floatToIntBits(-1f));
    private final AtomicInteger viewWidth = new AtomicInteger(0);
    private final AtomicInteger viewHeight = new AtomicInteger(0);
    /**
     * Float bits of the horizontal offset measuredWidth * (1 - progress), e.g. width 1000 and
     * progress 0.25 give 750.
     */
    private final AtomicInteger offsetBits = new AtomicInteger(0);
    /**
     * Set only by the load task after parsing finishes; playAnimators and applyFrames do nothing
     * until then.
     */
    final AtomicBoolean ready = new AtomicBoolean(false);
    /**
     * Built by addObjectAnimator and started or ended as a group by playAnimators.
     */
    private final ArrayList<ObjectAnimator> animators = new ArrayList<>();

    public ParallaxAnimationController(Context context) {
        this.context = context;
    }

    private MetadataLoadTask loadTask;
    /**
     * reset runs before the path is stored because reset sets animationPath to null; with a null
     * or empty url the controller stays cleared and no task starts.
     */
    public void load(String url) {
        reset();
        animationPath = url;
        if (!TextUtils.isEmpty(this.animationPath)) {
            this.loadTask = new MetadataLoadTask(this);
            this.loadTask.execute(new Void[0]);
        }
    }

    public final String getPath() {
        return this.animationPath;
    }

    /**
     * Below Honeycomb, or before loading finishes, this returns at once. Playing starts only
     * animators that are not already running, so repeated scroll calls do not restart them;
     * stopping calls end(), which moves each animator to its final value.
     */
    void playAnimators(boolean play) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        if (!ready.get()) {
            return;
        }
        for (ObjectAnimator animator : animators) {
            if (play && !animator.isRunning()) {
                animator.start();
            } else if (!play) {
                animator.end();
            }
        }

    }

    /**
     * Scroll state 2 stops the time-based animators and any other state runs them. Progress is
     * capped at 1 but not raised from below 0. Example: measuredWidth 1080 and progress 0.5 store
     * an offset of 540 before applyFrames runs.
     */
    void onScroll(float progress, int state, int measuredWidth, int measuredHeight) {
        if (state == 2) {
            playAnimators(false);
        } else {
            playAnimators(true);
        }
        if (progress > 1.0f) {
            progress = 1.0f;
        }

        float progressValue = Float.intBitsToFloat(progressBits.get());
        // An unchanged progress returns here, so neither the stored size nor the frames are
        // updated.
        if (progress == progressValue) {
            return;
        } else if (progressValue > 0 && Math.abs(progress - progressValue) < 0.0f) {
            return;
        }

        viewWidth.set(measuredWidth);
        viewHeight.set(measuredHeight);
        offsetBits.set(Float.floatToIntBits(measuredWidth - measuredWidth * progress));

        // Must be stored before applyFrames, which reads progress from this field rather than from
        // a parameter.
        progressBits.set(Float.floatToIntBits(progress));
        applyFrames();
    }

    void setUpdateCallback(UpdateCallback callback) {
        this.updateCallback = callback;
    }

    void setCompletionListener(FrameCallback callback) {
        this.completionListener = callback;
    }

    /**
     * Runs only when ready and progress is at least 0. For each scroll-driven layer, a
     * layer-specific fraction from computeProgress replaces the progress and is written back to
     * progressBits; a layer whose computeProgress returns -1 uses whatever value the previous
     * layer left.
     */
    private void applyFrames() {
        float progress = Float.intBitsToFloat(progressBits.get());
        if (!ready.get() || progress < 0) {
            return;
        }
        for (Map.Entry<String, FrameState> entry : frameStates.entrySet()) {
            String imagePath = entry.getKey();
            FrameState frameState = entry.getValue();
            ScrollingAnimateView.LayerInfo info = frameBounds.get(imagePath);
            if (info == null) {
                continue;
            }
            float curProgress = computeProgress(frameState);
            if (curProgress != -1 && curProgress != progress) {
                progress = curProgress;
                progressBits.set(Float.floatToIntBits(progress));
            }
            frameState.applyTo(progress, info, imagePath);
            frameState.applyOpacity(progress);
            Drawable[] frames = frameDrawables.get(entry.getKey());
            // A layer with a single image keeps its frameIndex unchanged.
            if (frames != null && frames.length > 1) {
                frameState.applyFrame(progress, frames.length);
            }
        }
        // Called once per pass, after every layer has been updated.
        if (updateCallback != null) {
            updateCallback.onUpdate();
        }
    }

    /**
     * Converts the layer's scroll window into pixel offsets. A nonzero fixed offset wins over a
     * percent and is scaled by viewHeight / imageWidth, then floored: height 600 and imageWidth
     * 1200 give ratio 0.5, so beginOffset 400 becomes 200. A percent counts only when strictly
     * between 0 and 1 and is taken of the view width: 0.25 of 1000 gives 250.
     */
    private float computeProgress(FrameState state) {
        int width = viewWidth.get();
        int height = viewHeight.get();
        if (width <= 0 || height <= 0 || imageWidth <= 0) {
            return -1;
        }
        float ratio = height / (imageWidth * 1.0f);
        int startOffset = 0;
        if (state.beginOffset != 0) {
            startOffset = (int)Math.floor(state.beginOffset * ratio);
        } else if (state.beginPercent > 0 && state.beginPercent < 1) {
            startOffset = (int)(viewWidth.get() * state.beginPercent);
        }
        int endOffset = 0;
        if (state.endOffset != 0) {
            endOffset = (int)Math.floor(state.endOffset * ratio);
        } else if (state.endPercent > 0 && state.endPercent < 1) {
            endOffset = (int)(viewWidth.get() * state.endPercent);
        }
        return computeFraction(startOffset, endOffset, Float.intBitsToFloat(offsetBits.get()));
    }

    /**
     * Returns -1 when both bounds are zero, otherwise (startPosition - offset) / (startPosition -
     * end) clamped to 0..1. Example: width 1000, start 200 gives startPosition 800; with end 300
     * and offset 550 the result is 250 / 500 = 0.5, offset 900 gives 0 and offset 200 gives 1.
     */
    private float computeFraction(float start, float end, float offset) {
        int width = viewWidth.get();
        int height = viewHeight.get();
        if (width <= 0 || height <= 0 || imageWidth <= 0) {
            return -1;
        }
        float startPosition = width - start;
        float fraction = -1;
        if (start != 0 || end !=0) {
            fraction = Math.max ( 0f, Math.min (  1f,  ( startPosition  - offset )  /  ( startPosition  - end  ) ));
        }
        return fraction;
    }

    /**
     * An entry whose frame string does not parse is skipped completely. Bounds are stored before
     * the drawables load, so a layer whose images are missing keeps its bounds but gets no
     * drawables or animations.
     */
    private void parseEntries(AnimatorEntry[] entries) {
        if (entries == null) {
            return;
        }

        for (AnimatorEntry entry : entries) {
            String img = entry.getImagePath();
            Rect frame = parseRect(entry.getFrame());
            if (frame == null) {
                continue;
            }
            int alpha = parseInt(entry.getAlpha());
            int angle = entry.getAngle();
            float scale = entry.getScale();
            // The four frame numbers go to left, top, width and height in order, read through
            // Rect's right and bottom slots.
            ScrollingAnimateView.LayerInfo info = new ScrollingAnimateView.LayerInfo();
            info.left = frame.left;
            info.top = frame.top;
            info.width = frame.right;
            info.height = frame.bottom;
            info.alpha = alpha;
            info.index = angle;
            info.scale = scale;
            frameBounds.put(img, info);
            Drawable[] frames = loadDrawables(animationPath, img);
            if (frames == null || frames.length < 1) {
                continue;
            }
            frameDrawables.put(img, frames);
            FrameState frameState = null;
            PropertyAnimatorTarget animatorTarget = null;
            // Every cell of one layer shares one PropertyAnimatorTarget or one FrameState. Because
            // parseFrameCell overwrites the begin and end values each time, the last scroll cell's
            // window applies to the whole layer.
            for (AnimatorCell cell : entry.getAnimations()) {
                if (cell.getDuration() > 0) {
                    if (animatorTarget == null) {
                        animatorTarget = new PropertyAnimatorTarget(info.width, info.height);
                    }
                    addObjectAnimator(cell, animatorTarget);
                } else {
                    if (frameState == null) {
                        frameState = new FrameState();
                    }
                    parseFrameCell(cell, frameState);
                }
            }
            if (frameState != null) {
                frameStates.put(img, frameState);
            }
            if (animatorTarget != null) {
                animatorTargets.put(img, animatorTarget);
            }
        }
    }

    /**
     * Only opacity, rotate and scale produce a property holder; translate, imageFrames, unknown
     * types and an empty toValue add no animator.
     */
    private void addObjectAnimator(AnimatorCell animator, PropertyAnimatorTarget animatorTarget) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) return;

        String animationType = animator.getAnimationType();
        String fromValue = animator.getFromValue();
        String toValue = animator.getToValue();
        if (TextUtils.isEmpty(toValue)) return;

        List<PropertyValuesHolder> holders = new ArrayList<>();
        switch (animationType) {
            case "opacity":
                try {
                    // Opacity values are fractions 0..1 mapped to 0..255; an empty fromValue
                    // starts at 255.
                    PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofInt("alpha", parseAlphaValue(fromValue), toAlpha(Float.valueOf(toValue)));
                    holders.add(scaleHolder);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case "translate":
                break;
            case "rotate":
                try {
                    // fromValue falls back to 0 when it is not an integer, but a non-integer
                    // toValue such as "45.5" throws here, so no rotate animator is built.
                    PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofInt("rotate", parseInt(fromValue), Integer.valueOf(toValue));
                    holders.add(scaleHolder);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case "scale":
                try {
                    // Negative scales become 1 on both ends; a missing fromValue starts at 1.
                    PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofFloat("scale", parseScaleValue(fromValue), sanitizeScale(Float.valueOf(toValue)));
                    holders.add(scaleHolder);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case "imageFrames":
                break;
            default:
                break;
        }

        if (holders.isEmpty()) {
            return;
        }
        PropertyValuesHolder[] holdersArr = new PropertyValuesHolder[holders.size()];
        holders.toArray(holdersArr);
        // ObjectAnimator resolves the holder names to matching setter methods on the target by
        // reflection, so these strings and the target's setters must agree.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(animatorTarget, holdersArr);
        objectAnimator.setRepeatCount(animator.getRepeatCount());
        // Durations are in seconds: 0.2 becomes 200 ms, which the next line raises to 500.
        long duration = (long)(animator.getDuration() * 1000);

        objectAnimator.setDuration(Math.max(500, duration));//设置最小时间
        if (animator.isAutoReverses()) {
            objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        // Every animator tick asks the view to redraw, independent of scrolling.
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (updateCallback != null) {
                    updateCallback.onUpdate();
                }
            }
        });
        animators.add(objectAnimator);
    }

    /**
     * Every call copies the cell's scroll window into the state, even for types with no values to
     * parse. An imageFrames cell only sets how many passes the frame sequence makes.
     */
    private void parseFrameCell(AnimatorCell animator, FrameState animatorTarget) {
        String animationType = animator.getAnimationType();
        String fromValue = animator.getFromValue();
        String toValue = animator.getToValue();
        int start = animator.getBeginOffset();
        int end = animator.getEndOffset();
        animatorTarget.beginOffset = start;
        animatorTarget.endOffset = end;
        animatorTarget.beginPercent = animator.getBeginPercent();
        animatorTarget.endPercent = animator.getEndPercent();
        switch (animationType) {
            case "opacity":
                parseOpacity(animatorTarget, fromValue, toValue);
                break;
            case "translate":
                parseTranslate(animatorTarget, fromValue, toValue);
                break;
            case "rotate":
                parseRotate(animatorTarget, fromValue, toValue);
                break;
            case "scale":
                parseScale(animatorTarget, fromValue, toValue);
                break;
            case "imageFrames":
                animatorTarget.repeatCount = animator.getRepeatCount();
                break;
        }
    }

    /**
     * An empty or non-numeric toValue clears hasOpacity. applyOpacity runs regardless, and with
     * the default 255 to 255 it keeps the layer fully opaque.
     */
    private boolean parseOpacity(FrameState animatorTarget, String fromValue, String toValue) {
        try {
            if (TextUtils.isEmpty(toValue)) {
                animatorTarget.hasOpacity = false;
                return false;
            }
            int fromAlpha = parseAlphaValue(fromValue);
            animatorTarget.fromAlpha = fromAlpha;
            int toAlpha = toAlpha(Float.valueOf(toValue));
            animatorTarget.toAlpha = toAlpha;
        } catch (NumberFormatException e) {
            animatorTarget.hasOpacity = false;
            return false;
        }
        animatorTarget.hasOpacity = true;
        return true;
    }

    /**
     * The end position is required; without a start position applyTo starts from the layer's left
     * and top. The same array is reused for both pairs.
     */
    private boolean parseTranslate(FrameState animatorTarget, String fromValue, String toValue) {
        int[] vals = new int[2];
        if (!parseIntPair(toValue, vals)) {
            animatorTarget.hasTranslate = false;
            return false;
        }
        animatorTarget.toX = vals[0];
        animatorTarget.toY = vals[1];
        if (parseIntPair(fromValue, vals)) {
            animatorTarget.fromX = vals[0];
            animatorTarget.fromY = vals[1];
            animatorTarget.hasFromPosition = true;
        } else {
            animatorTarget.hasFromPosition = false;
        }
        animatorTarget.hasTranslate = true;
        return true;
    }

    /**
     * Parses "x,y" with surrounding spaces trimmed; extra parts are ignored, while a single value
     * or a non-integer part returns false. result must hold at least two slots.
     */
    static boolean parseIntPair(String value, int[] result) {
        if (TextUtils.isEmpty(value)) return false;
        try {
            String[] str = value.split(",");
            if (str.length > 1) {
                result[0] = Integer.parseInt(str[0].trim());
                result[1] = Integer.parseInt(str[1].trim());
                return true;
            }
        } catch (NumberFormatException e) {

        }
        return false;
    }

    /**
     * The start angle goes through the lenient integer parse, so "12.5" becomes 0, while the end
     * angle is parsed as a float and must be valid.
     */
    private boolean parseRotate(FrameState animatorTarget, String fromValue, String toValue) {
        try {
            if (TextUtils.isEmpty(toValue)) {
                animatorTarget.hasRotate = false;
                return false;
            }
            int fromScale = parseInt(fromValue);
            animatorTarget.fromRotate = fromScale;
            float toScale = Float.valueOf(toValue);
            animatorTarget.toRotate = toScale;
        } catch (NumberFormatException e) {
            animatorTarget.hasRotate = false;
            return false;
        }
        animatorTarget.hasRotate = true;
        return true;
    }

    /**
     * Both scales pass through sanitizeScale, so a negative value becomes 1.
     */
    private boolean parseScale(FrameState animatorTarget, String fromValue, String toValue) {
        try {
            if (TextUtils.isEmpty(toValue)) {
                animatorTarget.hasScale = false;
                return false;
            }
            float fromScale = parseScaleValue(fromValue);
            animatorTarget.fromScale = fromScale;
            float toScale = sanitizeScale(Float.valueOf(toValue));
            animatorTarget.toScale = toScale;
        } catch (NumberFormatException e) {
            animatorTarget.hasScale = false;
            return false;
        }
        animatorTarget.hasScale = true;
        return true;
    }

    /**
     * Returns 0 for null, empty or non-integer input, e.g. "3.5" gives 0.
     */
    static int parseInt(String value) {
        int fromValue = 0;
        try {
            if (!TextUtils.isEmpty(value)) {
                fromValue = Integer.valueOf(value);
            }
        } catch (NumberFormatException e) {

        }
        return fromValue;
    }

    /**
     * Defaults to 1 when empty or unparsable.
     */
    static float parseScaleValue(String value) {
        float scale = 1;
        try {
            if (!TextUtils.isEmpty(value)) {
                scale = sanitizeScale(Float.valueOf(value));
            }
        } catch (NumberFormatException e) {

        }
        return scale;
    }

    /**
     * Defaults to 255 when empty or unparsable; otherwise goes through toAlpha.
     */
    static int parseAlphaValue(String value) {
        int alpha = 255;
        try {
            if (!TextUtils.isEmpty(value)) {
                alpha = toAlpha(Float.valueOf(value));
            }
        } catch (NumberFormatException e) {

        }
        return alpha;
    }

    /**
     * Needs at least four comma-separated integers; any further parts are ignored, and a bad
     * number returns null.
     */
    private static Rect parseRect(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            String[] vals = value.split(",");
            if (vals.length > 3) {
                int left = Integer.valueOf(vals[0].trim());
                int top = Integer.valueOf(vals[1].trim());
                int width = Integer.valueOf(vals[2].trim());
                int height = Integer.valueOf(vals[3].trim());
                return new Rect(left,top,width,height);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    /**
     * An empty size returns before any image loads, leaving backgroundDrawable and
     * backgroundMatrix null. If either number fails to parse, both sizes are zeroed.
     */
    private void applyBackground(AnimatorBackground background) {
        if (background == null) {
            return;
        }
        try {
            String size = background.getBackgroundSize();
            if (TextUtils.isEmpty(size)) {
                return;
            }
            String[] vals = size.split(",");
            if (vals.length > 1) {
                imageWidth = Integer.valueOf(vals[0].trim());
                imageHeight = Integer.valueOf(vals[1].trim());
            }
        } catch (NumberFormatException e) {
            imageWidth = 0;
            imageHeight = 0;
        }

        // For a ".asset" background only the first sorted frame is used.
        Drawable[] frames = loadDrawables(animationPath, background.getBackgroundPath());
        if (frames != null && frames.length > 0) {
            backgroundDrawable = frames[0];
        }
        // A fresh identity matrix each load.
        backgroundMatrix = new Matrix();
    }

    /**
     * Returns null without a context or an existing file. Names ending in ".asset" must be
     * directories, and other names must be regular files.
     */
    private Drawable[] loadDrawables(String url, String imagePath) {
        if (context == null) {
            return null;
        }
        //从本地读file
        File newFile = ArticleFileCache.getFileByName(context, url, imagePath);
        if (newFile == null || !newFile.exists()) {
            return null;
        }
        if (imagePath.endsWith(".asset")) {
            if (!newFile.isDirectory()) {
                return null;
            }
            File[] frames = newFile.listFiles();
            if (frames == null || frames.length < 1) {
                return null;
            }
            // File order is lexicographic by path, so "f10.png" comes before "f2.png" and frame
            // names need fixed-width numbering to play in sequence.
            Arrays.sort(frames);
            Drawable[] drawables = new Drawable[frames.length];
            for (int i= 0;i<  frames.length; i++) {
                if (frames[i].isFile()) {
                   drawables[i] =  loadBitmapDrawable(frames[i]);
                }
            }
            return drawables;
        } else {
            if (newFile.isFile()) {
                return new Drawable[] {loadBitmapDrawable(newFile)};
            }
            return null;
        }
    }

    /**
     * Decoded bitmaps are shared through ParallaxCache.sizedBitmapCache keyed by the file path, so
     * the same frame used by several layers or reloads is decoded once.
     */
    @WorkerThread
    private Drawable loadBitmapDrawable(@NonNull File file) {
        Drawable drawable = null;
        try {
            Bitmap bmp = ParallaxCache.sizedBitmapCache.get(file.toString());
            if (bmp != null) {
                return new BitmapDrawable(context.getResources(), bmp);
            }
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
            ParallaxCache.sizedBitmapCache.put(file.toString(), bitmap);
        }catch (Exception | OutOfMemoryError e) {
            // Any exception or OutOfMemoryError empties the whole bitmap cache, and the method
            // then returns whatever drawable it had built, usually null.
            ParallaxCache.sizedBitmapCache.evictAll();
        }
        return drawable;
    }

    /**
     * ready is cleared first so applyFrames and playAnimators stop at once. Cancelling the task
     * makes a running load skip filling the maps.
     */
    public void reset() {
        ready.set(false);
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        this.animationPath = null;
        progressBits.set(Float.floatToIntBits(-1f));
        frameDrawables.clear();
        frameBounds.clear();
        frameStates.clear();
        backgroundDrawable = null;
        backgroundMatrix = null;
        progressBits.set(Float.floatToIntBits(-1f));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        // Listeners are removed before cancel so cancelling does not fire the update callback.
        // Below Honeycomb the list is always empty because addObjectAnimator never adds to it
        // there.
        for (ObjectAnimator animator : animators) {
            if (animator == null) continue;
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }
        animators.clear();
        animatorTargets.clear();
    }


    /**
     * Called after each applyFrames pass and on every tick of a running ObjectAnimator.
     */
    interface UpdateCallback {
        void onUpdate();
    }

    /**
     * Scroll-driven parameters for one layer. It writes the matrix, alpha and frameIndex fields it
     * inherits from ScrollingAnimateView.LayerAnimation.
     */
    static class FrameState extends ScrollingAnimateView.LayerAnimation {
        public boolean hasTranslate = false;
        public boolean hasFromPosition = false;
        public int fromX = 0;
        public int fromY = 0;
        public int toX = 0;
        public int toY = 0;
        public boolean hasOpacity = false;
        public float fromAlpha = 255;
        public float toAlpha = 255;

        public boolean hasScale = false;
        public float fromScale = 1;
        public float toScale = 1;

        public boolean hasRotate = false;
        public float fromRotate = 0;
        public float toRotate = 0;

        /**
         * Number of passes through the frame sequence over a full 0 to 1 scroll.
         */
        public int repeatCount = 1;

        public boolean hasFrames = false;


        /**
         * Offsets are in background-image pixels and are scaled in computeProgress; percents are
         * fractions of the view width.
         */
        public int beginOffset = 0;
        public int endOffset = 0;
        public float beginPercent = 0;
        public float endPercent = 0;

        /**
         * The matrix is rebuilt from scratch on every call. Translation is linear: from (0,0) to
         * (100,40) at progress 0.25 gives (25,10). The rotation is pre-concatenated after the
         * translation, so it turns the layer about its own center in local coordinates.
         */
        void applyTo(float progress, @NonNull ScrollingAnimateView.LayerInfo info, String imagePath) {
            resetMatrix();
            if (hasTranslate) {
                // Without a parsed start position, the layer's current left and top are copied in
                // on every call.
                if (!hasFromPosition) {
                    fromX = info.left;
                    fromY = info.top;
                }
                float curX = fromX + (toX - fromX) * progress;
                float curY = fromY + (toY - fromY) * progress;
                if (!TextUtils.equals(imagePath, "t_car.png")) {
                    TextUtils.equals(imagePath, "wheel-test.asset");
                }
                matrix.preTranslate(curX, curY);
            } else {
                matrix.preTranslate(info.left, info.top);
            }
            if (hasRotate) {
                float centerX = info.width / 2f;
                float centerY = info.height / 2f;
                float deg = (fromRotate + (toRotate - fromRotate) * progress);
                matrix.preRotate(deg, centerX, centerY);
            }
        }

        /**
         * Linear fade, floored: 255 to 0 at progress 0.3 gives floor(178.5) = 178.
         */
        void applyOpacity(float progress) {
            alpha = (int)Math.floor(fromAlpha + (toAlpha - fromAlpha)*progress);
        }

        /**
         * Scales progress over the last frame index times the pass count, wrapping with modulo.
         * With 10 frames and repeatCount 1, progress 1 gives frame 9. With repeatCount 2, progress
         * 0.5 gives 9 and progress 1 gives 18 % 10 = 8.
         */
        void applyFrame(float progress, int framesCount) {
            if (framesCount < 2) {
                frameIndex = 0;
            } else {
                frameIndex = (int)(Math.floor(((framesCount-1) * progress * repeatCount)) % framesCount);
            }
        }
    }

    /**
     * Holds the controller only weakly so a pending load does not keep it alive. Loading happens
     * in toMetadata, called from doInBackground, and finishLoad runs from onPostExecute.
     */
    private static class MetadataLoadTask extends BaseAsyncTask {
        private final WeakReference<ParallaxAnimationController> owner;

        private MetadataLoadTask(ParallaxAnimationController owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return toMetadata(new Void[0]);
        }

        @Override
        protected void onPostExecute(Object o) {
            finishLoad((Void) o);
        }

        protected Void toMetadata(Void... params) {
            ParallaxAnimationController self = owner.get();
            if (self == null) {
                return null;
            }
            String path = self.animationPath;
            String metadataName = "metadata.json";
            Context context = self.context;
            File file = ArticleFileCache.getFileByName(context, path, metadataName);
            // When the first lookup fails and the device is online, a second lookup is tried only
            // if the path is registered as a cached url.
            if (file == null && NetworkUtils.isNetworkConnected(context)) {
                if (ArticleFileCache.isCachedUrl(context, path)) {
                    file = ArticleFileCache.getFileByName(context, path, metadataName);
                }
            }
            if (file == null) return null;
            BufferedInputStream in;
            in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file));
            } catch (FileNotFoundException e) {

            }
            if (in == null) return null;
            // The completion event carrying the url is posted as soon as the metadata file opens,
            // before it is parsed.
            Intent intent = new Intent();
            String eventName = "com.zalrito.SYLATO_PHONE.scroll_animation_complete";
            intent.setAction(eventName);
            intent.putExtra("url", self.animationPath);
            EventBus.getDefault().post(new IntentEvent(eventName, intent));

            // Parsed metadata is cached per path, so a later load of the same path skips Gson even
            // though the file is still opened.
            AnimatorMetaData metaData = ParallaxCache.animatorCache.get(path);
            if (metaData == null) {
                try {
                    Gson gson = new GsonBuilder().registerTypeAdapter(AnimatorMetaData.class, new AnimatorMetaDataDeserializer()).create();
                    metaData = gson.fromJson(new InputStreamReader(in), AnimatorMetaData.class);
                    if (ParallaxCache.animatorCache != null && metaData != null) {
                        ParallaxCache.animatorCache.put(path, metaData);
                    }
                } catch (JsonSyntaxException | JsonIOException e) {
                    e.printStackTrace();
                }
            }
            // Checked again because the controller may have been collected while the JSON was
            // being parsed.
            self = owner.get();
            if (self == null) {
                return null;
            }
            // A load or reset since this task started cancelled it and cleared the maps, so a
            // cancelled task leaves them alone.
            if (metaData != null && !isCancelled()) {
                self.applyBackground(metaData.getBackground());
                self.parseEntries(metaData.getEntries());
                self.ready.set(true);
            }
            return null;
        }

        /**
         * Returns unless loading produced data. applyFrames still does nothing until onScroll has
         * stored a non-negative progress, since reset left it at -1. Animators start before the
         * completion listener is told.
         */
        protected void finishLoad(Void param) {
            super.onPostExecute(param);
            ParallaxAnimationController self = owner.get();
            if (self == null || !self.ready.get()) return;
            self.applyFrames();
            self.playAnimators(true);
            if (self.completionListener != null) {
                self.completionListener.onFrame();
            }
        }
    }

    /**
     * Negative scales become 1; zero and positive values pass through.
     */
    private static float sanitizeScale(float scale) {
        if (scale < 0) {
            return 1;
        }
        return scale;
    }

    /**
     * Maps a 0..1 fraction to 0..255 by truncation: 0.5 gives 127 and 1 gives 255. Values outside
     * the range, such as 1.5 or -0.2, give fully opaque 255.
     */
    private static int toAlpha(float alpha) {
        if (alpha < 0 || alpha > 1) {
            return 255;
        }
        return (int)(alpha * 255);
    }
}
