/*
 * Keeps an app icon badge count in multi-process shared preferences and shows it on the launcher.
 * Each public method reads the stored count and adjusts it. It then shows the count through the
 * Smartisan launcher's content provider or, on other ROMs, through the ShortcutBadger library.
 * Where a count is kept, it is written back afterwards.
 */
package com.zalrito.SYLATO_Phone.utils.shortcutbadger;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;
import com.sylato.support.rom.RomUtils;
import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgerUtils {

    private static final String EXTRA_BADGE_NUM = "badge_num";
    private static final String CONTENT_URI = "content://com.smartisanos.launcher.badge";
    private static final String METHOD_UPDATE_BADGE = "updateMessageBadge";

    /**
     * 增加并设置应用角标
     */
    public static void setBadger(Context context){

        SharedPreferences preferences=SharedPrefsCache.getPreferences(context,"ShortCutBadger" ,Context.MODE_MULTI_PROCESS);
        int badgerCount=preferences.getInt("ShortCutBadgerCount",0);
        // Increments only from a non-negative value, and except on Semc ROMs it stops at 3: a
        // stored 2 becomes 3, while a stored 3 stays 3 but is still shown and saved.
        if(badgerCount>=0 && (RomUtils.isSemc() || badgerCount<3)){
            badgerCount++;
        }
        if(RomUtils.isSmartisan()){
            setSmartisanOsBadger(context,badgerCount);
        }else {
            ShortcutBadger.with(context).count(badgerCount);
        }
        // apply() saves in the background without blocking the caller.
        preferences.edit().putInt("ShortCutBadgerCount",badgerCount).apply();
    }

    /**
     * 减少并设置应用角标
     */
    public static void setBadgerDelete(Context context){
        SharedPreferences preferences=SharedPrefsCache.getPreferences(context,"ShortCutBadger" ,Context.MODE_MULTI_PROCESS);
        int badgerCount=preferences.getInt("ShortCutBadgerCount",0);
        // Never goes below zero: a stored 0 is shown and saved as 0 again.
        if(badgerCount>0){
            --badgerCount;
        }
        if(RomUtils.isSmartisan()){
            setSmartisanOsBadger(context,badgerCount);
        }else {
            ShortcutBadger.with(context).count(badgerCount);
        }
        preferences.edit().putInt("ShortCutBadgerCount",badgerCount).apply();
    }

    /**
     * 清除应用角标
     */
    public static void  clearBadger(Context context){
        SharedPreferences preferences=SharedPrefsCache.getPreferences(context,"ShortCutBadger" ,Context.MODE_MULTI_PROCESS);
        if (preferences != null) {
            preferences.edit().putInt("ShortCutBadgerCount",0).apply();
        }
        if(RomUtils.isSmartisan()){
            setSmartisanOsBadger(context,0);
        }else {
            // Other launchers get remove() rather than a count of 0.
            ShortcutBadger.with(context).remove();
        }
    }

    /**
     * 锤子OS设置应用角标
     */
    private static void setSmartisanOsBadger(Context context, int count) {
        try {
            Uri contentUri = Uri.parse(CONTENT_URI);
            Bundle extras = new Bundle();
            extras.putInt(EXTRA_BADGE_NUM, count);
            // The launcher's provider is called by method name, with the count in a Bundle; any
            // exception is printed and ignored, so badge updates never fail the caller.
            context.getContentResolver().call(contentUri, METHOD_UPDATE_BADGE, null, extras);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
