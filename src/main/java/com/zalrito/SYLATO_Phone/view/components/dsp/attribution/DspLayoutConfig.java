/*
 * Mutable holder for one DSP ad view's layout values and three timing values. The layout values
 * are title color and size, image and icon size, paddings, corner radius and the title line limit.
 * openAdWithListener gets this object from a DspTouchListener and passes it to
 * DspStatParams.fillFromClickInfo before URL placeholders are replaced. Every field starts at 0
 * and the setters store values unchecked, so unset fields read back as 0.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

/**
 * DSP点击配置，用于点击的归因
 */
public class DspLayoutConfig {
    /**
     * Colors and sizes are stored exactly as given; no unit conversion happens here.
     */
    private int titleColor;
    private int titleSize;
    //图的大小
    private int imageWidth;
    private int imageHeight;
    private int iconSize;
    //左右的间距
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    /**
     * startTime, endTime and timeout are stored independently; nothing here checks that endTime
     * comes after startTime.
     */
    private long startTime;
    private long endTime;
    private long timeout;
    //title最大行数;
    private int maxLines;
    private int cornerRadius;

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getIconSize() {
        return iconSize;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
