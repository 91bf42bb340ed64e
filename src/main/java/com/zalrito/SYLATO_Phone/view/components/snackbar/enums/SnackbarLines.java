/*
 * Two snackbar line modes, each giving a height range and a line count: SINGLE_LINE fixes height
 * at 48, MULTI_LINE allows 48 to 80.
 */
package com.zalrito.SYLATO_Phone.view.components.snackbar.enums;

public enum SnackbarLines {
    /**
     * snackbar消息展示单行
     */
    SINGLE_LINE(48, 48, 1),

    /**
     * snackbar消息可展示多行
     */
    MULTI_LINE(48, 80, 2);

    private int maxHeight;
    private int minHeight;
    private int lineCount;

    /**
     * Arguments run minimum height, maximum height, line count, which is not the field order.
     */
    private SnackbarLines(int minHeight, int maxHeight, int lineCount) {
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.lineCount = lineCount;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getLineCount() {
        return lineCount;
    }
}
