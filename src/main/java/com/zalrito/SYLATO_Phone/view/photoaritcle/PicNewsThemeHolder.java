/*
 * Resolves the picture-news colors and item background once, in the constructor, choosing night or
 * day resources by PersonalizeSettings. A holder built before a mode switch keeps the old values.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.content.Context;
import android.content.res.Resources;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class PicNewsThemeHolder {

    /**
     * Fields are package-private and read directly by other classes, for example itemBackground by
     * the list adapter.
     */
    int backgroundColor;
    int titleColor;
    int pressedColor;
    int tabPressedColor;
    int categoryTextColor;
    /**
     * Holds a drawable resource id, not a resolved color; the adapter passes it to
     * setBackgroundResource.
     */
    int itemBackground;

    public PicNewsThemeHolder(Context context) {
        Resources resource = context.getResources();
        if (PersonalizeSettings.isNightMode(context)) {
            // Colors are resolved to color ints here, so callers use them without needing
            // Resources.
            this.backgroundColor = resource.getColor(R.color.weibo_bg_night);
            this.titleColor = resource.getColor(R.color.weibo_title_night);
            this.pressedColor = resource.getColor(R.color.weibo_item_pressed_night);
            this.tabPressedColor = resource.getColor(R.color.weibo_tabbar_pressed_night);
            this.itemBackground = R.drawable.selector_picnews_item_night;
            this.categoryTextColor = resource.getColor(R.color.weibo_category_item_text_night);
        } else {
            this.backgroundColor = resource.getColor(R.color.weibo_bg);
            this.titleColor = resource.getColor(R.color.weibo_title);
            this.pressedColor = resource.getColor(R.color.weibo_item_pressed);
            this.tabPressedColor = resource.getColor(R.color.sylato_bottom_tab_pressed);
            this.itemBackground = R.drawable.selector_picnews_item;
            this.categoryTextColor = resource.getColor(R.color.weibo_category_item_text);
        }
    }
}
