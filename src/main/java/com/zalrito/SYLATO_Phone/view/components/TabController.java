/*
 * Builds one equal-width tab per channel into the given bar, replacing whatever the bar held. Each
 * tab's id is its index, so the shared click listener can tell the tabs apart by id. setThemeColor
 * only stores the colour; updateTabs paints it, and selectTab also runs updateTabs. release
 * detaches the listener from every tab and empties the bar.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TabInfoModel;

import java.util.List;

/**
 * 频道页的底部标签：每个标签一个 TextView，id 是它的序号，点击交给 listener；选中的标签用主题色的深色显示。
 */
public class TabController {
    private LinearLayout tabBar;
    private int themeColor = Color.GRAY;
    /**
     * -1 means no tab is selected, so every tab gets the plain theme colour.
     */
    private int selected = -1;

    public TabController(Context context, LinearLayout tabBar, List<ChannelModel> tabs, View.OnClickListener listener) {
        this.tabBar = tabBar;
        tabBar.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = new TextView(context);
            tab.setId(i);
            tab.setText(titleOf(tabs.get(i)));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setOnClickListener(listener);
            // Width 0 with weight 1 gives each tab the same share of the bar.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** 标签的标题：接口给的标签名，没有时用频道名。 */
    public static String titleOf(ChannelModel tab) {
        String title = tab instanceof TabInfoModel ? ((TabInfoModel) tab).getTabTitle() : null;
        return title == null || title.length() == 0 ? tab.getTitle() : title;
    }

    public void setThemeColor(int color) {
        this.themeColor = color;
    }

    public void selectTab(int position) {
        selected = position;
        updateTabs();
    }

    public void setTabTitle(int position, String title) {
        View tab = tabBar.getChildAt(position);
        // For a position with no tab, getChildAt returns null and the call does nothing.
        if (tab instanceof TextView) {
            ((TextView) tab).setText(title);
        }
    }

    /** 按主题色重画各标签，选中的一个更深。 */
    public void updateTabs() {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            View tab = tabBar.getChildAt(i);
            tab.setSelected(i == selected);
            tab.setBackgroundColor(i == selected ? darker(themeColor) : themeColor);
        }
    }

    private static int darker(int color) {
        // Scales each channel to three quarters with integer division and makes the colour opaque:
        // grey 128 becomes 96.
        return Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
    }

    public void release() {
        if (tabBar != null) {
            for (int i = 0; i < tabBar.getChildCount(); i++) {
                tabBar.getChildAt(i).setOnClickListener(null);
            }
            tabBar.removeAllViews();
            tabBar = null;
        }
    }
}
