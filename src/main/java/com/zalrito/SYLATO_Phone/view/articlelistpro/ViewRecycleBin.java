/*
 * Pools reusable items by a type string so they can be handed out again instead of being rebuilt.
 * recycleView adds an item to its type's pool, obtainView takes out the one recycled earliest, and
 * clear calls onItemRecycled on every pooled item before dropping all storage. Both containers are
 * created lazily, so obtainView returns null until something has been recycled.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class ViewRecycleBin<B extends ArticleListCallback> {
    static String TAG = "ViewRecycleBin";
    private ArrayList<String> typeNames;
    private SparseArray<ArrayList<B>> cachedViewsByType;

    public void recycleView(@NonNull B view, @NonNull String type) {
        if (cachedViewsByType == null) {
            cachedViewsByType = new SparseArray<>();
        }
        if (typeNames == null) {
            typeNames = new ArrayList<>();
        }
        // Type strings map to their position in typeNames, which is the SparseArray key, e.g. "a"
        // then "b" get keys 0 and 1.
        int index = typeNames.indexOf(type);
        if (index == -1) {
            typeNames.add(type);
            index = typeNames.size() - 1;
        }
        ArrayList<B> views = cachedViewsByType.get(index);
        if (views == null) {
            views = new ArrayList<>();
            cachedViewsByType.put(index, views);
        }
        // Nothing checks for duplicates, so a view recycled twice is pooled twice.
        views.add(view);
    }

    public B obtainView(@NonNull String type) {
        if (cachedViewsByType == null || typeNames == null) {
            return null;
        }
        int index = typeNames.indexOf(type);
        if (index == -1) {
            return null;
        }
        ArrayList<B> views = cachedViewsByType.get(index);
        if (views != null && !views.isEmpty()) {
            // Removing index 0 hands out views in the order they were recycled.
            return views.remove(0);
        }
        return null;
    }

    public void clear() {
        if (typeNames != null) {
            typeNames.clear();
            typeNames = null;
        }
        if (cachedViewsByType != null) {
            // After clear both containers are null, so the next recycleView rebuilds them and type
            // keys restart at 0.
            for (int i = cachedViewsByType.size() -1; i >=0 ; i--) {
                ArrayList<B> list = cachedViewsByType.valueAt(i);
                if (list != null) {
                    for (B b : list) {
                        b.onItemRecycled();
                    }
                    list.clear();
                }
            }
            cachedViewsByType.clear();
            cachedViewsByType = null;
        }
    }
}
