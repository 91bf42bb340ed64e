/*
 * Picks the color and drawable resource ids for the channel list in night or day mode. The mode is
 * read once, in the constructor, from PersonalizeSettings.isNightMode. Callers read the public int
 * fields directly. Most fields are resource ids. backgroundColor, searchBarColor and the night
 * backIcon are copied from ThemeColors when the object is built.
 */
package com.zalrito.SYLATO_Phone.view.channellist;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;

public class ChannelListSkin {
    public int searchBarColor;
    public int searchEditShape;
    public int backIcon;
    public int dividerColor;
    public int sectionBgColor;
    public int sectionTextColor;
    public int titleColor;
    public int subtitleColor;
    public int itemSelector;
    public int itemNextIcon;
    public int findIcon;
    public int addIcon;
    public int addedIcon;
    /**
     * Set from ThemeColors by the field initializer before the constructor body runs; neither
     * branch changes it.
     */
    public int backgroundColor = ThemeColors.pageBackgroundColor;

    public ChannelListSkin(@NonNull Context context) {
        // The mode is sampled only here, so an instance built before a theme switch keeps the old
        // ids and a new one is needed afterwards.
        if (PersonalizeSettings.isNightMode(context)) {
            titleColor = R.color.sylato_title_color_night;
            subtitleColor = R.color.sylato_subtitle_color_night;
            itemSelector = R.drawable.sylato_item_selector_night;
            dividerColor = R.color.sylato_list_divider_color_night;
            sectionTextColor = R.color.topic_list_title_night_color;
            sectionBgColor = R.color.topic_section_bg_night_color;
            // Night mode takes its back icon from ThemeColors rather than a fixed drawable, and
            // leaves findIcon unset at 0, since only the day branch assigns it.
            backIcon = ThemeColors.toolbarBackIcon;
            searchBarColor = ThemeColors.pageBackgroundColor;
            searchEditShape = R.drawable.search_edit_text_shape;
            itemNextIcon = R.drawable.channellist_item_next_night;

            // The add and added icons are the same in both modes.
            addIcon = R.drawable.channellist_noadd_icon;
            addedIcon = R.drawable.channellist_hasadd_icon;
        } else {
            titleColor = R.color.sylato_title_color;
            subtitleColor = R.color.sylato_subtitle_color;
            itemSelector = R.drawable.sylato_item_selector;
            dividerColor = R.color.sylato_list_divider_color;
            sectionTextColor = R.color.topic_section_text_color;
            sectionBgColor = R.color.topic_section_bg_color;
            findIcon = R.drawable.channellist_find;
            backIcon = R.drawable.ic_toolbar_back_white;
            searchBarColor = ThemeColors.pageBackgroundColor;
            searchEditShape = R.drawable.search_edit_text_shape;
            itemNextIcon = R.drawable.channellist_item_next;

            addIcon = R.drawable.channellist_noadd_icon;
            addedIcon = R.drawable.channellist_hasadd_icon;
        }
    }
}
