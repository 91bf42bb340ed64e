/*
 * Positions a bubble tip's RelativeLayout parameters so it sits above the tab it points to, and
 * returns that tab's view. Tabs with a real left edge use it directly; tabs not yet laid out get a
 * margin estimated from the screen width and tabCount.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.bubble.BubbleDisplayType;

/**
 * 气泡Layouter，主要用来控制气泡在对应的tab上居中位置布局
 */
public class TabTipLayouter {
    private Context context;
    private TabView tabView;//整个tabView
    private int screenWidth;// 当前屏幕的像素宽度
    /**
     * Divisor for the estimated margin; setTabCount must follow any change in the number of tabs.
     */
    private int tabCount = 4;// 当前配置tab的数量

    public TabTipLayouter(Context context, TabView tabView) {
        this.context = context;
        this.tabView = tabView;
        // Only the first element of the screen info, the pixel width, is kept; it is read once
        // here and not refreshed.
        int[] samScreenInfo = SystemUtils2.getScreenInfo(context);
        this.screenWidth = samScreenInfo[0];
    }

    /**
     * 当前默认4个tab，tab项目有变化时需要重新设置当前配置tab的项数
     * @param tabCount tab项目数
     */
    public void setTabCount(int tabCount) {
        this.tabCount = tabCount;
    }

    /**
     * 设置气泡的位置
     * @param layoutParams   气泡的 LayoutParams
     * @param itemType       气泡指向的目标tabItem
     * @param displayType    显示类型
     * @return 气泡指向的tab view，参数无效时为null
     */
    public View layoutTip(RelativeLayout.LayoutParams layoutParams, TabType itemType, BubbleDisplayType displayType) {
        // Any null argument returns null and leaves the parameters untouched.
        if (this.context == null || this.tabView == null || layoutParams == null || itemType == null || displayType == null) {
            return null;
        }
        // Clearing both alignment rules first keeps a reused params object from holding left and
        // right alignment at once.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        View tabItem = null;
        switch (itemType) {
            case itemSubAndHot:
            {
                // The first tab is pinned to the parent's left edge by a fixed dimension margin
                // instead of a computed one.
                int margin = this.context.getResources().getDimensionPixelSize(R.dimen.main_tabview_tip_margin);
                tabItem = tabView.findViewById(R.id.boxview_tab);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.leftMargin = margin;
                break;
            }
            case itemVideo:
            {
                tabItem = tabView.findViewById(R.id.video_tab);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.leftMargin = computeLeftMargin(tabItem.getLeft(), 1);
                break;
            }
            case itemLocal:
            {
                tabItem = tabView.findViewById(R.id.local_tab);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.leftMargin = computeLeftMargin(tabItem.getLeft(), 2);
                break;
            }
            case itemLife:
            {
                tabItem = tabView.findViewById(R.id.video_tab);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.leftMargin = computeLeftMargin(tabItem.getLeft(), 1);
                break;
            }
            case itemTopic:
            {
                tabItem = tabView.findViewById(R.id.topic_tab);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.leftMargin = computeLeftMargin(tabItem.getLeft(), 3);
                break;
            }
            case itemDiscover:
            {
                tabItem = tabView.findViewById(R.id.discover_tab);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.leftMargin = computeLeftMargin(tabItem.getLeft(), 3);
                break;
            }
            case itemPersonal:
            {
                tabItem = tabView.findViewById(R.id.hotdaily_tab);
                // itemPersonal is aligned from the right edge with the same fixed margin, so its
                // leftMargin is left as it was.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = this.context.getResources().getDimensionPixelSize(R.dimen.main_tabview_tip_margin);
                break;
            }
            // itemHotdaily and unknown pick no view: the rules are cleared and null is returned.
            case itemHotdaily:
        }
        return tabItem;
    }

    /***
     * tab的left为0时无法直接取其坐标,只能靠 屏幕宽度/tab数*index算
     *
     * @param left  tab的left坐标
     * @param index tab的位置
     * @return 气泡的leftMargin
     */
    private int computeLeftMargin(int left, int index) {
        // A left of 0 is treated as not yet laid out. The fallback multiplies before dividing to
        // keep precision: width 1080, tabCount 4 and index 3 give 3240 / 4 = 810, index 1 gives
        // 270; a zero width or count gives 0.
        if(left > 0){
            return left;
        } else {
            if (this.screenWidth > 0 && this.tabCount > 0) {
                return (index * this.screenWidth) / this.tabCount;
            } else {
                return 0;
            }
        }
    }
}
