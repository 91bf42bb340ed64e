/*
 * Contract for keeping TouchArea regions reported by embedded web content, and for finding the
 * region at a point, or null.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.view.components.TouchArea;

import java.util.List;

public interface TouchAreaProvider {
    void resetInnerWebTouchAreas(List<TouchArea> currentTouchAreas);
    void addInnerWebTouchArea(TouchArea innerWebTouchArea);
    void removeInnerWebTouchArea(TouchArea innerWebTouchArea);
    @Nullable
    TouchArea getTouchSpecialArea(int x, int y);
}
