/*
 * Builds Drawables in code: pressed/unpressed state lists, rounded rectangles with a given color
 * and paint style, and ripple backgrounds. The ripple helpers all funnel into the five-argument
 * createRippleDrawable. On Lollipop and above it wraps a 3-pixel rounded color shape in a
 * RippleDrawable. Below that it returns a color StateListDrawable instead. The lower-level colors
 * are used only on that older path.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zalrito.SYLATO_Phone.R;

import java.util.Arrays;

public class DrawableFactory {

    /**
     * The normal entry needs only the view to be unpressed. A view that is focused or selected
     * but not pressed still draws the normal drawable.
     */
    public static Drawable createStateDrawable(Context context, int normalDrawableRes, int pressedDrawableRes) {
        StateListDrawable drawable = new StateListDrawable();
        // Each call loads new drawable instances from the resources.
        Drawable normalDrawable = context.getResources().getDrawable(normalDrawableRes);
        Drawable pressedDrawable = context.getResources().getDrawable(pressedDrawableRes);
        // The two entries match opposite pressed states, so exactly one applies and their order
        // does not matter.
        drawable.addState(new int[]{-android.R.attr.state_pressed},
                normalDrawable);    // View.STATE_UNPRESSED
        drawable.addState(new int[]{android.R.attr.state_pressed},
                pressedDrawable);//view.STATE_PRESSED

        return drawable;
    }

    /**
     * Same pressed/unpressed pairing as the resource overload, but with the given drawables used
     * directly.
     */
    public static Drawable createStateDrawable(@NonNull Drawable normalDrawable, @NonNull Drawable pressedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_pressed},
                normalDrawable);    // View.STATE_UNPRESSED
        drawable.addState(new int[]{android.R.attr.state_pressed},
                pressedDrawable);//view.STATE_PRESSED

        return drawable;
    }

    /**
     * 创建圆角Drawable
     * @param radii 圆角半径数组
     * @param style 画笔风格
     * @return Drawable
     */
    public static Drawable createRoundRectDrawable(float[] radii, int color, Paint.Style style){
        // radii needs eight values, an x/y pair per corner starting top-left and going clockwise;
        // RoundRectShape rejects shorter arrays. The null inner rectangle makes the shape solid
        // with no hole.
        RoundRectShape roundRectShape = new RoundRectShape(radii,
                null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(color);
        drawable.getPaint().setStyle(style);
        return drawable;
    }

    /**
     * Alpha (0 to 255) must be set after setColor, because setColor also overwrites the paint's
     * alpha with the color's own.
     */
    public static Drawable createAlphaRoundRectDrawable(float[] radii, int color,int alpha, Paint.Style style){
        RoundRectShape roundRectShape = new RoundRectShape(radii,
                null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(color);
        drawable.getPaint().setStyle(style);
        drawable.getPaint().setAlpha(alpha);
        return drawable;
    }


    /**
     * White content with the standard pressed ripple; on older SDKs the normal state is white and
     * pressed uses the none-ripple pressed color. A null context gives null.
     */
    public static Drawable createDefaultRippleDrawable(Context context){
        if (context == null){
            return null;
        }
        int color = context.getResources().getColor(R.color.white);
        int pressColor = context.getResources().getColor(R.color.rippleview_pressed_color);
        return createRippleDrawable(context, color, pressColor, color, context.getResources().getColor(R.color.none_rippleview_pressed_color));
    }

    public static Drawable createRippleDrawable(Context context, int normalColorResId){
        if (context == null){
            return null;
        }
        // normalColorResId is a color resource id, not a color value. On older SDKs the normal
        // state becomes color 0, which is fully transparent.
        int color = context.getResources().getColor(normalColorResId);
        int pressColor = context.getResources().getColor(R.color.rippleview_pressed_color);
        return createRippleDrawable(context, color, pressColor, 0, context.getResources().getColor(R.color.none_rippleview_pressed_color));
    }

    /**
     * 创建ripple状态Drawable，5.0（包括)以上版本生效，其他低版本返回StateListDrawable(Drawable: 设置)
     * @param context  context
     * @param color  正常态颜色值(integer类型)-----有用
     * @param rippleColor  ripple颜色值(integer类型)-----有用
     * @param colorStateNormal  低版本正常态颜色值(integer类型)
     * @param colorStatePress  低版本ripple态颜色值(integer类型)
     * @return Drawable
     */
    public static Drawable createRippleDrawable(final Context context, int color, int rippleColor, int colorStateNormal, int colorStatePress){

        if (context == null){
            return null;
        }
        // Older SDKs use only colorStateNormal and colorStatePress; newer ones use only color and
        // rippleColor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            return createStateColorDrawable(colorStateNormal, colorStatePress);
        }
        else {
            // ColorStateList.valueOf applies the single ripple color to every state.
            return new RippleDrawable(ColorStateList.valueOf(rippleColor), createRoundRectColorDrawable(color), null);
        }
    }

    /**
     * @param color 正常态颜色值(integer类型)
     * @return Drawable
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static Drawable createRoundRectColorDrawable(int color){
        // The radius is in raw pixels and is not scaled by screen density; all eight corner values
        // get the same 3.
        float radius = 3;
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        RoundRectShape roundRectShape = new RoundRectShape(radii,
                null,null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * 非5.0及以上版本，且通过int类型颜色值设置Drawable时，创建StateListDrawable,并根据不同状态设置不同Drawable
     * @param colorStateNormal  颜色值(integer类型)
     * @param colorStatePress 颜色值(integer类型)
     * @return StateListDrawable
     */
    private static StateListDrawable createStateColorDrawable(int colorStateNormal, int colorStatePress){
        // A StateListDrawable uses the first entry whose states match. The empty-state entry
        // matches everything, so it must be added last or it would hide the press color. Pressed,
        // focused and activated all show the press color.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{
                android.R.attr.state_pressed}, new ColorDrawable(colorStatePress));
        stateListDrawable.addState(new int[]{
                android.R.attr.state_focused}, new ColorDrawable(colorStatePress));
        stateListDrawable.addState(new int[]{
                android.R.attr.state_activated}, new ColorDrawable(colorStatePress));
        stateListDrawable.addState(new int[]{}, new ColorDrawable(colorStateNormal));
        return stateListDrawable;
    }
}
