package com.zalrito.SYLATO_Phone.utils.common;

import com.zalrito.SYLATO_Phone.utils.theme.TextLengthCounter;

/**
 * Counts what is left of a share text's limit: characters above 0xff count twice, two units make
 * one, rounded up. Below zero the text is too long.
 */
public class TextLengthChecker {

    public static int getRemainingLength(CharSequence text, int maxLength) {
        return new TextLengthCounter().getRemainingCount(text, maxLength);
    }

    public int checkLength(CharSequence text, int maxLength) {
        return getRemainingLength(text, maxLength);
    }
}
