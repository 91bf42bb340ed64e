package com.zalrito.SYLATO_Phone.view.boxview;

/**
 * Launch state the tab bar reads: whether a start pop-up is on screen, while which the home tab
 * holds pop-type bubbles back. Nothing in this version shows such a pop-up, so the flag stays
 * false.
 */
public final class StartEventHolder {
    private static final StartEventHolder instance = new StartEventHolder();
    private boolean popFlag;

    public static StartEventHolder get() {
        return instance;
    }

    public boolean isPopFlag() {
        return popFlag;
    }
}
