/*
 * Builds the styled text used in activity items: a trailing ellipsis, the author name line, and
 * article text in which one link is replaced by an icon plus clickable replacement text. One
 * shared instance is created lazily with double-checked locking. It holds no state of its own, so
 * each method works only from its arguments and app resources. Night or day colors and icons are
 * chosen on each call from PersonalizeSettings, so the result follows the current theme.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.DrawableSpan;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.components.UrlClickSpan;

import java.util.ArrayList;

/**
 * 活动模块使用的Spannable builder
 */
public class FlockSpannableBuilder {
    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private volatile static FlockSpannableBuilder mSpannableBuilder;

    private FlockSpannableBuilder() {

    }

    public static FlockSpannableBuilder getInstance() {
        if (mSpannableBuilder == null) {
            synchronized (FlockSpannableBuilder.class) {
                if (mSpannableBuilder == null) {
                    mSpannableBuilder = new FlockSpannableBuilder();
                }
            }
        }
        return mSpannableBuilder;
    }

    /**
     * 拼接文章结尾的"..."或是highlight省略号
     *
     * @param context                context
     * @param isNeedHighlightEllipse 是否是需要拼接highlight省略号
     */
    public SpannableString getFlockEndSpannableString(@NonNull Context context, boolean isNeedHighlightEllipse) {
        // The application context is used for the resource and color lookups below.
        Context applicationContext = context.getApplicationContext();
        // The resource string is loaded even when it is then replaced by plain "..."; with
        // highlight on, it must be at least two characters long, or setSpan gets a negative start
        // and throws.
        String ellipseText = applicationContext.getResources().getString(R.string.ellipsizing_text_short_ellipsis);
        if (!isNeedHighlightEllipse) {
            ellipseText = "...";
        }
        SpannableString endSpannableString = new SpannableString(ellipseText);
        if (isNeedHighlightEllipse) {
            int len = ellipseText.length();
            final boolean isNightMode = PersonalizeSettings.isNightMode(applicationContext);
            int color = isNightMode ? R.color.flock_content_replace_text_night_color : R.color.flock_content_replace_text_day_color;
            // Colors only the last two characters; for a five-character string, the span covers
            // indices 3 to 5.
            endSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(applicationContext, color)), len - 2, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return endSpannableString;
    }

    /**
     * 拼接用户名等信息
     */
    public SpannableStringBuilder getFlockAuthorNameSpan(@NonNull SnsUserModel snsUserModel, @NonNull Context context, @NonNull TextView textView) {
        SpannableStringBuilder authorNameSpansStr = new SpannableStringBuilder();
        final String name = snsUserModel.getName();
        // An empty or null name returns an empty builder, so no name and no flags are appended.
        if (TextUtils.isEmpty(name)) {
            return authorNameSpansStr;
        }
        appendFlockAuthorName(name, snsUserModel.isOfficialUser(), context, snsUserModel.getUserFlag(),
                authorNameSpansStr, textView);
        return authorNameSpansStr;
    }

    /**
     * 拼接用户Name信息
     *
     * @param name           用户名
     * @param isOfficialUser 是否是官方用户
     * @param authorNameTag  用户tag
     */
    private void appendFlockAuthorName(@NonNull String name, boolean isOfficialUser, @NonNull Context context, ArrayList<UserFlagModel> authorNameTag,
                                       @NonNull SpannableStringBuilder authorNameLineSpan, @NonNull TextView textView) {
        Resources resources = context.getResources();
        int flockItemDefaultAuthorColor = ResourcesCompat.getColor(resources, R.color.flock_item_default_author_color, context.getTheme());
        // The same default author color is passed for both color arguments, and the other
        // appendStyledName arguments are fixed here.
        RichTextBuilder.getInstance().appendStyledName(name, null, isOfficialUser, false, context, authorNameTag, authorNameLineSpan, textView, flockItemDefaultAuthorColor, flockItemDefaultAuthorColor, 0);
    }


