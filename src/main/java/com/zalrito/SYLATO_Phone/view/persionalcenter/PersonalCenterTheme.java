/*
 * Extends BoxViewStyle with personal-center colours and drawables, chosen once in the constructor
 * from the night-mode setting. Colours are stored as int values and drawables as resource ids, so
 * following a mode change needs a new instance.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;

/**
 * function:主题类
 */
public class PersonalCenterTheme extends BoxViewStyle {
    public int primaryTextColor;
    public int backgroundColor;
    public int dividerDrawable;
    public int subtitleColor;
    public int subtextColor;
    public int titleColor;
    public int informIcon;
    public int readOriginIcon;
    public int commentIcon;

    public PersonalCenterTheme(Context context) {
        super(context);
        // In night mode the subtext reuses the subtitle colour and the title reuses the primary
        // text colour; in day mode all four colours are distinct values.
        if (PersonalizeSettings.isNightMode(context)) {
            primaryTextColor = -13355980;
            backgroundColor = -15000034;
            dividerDrawable = R.drawable.sns_dotted_line_night;
            subtitleColor = -10329502;
            subtextColor = subtitleColor;
            informIcon = R.drawable.ic_mymessage_menu_inform_night;
            readOriginIcon = R.drawable.ic_mymessage_menu_read_origin_night;
            commentIcon = R.drawable.ic_mymessage_menu_comment_night;
            titleColor = primaryTextColor;
        } else {
            primaryTextColor = -4210753;
            backgroundColor = -855310;
            dividerDrawable = R.drawable.sns_dotted_line;
            subtitleColor = -5526613;
            subtextColor = -11908534;
            titleColor = -9324545;
            informIcon = R.drawable.ic_mymessage_menu_inform;
            readOriginIcon = R.drawable.ic_mymessage_menu_read_origin;
            commentIcon = R.drawable.ic_mymessage_menu_comment;
        }
    }
}
