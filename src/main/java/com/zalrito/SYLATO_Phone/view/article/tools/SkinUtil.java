/*
 * Resolves the article screen's colors and drawable resource ids once, in the constructor,
 * choosing the night or day set according to PersonalizeSettings. Callers then read the public
 * fields directly. If the mode changes afterwards, a new instance is needed to pick up the other
 * set.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class SkinUtil {
    public int menuBg;
    public int rootBg;
    public int lineColor;
    /**
     * This field and the three line and subtitle fields below hold drawable resource ids, not
     * resolved color values.
     */
    public int featureItemSelector;
    public int dividerColor;
    public int columnHLineId;
    public int columnVLineId;
    public int abstractSubtitleBackground;
    public int featureViewTitleBg;

    /**
     * These initial values are always replaced in the constructor. They are the same in both
     * branches.
     */
    public int topbarTextColor = Color.WHITE;
    public int titleTextColor = Color.BLACK;
    public int itemTextColor = Color.BLACK;
    public int itemTimeFromColor = Color.rgb(130, 130, 130);
    public int itemReadedTextColor = Color.BLACK;

    public SkinUtil(Context context) {
        Resources resources = context.getResources();
        if (PersonalizeSettings.isNightMode(context)) {//夜间模式
            menuBg = resources.getColor(R.color.article_menu_bg_night);
            rootBg = resources.getColor(R.color.article_item_bg_night);
            lineColor = resources.getColor(R.color.article_content_menuline_color_night);
            dividerColor = resources.getColor(R.color.sylato_list_divider_color_night);
            itemTextColor = resources.getColor(R.color.article_item_title_night);

            // In night mode, the top bar text uses the item title color. In day mode, it uses a
            // separate picture-item title color.
            topbarTextColor = itemTextColor;
            itemTimeFromColor = resources.getColor(R.color.article_item_time_night);
            itemReadedTextColor = resources.getColor(R.color.article_item_title_readed_night);
            featureItemSelector = R.drawable.selector_weibo_item_night;

            columnHLineId = R.drawable.feature_column_h_line_night;
            columnVLineId = R.drawable.feature_column_v_line_night;
            abstractSubtitleBackground = R.drawable.feature_subtitle_shape_night;
        } else {
            dividerColor = resources.getColor(R.color.sylato_list_divider_color);
            menuBg = resources.getColor(R.color.transparent);
            rootBg = resources.getColor(R.color.article_item_bg);
            lineColor = resources.getColor(R.color.article_content_menuline_color);
            itemTextColor = resources.getColor(R.color.article_item_title);

            topbarTextColor = resources.getColor(R.color.article_picitem_title);
            itemTimeFromColor = resources.getColor(R.color.article_item_time);
            itemReadedTextColor = resources.getColor(R.color.article_item_title_readed);
            featureItemSelector = R.drawable.selector_weibo_item;

            columnHLineId = R.drawable.feature_column_h_line;
            columnVLineId = R.drawable.feature_column_v_line;
            abstractSubtitleBackground = R.drawable.feature_subtitle_shape;
        }

        // The title color always follows the item text color of the chosen mode.
        titleTextColor=itemTextColor;
        // The feature view's title background is the item background of the chosen mode.
        featureViewTitleBg=rootBg;
    }
}
