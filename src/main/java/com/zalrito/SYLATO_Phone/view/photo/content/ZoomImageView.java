/*
 * Draws a bitmap through a Matrix and animates it between two placements: a centre-cropped fill of
 * the area above a bottom margin, and the whole bitmap fitted inside the full view. A host sets
 * the bitmap, the source ImageView and the fake view, then calls setBottomMargin to compute and
 * apply the resting placement. zoomIn and zoomOut start a ZoomAnimation on the fake view; every
 * frame builds a new matrix and bottom inset and pushes them here through applyMatrix. The
 * zoomedIn and animating flags track state, and the listener hears the start and end of each
 * direction.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.utils.SystemUtils2;

/**
 * 放大效果的图片显示的控件：用来放大缩小效果
 */
public class ZoomImageView extends View
{
    /**
     * 动画开始与结束时回调
     */
    public interface PictureAnimationListener{
        /**
         *开始
         */
        void onPictureAnimationStart(boolean reverse);

        /**
         * 结束
         */
        void onPictureAnimationEnd(boolean reverse);
    }

    /**
     * 自定义动画
     */
    class ZoomAnimation extends Animation
    {
        /**
         * fromBottom/toBottom interpolate the clipped bottom inset, startX/endX and startY/endY
         * the translation in pixels, startScale/endScale the uniform scale.
         */
        int fromBottom;
        int toBottom;
        float endScale;
        float startX;
        float endX;
        float startY;
        float endY;
        float startScale;
        Matrix startMatrix;
        ZoomImageView owner;

        /**
         * 放大或缩小的动画
         * @param view 执行动画的ZoomImageView
         */
        public ZoomAnimation(ZoomImageView view, int bottomFrom,
                int bottomTo, float scaleEnd, float xFrom, float xTo,
                float yFrom, float yTo) {
            this.fromBottom = bottomFrom;
            this.toBottom = bottomTo;
            this.owner = view;
            this.endScale = scaleEnd;
            // Needs a matrix already applied, so setBottomMargin must run first. This reference is
            // not changed later, because each frame installs a fresh Matrix.
            this.startMatrix = view.getCurrentMatrix();
            float[] v = new float[9];
            this.startMatrix.getValues(v);
            // Index 0 is the x scale; the fitted matrices scale x and y equally, so it stands for
            // both.
            this.startScale = v[0];
            this.startX = xFrom;
            this.endX = xTo;
            this.startY = yFrom;
            this.endY = yTo;
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear in the interpolated time: going from 720 to 0, time 0.5 gives 360.
            int bottomInDP = (int) (fromBottom + (toBottom - fromBottom)
                    * interpolatedTime);
            Matrix matrix = new Matrix();
            float newScale = startScale + (endScale - startScale)
                    * interpolatedTime;
            float newX = startX + (endX - startX) * interpolatedTime;
            float newY = startY + (endY - startY) * interpolatedTime;
            // Translating by x/scale and then scaling about the origin leaves a net translation of
            // x: with x = 40 and scale 2, 20 becomes 40.
            matrix.postTranslate(newX / newScale, newY / newScale);
            matrix.postScale(newScale, newScale, 0, 0);
            // Sets the field directly and again through applyMatrix, which also updates the clip
            // rectangle.
            ZoomImageView.this.matrix = matrix;
            this.owner.applyMatrix(matrix, bottomInDP);
            this.owner.postInvalidate();
        }
    }

    /**
     * 判断是否是放大显示状态 由于放大与缩小是用一个动画实现，故只能用这个标志
     */
    boolean zoomedIn = false;

    /**
     * 源ImageView
     */
    ImageView imageSource;

    /**
     * 要显示的bitmap
     */
    Bitmap image;

    /**
     * 伪ImageView，只负责完成动画效果，不负责显示。
     */
    View fakeView;

    /**
     * 画笔
     */
    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    /**
     * 底部空余出控件使用
     */
    int bottomInset = 0;
    /**
     * bottomMargin is the resting inset set by setBottomMargin; bottomInset above is the current
     * one, which the animations move between it and 0.
     */
    int bottomMargin = 0;

    /**
     * 当前的matrix
     */
    Matrix matrix = null;

    /**
     * 当前可视区域大小
     */
    Rect visibleRect;

    /**
     * 当前显示的坐标是否在动画
     */
    boolean animating;

