/*
 * Draws one tab of the page indicator: a label, a number or dot badge, and right and bottom
 * divider lines, inflated from a layout into this FrameLayout. Colouring takes two steps:
 * applyTheme reads the night or day palette into fields and paints the dividers, then
 * applyNormalColors or applySelectedColors paints label and background from those fields, so a
 * theme change needs applyTheme followed by the right state method. A badge is either hidden, a
 * dot, or a running "+N" total kept in noticeCount.
 */
package com.zalrito.SYLATO_Phone.view.components.viewpagetab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.persionalcenter.ThemeColor;
import com.sylato.support.rom.RomUtils;

public class SimplePageIndicatorItem extends FrameLayout {
    private SylatoTextView labelView;
    private SylatoTextView noticeNumberView;
    private View noticeDotView;
    private View rightLine;
    private View bottomLine;
    private View rootView;
    private View itemLayout;

    private int textColor;
    private int selectedTextColor;

    private int selectedBgColor;
    private int titleColor;

    private int dividerColor;


    public SimplePageIndicatorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SimplePageIndicatorItem(Context context) {
        this(context, null);
    }

    /**
     * Running badge total; showNumberNotice adds to it and only resetNotice sets it back to zero.
     */
    private int noticeCount = 0;

    private void initViews() {
        // Inflating with this as root attaches the layout's views to this item, so the lookups
        // below search its children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.sylato_tab_item, this);
        labelView = (SylatoTextView) rootView.findViewById(R.id.sylato_item_text);
        itemLayout = rootView.findViewById(R.id.sylato_item_layout);

        noticeNumberView = (SylatoTextView) rootView.findViewById(R.id.sylato_item_notice_type1);
        noticeDotView = rootView.findViewById(R.id.sylato_item_notice_type2);
        if (RomUtils.isSamsung()){
            noticeDotView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_newboxview_tip_cycle_samsung));
        }
        bottomLine = rootView.findViewById(R.id.zakert_tab_item_bottomline);
        rightLine = rootView.findViewById(R.id.sylato_item_right_line);
        bottomLine.setVisibility(View.VISIBLE);
        // The views used by applyTheme and resetNotice are looked up first; the item starts in
        // normal colours with both badges hidden.
        applyTheme();

        resetNotice();
    }

    public void setIsEnd(boolean isEnd) {
        if (isEnd) {
            rightLine.setVisibility(View.GONE);
        } else {
            rightLine.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads the palette afresh on each call, so calling it after a night-mode or theme switch
     * recolours the tab; a selected state must be applied again afterwards.
     */
    public void applyTheme() {
        loadThemeColors();
        applyNormalColors();
        rightLine.setBackgroundColor(dividerColor);
        bottomLine.setBackgroundColor(dividerColor);

    }

    private void loadThemeColors(){
        if (PersonalizeSettings.isNightMode(getContext())) {

            selectedTextColor = getResources().getColor(R.color.sylato_tab_textcolor_select_night);
            setBackgroundResource(R.color.sylato_tab_bg_night);
            noticeNumberView.setBackgroundResource(R.color.newboxview_tip_night);

            textColor = getResources().getColor(R.color.sylato_tab_textcolor_night);
            selectedBgColor = getResources().getColor(R.color.sylato_tab_select_bg_night);
            titleColor = getResources().getColor(R.color.sylato_white_title_color_night);

            dividerColor = getResources().getColor(R.color.sylato_tab_divider_color_night);
        } else {
            // In day mode the selected text colour follows ThemeManager.themeColor, read again on
            // every applyTheme; the white theme's colour is its white bar's, so its chosen tab
            // takes the white theme's selected tab title colour.
            selectedTextColor = getResources().getColor(ThemeManager.currentTheme == ThemeColor.isWhite
                    ? R.color.theme_white_colorTabItemTitleSelected : ThemeManager.themeColor);
            setBackgroundResource(R.color.sylato_tab_bg);
            noticeNumberView.setBackgroundResource(R.color.newboxview_tip);
            textColor = getResources().getColor(R.color.sylato_tab_textcolor);

            selectedBgColor = getResources().getColor(R.color.sylato_tab_select_bg);
            titleColor = getResources().getColor(R.color.sylato_white_title_color);
            dividerColor = getResources().getColor(R.color.sylato_tab_divider_color);
        }
    }

    /**
     * Unselected tabs paint the sylato_tab_select_bg colour behind the item layout, while the
     * selected tab clears it to transparent so the item's own background shows.
     */
    public void applyNormalColors() {
        labelView.setTextColor(textColor);
        itemLayout.setBackgroundColor(selectedBgColor);
        noticeNumberView.setTextColor(titleColor);
    }

    public void applySelectedColors() {
        labelView.setTextColor(selectedTextColor);
        itemLayout.setBackgroundColor(Color.TRANSPARENT);
        noticeNumberView.setTextColor(titleColor);
    }


    public void setLaberText(CharSequence text) {
        labelView.setText(text);
    }


    public static int TYPE_NUMBER = 1;
    public static int TYPE_DOT = 2;


    /**
     * Any type other than TYPE_NUMBER or TYPE_DOT is ignored; data is used only for numbers.
     */
    public void updateNotice(int type,int data){
        if(type==TYPE_NUMBER){
            showNumberNotice(data);
        }else if(type==TYPE_DOT){
            showDotNotice();
        }
    }

    public void resetNotice() {
        noticeCount = 0;
        noticeNumberView.setVisibility(GONE);
        noticeDotView.setVisibility(GONE);
    }


    /**
     * The running total is kept while the dot shows, so a later number badge adds to it.
     */
    public void showDotNotice(){
        noticeNumberView.setVisibility(GONE);
        noticeDotView.setVisibility(VISIBLE);
    }

    /**
     * A count of zero or less hides the number without touching the total; either way the dot is
     * hidden.
     */
    public void showNumberNotice(int count) {
        if (count > 0) {
            noticeNumberView.setVisibility(VISIBLE);
            setNoticeSize(count);
        } else {
            noticeNumberView.setVisibility(GONE);
        }
        noticeDotView.setVisibility(GONE);
    }

    private void setNoticeSize(int newCount) {
        if (noticeNumberView == null || newCount <= 0) {
            return;
        }
        // Counts add up: updateNotice(TYPE_NUMBER, 3) then updateNotice(TYPE_NUMBER, 2) shows
        // "+5".
        noticeCount += newCount;
        noticeNumberView.setText("+" + noticeCount);
    }

}
