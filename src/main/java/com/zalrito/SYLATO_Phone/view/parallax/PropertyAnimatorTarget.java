/*
 * Per-layer animation values, where each setter stores a value and raises a matching flag so
 * readers can tell a value set to zero from one never set. The drawable size is fixed at
 * construction; ScrollingAnimateView uses half of it as the pivot for scaling and reads only the
 * scale and alpha pairs.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.INeverProguard;

/*

    给动画层赋值的参数。有值属性的key表示拥有具体动画
 */
public class PropertyAnimatorTarget implements INeverProguard{
    /**
     * Flags only go from false to true; nothing here clears them.
     */
    private boolean hasScale = false;
    private boolean hasAlpha = false;
    private boolean hasRotate = false;
    private boolean hasTranslateX = false;
    private boolean hasTranslateY = false;
    private float scale;
    /**
     * Handed to Drawable.setAlpha by ScrollingAnimateView, so 0 to 255 is the meaningful range.
     */
    private int alpha;
    private int rotate;
    private int translateX;
    private int translateY;
    /**
     * Size of the layer's drawable in reference pixels, used for the scale pivot.
     */
    private final int drawableWidth;
    private final int drawableHeight;

    public PropertyAnimatorTarget(int drawableWidth,int drawableHeight) {
        this.drawableWidth = drawableWidth;
        this.drawableHeight = drawableHeight;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        hasScale = true;
        this.scale = scale;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        hasAlpha = true;
        this.alpha = alpha;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        hasRotate = true;
        this.rotate = rotate;
    }

    public int getTranslateX() {
        return translateX;
    }

    public void setTranslateX(int translateX) {
        hasTranslateX = true;
        this.translateX = translateX;
    }

    public int getTranslateY() {
        return translateY;
    }

    public void setTranslateY(int translateY) {
        hasTranslateY = true;
        this.translateY = translateY;
    }

    public int getDrawableHeight() {
        return drawableHeight;
    }

    public int getDrawableWidth() {
        return drawableWidth;
    }

    public boolean hasScale() {
        return hasScale;
    }

    public boolean hasAlpha() {
        return hasAlpha;
    }

    public boolean hasRotate() {
        return hasRotate;
    }

    public boolean hasTranslateX() {
        return hasTranslateX;
    }

    public boolean hasTranslateY() {
        return hasTranslateY;
    }
}
