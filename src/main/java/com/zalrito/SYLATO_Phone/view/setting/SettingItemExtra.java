package com.zalrito.SYLATO_Phone.view.setting;

/**
 * Carries one typed value alongside the item. Unset fields stay 0 or false.
 */
public class SettingItemExtra extends SettingItem{
    public int intValue;
    public boolean booleanValue;
    public float floatValue;
    /**
     * Font rows: 1 ready to use, 2 to download, 3 downloading, 4 being applied.
     */
    public int position;
    public boolean enabled;
    /**
     * Share of the row width the download progress bar fills, 0 to 1.
     */
    public float weight;
}
