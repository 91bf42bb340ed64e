/*
 * Implements Universal Image Loader's BitmapDisplayer so that each loaded bitmap is redrawn into a
 * new square bitmap, twice the configured radius on each side, before it is set on the target
 * ImageView. The constructor reads radius, white border width and icon frame width from dimension
 * resources. Setters can then change the radius, border width, shape mode and scale type, and each
 * change takes effect on the next display call. display picks one of three drawing routines by
 * ShapeMode: a framed square, a square inset on a filled backdrop, or a circle masked with
 * Porter-Duff modes. If drawing runs out of memory, the original bitmap is shown unchanged.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.utils.L;

public class RoundedBitmapDisplayer  implements BitmapDisplayer{
    private Context context;
    /**
     * Half the side of every output bitmap, in pixels; all three shapes draw into a diameter =
     * radius * 2 square, so 40 gives 80x80.
     */
    private int radius;
    /**
     * Subtracted from radius for the circle mask, which leaves an outer ring that stays
     * transparent unless drawWhiteBackground fills it.
     */
    private int whiteBorderWidth;
    /**
     * No code here changes it, so makeCircleBitmap always strokes the thin outline.
     */
    private boolean drawBorder = true;
    public boolean drawWhiteBackground;
    /**
     * Applied to the ImageView on every display; CENTER_INSIDE centres the square output and only
     * scales it down to fit.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
    private ShapeMode shapeMode = ShapeMode.isCommonSquare;
    /**
     * Inset of the image in special squares, and stroke width of the frame in common squares.
     */
    private int iconFrameWidth = 0;

    public enum ShapeMode {
        isCommonSquare,
        isSpecialSquare,
        isPersonalCircle;
    }

    public RoundedBitmapDisplayer(Context context) {
        this.context = context;
        this.whiteBorderWidth = context.getResources().getDimensionPixelSize(R.dimen.sns_draw_wite_width);
        this.radius = context.getResources().getDimensionPixelSize(R.dimen.sns_draw_radius_lenght);
        this.iconFrameWidth = context.getResources().getDimensionPixelSize(R.dimen.sns_draw_icon_frame_width);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // When no ImageView is obtained or the context is null, the bitmap is not shown at all.
        ImageView imageView = ImageLoaderHelper.getImageView(bitmap, imageAware);
        if(imageView != null && context != null) {
            // Each branch catches OutOfMemoryError separately, so bitmap keeps the original image
            // and that unprocessed image is still displayed.
            if (shapeMode != ShapeMode.isCommonSquare) {
                if (shapeMode == ShapeMode.isSpecialSquare) {
                    try {
                        bitmap = drawSpecialSquare(bitmap, this.radius);
                    } catch (OutOfMemoryError e) {
                        L.e(e, "Can't create bitmap with rounded corners. Not enough memory.", new Object[0]);
                    }
                } else if (shapeMode == ShapeMode.isPersonalCircle) {
                    try {
                        // The circle routine returns null for a null or recycled source, or when
                        // drawing throws, and that null is then set on the view.
                        bitmap = makeCircleBitmap(bitmap, this.radius, false);
                    } catch (OutOfMemoryError e) {
                        L.e(e, "Can't create bitmap with rounded corners. Not enough memory.", new Object[0]);
                    }
                }
            } else {
                try {
                    bitmap = drawCommonSquare(bitmap, this.radius);
                } catch (OutOfMemoryError e) {
                    L.e(e, "Can't create bitmap with rounded corners. Not enough memory.", new Object[0]);
                }
            }

            imageView.setScaleType(scaleType);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Non-positive values are ignored, which keeps the diameter above zero; Bitmap.createBitmap
     * rejects zero or negative sizes.
     */
    public void setRadius(int newRadius) {
        if(newRadius > 0) {
            this.radius = newRadius;
        }
    }

    public void setRadiusFromRes(int resId) {
        this.setRadius(this.context.getResources().getDimensionPixelSize(resId));
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setShapeMode(ShapeMode shapeMode) {
        this.shapeMode = shapeMode;
    }

    public void setWhiteBorderWidthFromRes(int resId) {
        this.whiteBorderWidth = this.context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * Fills the whole square with one colour, then scales the full source into a rectangle inset
     * by iconFrameWidth on every side, so the fill shows as a frame; radius 40 with frame 3 puts
     * the image at (3,3)-(77,77), and the source's aspect ratio is not kept.
     */
    private Bitmap drawSpecialSquare(Bitmap source, int radius) {
        int diameter = radius * 2;
        Bitmap result = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        Rect desRect = new Rect(0, 0, diameter, diameter);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xF2D9D9D9);
        canvas.drawRect(desRect, paint);
        paint.setColor(0xF2D9D9D9);
        Rect srcRect = new Rect(0, 0, source.getWidth(), source.getHeight());
        Rect imgRect = new Rect(this.iconFrameWidth, this.iconFrameWidth, diameter - this.iconFrameWidth, diameter - this.iconFrameWidth);

        canvas.drawBitmap(source, srcRect, imgRect, paint);
        return result;
    }

    /**
     * Scales the whole source to the full square, then strokes the square's outline with width
     * iconFrameWidth; a stroke is centred on the rectangle edge, so only its inner half lands
     * inside the bitmap.
     */
    private Bitmap drawCommonSquare(Bitmap source, int radius) {
        int diameter = radius * 2;
        Bitmap result = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The draw filter adds anti-aliasing and bitmap filtering to every draw on this canvas,
        // which smooths the scaled source.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        Rect desRect = new Rect(0, 0, diameter, diameter);
        paint.setAntiAlias(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFFFFFFFF);
        Rect srcRect = new Rect(0, 0, source.getWidth(), source.getHeight());
        canvas.drawBitmap(source, srcRect, desRect, paint);
        paint.setColor(0x4CDADADA);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.iconFrameWidth);
        canvas.drawRect(desRect, paint);
        return result;
    }

    /**
     * Builds the circle in layers on an ARGB_4444 canvas: an opaque disc as the mask, the source
     * through SRC_IN, an optional outline, then an optional white backdrop and theme tint; radius
     * 40 with border 4 gives an 80x80 bitmap with the image inside a radius-36 disc centred at
     * (40,40).
     */
    public Bitmap makeCircleBitmap(Bitmap source, int radius, boolean changeColor) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int diameter = radius * 2;
        Bitmap result = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint paint = new Paint();
        Rect desRect = new Rect(0, 0, diameter, diameter);
        paint.setAntiAlias(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFFFFFFFF);

        float center = (float) diameter / 2;
        canvas.drawCircle(center, center, radius - this.whiteBorderWidth, paint);
        // SRC_IN keeps the source only where the disc already has alpha, so the next drawBitmap is
        // clipped to the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        try {
            // A null source rectangle scales the whole source into desRect, which stretches images
            // that are not square.
            canvas.drawBitmap(source, null, desRect, paint);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // borderPaint is a fresh Paint without the SRC_IN mode, so the outline draws normally; its
        // radius sits 0.5 px inside the disc edge so the 1 px stroke stays within it, 35.5 in the
        // example above.
        if (this.drawBorder) {
            Paint borderPaint = new Paint();
            borderPaint.setColor(0x1A000000);
            borderPaint.setStrokeWidth(1.0F);
            borderPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(center, center, (float) (radius - this.whiteBorderWidth) - 0.5F, borderPaint);
        }

        // DST_OVER paints behind existing pixels, so the full-radius white disc fills only the
        // transparent ring between radius - whiteBorderWidth and radius; the image and the corners
        // outside the disc are left as they are.
        if (this.drawWhiteBackground) {
            paint.setColor(0xFFFFFFFF);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            canvas.drawCircle(center, center, radius, paint);
        }

        // DARKEN keeps, per channel, the darker of the existing pixel and the theme colour across
        // the whole disc, which tints it; display passes false.
        if (changeColor) {
            paint.setColor(this.context.getResources().getColor(R.color.theme_color));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
            canvas.drawCircle(center, center, radius, paint);
        }
        return result;
    }

    public void setDrawWhiteBackground(boolean drawWhiteBackground) {
        this.drawWhiteBackground = drawWhiteBackground;
    }
}
