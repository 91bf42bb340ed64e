/*
 * Turns a comment model into the styled text of a TextView. A prefix of user names ending in a
 * coloured colon is built first, and the HTML comment body is appended to it. Emoticon tokens
 * anywhere in the combined text are then covered with EmoticonSpan objects. The static
 * setEmotionContent overloads also work on their own for any TextView or EditText, and differ only
 * in the scale they pass to the spans.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper.EmoticonUrlCache;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper.EmoticonSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentBuilder {
    private static final String REPLACEMENT = ": ";
    @NonNull
    private final ArticleWriterProModel mCommentProModel;
    @NonNull
    private final TextView mComment;
    private boolean isSupportNightModel;
    /**
     * Matches tokens such as "[/e1_23:smile]": "[/e", digits, "_", digits, ":", then the shortest
     * run of characters up to the first "]".
     */
    public static final String EMOTION_REGEX = "\\[/e[0-9]+?_[0-9]+?:(.+?])";

    CommentBuilder(@NonNull TextView commentView,
                   @NonNull ArticleWriterProModel commentProModel,
                   boolean isSupportNightModel) {
        mComment = commentView;
        mCommentProModel = commentProModel;
        this.isSupportNightModel = isSupportNightModel;
    }

    /**
     * Uses the reply-target-only prefix when isSingleUserComment is set, and the
     * author-plus-reply-target prefix otherwise. Empty content leaves the TextView untouched, so
     * it keeps whatever text it had before.
     */
    void fullCommentContent(final Context context, boolean isSingleUserComment) {
        String content = mCommentProModel.getContent();
        if (!TextUtils.isEmpty(content)) {
            SpannableStringBuilder tempBuilder;
            if (isSingleUserComment) {
                tempBuilder = addSingleUser(context);
            } else {
                tempBuilder = addMultiUser(context);
            }
            tempBuilder.append(Html.fromHtml(content));
            // The builder is Spannable, so this call takes the overload with the 1.5 scale.
            mComment.setText(setEmotionContent(mComment, tempBuilder));
        }
    }


    public static Spannable setEmotionContent(@NonNull TextView tv, String content) {
        SpannableStringBuilder result = new SpannableStringBuilder(content);
        return setEmotionContent(tv, result, 1.25f);
    }

    public static Spannable setEmotionContent(@NonNull TextView tv, Spannable str) {
        return setEmotionContent(tv, str, 1.5f);
    }


    /**
     * Spans are set on str itself and the same object is returned. Match offsets stay valid while
     * looping because only spans are added, never characters.
     */
    public static Spannable setEmotionContent(@NonNull TextView tv,
                                              Spannable str, float scale) {
        Context context = tv.getContext();
        Pattern pattern = Pattern.compile(EMOTION_REGEX);
        Matcher matcher = pattern.matcher(str);
        System.currentTimeMillis();
        while (matcher.find()) {
            String key = matcher.group();
            int start = matcher.start();
            String baseUrl = EmoticonUrlCache.getUrl(key);
            if (TextUtils.isEmpty(baseUrl)) {
                // Unknown emoticon: edit fields keep the raw text, other views get a span over its name
                if (tv instanceof EditText) {
                    continue;
                }
                // Worked example: for "[/e1_23:smile]" at start 0, lastIndexOf(":") is 7, so the
                // span covers indices 1 to 8, i.e. "/e1_23:", leaving "[" and "smile]" outside it;
                // a colon inside the name would move the end further right.
                str.setSpan(
                        new EmoticonSpan(context, baseUrl, null, scale),
                        start + 1, start + key.lastIndexOf(":") + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }
            // A known emoticon gets a span over the whole token, and the TextView is passed to the
            // span.
            str.setSpan(new EmoticonSpan(context, baseUrl, tv, scale), start,
                    start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        System.currentTimeMillis();
        return str;
    }


    /**
     * Builds the author name, then, if there is a reply target, the connector and that name, then
     * ": ". A null context returns an empty builder, so only the body is shown.
     */
    private SpannableStringBuilder addMultiUser(Context context) {
        SpannableStringBuilder tempBuilder = new SpannableStringBuilder();
        if (context == null) {
            return tempBuilder;
        }
        boolean isDeleting = mCommentProModel.hasDeleting();
        SnsUserModel mainPlayer = mCommentProModel.getAutherInfoObj();
        RichTextBuilder.getInstance().appendUserName(tempBuilder, mainPlayer, context, isDeleting, mComment, isSupportNightModel);

        SnsUserModel guestPlayer = mCommentProModel.getReplyAutherInfoObj();
        if (guestPlayer != null) {
            tempBuilder.append(context.getString(R.string.comment_reply_connection));
            RichTextBuilder.getInstance().appendUserName(tempBuilder, guestPlayer, context, isDeleting, mComment, isSupportNightModel);
        }
        addBlank(tempBuilder, context);
        return tempBuilder;
    }

    /**
     * A prefix is added only for a second-level comment that names a reply target; otherwise the
     * builder stays empty and the body starts the text.
     */
    private SpannableStringBuilder addSingleUser(Context context) {
        SpannableStringBuilder tempBuilder = new SpannableStringBuilder();
        if (context == null) {
            return tempBuilder;
        }
        SnsUserModel guestPlayer = mCommentProModel.getReplyAutherInfoObj();
        if (guestPlayer != null &&
                mCommentProModel.isSecondComment()) {
            boolean isDeleting = mCommentProModel.hasDeleting();
            tempBuilder.append(context.getString(R.string.comment_reply_connection_right));
            RichTextBuilder.getInstance().appendUserName(tempBuilder, guestPlayer, context, isDeleting, mComment, isSupportNightModel);
            addBlank(tempBuilder, context);
        }
        return tempBuilder;
    }


    /**
     * Appends ": " and, outside night mode, colours only its first character. Example: if the
     * builder holds 5 characters, the colon lands at index 5 and the span covers 5 to 6. The
     * trailing space, and the whole separator in night mode, keep the default colour.
     */
    private static void addBlank(SpannableStringBuilder tempBuilder, Context context) {
        if (tempBuilder == null || context == null) return;
        int doubleDotStart = tempBuilder.length();
        tempBuilder.append(REPLACEMENT);
        if (!PersonalizeSettings.isNightMode(context)) {
            tempBuilder.setSpan(new ForegroundColorSpan(getColor(context, R.color.post_comment_divider_text_color)), doubleDotStart, doubleDotStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @ColorInt
    private static int getColor(Context context, @ColorRes int attrId) {
        // A null context gives 0, which as a colour int is fully transparent.
        return context != null ? ContextCompat.getColor(context, attrId) : 0;
    }

}
