package com.zalrito.SYLATO_Phone.view.components;

/**
 * Told by SwitcherView each time a tap has switched it, with the new state.
 */
public interface SwitchListener {
    void valueChange(boolean checked);
}
