/*
 * Turns linear animation progress into a bounce: one parabola rising from 0 to 1 by input 1/2.75,
 * then three shallower dips bottoming at 0.84, 0.9375 and 0.984375, ending at 1 when input is 1.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.view.animation.Interpolator;

public class BounceInterpolator2 implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        double result;
        // Each later branch subtracts its own centre from x inside the expression, so the squared
        // term is the distance from that dip's lowest point.
        double x = input;
        if (x < (1 / 2.75)) {
            result = (7.5625 * x * x);
        } else if (x < (2 / 2.75)) {
            result = (3.63 * (x -= (1.5 / 2.75)) * x + .84);
        } else if (x < 0.9) {
            result = (7.5625 * (x -= (2.25 / 2.75)) * x + .9375);
        } else {
            result = (7.5625 * (x -= (2.625 / 2.75)) * x + .984375);
        }
        return (float) result;
    }
}
