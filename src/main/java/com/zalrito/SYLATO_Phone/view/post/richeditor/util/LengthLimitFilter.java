/*
 * An input filter that caps the edited text at maxLength chars by cutting the inserted text short,
 * without splitting a surrogate pair.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.util;

import android.text.InputFilter;
import android.text.Spanned;

import androidx.annotation.NonNull;

public final class LengthLimitFilter implements InputFilter {
    private int maxLength;

    public LengthLimitFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(@NonNull CharSequence source, int start, int end, @NonNull Spanned dest, int dstart, int dend) {
        // Room left once the replaced range is freed: with maxLength 10, 8 chars present and 2
        // selected, keep = 10 - 6 = 4, so typing "abcdef" inserts "abcd".
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            keep += start;
            // If the cut would end on a high surrogate, that char is dropped too, and when nothing
            // remains nothing is inserted.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }
}
