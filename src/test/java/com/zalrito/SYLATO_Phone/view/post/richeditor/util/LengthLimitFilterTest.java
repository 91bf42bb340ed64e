package com.zalrito.SYLATO_Phone.view.post.richeditor.util;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rich editor's text limit: typing stops at the limit and never splits an emoji in two. */
@RunWith(RobolectricTestRunner.class)
public class LengthLimitFilterTest {

    @Test
    public void inputIsCutAtTheLimitWithoutSplittingAnEmoji() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        LengthLimitFilter filter = new LengthLimitFilter(5);
        edit.setFilters(new LengthLimitFilter[]{filter});

        edit.setText("abc");
        edit.getText().append("defg");
        assertEquals("abcde", edit.getText().toString());

        // Replacing a selection frees its room first.
        edit.getText().replace(0, 2, "xyz");
        assertEquals("xycde", edit.getText().toString());

        // One char of room left: half of a surrogate pair is not inserted.
        edit.setText("abcd");
        edit.getText().append("\uD83D\uDE00");
        assertEquals("abcd", edit.getText().toString());

        filter.setMaxLength(6);
        edit.getText().append(new SpannableStringBuilder("\uD83D\uDE00!"));
        assertEquals("abcd\uD83D\uDE00", edit.getText().toString());
    }
}
