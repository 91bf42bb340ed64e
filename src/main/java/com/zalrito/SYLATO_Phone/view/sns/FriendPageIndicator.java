/*
 * Draws a tab strip for a ViewPager. setViewPager makes this view the pager's page change listener
 * and builds one tab per adapter page. Each tab is a vertical layout with a bold centred title and
 * a thin underline, and divider images sit between tabs. currentPosition is shared state:
 * setCurrentItem stores it, recolours titles, shows only the selected underline and moves the
 * pager, and swipes reach the same method through onPageSelected. Page events are forwarded to an
 * optional listener, and a pager must be set before setCurrentItem runs, since that method calls
 * it.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Context;
import android.graphics.Typeface;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.viewpagetab.PageIndicator;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

public class FriendPageIndicator extends LinearLayout implements PageIndicator {
    ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * -1 means no page chosen yet; refreshTabs and updateTabStyles then use defaultPosition, which
     * is 0.
     */
    private int currentPosition = -1;
    private int defaultPosition = 0;

    private int normalTextColor ;
    private int selectedTextColor ;

    /**
     * Not attached to any view; TabTouchListener calls it directly with the tab layout.
     */
    private final View.OnClickListener tabClickListener = new TabClickListener(this);

    /**
     * Both colours are read from resources once; setIndicatorTextColor can later replace the
     * selected one.
     */
    public FriendPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundResource(R.color.sns_indicator_layout_bg_color);
        normalTextColor = getContext().getResources().getColor(R.color.sns_indicator_text_color);
        selectedTextColor = getContext().getResources().getColor(R.color.sns_indicator_selected_text_color);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

    }

    @Override
    public void onPageSelected(int position) {
        // Stores the page and restyles the tabs through setCurrentItem, which also asks the pager
        // to show this page.
        this.currentPosition = position;
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public void setViewPager(ViewPager viewPager){
        // Passing the pager already bound does nothing. Otherwise the old pager's listener is
        // cleared so it no longer drives this strip.
        if (viewPager!= this.viewPager) {
            if (this.viewPager != null) {
                this.viewPager.setOnPageChangeListener(null);
            }
            this.viewPager = viewPager;
            PagerAdapter pagerAdapter = this.viewPager.getAdapter();
            // The adapter must be set on the pager first, or this throws IllegalStateException.
            if (pagerAdapter == null) {
                throw new IllegalStateException("ViewPager does not have adapter mInstance.");
            } else {
                this.viewPager = viewPager;
                this.viewPager.setOnPageChangeListener(this);
                refreshTabs();
            }
        }
    }

    public void setIndicatorTextColor(int textColor){
        // 选中时的字体色
        this.selectedTextColor = textColor;
        // Rebuilding the tabs reapplies colours. With no pager bound, refreshTabs only removes
        // every tab.
        refreshTabs();
    }

    /**
     * Example: bindViewPager(pager, 2) ends with tab 2 coloured and underlined and the pager
     * scrolling to page 2.
     */
    public void bindViewPager(ViewPager viewPager, int currentItem) {
        setViewPager(viewPager);
        setCurrentItem(currentItem);
    }

    public void setCurrentItem(int position) {
        currentPosition = position; // 保存当前的位置
        updateTabStyles();
        // Smooth scroll is requested. If no pager is bound yet, this call throws.
        viewPager.setCurrentItem(position, true);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        pageChangeListener = onPageChangeListener;
    }

    public void refreshTabs() {
        removeAllViews();
        if(viewPager!=null){
            PagerAdapter pagerAdapter = viewPager.getAdapter();
            // With a count of 0 no tabs are built, but setCurrentItem still runs with position 0.
            int count = pagerAdapter.getCount();
            for(int i=0;i<count;i++){
                // The last tab gets style 0 and every other tab gets style 1. For 3 pages the
                // strip's children are tab0, divider, tab1, divider, tab2, five in all.
                if(i == count -1){
                    addTab(i, pagerAdapter.getPageTitle(i),0);
                }else{
                    addTab(i, pagerAdapter.getPageTitle(i),1);
                }
            }
            if(currentPosition == -1){
                currentPosition = defaultPosition;
            }
            setCurrentItem(currentPosition);
        }
    }

    /**
     * 添加导航栏
     * @param style 1：有右边的分隔线。其他：无右边的分割线
     */
    private void addTab(int index,CharSequence title,int style){
        LinearLayout tabLayout = new LinearLayout(getContext());

        TextView tabTitleText = new TextView(getContext());
        // 设置居中
        tabTitleText.setGravity(Gravity.CENTER);
        tabTitleText.setTypeface(FontManager.getInstance(getContext()).getRegularTypeface(), Typeface.BOLD);

        int textSize = getContext().getResources().getDimensionPixelSize(R.dimen.sns_indicator_text_size);
        tabTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tabTitleText.setText(title);
        // Put on the title rather than the layout; the layout is handed over so its tag can be
        // read as the page index.
        final TabTouchListener viewTouchListener = new TabTouchListener(this, tabLayout);
        tabTitleText.setOnTouchListener(viewTouchListener);
        // The page index is stored as an Integer tag and read back by updateTabStyles and
        // TabClickListener.
        tabLayout.setTag(index);
        tabLayout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the title take all height the underline leaves.
        tabLayout.addView(tabTitleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1));

        ImageView lineImageView = new ImageView(getContext());
        lineImageView.setBackgroundResource(R.color.sns_indicator_color);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Raw pixel sizes: a 5px line inset 10px on each side, not scaled by screen density.
        params.height = 5 ;
        params.rightMargin = 10 ;
        params.leftMargin = 10 ;
        tabLayout.addView(lineImageView, params);

        // Width 0 with weight 1 splits the strip equally among tabs; dividers only take their
        // wrapped width.
        addView(tabLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        if(style == 1){
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.sns_search_line);

            imageView .setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Uses the strip's current height. Before the first layout this is 0, so the margins
            // are 0; a 120px strip gives 30px top and bottom.
            lineParams.topMargin = getHeight()/4;
            lineParams.bottomMargin = getHeight()/4;

            FriendPageIndicator.this.addView(imageView, lineParams);
        }
    }

    private void updateTabStyles() {
        if(currentPosition == -1){
            currentPosition = defaultPosition;
        }

        int childCount = getChildCount();
        for(int i=0;i<childCount;i++){
            View tabView = getChildAt(i);  //tabViews
            // Only tab layouts pass this check; the divider ImageViews between tabs are skipped.
            if(tabView instanceof LinearLayout){
                LinearLayout tabViewLayout = (LinearLayout)tabView;
                int childCountInTabLayout = tabViewLayout.getChildCount();
                // 这里其实只需要循环两次，第一次为标题，第二次为分割线
                for(int j=0;j<childCountInTabLayout;j++){
                    View childV = tabViewLayout.getChildAt(j);
                    // The title is a TextView and the underline an ImageView. Neither class
                    // extends the other, so each child matches at most one branch.
                    if(childV instanceof TextView){
                        TextView tv = (TextView) childV;

                        // The tag is unboxed to int before comparing, so equal indexes match.
                        if(((Integer)tabViewLayout.getTag()) == currentPosition){
                            tv.setTextColor(selectedTextColor);
                        }else {
                            tv.setTextColor(normalTextColor);
                        }
                    }

                    if(childV instanceof ImageView){
                        ImageView iv = (ImageView) childV;
                        int index = (Integer)tabViewLayout.getTag();
                        iv.setBackgroundResource(R.color.sns_indicator_color);
                        if(index == currentPosition){
                            iv.setVisibility(View.VISIBLE);
                        }else {
                            // INVISIBLE rather than GONE keeps the line's height, so titles do not
                            // shift when the selection moves.
                            iv.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 点击导航栏: the tab's tag holds its page index.
     */
    static class TabClickListener implements View.OnClickListener {
        private final FriendPageIndicator indicator;

        TabClickListener(FriendPageIndicator indicator) {
            this.indicator = indicator;
        }

        @Override
        public void onClick(View v) {
            // v must be a tab layout whose tag is its Integer index.
            indicator.setCurrentItem((Integer) v.getTag());
        }
    }

    /**
     * A touch on a tab's title that ends on it clicks the whole tab.
     */
    static class TabTouchListener implements View.OnTouchListener {
        private final FriendPageIndicator indicator;
        private final View tabView;

        TabTouchListener(FriendPageIndicator indicator, View tabView) {
            this.indicator = indicator;
            this.tabView = tabView;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any ACTION_UP clicks the tab, wherever the finger lifts. Returning true consumes
            // every event, so the title gets no other touch handling.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                indicator.tabClickListener.onClick(tabView);
            }
            return true;
        }
    }
}
