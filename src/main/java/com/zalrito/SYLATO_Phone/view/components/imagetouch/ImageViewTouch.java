/*
 * Shows a drawable through one matrix made of two parts. mBaseMatrix is rebuilt by resetBase when
 * the drawable, the view size or a fit mode changes, and mSuppMatrix is changed by gestures and
 * zoomTo. Touches go to a scale detector and, outside a pinch, to a gesture detector for taps,
 * double taps and drags. Every change ends in center(), which pulls the picture back into view,
 * applies the combined matrix and tells the scale listener when the zoomed state flips.
 */
package com.zalrito.SYLATO_Phone.view.components.imagetouch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.view.photo.content.callbacks.ContentCallback;

/**
 * A picture that can be pinched, double-tapped and dragged. The base matrix fits the picture to the view
 * (fit to screen) or to its width from the top (fit long screen); the zoom on top of it goes from 1 to
 * {@link #MAX_ZOOM}. The scale listener hears when the picture becomes zoomed (active) and when it is back.
 */
public class ImageViewTouch extends ImageView {

    public interface SingleTapListener {
        boolean onSingleTap();
    }

    static final float MAX_ZOOM = 3f;
    static final float DOUBLE_TAP_ZOOM = 2f;
    static final long ZOOM_DURATION = 200;

    protected Matrix mBaseMatrix = new Matrix();
    protected Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    /**
     * Scratch array reused by each getScale call.
     */
    private final float[] mMatrixValues = new float[9];
    protected EasingFunction mEasing = new CubicEasing();
    private boolean mFitToScreen = true;
    private boolean mFitLongScreen;
    private boolean mActive;
    private SingleTapListener mOnSingleTapListener;
    private ContentCallback mOnScaleListener;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The direct super call sets MATRIX before any drawable is placed; the override below
        // keeps it that way.
        super.setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mOnSingleTapListener != null && mOnSingleTapListener.onSingleTap();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 goes back to 1; otherwise the picture zooms to 2 around the
                // tap.
                float target = getScale() > 1f ? 1f : DOUBLE_TAP_ZOOM;
                zoomTo(target, e.getX(), e.getY(), ZOOM_DURATION);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are old position minus new, hence the negation. center() then
                // undoes any move past the edges.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                center();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The target is clamped to 1..3 and applied as a ratio. At 2.5 with factor 1.5,
                // the target 3.75 becomes 3, so the matrix is scaled by 1.2.
                float target = Math.max(1f, Math.min(MAX_ZOOM, getScale() * detector.getScaleFactor()));
                postScale(target / getScale(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setmOnSingleTapListener(SingleTapListener listener) {
        mOnSingleTapListener = listener;
    }

    public void setmOnScaleListener(ContentCallback listener) {
        mOnScaleListener = listener;
    }

    public void setFitToScreen(boolean fitToScreen) {
        mFitToScreen = fitToScreen;
        resetBase();
    }

    public void setFitLongScreen(boolean fitLongScreen) {
        mFitLongScreen = fitLongScreen;
        resetBase();
    }

    /** The picture is always placed by the matrix. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can set a drawable before this class's fields are initialised,
        // so the matrix may still be null here.
        if (mSuppMatrix == null) {
            return;
        }
        // A new picture starts unzoomed.
        mSuppMatrix.reset();
        resetBase();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            resetBase();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // The gesture detector skips events during a pinch so fingers moving apart do not also
        // pan.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /** The zoom above the base fit: 1 when not zoomed. */
    public float getScale() {
        // Only the x scale of the zoom part is read, because both axes are always scaled by the
        // same factor.
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    public void zoomTo(final float scale, final float centerX, final float centerY, final long durationMs) {
        final long startTime = System.currentTimeMillis();
        final float oldScale = getScale();
        final float deltaScale = scale - oldScale;
        // Each frame computes the eased scale for the time passed and posts itself again until the
        // duration is reached.
        post(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // Time is capped at the duration, so the last frame uses exactly durationMs and
                // ends the loop.
                double currentMs = Math.min(durationMs, now - startTime);
                float newScale = (float) mEasing.easeInOut(currentMs, oldScale, deltaScale, durationMs);
                // The eased value is an absolute scale; dividing by the current one turns it into
                // the factor that postScale multiplies in.
                postScale(newScale / getScale(), centerX, centerY);
                if (currentMs < durationMs) {
                    post(this);
                }
            }
        });
    }

    protected void postScale(float factor, float centerX, float centerY) {
        mSuppMatrix.postScale(factor, factor, centerX, centerY);
        center();
    }

    private void resetBase() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        mBaseMatrix.reset();
        // With no drawable, an empty one or an unmeasured view, the base stays identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();
            float fit = Math.min(viewWidth / width, viewHeight / height);
            // Example: a 1000x500 picture in a 500x1000 view gives fit = min(0.5, 2) = 0.5. A
            // 200x100 picture gives fit 2.5; fit to screen scales it up, otherwise it stays at 1.
            float scale = mFitLongScreen ? viewWidth / width : mFitToScreen ? fit : Math.min(1f, fit);
            mBaseMatrix.postScale(scale, scale);
            // Fit long screen pins a picture taller than the view to the top: 500x3000 in 500x1000
            // at scale 1 gives top = max(0, -1000) = 0. A shorter picture is centred.
            float top = mFitLongScreen ? Math.max(0, (viewHeight - height * scale) / 2f) : (viewHeight - height * scale) / 2f;
            mBaseMatrix.postTranslate((viewWidth - width * scale) / 2f, top);
        }
        center();
    }

    /** Keeps the picture on screen: centred where it is smaller than the view, edge to edge where larger. */
    private void center() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // mapRect gives the picture's on-screen bounds under the combined matrix.
            getImageViewMatrix().mapRect(rect);
            float dx = shift(rect.left, rect.right, getWidth());
            float dy = shift(rect.top, rect.bottom, getHeight());
            mSuppMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(getImageViewMatrix());
        // A zoom within 1% of 1 counts as not zoomed, and the listener hears only changes of this
        // state.
        boolean active = getScale() > 1.01f;
        if (active != mActive) {
            mActive = active;
            if (mOnScaleListener != null) {
                mOnScaleListener.onActiveChanged(active);
            }
        }
    }

    private static float shift(float start, float end, int size) {
        // A picture smaller than the view is centred. 300 wide in 500 with left at 50 gives (500 -
        // 300) / 2 - 50 = 50, so left becomes 100.
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        // A larger picture has any gap at an edge closed. Left 20 shifts by -20; left -100 and
        // right 400 in 500 shift by 100.
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private Matrix getImageViewMatrix() {
        // One matrix is reused, so the returned object changes on the next call.
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }
}
