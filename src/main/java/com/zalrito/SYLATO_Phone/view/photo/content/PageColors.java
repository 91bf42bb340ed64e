/*
 * Resolves the photo pages' four colours once, from night or day resources as PersonalizeSettings
 * reports at construction time.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import android.content.Context;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class PageColors
{
    public int bigPageNumColor;
    public int smallPageNumColor;
    public int barBackgroundColor;
    public int backgroundColor;

    /**
     * Values are fixed when the object is built, so a later switch of night mode needs a new
     * PageColors. The day background is the app-wide sylato_main_background colour, not a
     * photo-specific one.
     */
    public PageColors(Context context) {
        if (PersonalizeSettings.isNightMode(context)) {
            this.bigPageNumColor = context.getResources().getColor(
                    R.color.photo_big_page_num_night);
            this.smallPageNumColor = context.getResources().getColor(
                    R.color.photo_small_page_num_night);
            this.backgroundColor = context.getResources().getColor(
                    R.color.photo_backgroud_night);
            this.barBackgroundColor = context.getResources().getColor(
                    R.color.photo_bar_background_night);
        } else {
            this.bigPageNumColor = context.getResources().getColor(
                    R.color.photo_big_page_num);
            this.smallPageNumColor = context.getResources().getColor(
                    R.color.photo_small_page_num);
            this.backgroundColor = context.getResources().getColor(
                    R.color.sylato_main_background);
            this.barBackgroundColor = context.getResources().getColor(
                    R.color.photo_bar_background);
        }
    }
}
