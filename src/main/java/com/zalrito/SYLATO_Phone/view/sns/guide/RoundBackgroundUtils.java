/*
 * Gives a view a rounded background whose color changes while it is pressed, built from two solid
 * rounded shapes in a StateListDrawable.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

public class RoundBackgroundUtils {
    public static void setRoundBackground(@NonNull Context context, @NonNull View view, float radius, int normalColorRes, int pressedColorRes) {
        ViewCompat.setBackground(view, createStateDrawable(context, radius, normalColorRes, pressedColorRes));
    }

    private static Drawable createStateDrawable(@NonNull Context context, float radius, int normalColorRes, int pressedColorRes) {
        // RoundRectShape takes an x and a y radius for each of the four corners, so eight equal
        // values round all corners alike.
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable normalDrawable = createRoundRectDrawable(context, radii, normalColorRes);
        Drawable pressedDrawable = createRoundRectDrawable(context, radii, pressedColorRes);
        // States match in the order added: this entry covers views that are neither focused,
        // selected nor pressed, and pressed views fall to the next entry. A focused or selected
        // view that is not pressed matches neither and shows no background.
        stateListDrawable.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed}, normalDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        return stateListDrawable;
    }

    private static Drawable createRoundRectDrawable(@NonNull Context context, float[] radii, int colorRes) {
        // A null inner rectangle and null inner radii give a filled shape without a hole.
        RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(getColorValue(context, colorRes));
        return shapeDrawable;
    }

    private static int getColorValue(@NonNull Context context, int colorRes) {
        return context.getResources().getColor(colorRes);
    }
}
