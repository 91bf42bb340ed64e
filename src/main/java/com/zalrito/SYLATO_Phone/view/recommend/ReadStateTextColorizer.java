/*
 * Recolors a list row's text views to the read-state colors, using night variants under the night
 * theme. The row registers its views through the setters; any view left null is skipped.
 * applyReadStateIfRead recolors only items that ReadStateRecoder reports as read, while
 * applyReadColors recolors unconditionally.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;

public class ReadStateTextColorizer {
    private TextView authorView;
    private TextView commentView;
    private TextView dateView;
    /**
     * Defaults to true; when it is false, the day read colors are used even under the night theme.
     */
    private boolean nightModeEnabled = true;
    private TextView sourceView;
    private TextView titleView;

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setAuthorView(TextView authorView) {
        this.authorView = authorView;
    }

    public void setDateView(TextView dateView) {
        this.dateView = dateView;
    }

    public void setSourceView(TextView sourceView) {
        this.sourceView = sourceView;
    }

    void setCommentView(TextView commentView) {
        this.commentView = commentView;
    }

    public void setNightModeEnabled(boolean nightModeEnabled) {
        this.nightModeEnabled = nightModeEnabled;
    }

    /**
     * Unread items return without touching any color, so this never restores unread colors on a
     * reused row.
     */
    public void applyReadStateIfRead(Context context, String pk) {
        if (!ReadStateRecoder.getInstance().isRead(pk)) {
            return;
        }
        applyReadColors(context);
    }

    public void applyReadColors(Context context) {
        if (context == null) {
            return;
        }
        int titleColorId = R.color.hotdaily_list_title_read_text;
        int subTitleColorId = R.color.hotdaily_list_author_read_text;
        // Night colors need both the theme setting and nightModeEnabled. The title gets its own
        // color, and the author, source, comment and date views share a second one.
        if (PersonalizeSettings.isNightMode(context) && this.nightModeEnabled) {
            titleColorId = R.color.list_title_readed_night_color;
            subTitleColorId = R.color.list_subtitle_readed_night_color;
        }
        if (this.titleView != null) {
            this.titleView.setTextColor(ContextCompat.getColor(context, titleColorId));
        }
        if (this.authorView != null) {
            this.authorView.setTextColor(ContextCompat.getColor(context, subTitleColorId));
        }
        if (this.sourceView != null) {
            this.sourceView.setTextColor(ContextCompat.getColor(context, subTitleColorId));
        }
        if (this.commentView != null) {
            this.commentView.setTextColor(ContextCompat.getColor(context, subTitleColorId));
        }
        if (this.dateView != null) {
            this.dateView.setTextColor(ContextCompat.getColor(context, subTitleColorId));
        }
    }
}
