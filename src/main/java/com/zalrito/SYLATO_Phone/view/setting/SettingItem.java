/*
 * Holds everything one settings row needs as public, mutable fields with no logic of its own.
 * SettingItemAdapter picks a layout from type and fills that row from the other fields on each
 * bind, so a changed field shows only once the adapter rebinds, for example after
 * notifyDataSetChanged.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.Intent;

public class SettingItem {
    public String avatarUrl = null;
    public Intent clickIntent;
    public boolean hideDivider = false;
    public String key;
    public boolean showAvatar = false;
    public String summary;
    public Intent intent = null;
    public String value = null;
    /**
     * Must be set before the item reaches SettingItemAdapter: the adapter switches on it, and a
     * switch on a null enum throws NullPointerException.
     */
    public SettingItemType type = null;
    public boolean checked = false;
    public boolean showArrow = false;
    public boolean highlighted = true;
    public boolean showSwitch = false;
    public boolean switchOn = false;
    public boolean hasNewVersion = false;
    public String platform = null;
    public String title = null;
    public boolean showTip = false;
    public int extraValue = 0;
    public int themeIndex = 0;
    /**
     * Jump rows: start the intent for a result under requestCode, and close this screen after the jump.
     */
    public boolean forResult = false;
    public int requestCode;
    public boolean finishAfterJump = false;

    public enum SettingItemType {
        isListPreference,
        isListChildPreference,
        isCheckBoxPreference,
        isOnlyJumpPreference,
        isSimpleDialogPreference,
        isIncrementPreference,
        isAccountPreference,
        isHandleSyncPreference,
        isFontPreference,
        isChangeTheme,
        isSimpleTextPrefrence
    }
}
