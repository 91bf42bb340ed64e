/*
 * Carries whether the circle red point should be visible. The value is final once built.
 */
package com.zalrito.SYLATO_Phone.event;

public class SnsCircleRedPointEvent {

    public final boolean visible;

    public SnsCircleRedPointEvent(boolean visible) {
        this.visible = visible;
    }
}
