/*
 * Abstract base for pager adapters that keeps three view lists (destroyed, alive and all pages)
 * for subclasses to fill. The getters hand back the same list objects the subclass changes, and
 * each subclass supplies its own close().
 */
package com.zalrito.SYLATO_Phone.view.article.data;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePageAdapter extends PagerAdapter {

    protected List<View> destoryList = new ArrayList<View>();
    protected List<View> aliveList = new ArrayList<View>();
    protected List<View> allList = new ArrayList<View>();

    public BasePageAdapter() {
    }

    public List<View> getAliveList() {
        return aliveList;
    }

    public List<View> getDestoryList() {
        return destoryList;
    }

    public abstract void close();

    public List<View> getAllList() {
        return allList;
    }
}
