/*
 * Feeds the discover pager a repeating ring of category pages. The page count is 1000 times the
 * number of categories, and every pager position is mapped back to a category by modulo.
 * FragmentStatePagerAdapter creates a DiscoverTabRecommendFragment for each position.
 * setPrimaryItem records the page currently shown so the fragment can reach it.
 */
package com.zalrito.SYLATO_Phone.view.discover;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;
import com.zalrito.SYLATO_Phone.view.discover.recommend.DiscoverTabRecommendFragment;
import com.zalrito.SYLATO_Phone.view.discover.recyclertablayout.PositionProvider;

import java.util.ArrayList;

public class DiscoverTabViewPagerAdapter extends FragmentStatePagerAdapter implements PositionProvider {
    /**
     * setCategories refills this list in place, and getCategories hands out the same list, so
     * callers that add to it change the adapter's data.
     */
    private ArrayList<DiscoverCategoryModel> categories = new ArrayList<>();
    private Fragment currentFragment;

    DiscoverTabViewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    void setCategories(@Nullable ArrayList<DiscoverCategoryModel> items) {
        categories.clear();
        if (items != null && !items.isEmpty()) {
            categories.addAll(items);
        }
    }

    ArrayList<DiscoverCategoryModel> getCategories() {
        return categories;
    }

    @Override
    public Fragment getItem(int position) {
        // 初始化Fragment
        DiscoverCategoryModel discoverCategoryModel = getCategoryAt(position);
        return DiscoverTabRecommendFragment.newInstance(discoverCategoryModel);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 摧毁Fragment
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Example: 3 categories give 3000 pages, and an empty list gives 0.
        return categories.size() * 1000;
    }

    @Override
    public int getSelectedPosition() {
        // Returns the category count, not a pager position.
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int index = toCategoryIndex(position);
        DiscoverCategoryModel discoverCategoryModel = (categories.size() > index) ? categories.get(index) : null;
        return discoverCategoryModel != null ? discoverCategoryModel.getCategoryName() : null;
    }

    public DiscoverCategoryModel getCategoryAt(int position) {
        int index = toCategoryIndex(position);
        // Returns null when the list is empty or the index is out of range. Positions wrap: with 5
        // categories, position 2501 gives category 1.
        return categories.isEmpty() || index >= categories.size() ? null : categories.get(index);
    }

    public int getStartPosition(int position){
        // Middle of the page range, leaving room to scroll both ways; for example, 5 categories
        // give 2500.
        int startPosition = getCount() / 2;
        return startPosition + position;
    }

    // 将 ViewPager 的位置换算为 categories 中的下标
    private int toCategoryIndex(int index){
        // With no categories the position is returned unchanged, which avoids a division by zero;
        // callers then find it out of range and return null.
        if( categories.size() == 0 ){
            return index;
        }
        return index % categories.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Remembers the page currently shown for getPrimaryFragment; objects that are not
        // fragments leave the previous value in place.
        if(object instanceof Fragment){
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getPrimaryFragment(){
        return currentFragment;
    }

}
