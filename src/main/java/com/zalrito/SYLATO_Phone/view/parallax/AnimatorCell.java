package com.zalrito.SYLATO_Phone.view.parallax;

import com.google.gson.annotations.SerializedName;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.INeverProguard;

/**
 * One animation of a layer in the parallax metadata: its type (opacity, translate, rotate, scale,
 * imageFrames), from and to values, and either a duration in seconds (time-driven) or the scroll
 * window it runs over (offsets in image pixels, or percents of the view width).
 */
public class AnimatorCell implements INeverProguard {
    @SerializedName("type")
    private String animationType;
    @SerializedName("from")
    private String fromValue;
    @SerializedName("to")
    private String toValue;
    @SerializedName("duration")
    private float duration;
    @SerializedName("repeatCount")
    private int repeatCount;
    @SerializedName("autoReverses")
    private boolean autoReverses;
    @SerializedName("beginOffset")
    private int beginOffset;
    @SerializedName("endOffset")
    private int endOffset;
    @SerializedName("beginPercent")
    private float beginPercent;
    @SerializedName("endPercent")
    private float endPercent;

    public String getAnimationType() {
        return animationType;
    }

    public String getFromValue() {
        return fromValue;
    }

    public String getToValue() {
        return toValue;
    }

    public float getDuration() {
        return duration;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public boolean isAutoReverses() {
        return autoReverses;
    }

    public int getBeginOffset() {
        return beginOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public float getBeginPercent() {
        return beginPercent;
    }

    public float getEndPercent() {
        return endPercent;
    }
}
