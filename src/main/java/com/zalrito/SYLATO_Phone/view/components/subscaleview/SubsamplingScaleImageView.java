package com.zalrito.SYLATO_Phone.view.components.subscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.ImageSource;

/**
 * The served SubsamplingScaleImageView with what the app's viewers and crop screens call on it: a
 * file path as the image, and the crop square (centred, a given share of the view's shorter side)
 * that the image is kept large enough to cover and that maps to the file's pixels.
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {
    private float limitCustomScale = 0f;

    public SubsamplingScaleImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    /**
     * A null path clears the view, as the photo pagers do with a page they leave or load again.
     */
    public void setImageFile(String path) {
        if (path == null) {
            recycle();
            return;
        }
        setImage(ImageSource.uri(path));
    }

    /**
     * The crop square's side as a share of the view's shorter side, e.g. 0.6.
     */
    public void setLimitCustomScale(float limitCustomScale) {
        this.limitCustomScale = limitCustomScale;
    }

    /**
     * The crop square in view coordinates.
     */
    public Rect getPanLimitRect() {
        int side = (int) (Math.min(getWidth(), getHeight()) * limitCustomScale);
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * The view rectangle as pixels of the image file (its orientation undone); empty before the
     * image is ready.
     */
    public RectF viewToSourceRect(RectF viewRect) {
        Rect vRect = new Rect();
        viewRect.round(vRect);
        Rect fileRect = new Rect();
        viewToFileRect(vRect, fileRect);
        if (isReady()) {
            // viewToFileRect cuts each edge down to a whole pixel by itself, which can leave a side a
            // pixel short: the sides are the view rectangle's at this scale, rounded, inside the image.
            boolean turned = getAppliedOrientation() % 180 != 0;
            fileRect.right = fileRect.left + Math.round((turned ? vRect.height() : vRect.width()) / getScale());
            fileRect.bottom = fileRect.top + Math.round((turned ? vRect.width() : vRect.height()) / getScale());
            fileRect.offset(Math.min(0, getSWidth() - fileRect.right), Math.min(0, getSHeight() - fileRect.bottom));
        }
        return new RectF(fileRect);
    }

    @Override
    protected void onReady() {
        super.onReady();
        // At the smallest zoom the image's shorter side still covers the crop square.
        if (limitCustomScale > 0 && getSWidth() > 0 && getSHeight() > 0) {
            setMinScale(getPanLimitRect().width() / (float) Math.min(getSWidth(), getSHeight()));
            setMaxScale(Math.max(getMaxScale(), getMinScale()));
        }
        onImageReady();
    }

    /**
     * With a crop square, the image is moved and scaled before each frame so that it covers the
     * square wherever it was dragged or zoomed to.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (limitCustomScale > 0 && isReady()) {
            Rect square = getPanLimitRect();
            float scale = Math.max(getScale(), getMinScale());
            boolean turned = getAppliedOrientation() % 180 != 0;
            PointF center = getCenter();
            float x = Math.min(Math.max(center.x, (getWidth() / 2 - square.left) / scale), (turned ? getSHeight() : getSWidth()) - (square.right - getWidth() / 2) / scale);
            float y = Math.min(Math.max(center.y, (getHeight() / 2 - square.top) / scale), (turned ? getSWidth() : getSHeight()) - (square.bottom - getHeight() / 2) / scale);
            if (scale != getScale() || Math.abs(x - center.x) + Math.abs(y - center.y) > 0.01f) {
                setScaleAndCenter(scale, new PointF(x, y));
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Called once the image is shown.
     */
    protected void onImageReady() {
    }
}
