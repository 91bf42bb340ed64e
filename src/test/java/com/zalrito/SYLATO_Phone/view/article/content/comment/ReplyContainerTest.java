/*
 * Starts the reply container activity with an article pk and a draft text as extras, then checks
 * that the reply input shows that draft.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalrito.SYLATO_Phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reply container hosts the reply fragment on its extras, which puts the kept draft back into the input. */
@RunWith(RobolectricTestRunner.class)
public class ReplyContainerTest {

    @Test
    public void theContainerShowsTheReplyWithItsDraft() {
        // The extra keys come from ReplyCommentDataBuilder, so the test and the screen use the
        // same names.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyCommentFragmentActivity.class)
                .putExtra(ReplyCommentDataBuilder.ARG_ARTICLE_PK_KEY, "a001")
                .putExtra(ReplyCommentDataBuilder.ARG_REPLY_CONTENT_KEY, "铰链能用几年？");
        ReplyCommentFragmentActivity reply = Robolectric.buildActivity(ReplyCommentFragmentActivity.class, intent).setup().get();
        // Work posted during setup runs here; the input is read only after that.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("铰链能用几年？", ((EditText) reply.findViewById(R.id.comment_reply_content_et)).getText().toString());
    }
}