    /**
     * The resting placement captured by setBottomMargin: x and y translation in pixels and scale,
     * the targets of zoomOut and the start point of zoomIn.
     */
    float offsetX = 0, offsetY = 0, scale;

    /**
     * 动画时间
     */
    int zoomDuration;

    /**
     * 动画监听
     */
    PictureAnimationListener animationListener;

    public ZoomImageView(Context context) {
        super(context);
        // Opaque white; TextImagePageView replaces it in night mode.
        this.setBackgroundColor(0xFFFFFFFF);
        this.zoomDuration = this.computeDuration();
    }

    public void setFakeView(View fakeView) {
        this.fakeView = fakeView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before setBottomMargin, or with no bitmap, only the background is drawn.
        if (this.matrix == null || this.image == null) {
            super.onDraw(canvas);
            return;
        }
        // Clipping hides whatever the matrix places below height minus bottomInset, which keeps
        // the bottom margin free during the animation.
        canvas.clipRect(this.visibleRect);
        canvas.drawBitmap(image, this.matrix, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.visibleRect = new Rect(0, 0, this.getWidth(), this.getHeight()
                - this.bottomInset);
    }
    
    /**
     * set image.
     */
    public void setImageBitmap(Bitmap bitma) {
        this.image = bitma;
    }

    public void setImageSource(ImageView i) {
        this.imageSource = i;
    }
    
    /**
     * 设置当前matrix与底部留白，并更新可视区域
     */
    public void applyMatrix(Matrix m, int bInset) {
        this.bottomInset = bInset;
        this.matrix = m;
        float[] values = new float[9];
        this.matrix.getValues(values);
        // Before layout the width is 0, so the previous rectangle is kept and onSizeChanged builds
        // it later.
        if(this.getWidth()!=0){
            this.visibleRect = new Rect(0, 0, this.getWidth(),
                    this.getHeight() - bInset);
        }
    }

    public Matrix getCurrentMatrix() {
        return this.matrix;
    }

    public void setIPictureAnimating(PictureAnimationListener listener) {
        this.animationListener = listener;
    }

    /**
     * Needs the bitmap set and a laid-out size, since computeFitMatrix divides by the bitmap size
     * and the area size.
     */
    public void setBottomMargin(int bottom) {
        this.bottomMargin = bottom;

        //图片适合的默认位置和大小
        Matrix fitMatrix = this.computeFitMatrix(this.getWidth(),
                this.getHeight() - bottom);
        float[] f = new float[9];
        fitMatrix.getValues(f);
        this.applyMatrix(fitMatrix, bottom);

        // Indices 0, 2 and 5 are scale, x translation and y translation; because computeFitMatrix
        // scales after translating, 2 and 5 are already in pixels.
        this.scale = f[0];
        this.offsetX = f[2];
        this.offsetY = f[5];
        this.invalidate();
    }

    /**
     * 放大时的动画
     */
    public void zoomIn() {
        // Unlike zoomOut, this does not check zoomedIn; TextImagePageView keeps repeated calls out
        // with its animating flag.
        this.animating = true;
        // Targets: the bitmap fitted whole into the full view, with the bottom inset shrinking
        // from bottomMargin to 0.
        float[] entries = this.computeFitValues();
        ZoomAnimation trans = new ZoomAnimation(this, this.bottomMargin, 0,
                entries[0], this.offsetX, entries[1], this.offsetY, entries[2]);
        trans.setDuration(this.zoomDuration);
        trans.setInterpolator(new DecelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                ZoomImageView.this.setVisibility(View.VISIBLE);
                // zoomedIn and the end callback come 50 ms after the animation ends, so animating
                // stays true a little longer.
                ZoomImageView.this.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        ZoomImageView.this.animating = false;
                        ZoomImageView.this.zoomedIn = true;
                        if (ZoomImageView.this.animationListener != null) {
                            ZoomImageView.this.animationListener.onPictureAnimationEnd(false);
                        }                        
                    }
                }, 50);
                
            }

            public void onAnimationRepeat(Animation animation) {
                
            }

            public void onAnimationStart(Animation animation) {
                ZoomImageView.this.bringToFront();
                ZoomImageView.this.setVisibility(View.VISIBLE);
                ZoomImageView.this.imageSource
                        .setVisibility(View.INVISIBLE);
                if (ZoomImageView.this.animationListener != null) {
                    ZoomImageView.this.animationListener
                            .onPictureAnimationStart(false);
                }
            }
        });
        this.fakeView.startAnimation(trans);
    }

    /**
     * 缩小时的动画 return true:能执行动画，false:当前不是放大状态
     */
    public boolean zoomOut() {
        // Returns false and does nothing unless a zoom-in has fully finished; zoomedIn is cleared
        // at once, so a second call is refused.
        if (!this.zoomedIn) return false;
        this.zoomedIn = false;
        this.animating = true;
        float[] entries = this.computeFitValues();
        // The exact reverse of zoomIn: back to the resting scale and offsets, with the inset
        // growing to bottomMargin.
        ZoomAnimation trans = new ZoomAnimation(this, 0, this.bottomMargin,
                this.scale, entries[1], this.offsetX, entries[2], this.offsetY);
        trans.setDuration(this.zoomDuration);
        trans.setInterpolator(new DecelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {
            
            public void onAnimationEnd(Animation animation) {
                ZoomImageView.this.imageSource
                        .setVisibility(View.VISIBLE);
                ZoomImageView.this.setVisibility(View.INVISIBLE);
                ZoomImageView.this.animating = false;
                if(ZoomImageView.this.animationListener!=null){
                    ZoomImageView.this.animationListener
                            .onPictureAnimationEnd(true);
                }
            }
            
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
                ZoomImageView.this.bringToFront();
                ZoomImageView.this.setVisibility(View.VISIBLE);
                if(ZoomImageView.this.animationListener!=null){
                    ZoomImageView.this.animationListener
                            .onPictureAnimationStart(true);
                }
                
            }
        });
        this.fakeView.startAnimation(trans);
        return true;
    }

    /**
     * 动画时间：API 11及以上为300ms，否则屏幕高度大于960为350ms，其余为250ms
     */
    private int computeDuration() {
    	int[] size = SystemUtils2.getScreenInfo(this.getContext());
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 300 : 
            size[1] > 960 ? 350 : 250;
    }

    /**
     * 计算图片在给定区域内居中显示的matrix
     */
    private Matrix computeFitMatrix(int width, int height) {
        Rect rect = new Rect();
        rect.set(0, 0, this.image.getWidth(), this.image.getHeight());
        Matrix matrix = new Matrix();
        float scaleXY = 1.0f;
        float trans = 0.0f;
        // Fills the area and crops the overflow: a 1000 x 500 bitmap in 1080 x 720 takes this
        // branch with scale 720/500 = 1.44, making it 1440 px wide, and an x translation of
        // (1080-1440)/2/1.44 = -125 before scaling, that is -180 px.
        if ((1.0f * rect.height() / rect.width()) < (1.0f * height / width)) { //横向图
            scaleXY = (1.0f * height) / rect.height();
            trans = (width - scaleXY * rect.width()) / 2.0f / scaleXY;
            matrix.postTranslate(trans,
                    (height - scaleXY * rect.height()) / 2.0f / scaleXY);
        } else {
            scaleXY = (1.0f * width) / rect.width();
            trans = (width - scaleXY * rect.width()) / 2.0f / scaleXY;
            matrix.postTranslate(trans,
                    (height - scaleXY * rect.height()) / 2.0f / scaleXY);
        }

        // Scaling after the translation multiplies the translation too, so the divisions by
        // scaleXY above cancel out.
        matrix.postScale(scaleXY, scaleXY);
        return matrix;
    }

    /**
     * value = new float[] {0,0,0}; value[0] = scale; value[1] = transx;
     * value[2] = transy;
     */
    private float[] computeFitValues() {
        Rect rect = new Rect();
        rect.set(0, 0, this.image.getWidth(), this.image.getHeight());
        float scaleXY = 1.0f;
        // Fits the whole bitmap inside the view: a bitmap taller than the view's ratio scales to
        // the height, otherwise to the width. Example: 1000 x 500 in a 1080 x 1800 view scales by
        // 1.08, giving tx 0 and ty (1800-540)/2 = 630.
        if (((1.0f * rect.height()) / rect.width()) > (1.0f * this.getHeight())
                / this.getWidth()) {
            scaleXY = (1.0f * this.getHeight()) / rect.height();
        } else {
            scaleXY = (1.0f * this.getWidth()) / rect.width();
        }
        float ty = (this.getHeight() - scaleXY * rect.height()) / 2.0f;
        float tx = (this.getWidth() - scaleXY * rect.width()) / 2.0f;
        return new float[] { scaleXY, tx, ty };
    }
}