    /**
     * @param articleText            需要拼接的字符串
     * @param context                context
     * @param flockMatchInfoModelArr url列表数据
     */
    public SpannableStringBuilder getFlockUrlSpannable(@NonNull String articleText, @NonNull Context context, @NonNull ArrayList<FlockMatchInfoModel> flockMatchInfoModelArr) {
        SpannableStringBuilder articleUrlSpan = new SpannableStringBuilder(articleText);
        // Empty text or an empty list returns the text unchanged, with no spans.
        if (TextUtils.isEmpty(articleText) || flockMatchInfoModelArr.size() <= 0) {
            return articleUrlSpan;
        }
        final boolean isNightMode = PersonalizeSettings.isNightMode(context);
        int color;
        for (FlockMatchInfoModel fmm : flockMatchInfoModelArr) {
            String url = fmm.getUrl();
            // Only the first entry whose URL occurs in the text is handled, because of the break
            // below. Only that URL's first occurrence changes, since indexOf finds the earliest
            // match.
            if (!articleText.contains(url)) {
                continue;
            }
            int urlStart = articleText.indexOf(url);
            int urlEnd = urlStart + fmm.getUrl().length();
            // Catches an empty URL: contains and indexOf accept it, which gives start and end both
            // 0, so the entry is skipped.
            if (urlStart >= urlEnd) {
                continue;
            }
            boolean isVideoType = fmm.isVideoType();
            Drawable spanDrawable = getSpanDrawable(context, isVideoType);
            DrawableSpan drawableSpan = new DrawableSpan(context, spanDrawable, 16);
            drawableSpan.setRightPadding(context.getResources().getDimensionPixelSize(R.dimen.sylato_official_flag_padding));
            drawableSpan.setTopOffset(isVideoType ? 4 : 2);
            //Drawable时，占位符需要一个空格
            articleUrlSpan.setSpan(drawableSpan, urlStart, urlStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String replaceText = context.getResources().getString(R.string.flock_content_replace_text);
            if (!TextUtils.isEmpty(fmm.getRepleceText())) {
                replaceText = fmm.getRepleceText();
            }
            articleUrlSpan.replace(urlStart + 1, urlEnd, replaceText + " ");
            int start = urlStart + 1;
            int end = start + replaceText.length();
            String navigateUrl = fmm.getUrl();
            if (!TextUtils.isEmpty(navigateUrl)) {
                // Passes the color resource id, not a resolved color, to UrlClickSpan.
                color = isNightMode ? R.color.flock_content_replace_text_night_color : R.color.flock_content_replace_text_day_color;
                articleUrlSpan.setSpan(new UrlClickSpan(context, navigateUrl, color, false), start, end, Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Compares against the original text length, so this fires when the URL ended the
            // article, and one en space is appended after the inserted space.
            if (urlEnd == articleText.length()) {
                //末尾追加一个空格
                articleUrlSpan.append(getBlankStr(1));
            }
            break;
        }
        return articleUrlSpan;
    }

    /**
     * Picks one of four icons, by theme and by video versus link.
     */
    private Drawable getSpanDrawable(Context context, boolean isVideoType) {
        boolean isNightMode = PersonalizeSettings.isNightMode(context);
        int drawableId;
        if (isNightMode) {
            drawableId = isVideoType ? R.drawable.flock_content_replace_video_night_icon : R.drawable.flock_content_replace_link_night_icon;
        } else {
            drawableId = isVideoType ? R.drawable.flock_content_replace_video_icon : R.drawable.flock_content_replace_link_icon;
        }
        return ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * 返回指定个数空格
     */
    public String getBlankStr(int blankCount) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < blankCount; i++) {
            // Appends U+2002 EN SPACE rather than an ASCII space; a count of zero or less returns
            // "".
            builder.append("\u2002");
        }
        return builder.toString();
    }
}
