/*
 * Keeps up to 10 recently picked friend names in the "addFriendShare" preferences, under the
 * string keys "0" to "9" with the newest picks at the lowest keys. getInstance builds one shared
 * instance from the first context passed in. getRecent returns the raw key-to-name map, which
 * AddFriendWindow reads by index.
 */
package com.zalrito.SYLATO_Phone.view.share.addfriend;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分享关注好友时，最近一次at过的好友。
 */
public class FriendSharePrefs {

    private static FriendSharePrefs instance = null;
    private SharedPreferences prefs = null;
    private int maxSize = 10;

    private FriendSharePrefs(Context context) {
        prefs = SharedPrefsCache.getPreferences(context, "addFriendShare");
    }

    public synchronized static FriendSharePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new FriendSharePrefs(context);
        }
        return instance;
    }
    /**
     * 10 or more names replace everything with the first 10. With 1 to 9 names, older entries not
     * among the new names (ignoring case) move to keys after them until 10 are stored, and the new
     * names take the keys from 0. Example: stored A, B, C and new B, D give 0=B, 1=D, 2=A, 3=C. A
     * null or empty list changes nothing.
     */
    public void saveRecent(List<String> friendsName) {
        SharedPreferences.Editor editor = prefs.edit();
        int papaSize = friendsName == null ? 0 : friendsName.size();
        if (papaSize >= maxSize) {
            editor.clear();
            for (int i = 0; i < maxSize; i++) {
                editor.putString(""+i, friendsName.get(i));
            }
            editor.commit();
        } 
        if (papaSize > 0 && papaSize < maxSize) {
            Map<String, ?> labels = prefs.getAll();
            if(labels != null&&  labels.size() > 0){
                Map<String, Object> cut = new HashMap<String, Object>();
                // Old entries are read by the keys "0" to size-1, which relies on the contiguous
                // keys this method writes. The loop also stops once new and kept names total 10.
                for (int i = 0,len=0; i < labels.size()&& (friendsName.size() + len) != maxSize ; i++) {
                    if (!containsIgnoreCase(friendsName, (String) labels.get(""+i))) {
                        cut.put("" + (papaSize + len), labels.get("" + i));
                        len++;
                    }
                }
                editor.clear();
                Set<String> key = cut.keySet();
                for (Iterator<String> it = key.iterator(); it.hasNext();) {
                    String s = it.next();
                    editor.putString(s, (String) cut.get(s));
                }
            }  
            for (int j = 0; j < friendsName.size(); j++) {
                editor.putString(j + "", friendsName.get(j));
            }
            editor.commit();
        }
    }
    public Map<String, String>  getRecent() {
    	     
    	Map<String, String> recent = null;
    	recent = (Map<String,String>) prefs.getAll();

        return recent;
    }

    private boolean containsIgnoreCase(List<String> friendsName,String item){
        boolean flag = false;
        for(String name:friendsName){
            if(item.equalsIgnoreCase(name)){
                flag = true; 
                break;
            }
        }
        return flag;
    }

}
