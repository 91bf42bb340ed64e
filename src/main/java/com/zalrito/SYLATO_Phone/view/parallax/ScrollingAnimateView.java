/*
 * Draws a scroll-driven layered animation from a ParallaxAnimationController, shows a preview
 * image until that controller is ready, and overlays a half-transparent tag image at a chosen
 * corner. Preview and tag load asynchronously through ImageLoaderHelper from runnables posted to
 * the view, and each finished load stores its drawable and invalidates. Every draw first asks
 * drawAnimator to paint the background and layers scaled to the view's width; the preview is drawn
 * only when that returns false, and the tag, once loaded, last. Size changes flag the tag bounds
 * for recomputation, and resetState cancels pending loads and drops both images.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.annotation.IntRange;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendCardView;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Map;
import java.util.Set;

/*
将动画放入view，并绘制预览图和tag图片
 */
 public class ScrollingAnimateView extends View {
     /**
      * Per-layer state looked up by key in the controller's frameStates: frame index, alpha, and a
      * matrix that, when non-null, replaces the layer's default placement.
      */
     static class LayerAnimation {
        @IntRange(from = 0, to = 255)
        protected int alpha = 255;
        protected Matrix matrix;
        protected int frameIndex = 0;

        /**
         * 如果matrix不为null，重置matrix，否则新建
         * */
        protected void resetMatrix() {
            // Reuses the existing instance, so every holder of this matrix sees it cleared to
            // identity.
            if (matrix != null) {
                matrix.reset();
            } else {
                matrix = new Matrix();
            }
        }
    }

     protected ParallaxAnimationController animator;
     private boolean animatorDrawn = false;
     protected Drawable previewDrawable;
     protected Drawable tagDrawable;
     protected Matrix previewMatrix;
     private String previewUri;
     private String tagImageUrl;
     //动画区域宽高
     private int viewWidth;
     private int viewHeight;

     /**
      * Set by size changes and resetState; the next drawContent recomputes the tag bounds and
      * clears it.
      */
     protected boolean needsLayout = true;
     private String tagPosition = defaultTagPosition;
     private Runnable loadTagTask = null;
     private Runnable loadPreviewTask = null;

     private ImageAware tagImageAware;
     //动画向的tag宽度
     private int tagWidth;
     //动画向的tag高度
     private int tagHeight;
     //tag区域顶部white space
     private int tagTopPadding;
     private ImageAware previewImageAware;
     private static final String defaultTagPosition = BoxPromoteItemView.TagPosition.RIGHT_TOP.label;
     /**
      * Last factor chosen by createDrawableMatrix, which subclasses also write.
      */
     protected float scale = 1.0f;
     /**
      * Null until the first draw after layout; the tag is not drawn while it is null.
      */
     protected Rect tagBounds;
     /**
      * Installed on the canvas by drawContent during a pending layout pass, adding anti-aliasing
      * and bitmap filtering.
      */
     protected final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

     public ScrollingAnimateView(Context context, AttributeSet attrs) {
         super(context, attrs);
         final Resources res = getResources();
         // Resource defaults, replaced by setTagImage whenever a scaled size can be computed.
         tagWidth = res.getDimensionPixelSize(R.dimen.SpecialBigImageWidth);
         tagHeight = res.getDimensionPixelSize(R.dimen.SpecialBigImageHeight);
         tagTopPadding = res.getDimensionPixelSize(R.dimen.hotdaily_promote_tag_top_padding);
     }

     /**
      * 设置tag图片
      *
      */
     public void setTagImage(String url, int width, int height) {
         //这里tag图片大小有多个来源，需要缩放到合适尺寸
         Pair<Integer, Integer> tagSize = RecommendCardView.computeScaledSize(getContext(), width, height, R.dimen.SpecialBigImageHeight);
         // A null size keeps the previous tag dimensions.
         if (tagSize != null) {
             tagWidth = tagSize.first;
             tagHeight = tagSize.second;
         }

         String oldUrl = tagImageUrl;
         tagImageUrl = url;
         // Only a changed URL cancels the queued task and any in-flight load; repeating the same
         // URL leaves a running load alone.
         if (!TextUtils.equals(oldUrl, tagImageUrl)) {
             if (loadTagTask != null) {
                 removeCallbacks(loadTagTask);
             }
             if (tagImageAware != null) {
                 ImageLoaderHelper.cancelLoading(tagImageAware, getContext());
                 tagImageAware = null;
             }
         }
         // An empty URL clears the tag; otherwise a load starts when the URL changed or the last
         // load produced no drawable.
         if (TextUtils.isEmpty(url)) {
             tagDrawable = null;
         } else if (!TextUtils.equals(oldUrl, tagImageUrl) || tagDrawable == null) {
             tagDrawable = null;
             loadTagImage();
         }
     }

     /**
      * 设置预览图的uri
      *
      */
     public void setPreviewUri(String uri) {
         String oldUri = previewUri;
         previewUri = uri;
         // Same rule as the tag: empty clears, and a new URI or a missing drawable triggers a
         // load.
         if (TextUtils.isEmpty(previewUri)) {
             previewDrawable = null;
         } else if (!TextUtils.equals(oldUri, previewUri) || previewDrawable == null) {
             previewDrawable = null;
             loadPreviewImage();
         }
     }

     private void loadPreviewImage() {
         if (previewDrawable != null || TextUtils.isEmpty(previewUri)) {
             return;
         }

         if (loadPreviewTask != null) {
             removeCallbacks(loadPreviewTask);
         }
         // Deferred with post so the load starts from the view's message queue; a newer call
         // removes an earlier task that has not run yet.
         loadPreviewTask = new Runnable() {
             @Override
             public void run() {
                 ImageSize imageSize = new ImageSize(-1,-1);
                 previewImageAware = new NonViewAware(imageSize,ViewScaleType.FIT_INSIDE);
                 ImageLoaderHelper.loadImage(previewUri,previewImageAware, new SimpleImageLoadingListener() {
                     @Override
                     public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                         // The matrix uses the measured size at load time, so an unmeasured view
                         // gives scale 1.
                         previewDrawable = new BitmapDrawable(getResources(), loadedImage);
                         previewMatrix = createDrawableMatrix(previewDrawable);
                         invalidate();
                     }
                 }, getContext());
             }
         };
         post(loadPreviewTask);
     }

     protected Matrix createDrawableMatrix(Drawable drawable) {
         if (drawable == null) {
             return null;
         }
         float scaleHeight = 1.0f;
         float scaleWidth = 1.0f;
         int viewWidth = getMeasuredWidth();
         int viewHeight = getMeasuredHeight();
         int drawableWidth = drawable.getIntrinsicWidth();
         int drawableHeight = drawable.getIntrinsicHeight();
         // E.g. a 1080x600 view and a 720x480 image give 1.5 and 1.25; the larger 1.5 is used on
         // both axes so the image covers the view, overflowing by 120 px of height.
         if (viewWidth * viewHeight != 0 && drawableWidth * drawableHeight != 0) {
             scaleWidth = (float) viewWidth / drawableWidth;
             scaleHeight = (float) viewHeight / drawableHeight;
             //选取较大的缩放系数，因为需要全部覆盖
             scaleWidth = Math.max(scaleWidth, scaleHeight);
             scaleHeight = scaleWidth;
         }
         this.scale = scaleWidth;
         Matrix matrix = new Matrix();
         matrix.setScale(scaleWidth, scaleHeight);
         return matrix;
     }

     /**
      * 设置tag显示位置
      *
      */
     public void setTagPosition(String tagPosition) {
         this.tagPosition = tagPosition;
     }

     private void loadTagImage() {
         if (tagDrawable != null) {
             return;
         }
         if (TextUtils.isEmpty(tagImageUrl)) {
             return;
         }

         if (loadTagTask != null) {
             removeCallbacks(loadTagTask);
         }
         loadTagTask = new Runnable() {
             @Override
             public void run() {
                 // Requested at the current tag size, so a scaled size from setTagImage applies
                 // when it was set before this task runs.
                 ImageSize imageSize = new ImageSize(tagWidth,tagHeight);
                 tagImageAware = new NonViewAware(imageSize,ViewScaleType.FIT_INSIDE);
                 ImageLoaderHelper.loadImage(ImageLoaderHelper.toImageUrl(tagImageUrl),tagImageAware, new SimpleImageLoadingListener() {
                     @Override
                     public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                         tagDrawable = new BitmapDrawable(getResources(), loadedImage);
                         // 127 of 255 draws the tag at about half opacity.
                         tagDrawable.setAlpha(127);
                         invalidate();
                     }
                 }, getContext());
             }
         };
         post(loadTagTask);
     }

     /**
      * 根据tag位置计算tag的绘制区域
      * */
     protected void updateTagBounds() {
         final int width = getWidth();
         final int height = getHeight();
         // Each corner keeps tagTopPadding between the tag and the nearer top or bottom edge and
         // sits flush with the side edge.
         final BoxPromoteItemView.TagPosition pos = BoxPromoteItemView.TagPosition.fromLabel(tagPosition);
         switch (pos) {
             case LEFT_BOTTOM:
                 tagBounds = new Rect(0, height - tagTopPadding - tagHeight, tagWidth, height - tagTopPadding);
                 break;
             case LEFT_TOP:
                 tagBounds = new Rect(0, tagTopPadding, tagWidth, tagTopPadding + tagHeight);
                 break;
             case RIGHT_BOTTOM:
                 // E.g. width 1080, height 600, a 200x80 tag and padding 20 give Rect(880, 500,
                 // 1080, 580).
                 tagBounds = new Rect(width - tagWidth, height - tagTopPadding - tagHeight, width, height - tagTopPadding);
                 break;
             case RIGHT_TOP:
             default:
                 tagBounds = new Rect(width - tagWidth, tagTopPadding, width, tagTopPadding + tagHeight);
                 break;
         }
     }

     @Override
     protected void onSizeChanged(int w, int h, int oldw, int oldh) {
         super.onSizeChanged(w, h, oldw, oldh);
         this.viewWidth = w;
         this.viewHeight = h;
         needsLayout = true;
         // A null canvas lets drawAnimator refresh the background matrix and layer bounds for the
         // new size without painting.
         drawAnimator(null);
     }

     @Override
     protected void onDraw(Canvas canvas) {
         super.onDraw(canvas);
         drawContent(canvas);
     }

     /**
      * 绘制主要视图内容方法
      * */
     protected void drawContent(Canvas canvas) {
         boolean drawAnimator = drawAnimator(canvas);
         // Tag bounds depend on getWidth and getHeight, so they are rebuilt once after each size
         // change or reset rather than every frame.
         if (needsLayout) {
             canvas.setDrawFilter(drawFilter);
             updateTagBounds();
             needsLayout = false;
         }
         // The preview only shows while the animation cannot draw; once it draws, the preview
         // stays loaded but hidden.
         if (!drawAnimator && previewDrawable != null && previewMatrix != null) {
             canvas.save();
             canvas.concat(previewMatrix);
             // Bounds stay at intrinsic size; previewMatrix does the scaling to the view.
             previewDrawable.setBounds(0, 0, previewDrawable.getIntrinsicWidth(), previewDrawable.getIntrinsicHeight());
             previewDrawable.draw(canvas);
             canvas.restore();
         }

         if (tagDrawable != null && tagBounds != null) {
             tagDrawable.setBounds(tagBounds);
             tagDrawable.draw(canvas);
         }

     }
     /**
      * 绘制当前动画帧，动画未就绪时返回false
      *
      */

     protected boolean drawAnimator(Canvas canvas) {
         // No controller, not yet ready, or an unknown reference or view size all report false so
         // the caller falls back to the preview.
         if (animator == null || !animator.ready.get()) {
             return false;
         }
         final int refWidth = animator.imageWidth;
         final int refHeight = animator.imageHeight;
         if (refWidth <= 0 || refHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
             return false;
         }

         // Everything is laid out in reference pixels and scaled by viewWidth / refWidth, e.g. a
         // 750 px reference in a 1080 px view gives 1.44 on both axes.
         final float animaScale = (float) viewWidth / refWidth;
         if (animator.backgroundDrawable != null) {
             animator.backgroundDrawable.setBounds(0, 0, refWidth, refHeight);
             animator.backgroundMatrix.reset();
             animator.backgroundMatrix.setScale(animaScale, animaScale);
             if (canvas != null) {
                 canvas.save();
                 canvas.concat(animator.backgroundMatrix);
                 animator.backgroundDrawable.draw(canvas);
                 canvas.restore();
             }
         }
         Set<Map.Entry<String, Drawable[]>> set = animator.frameDrawables.entrySet();
         Matrix layerMatrix;
         LayerInfo frameBound;
         // Layers draw one after another, so later entries paint over earlier ones; layers without
         // frames or bounds are skipped.
         for (Map.Entry<String, Drawable[]> entry : set) {
             final String frameKey = entry.getKey();
             Drawable[] frames = entry.getValue();
             if (frames == null || frames.length < 1) {
                 continue;
             }
             frameBound = animator.frameBounds.get(frameKey);
             if (frameBound == null) {
                 continue;
             }
             LayerAnimation state = animator.frameStates.get(frameKey);
             int frameIndex = 0;
             // An out-of-range or non-positive index falls back to frame 0; e.g. index 5 with 3
             // frames draws frame 0.
             if (state != null && frames.length > state.frameIndex) {
                 frameIndex = state.frameIndex > 0 ? state.frameIndex : frameIndex;
             }
             Drawable frameDrawable = frames[frameIndex];
             if (frameDrawable == null) {
                 continue;
             }
             frameDrawable.setBounds(0, 0, frameBound.width, frameBound.height);
             PropertyAnimatorTarget propertyAnimatorTarget;
             // Without a state matrix the layer is placed by translating to its left and top; a
             // state matrix replaces that placement and brings the state's alpha with it.
             if (state == null || state.matrix == null) {
                 layerMatrix = new Matrix();
                 layerMatrix.preTranslate(frameBound.left, frameBound.top);
             } else {
                 frameDrawable.setAlpha(state.alpha);
                 layerMatrix = new Matrix(state.matrix);
             }
             //实现drawable级别的属性动画，有限支持
             propertyAnimatorTarget = animator.animatorTargets.get(frameKey);
             if (propertyAnimatorTarget != null) {
                 // preScale acts before the layer's placement, so the layer scales about its own
                 // centre.
                 if (propertyAnimatorTarget.hasScale()) {
                     // E.g. a 200 px wide layer gives a pivot x of 100, in reference pixels.
                     float anchorX = (float) (propertyAnimatorTarget.getDrawableWidth() / 2.0);
                     float anchorY = (float) (propertyAnimatorTarget.getDrawableHeight() / 2.0);
                     float scale = propertyAnimatorTarget.getScale();
                     layerMatrix.preScale(scale, scale, anchorX, anchorY);
                 }
                 if (propertyAnimatorTarget.hasAlpha()) {
                     // Overrides any alpha taken from the state above.
                     frameDrawable.setAlpha(propertyAnimatorTarget.getAlpha());
                 }
             }
             // Applied last, mapping the reference-pixel result into view pixels.
             layerMatrix.postScale(animaScale, animaScale);
             if (canvas != null) {
                 canvas.save();
                 canvas.concat(layerMatrix);
                 frameDrawable.draw(canvas);
                 canvas.restore();
             }

         }
         animatorDrawn = true;
         return true;

     }


     public void setAnimateController(String zipPath) {
         // Only the same path with a ready controller is kept; otherwise the old controller is
         // released and a new one loads, even if the old one had the same path but was still
         // loading.
         if (animator != null && TextUtils.equals(animator.getPath(), zipPath) && animator.ready.get()) {
             return;
         }
         releaseAnimator();
         // The controller gets the application context rather than the view's own.
         Context context = getContext().getApplicationContext();
         animator = new ParallaxAnimationController(context);
         animator.setUpdateCallback(new ParallaxAnimationController.UpdateCallback() {
             @Override
             public void onUpdate() {
                 // Each controller update only invalidates; the frame itself is drawn in onDraw
                 // from the controller's state.
                 invalidate();
             }
         });
         animator.load(zipPath);
     }

     public void onScroll(float scrollOffset, int scrollX, int scrollY, int pageCount) {
         if (animator == null) {
             return;
         }
         animator.onScroll(scrollOffset, scrollX, scrollY, pageCount);
     }

     /**
      * Detaches the update callback before dropping the reference, so a released controller no
      * longer invalidates this view.
      */
     void releaseAnimator() {
         if (animator != null) {
             animator.reset();
             animator.setUpdateCallback((ParallaxAnimationController.UpdateCallback)null);
             animator = null;
         }
     }

     /**
      * Cancels both posted tasks and in-flight loads and clears both drawables, while the
      * controller and both URIs stay; setting the same URI again reloads because its drawable is
      * now null.
      */
     void resetState() {
         if (animator != null) {
             animator.getPath();
         }

         if (loadTagTask != null) {
             removeCallbacks(loadTagTask);
             loadTagTask = null;
         }
         if (tagImageAware != null) {
             ImageLoaderHelper.cancelLoading(tagImageAware,getContext());
             tagImageAware = null;
         }

         if (loadPreviewTask != null) {
             removeCallbacks(loadPreviewTask);
             loadPreviewTask = null;
         }
         if (previewImageAware != null) {
             ImageLoaderHelper.cancelLoading(previewImageAware,getContext());
             previewImageAware = null;
         }
         previewDrawable = null;
         tagDrawable = null;
         needsLayout = true;
     }

     /**
      * 0 until a controller exists; ParallaxAnimatorLayout treats 0 as an unknown size.
      */
     public int getRefWidth() {
         if (animator == null) {
             return 0;
         }
         return animator.imageWidth;
     }

     public int getRefHeight() {
         if (animator == null) {
             return 0;
         }
         return animator.imageHeight;
     }

     /**
      * 每一层单独的配置
      *
      */
     static class LayerInfo {

         /**
          * Layer size and offset in reference pixels: drawAnimator uses width and height as
          * drawable bounds and left and top as the default translation; alpha, scale and index are
          * not read by this view.
          */
         public int width;
         public int height;
         public int left;
         public int top;
         @IntRange(from = 0, to = 255)
         public int alpha = 255;
         public float scale;
         public int index;
     }
}
