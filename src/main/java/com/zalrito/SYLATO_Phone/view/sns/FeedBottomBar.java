/*
 * Builds the social home's bottom bar in code as one row of equal-width text tabs, one for each
 * FeedTab value, and colours the chosen tab. A click only reports its tab to the listener. The
 * highlight moves when the host calls setTab, which stores the tab and recolours. switchAppSkin
 * recolours from the current theme and does nothing until the view exists, so onViewCreated calls
 * it once to apply the stored selection.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.persionalcenter.ThemeColor;

/**
 * 社交首页的底部栏：好友动态、好友、我的动态三个标签，点一个交给 FeedTabListener，选中的标签用主题色。
 */
public class FeedBottomBar extends Fragment {
    /**
     * Indexed by FeedTab ordinal, so its order must match the enum: isHome, isFriend, isMyFeed.
     */
    private static final int[] TITLES = {R.string.sns_dynamic_header, R.string.sns_friend_follow_title, R.string.sns_my_feed_title};
    private FeedTabListener tabListener;
    private FeedTab selected = FeedTab.isHome;
    /**
     * Filled in onCreateView at each tab's ordinal, and switchAppSkin reads every slot, so
     * recolouring only works once the view has been built.
     */
    private final TextView[] tabViews = new TextView[FeedTab.values().length];

    public void setTabListener(FeedTabListener tabListener) {
        this.tabListener = tabListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        int height = getResources().getDimensionPixelSize(R.dimen.sns_bottom_bar_height);
        for (final FeedTab tab : FeedTab.values()) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setText(TITLES[tab.ordinal()]);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the click is dropped, and the highlighted tab does not
                    // change here in either case.
                    if (tabListener != null) {
                        tabListener.onTabChanged(new FeedTabEvent(tab));
                    }
                }
            });
            tabViews[tab.ordinal()] = tabView;
            // Width 0 with weight 1 gives each of the three tabs a third of the bar.
            bar.addView(tabView, new LinearLayout.LayoutParams(0, height, 1));
        }
        return bar;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switchAppSkin();
    }

    public void setTab(FeedTab tab) {
        selected = tab;
        switchAppSkin();
    }

    public void switchAppSkin() {
        // Before the view is created getView is null, so a setTab call made then only stores the
        // tab, and onViewCreated applies it later.
        if (getView() == null) {
            return;
        }
        getView().setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.sns_bg_color_2));
        // The white theme's colour is its white bar's: its chosen tab takes the theme's selected title colour.
        int selectedColor = ThemeManager.currentTheme == ThemeColor.isWhite
                ? R.color.theme_white_colorTabItemTitleSelected : ThemeManager.themeColor;
        for (FeedTab tab : FeedTab.values()) {
            tabViews[tab.ordinal()].setTextColor(ContextCompat.getColor(requireContext(),
                    tab == selected ? selectedColor : R.color.sns_indicator_text_color));
        }
    }
}
