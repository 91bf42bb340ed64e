/*
 * Holds one colour and packs it into a Bundle under key_immersive_color; withImmersiveColor
 * returns the same object, so calls can chain before toBundle.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.os.Bundle;

public class ImmersiveColorOptions {

    /**
     * This default is what toBundle writes when withImmersiveColor is never called.
     */
    private int immersiveColor = 0xFFFFFFFC;

    public Bundle toBundle(){
        Bundle bundle = new Bundle();
        bundle.putInt("key_immersive_color", immersiveColor);
        return bundle;
    }

    public final ImmersiveColorOptions withImmersiveColor(int color){
        immersiveColor = color;
        return this;
    }
}
