package com.zalrito.SYLATO_Phone.view.components.imagetouch;

public interface EasingFunction {

    // t: elapsed time, b: start value, c: total change, d: duration
    public double easeOut(double t, double b, double c, double d);
    /**
     * Same parameters; eases in over the first half of d and out over the second.
     */
    public double easeInOut(double t, double b, double c, double d);
	

}
