/*
 * Feeds a pager with one LiveTabFragment per tab description, creating each fragment in getItem
 * the first time its position is asked for and caching it by position. The host then uses that
 * cache to read a tab's scroll offset and loaded state, and to refresh or show and hide tabs that
 * already exist. setTabInfos replaces the list and notifies the pager, but cache entries are kept
 * and stay keyed by position. Every fragment created receives the comment callback given to the
 * constructor.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalrito.SYLATO_Phone.model.apimodel.LiveTabInfoModel;

import java.util.ArrayList;

public class LiveTabFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<LiveTabInfoModel> tabInfos = new ArrayList<>();
    /**
     * Keyed by pager position and filled only by getItem, so the query and control methods below
     * act only on tabs the pager has already requested.
     */
    private SparseArray<LiveTabFragment> fragmentCache = new SparseArray<>();
    LiveWriteCommentFragment.CommentCallback commentCallback;

    public LiveTabFragmentAdapter(FragmentManager fragmentManager, LiveWriteCommentFragment.CommentCallback commentCallback) {
        super(fragmentManager);
        this.commentCallback = commentCallback;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ArrayList<LiveTabInfoModel> arrayList = this.tabInfos;
        // Falls back to the superclass title, which is null for a PagerAdapter, when the list is
        // null, the position is past its end, or the entry is null.
        if (!(arrayList == null || arrayList.size() <= position || this.tabInfos.get(position) == null)) {
            return this.tabInfos.get(position).getName();
        }
        return super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position) {
        LiveTabFragment liveTabFragment = this.fragmentCache.get(position);
        LiveTabInfoModel liveTabInfoModel = this.tabInfos.get(position);
        // A cached fragment is returned before anything else, and the tab info has no effect on
        // it; with no cache entry and a null tab info, null is returned.
        if (liveTabFragment != null || liveTabInfoModel == null) {
            return liveTabFragment;
        }
        LiveTabFragment fragment = LiveTabFragment.newInstance(position, liveTabInfoModel, this.commentCallback);
        this.fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        ArrayList<LiveTabInfoModel> arrayList = this.tabInfos;
        // A null list counts as zero tabs.
        return arrayList == null ? 0 : arrayList.size();
    }

    public void setTabInfos(ArrayList<LiveTabInfoModel> arrayList) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show up
        // here.
        this.tabInfos = arrayList;
        notifyDataSetChanged();
    }

    public int getFragmentOffset(int position) {
        // A tab whose fragment has not been created yet reports an offset of 0.
        LiveTabFragment liveTabFragment = this.fragmentCache.get(position);
        if (liveTabFragment != null) {
            return liveTabFragment.getScrollOffset();
        }
        return 0;
    }

    public LiveTabInfoModel getTabInfo(int position) {
        // Negative or out-of-range positions, or a null list, give null instead of an exception.
        if (position < 0 || this.tabInfos == null || position >= this.tabInfos.size()) {
            return null;
        }
        return this.tabInfos.get(position);
    }

    public boolean isFragmentLoaded(int position) {
        LiveTabFragment liveTabFragment = this.fragmentCache.get(position);
        if (liveTabFragment != null) {
            // A position with no cached fragment counts as not loaded.
            return liveTabFragment.isLoaded();
        }
        return false;
    }

    public void loadFragment(int position) {
        SparseArray<LiveTabFragment> sparseArray = this.fragmentCache;
        // Does nothing while the cache is empty, when position is negative or has no cached
        // fragment, or once the fragment's view is destroyed.
        if (sparseArray != null && sparseArray.size() != 0 && position >= 0) {
            LiveTabFragment liveTabFragment = this.fragmentCache.get(position);
            if (liveTabFragment != null && !liveTabFragment.isViewDestroyed()) {
                // Refreshes first and then marks the fragment loaded, so isFragmentLoaded reports
                // true from here on.
                liveTabFragment.refreshData();
                liveTabFragment.setLoaded(true);
            }
        }
    }

    public void setFragmentSelected(int position, boolean selected) {
        SparseArray<LiveTabFragment> sparseArray = this.fragmentCache;
        // Uses the same guards as loadFragment: an empty cache, a negative position, a missing
        // fragment or a destroyed view all leave it doing nothing.
        if (sparseArray != null && sparseArray.size() != 0 && position >= 0) {
            LiveTabFragment liveTabFragment = this.fragmentCache.get(position);
            if (liveTabFragment != null && !liveTabFragment.isViewDestroyed()) {
                liveTabFragment.setUserVisibleHint(selected);
            }
        }
    }
}
