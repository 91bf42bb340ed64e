/*
 * Describes a guide by an int type. The two-argument constructor adds a shown flag, while the
 * one-argument form leaves it false. A selected index starts at -1 until setSelectedIndex is
 * called.
 */
package com.zalrito.SYLATO_Phone.event;

public class FunctionGuideShowEvent {
    private int guideType;
    private int selectedIndex = -1;
    private boolean guideShown;

    public FunctionGuideShowEvent(int type) {
        this.guideType = type;
    }

    public FunctionGuideShowEvent(int type,boolean show) {
        this.guideType = type;
        this.guideShown = show;
    }

    public int getGuideType() {
        return guideType;
    }


    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean getGuideShown() {
        return guideShown;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex= index;
    }
}
