/*
 * Serves a fixed list of prebuilt page views to a ViewPager, adding each view to the pager when
 * its page is created and removing it when the page is destroyed.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareMenuAdapter extends PagerAdapter {
    private List<View> views;

    public ShareMenuAdapter(List<View> list) {
        // A null list becomes an empty one, so getCount returns 0.
        this.views = list == null ? new ArrayList<>() : list;
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // An out-of-range position returns null and adds nothing; destroyItem skips such positions
        // the same way.
        if (position >= getCount()) {
            return null;
        }
        View view = this.views.get(position);
        viewGroup.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        if (position >= getCount()) {
            return;
        }
        viewGroup.removeView(this.views.get(position));
    }
}
