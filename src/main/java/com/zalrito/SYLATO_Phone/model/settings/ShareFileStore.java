/*
 * Key-value store kept as java.util.Properties text files in the app's private files directory. It
 * has String and boolean helpers, plus shortcuts that use the default "SYLATO_SHARE_FILE" file.
 * Every read loads the whole file from disk. Every write loads the file, changes one entry and
 * rewrites the whole file; nothing is held in memory between calls. Booleans are stored as the
 * text "true" or "false".
 */
package com.zalrito.SYLATO_Phone.model.settings;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class ShareFileStore {
    private static final String SYLATO_SHARE_FILE_NAME = "SYLATO_SHARE_FILE";

    public static boolean putString(Context context, String key, String value) {
        return ShareFileStore.putStringToFile(context, key, value, ShareFileStore.SYLATO_SHARE_FILE_NAME);
    }

    public static boolean putStringToFile(Context context, String key, String value, String fileName){
        Properties properties = loadProperties(context, fileName);
        // Properties is a Hashtable and throws on a null value, so a null leaves any existing
        // entry as it is. The file is still rewritten.
        if(value != null){
            properties.put(key, value);
        }
        return saveProperties(context, fileName, properties);
    }

    public static String getString(Context context, String key, String defValue){
        return getStringFromFile(context, key, defValue, SYLATO_SHARE_FILE_NAME);
    }

    public static String getStringFromFile(Context context, String key, String defValue, String fileName){
        // Values loaded from the file are always strings, so this cast holds.
        String value = (String) loadProperties(context, fileName).get(key);
        if(value == null){
            value = defValue;
        }
        return value;
    }

    public static boolean putBooleanToFile(Context context, String key, boolean value, String fileName){
        Properties properties = loadProperties(context, fileName);
        properties.put(key, String.valueOf(value));
        return saveProperties(context, fileName, properties);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue){
        return getBooleanFromFile(context, key, defValue, SYLATO_SHARE_FILE_NAME);
    }

    public static boolean getBooleanFromFile(Context context, String key, boolean defValue, String fileName){
        String value = (String) loadProperties(context, fileName).get(key);
        if(value == null){
            return defValue;
        }else {
            // Any text other than "true" in any letter case, such as "yes" or "1", reads as false
            // rather than as defValue.
            return Boolean.parseBoolean(value);
        }
    }

    private static boolean hasKey(String key, @NonNull Properties properties) {
        // A null or empty key counts as absent without looking at the properties.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return properties.containsKey(key);
    }

    public static boolean containsKey(Context context, String key, String fileName) {
        Properties properties = loadProperties(context, fileName);
        return hasKey(key, properties);
    }

    public static Map<String, Object> getAllEntries(Context context, String fileName){
        Properties properties = loadProperties(context, fileName);
        return toMap(properties);
    }

    /**
     * Copies every key into a new HashMap, so changes to the returned map never reach the file.
     */
    private static Map<String, Object> toMap(@NonNull Properties properties) {
        Iterator<Object> it = properties.keySet().iterator();
        Map<String, Object> allEntries = new HashMap<>();
        while (it.hasNext()) {
            String key = (String) it.next();
            allEntries.put(key, properties.get(key));
        }
        return allEntries;
    }

    public static boolean remove(Context context, String key){
        return ShareFileStore.removeFromFile(context, key, ShareFileStore.SYLATO_SHARE_FILE_NAME);
    }

    public static boolean removeFromFile(Context context, String key, String fileName){
        Properties properties = loadProperties(context, fileName);
        // A missing key leaves the properties unchanged, but the file is still rewritten and the
        // result reflects only the save.
        properties.remove(key);
        return saveProperties(context, fileName, properties);
    }

    private static Properties loadProperties(Context context, String name){
        Properties properties = new Properties();
        // A missing or unreadable file is swallowed and gives an empty Properties. Reads then fall
        // back to their defaults, and the next write replaces the file with only the new entry.
        try (FileInputStream inputStream = context.openFileInput(name)) {
            properties.load(inputStream);
        } catch (Exception e) {
        }
        return properties;
    }

    private static boolean saveProperties(Context context, String name, Properties properties){
        // MODE_PRIVATE truncates the file, so the full property set is written each time. Any
        // failure prints the stack trace and returns false.
        try (FileOutputStream outputStream = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            properties.store(outputStream, "utf-8");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
