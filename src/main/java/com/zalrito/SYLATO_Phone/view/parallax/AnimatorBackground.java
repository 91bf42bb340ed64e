/*
 * Gson-mapped holder for the animation background: the JSON keys "size" and "image" bind to the
 * two string fields, which plain getters and setters expose.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import com.google.gson.annotations.SerializedName;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.INeverProguard;

/**
 * 背景信息
 */
public class AnimatorBackground implements INeverProguard{
    /**
     * Kept as the raw JSON string; nothing here parses it.
     */
    @SerializedName("size")
    private String backgroundSize;
    @SerializedName("image")
    private String backgroundPath;
    public String getBackgroundSize() {
        return backgroundSize;
    }

    public void setBackgroundSize(String backgroundSize) {
        this.backgroundSize = backgroundSize;
    }


    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }


}
