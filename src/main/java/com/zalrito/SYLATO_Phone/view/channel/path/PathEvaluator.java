package com.zalrito.SYLATO_Phone.view.channel.path;

import android.animation.TypeEvaluator;

/**
 * Raw TypeEvaluator: both values must be PathPoint, or the cast in evaluate throws
 * ClassCastException.
 */
public class PathEvaluator implements TypeEvaluator {
    /**
     * Evaluates the motion path between two PathPoint points.
     *
     * @param fraction   A value from 0 to 1 that indicates the progress along the animation
     * @param startValue The start point
     * @param endValue   The end point
     * @return The new position expressed as a PathPoint.
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (PathPoint) startValue, (PathPoint) endValue);
    }


    public PathPoint interpolate(float progress, PathPoint startPoint, PathPoint endPoint) {
        //三阶贝塞尔曲线
        float x, y;
        // The segment kind and the control points come from the end point; the start point
        // supplies only its x and y. At t = 0.5 the four Bézier weights are 0.125, 0.375, 0.375
        // and 0.125.
        if (endPoint.kind == PathPoint.CURVE) {
            float oneMinusT = 1 - progress;
            x = oneMinusT * oneMinusT * oneMinusT * startPoint.x    //(1-t)^3* P0
                    + 3 * oneMinusT * oneMinusT * progress * endPoint.xc1    //3(1-t)^2 * t * P1
                    + 3 * oneMinusT * progress * progress * endPoint.xc2   //3(1-t)* t^2 * P2
                    + progress * progress * progress * endPoint.x; //t^3* P3
            y = oneMinusT * oneMinusT * oneMinusT * startPoint.y
                    + 3 * oneMinusT * oneMinusT * progress * endPoint.yc1
                    + 3 * oneMinusT * progress * progress * endPoint.yc2
                    + progress * progress * progress * endPoint.y;
        } else if (endPoint.kind == PathPoint.LINE) {
            // Straight line: moving from x = 0 to x = 100 at progress 0.25 gives x = 25.
            x = startPoint.x + progress * (endPoint.x - startPoint.x);
            y = startPoint.y + progress * (endPoint.y - startPoint.y);

        } else {
            // A MOVE end point jumps straight to its position, whatever the progress.
            x = endPoint.x;
            y = endPoint.y;
        }

        // The result is always of MOVE kind, and only its x and y are set.
        return PathPoint.moveTo(x, y);
    }

}
