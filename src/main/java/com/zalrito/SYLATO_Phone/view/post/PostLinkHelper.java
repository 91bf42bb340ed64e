/*
 * Linkify first marks addresses using the given pattern, or the platform web URL pattern when none
 * is given. When a redirect url is set, each resulting URLSpan is replaced by one that points
 * through the redirect, and the rewritten text is set on the view again.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * Turns the web addresses in a comment into links. With a redirect url each link goes through it,
 * the original address passed in its "url" parameter.
 */
final class PostLinkHelper {

    private PostLinkHelper() {
    }

    static void linkifyText(TextView textView, Pattern pattern, String scheme, Linkify.TransformFilter transformFilter,
                            Context context, String urlRedirect) {
        Linkify.addLinks(textView, pattern != null ? pattern : Patterns.WEB_URL, scheme, null, transformFilter);
        // Without a redirect, or when Linkify left no spannable text, the plain links stay as they
        // are.
        if (TextUtils.isEmpty(urlRedirect) || !(textView.getText() instanceof Spannable)) {
            return;
        }
        // The spans are rewritten on a copy of the text, which is set back on the view at the end.
        Spannable text = new SpannableString(textView.getText());
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            String target;
            try {
                // Appends with & when the redirect already has a query. A redirect r?a=1 and a
                // link whose address is a/b?c=1 give r?a=1&url=a%2Fb%3Fc%3D1.
                target = urlRedirect + (urlRedirect.contains("?") ? "&" : "?") + "url=" + URLEncoder.encode(span.getURL(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                // Java guarantees UTF-8 support, so this fallback to the bare address is not
                // expected to run.
                target = span.getURL();
            }
            // Uses the same start and end as the removed span, so exactly the same characters stay
            // linked.
            text.setSpan(new URLSpan(target), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }
}
