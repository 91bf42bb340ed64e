/*
 * Cubic easing curves: each returns b at t=0 and b+c at t=d. easeInOut switches from accelerating
 * to decelerating at d/2.
 */
package com.zalrito.SYLATO_Phone.view.components.imagetouch;

public class CubicEasing implements EasingFunction{

    @Override
    public double easeOut(double t, double b, double c, double d) {
        return c*((t=t/d-1)*t*t + 1) + b;
    }

    @Override
    public double easeInOut(double t, double b, double c, double d) {
        if ((t/=d/2) < 1) return c/2*t*t*t + b;
        return c/2*((t-=2)*t*t + 2) + b;
    }
	

}
