package com.zalrito.SYLATO_Phone.view.share.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;

/**
 * The emoticons of the share composers: each code, such as "[哈哈]", stands for an image that is
 * drawn over the code in the text.
 */
public class EmojiHelper {
    /** The images of the emoticon panel, in panel order. */
    public static final int[] emoticonIds = {R.drawable.live_emoji_happy, R.drawable.live_emoji_joy,
            R.drawable.live_emoji_like, R.drawable.live_emoji_angry, R.drawable.live_emoji_scream,
            R.drawable.live_emoji_doge};
    /** The code each image stands for, at the same index. */
    public static final String[] emoticonNames = {"[哈哈]", "[笑cry]", "[赞]", "[怒]", "[吃惊]", "[doge]"};

    private final Context context;

    public EmojiHelper(Context context) {
        this.context = context;
    }

    /**
     * The code as text that shows its image, size pixels square.
     */
    public CharSequence createEmoticonSpan(int resId, String name, int size) {
        SpannableString span = new SpannableString(name);
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
            span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
