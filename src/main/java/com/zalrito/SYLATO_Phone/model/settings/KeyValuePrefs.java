/*
 * Thin wrapper over one named SharedPreferences file obtained from SharedPrefsCache, offering
 * typed get and save calls plus per-item counters. The void save methods build an editor and hand
 * it to commitEditor, which commits synchronously and discards the result, so they cannot report
 * failure. The count methods commit directly and do return the result.
 */
package com.zalrito.SYLATO_Phone.model.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

import java.util.Map;

/**
 * Key/value操作类，用于保存key,value格式数据的统一方法.
 * 
 */
@SuppressLint("CommitPrefEdits")
public class KeyValuePrefs {
	private SharedPreferences prefs = null;
	
	public KeyValuePrefs(Context context, String keyValuePrefsName){
		this.prefs = SharedPrefsCache.getPreferences(context,keyValuePrefsName);
	}
	
	public KeyValuePrefs(Context context, String keyValuePrefsName,int mode){
		// The mode is passed on to SharedPrefsCache together with the name; the other constructor
		// leaves the mode to SharedPrefsCache.
		this.prefs = SharedPrefsCache.getPreferences(context,keyValuePrefsName, mode);
	}
	
	public void removeValue(String key){
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.remove(key);
		this.commitEditor(editor);
	}
	
	public void saveBoolean(String key, boolean value){
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putBoolean(key, value);
		this.commitEditor(editor);
	}
	public void saveInt(String key, int value){
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt(key, value);
		this.commitEditor(editor);
	}
	public void saveLong(String key, long value){
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putLong(key, value);
		this.commitEditor(editor);
	}	
	public void saveString(String key, String value){
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString(key, value);
		this.commitEditor(editor);
	}
	
	public Map<String, ?> getAll(){
		// The map comes from SharedPreferences.getAll, which holds values of mixed types keyed by
		// name.
		return this.prefs.getAll();
	}
	
	
	public String getString(String key, String defaultValue){
		return this.prefs.getString(key, defaultValue);
	}
	
	public long getLong(String key, long defaultValue){
		return this.prefs.getLong(key, defaultValue);
	}	
	
	public int getInt(String key, int defaultValue){
		return this.prefs.getInt(key, defaultValue);
	}
	
	public boolean getBoolean(String key, boolean defaultValue){
		return this.prefs.getBoolean(key, defaultValue);
	}
	
	/**
	 * save by {@link SharedPreferences.Editor#commit()}
	 * @param editor
	 */
	public void commitEditor(SharedPreferences.Editor editor){
		// commit blocks the caller until the write is done; its boolean result is dropped here.
		editor.commit();
	}

	public boolean saveCount(String id, String prefix, int count) {
		String key = buildCountKey(id,prefix);
		return prefs.edit().putInt(key, count).commit();
	}

	public int getCount(String id, String prefix) {
		String key = buildCountKey(id, prefix);
		// A counter that was never saved reads as 0, so the first incrementCount stores 1.
		return prefs.getInt(key,0);
	}

	public boolean incrementCount(String id, String prefix) {
		// The new value is the stored count plus one, written through saveCount, whose commit
		// result is returned.
		int count = getCount(id, prefix);
		count++ ;
		return saveCount(id, prefix, count);
	}
	private String buildCountKey(String id, String prefix) {
		// Joins prefix, id and "show" with underscores: prefix "banner" and id "42" give
		// "banner_42_show". Swapping the two arguments gives a different key.
		return String.format("%s_%s_show",prefix,id);
	}
}
