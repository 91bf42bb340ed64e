/*
 * Hosts a two-tab pager of "mine life" content: tab 0 is an order-list fragment and tab 1 a
 * favorites LifeFragment, with tab titles taken from a string array. The pager adapter records
 * each fragment it creates or restores and hands it the shared tab strip. Page-change callbacks
 * keep currentFragment pointing at the visible tab. currentFragment receives forwarded activity
 * results and has its scroll offset reset when a swipe reveals a hidden strip. On destroy, a pool
 * task saves collection data and the pager and strip views are cleared.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;
import com.zalrito.SYLATO_Phone.view.post.PagerSlidingTabStrip;
import com.nineoldandroids.animation.ObjectAnimator;

public class MineLifeActivity extends BaseToolbarActivity {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    private ScrollPagerSlidingTripFragment orderFragment;
    private ScrollPagerSlidingTripFragment lifeFragment;

    /**
     * The fragment of the visible tab. It is null until the adapter creates or restores a
     * fragment, and it is the target of forwarded onActivityResult calls.
     */
    private ScrollPagerSlidingTripFragment currentFragment;

    public static Intent createIntent(Activity activity){
        return new Intent(activity, MineLifeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_life_layout);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with trackPageEnd in onPause, so each visible period is one start/end pair under
        // the "MyActivityView" page name.
        AnalyticsManager.getInstance().trackPageStart(this, "MyActivityView");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().trackPageEnd(this, "MyActivityView");
    }

    private void initViews() {
        mToolbar.setTitle(R.string.personal_center_mine_life);
        viewPager = (ViewPager) findViewById(R.id.life_main_view_pager);
        String[] tabArray = getResources().getStringArray(R.array.mine_life_tab_array);
        // The tab count equals the length of the string array, but getItem maps only positions 0
        // and 1 to fragments.
        viewPager.setAdapter(new MineLifeTabPagerAdapter(getSupportFragmentManager(),tabArray));
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.life_main_page_sliding_tab);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(pageChangeListener);
        switchAppSkin();
    }

    /**
     * Closes the screen for any view whose click is routed here.
     */
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //订单页面返回
        if(currentFragment!=null){
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // When tabStrip.isTabHidden() is true during a swipe, the strip is shown again and the
            // fragment's scroll offset is reset. The strip then slides from minus its measured
            // height back to 0 over 300 ms.
            if (tabStrip.isTabHidden()) {
                tabStrip.setTabHidden(false);
                currentFragment.setScrollOffset(0);
                ObjectAnimator.ofFloat(
                        tabStrip, //targeted object
                        "translationY", //property to animate
                        -tabStrip.getMeasuredHeight(), //start from the hidden position
                        0 //return to original position
                ).setDuration(300).start();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Positions other than 0 and 1 leave currentFragment unchanged. ViewPager does not
            // call this for the first page shown, which is why the adapter also sets
            // currentFragment.
            switch (position){
                case 0:
                    currentFragment = orderFragment;
                    break;
                case 1:
                    currentFragment = lifeFragment;
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        // tabStrip stays null until initViews assigns it, so this guard keeps an earlier skin
        // switch from failing.
        if(tabStrip!=null){
            tabStrip.applySkin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The save runs on a pool thread with the application context, which stays valid after
        // this activity is gone.
        ThreadPoolManager.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                CollectionPkUtil.saveData(getApplicationContext());
            }
        });
        if(tabStrip!=null){
            tabStrip.removeAllViews();
        }
        if(viewPager!=null) {
            viewPager.destroyDrawingCache();
            viewPager.removeAllViews();
        }
    }

    public class MineLifeTabPagerAdapter extends FragmentPagerAdapter {

        String[] titles;
        public MineLifeTabPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return createOrderFragment();
                case 1:
                    return createLifeFragment();
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment the FragmentManager already holds, for
            // example after recreation, and calls getItem only when none exists. That is why the
            // fields are rebound here and not only in getItem.
            Object item = super.instantiateItem(container, position);
            if (item instanceof MineLifeOrderFragment) {
                orderFragment = (MineLifeOrderFragment) item;
                ((MineLifeOrderFragment) item).setTabStrip(tabStrip);
                // Example: when restoring with page 1 showing, orderFragment is bound without
                // becoming current, and then lifeFragment at position 1 becomes currentFragment.
                if (position == viewPager.getCurrentItem()) {
                    currentFragment = orderFragment;
                }
            } else if (item instanceof LifeFragment) {
                lifeFragment = (LifeFragment) item;
                ((LifeFragment) item).setTabStrip(tabStrip);
                if (position == viewPager.getCurrentItem()) {
                    currentFragment = lifeFragment;
                }
            }
            return item;
        }

        MineLifeOrderFragment createOrderFragment(){
            MineLifeOrderFragment fragment = MineLifeOrderFragment.newInstance();
            fragment.setTabStrip(tabStrip);
            // Makes the order tab current as soon as it is created. This covers page 0, which
            // shows first and gets no onPageSelected call.
            currentFragment = fragment;
            orderFragment = fragment;
            return fragment;
        }

        LifeFragment createLifeFragment(){
            // Arguments are passed as they stand; the fifth is the favorite-fragment type code.
            LifeFragment lifeFragment = LifeFragment.newInstance("lifefavor", "", true, true, LifeFragment.LifeFragmentType.isFavorFragment.code, true);
            MineLifeActivity.this.lifeFragment = lifeFragment;
            lifeFragment.setTabStrip(tabStrip);
            return lifeFragment;
        }
    }
}
