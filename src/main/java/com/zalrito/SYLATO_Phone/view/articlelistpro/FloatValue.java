package com.zalrito.SYLATO_Phone.view.articlelistpro;

/**
 * Immutable holder for a single float value, set once.
 */
public class FloatValue {
    public final float value;

    public FloatValue(float value) {
        this.value = value;
    }
}
