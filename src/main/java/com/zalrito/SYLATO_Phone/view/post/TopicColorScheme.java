/*
 * Resolves topic list text and section colors once, at construction, from the night-mode setting;
 * a later mode change needs a new instance.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.content.res.Resources;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

/**
 * 话题列表配色模式
 */
public class TopicColorScheme extends com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle {
    public int titleColor;
    public int subtitleColor;
    public int highlightTextColor;
    public int sectionTextColor;
    public int sectionBgColor;

    public TopicColorScheme(Context context) {
        super(context);
        Resources resources = context.getResources();
        boolean applyNightMode = PersonalizeSettings.isNightMode(context);
        if (applyNightMode) {
            titleColor = resources.getColor(R.color.topic_list_title_night_color);
            subtitleColor = resources.getColor(R.color.topic_list_subtitle_night_color);
            // At night the section and highlight text reuse the title color, while in day mode
            // highlighted text is plain white.
            sectionTextColor = highlightTextColor = titleColor;
            // sectionBgColor holds a color resource id, unlike the other fields which hold
            // resolved color values, so users must resolve it themselves.
            sectionBgColor = R.color.topic_section_bg_night_color;
        } else {
            titleColor = resources.getColor(R.color.topic_list_title_color);
            subtitleColor = resources.getColor(R.color.topic_list_subtitle_color);
            sectionTextColor = resources.getColor(R.color.topic_section_text_color);
            highlightTextColor = resources.getColor(android.R.color.white);
            sectionBgColor = R.color.topic_section_bg_color;
        }
    }
}
