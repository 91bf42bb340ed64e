/*
 * Turns emoji codes in text into inline images. Each match of the caller's regex is looked up in
 * emojiTexts; if found, it is covered by an ImageSpan of the drawable at the same index in
 * emojiIcons. A single code can also become a span on its own, as the panel needs. Both paths
 * share one loading step that sizes the drawable to a size-by-size square.
 */
package com.zalrito.SYLATO_Phone.view.weibo.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 微博表情：每个表情码（如 "[哈哈]"）对应一张图，正文里的表情码显示成图。emojiIcons 与 emojiTexts 按下标对应，也是表情面板的顺序。
 */
public class EmojiHelper {
    /**
     * Must keep the same length and order as emojiTexts: index 0, "[哈哈]", pairs with
     * live_emoji_happy.
     */
    public static final int[] emojiIcons = {R.drawable.live_emoji_happy, R.drawable.live_emoji_joy,
            R.drawable.live_emoji_like, R.drawable.live_emoji_angry, R.drawable.live_emoji_scream,
            R.drawable.live_emoji_doge};
    public static final String[] emojiTexts = {"[哈哈]", "[笑cry]", "[赞]", "[怒]", "[吃惊]", "[doge]"};

    private final Context context;

    public EmojiHelper(Context context) {
        this.context = context;
    }

    /** 一个表情码，显示成 size 像素见方的图。 */
    public CharSequence createEmojiSpan(int resId, String text, int size) {
        SpannableString span = new SpannableString(text);
        // The span covers the whole text, so the image replaces the code's characters on screen.
        setImage(span, resId, 0, text.length(), size);
        return span;
    }

    /** 正文里匹配 regex 的表情码换成图；不认识的码保持文字。 */
    public SpannableString parseEmoji(String regex, String text, int size) {
        // Null text becomes an empty span, so the loop below finds nothing and an empty result is
        // returned.
        SpannableString span = new SpannableString(text == null ? "" : text);
        // The regex only picks candidates. A candidate gets an image only if it equals one of the
        // known codes exactly.
        Matcher matcher = Pattern.compile(regex).matcher(span);
        while (matcher.find()) {
            // Linear lookup. "[哈哈]" stops at index 0, while an unknown match such as "[abc]" runs
            // through all six entries and stays plain text.
            for (int i = 0; i < emojiTexts.length; i++) {
                if (emojiTexts[i].equals(matcher.group())) {
                    setImage(span, emojiIcons[i], matcher.start(), matcher.end(), size);
                    break;
                }
            }
        }
        return span;
    }

    private void setImage(SpannableString span, int resId, int start, int end, int size) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // If the resource cannot be loaded, no span is set and the code keeps showing as text.
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
            span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
