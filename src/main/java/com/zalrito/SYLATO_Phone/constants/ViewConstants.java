package com.zalrito.SYLATO_Phone.constants;

public final class ViewConstants {

    /** Outline width, in pixels, of the box's page indicator dots (subscribed.CircleImageView). */
    public static final float STROKE_WIDTH = 1.5f;

    private ViewConstants() {
    }
}
