/*
 * Tints a SwitchCompat's track and thumb for day or night mode, read through PersonalizeSettings
 * on each call, so calling again after a mode change updates the colours. Every public method
 * except applyOffStyle goes through applyStyle. applyOffStyle differs only in its thumb colour,
 * and a null switch is left untouched.
 */
package com.zalrito.SYLATO_Phone.view.components.switchbutton;

import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.appcompat.widget.SwitchCompat;

import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

/**
 * Colours of the switches for day and night mode; the off style keeps a greyer thumb, and its track
 * still shows whether the switch is checked.
 */
public class SwitchButtonHelper {
    /**
     * Track colours when checked, for day and night.
     */
    private static final int ON_DAY = 0xFFD33A31;
    private static final int ON_NIGHT = 0xFFFF7070;
    /**
     * Track colours when not checked, for day and night.
     */
    private static final int OFF_DAY = 0xFF888888;
    private static final int OFF_NIGHT = 0xFF444444;

    public static void applyStyle(SwitchCompat switchButton) {
        if (switchButton == null) {
            return;
        }
        boolean night = PersonalizeSettings.isNightMode(switchButton.getContext());
        tint(switchButton, night ? ON_NIGHT : ON_DAY, night ? OFF_NIGHT : OFF_DAY, night ? 0xFF999999 : Color.WHITE);
    }

    public static void applyOffStyle(SwitchCompat switchButton) {
        if (switchButton == null) {
            return;
        }
        boolean night = PersonalizeSettings.isNightMode(switchButton.getContext());
        tint(switchButton, night ? ON_NIGHT : ON_DAY, night ? OFF_NIGHT : OFF_DAY, night ? 0xFF888888 : 0xFFF2F2F2);
    }

    public static void applyOnStyle(SwitchCompat switchButton) {
        applyStyle(switchButton);
    }

    public static void applySkin(SwitchCompat switchButton) {
        applyStyle(switchButton);
    }

    public static void applySkinStyle(SwitchCompat switchButton) {
        applyStyle(switchButton);
    }

    public static void apply(SwitchCompat switchButton) {
        applyStyle(switchButton);
    }

    public static void initSwitchButton(SwitchCompat switchButton) {
        applyStyle(switchButton);
    }

    private static void tint(SwitchCompat switchButton, int onColor, int offColor, int thumbColor) {
        // ColorStateList takes the first entry whose states match. The empty set matches every
        // state, so it must stay last or the checked colour would never show.
        int[][] states = {{android.R.attr.state_checked}, {}};
        switchButton.setTrackTintList(new ColorStateList(states, new int[]{onColor, offColor}));
        // One thumb colour for every state.
        switchButton.setThumbTintList(ColorStateList.valueOf(thumbColor));
    }
}
