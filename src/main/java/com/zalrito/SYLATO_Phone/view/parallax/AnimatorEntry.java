/*
 * Gson-mapped description of one parallax layer: Gson fills each field from the JSON key named in
 * its annotation, and the getters return the fields unchanged, except that the animation list is
 * never handed out as null.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import com.google.gson.annotations.SerializedName;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.INeverProguard;

/**
 * One layer of the parallax metadata: its image, its frame "left,top,width,height", alpha, angle,
 * scale and the animations that move it.
 */
public class AnimatorEntry implements INeverProguard {
    @SerializedName("image")
    private String imagePath;
    @SerializedName("frame")
    private String frame;
    @SerializedName("alpha")
    private String alpha;
    @SerializedName("angle")
    private int angle;
    /**
     * Defaults to 1. Gson builds the object through its implicit no-argument constructor, so a
     * layer whose JSON has no scale key keeps this value and is drawn at its own size.
     */
    @SerializedName("scale")
    private float scale = 1f;
    @SerializedName("animations")
    private AnimatorCell[] animations = new AnimatorCell[0];

    public String getImagePath() {
        return imagePath;
    }

    public String getFrame() {
        return frame;
    }

    public String getAlpha() {
        return alpha;
    }

    public int getAngle() {
        return angle;
    }

    public float getScale() {
        return scale;
    }

    public AnimatorCell[] getAnimations() {
        // An explicit JSON null overwrites the empty default array, so the getter substitutes a
        // fresh empty one and callers can loop without a null check.
        return animations == null ? new AnimatorCell[0] : animations;
    }
}
