package com.zalrito.SYLATO_Phone.view.setting;

/**
 * Carries one typed value alongside the item. Unset fields stay 0 or false.
 */
public class SettingItemExtra extends SettingItem{
    public int intValue;
    public boolean booleanValue;
    public float floatValue;
}
