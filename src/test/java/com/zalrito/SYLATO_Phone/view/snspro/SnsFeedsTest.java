/*
 * Exercises the SNS feed pages against the local AppServer after PostCommentsTest's sign-in: the
 * reader's dynamics list, a feed's comment list, a feed's full text and the friend search. Pages
 * are never started for real: each test takes the intent that a click or SnsNavigator started from
 * the calling activity's shadow, checks its target and builds that activity with Robolectric.
 * Server answers arrive asynchronously, so checks go through waitFor or through settle loops
 * capped at 200 passes. openOwnDynamics and openFeedComments are chained helpers: the comments of
 * feed 9601 are opened from the dynamics page.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.clickable;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.post.PostCommentsTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A reader's dynamics, a feed's comments and full text, and finding friends to follow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class SnsFeedsTest {

    /** The signed-in reader's own dynamics, as SnsNavigator.openDynamic opens them. */
    static Activity openOwnDynamics() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        // A bare FragmentActivity is only a launcher: the intent openDynamic starts is read back
        // from its shadow instead of being run.
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SnsUserModel user = new SnsUserModel();
        user.setUid("20001");
        user.setName("林小雨");
        SnsNavigator.openDynamic(host, user);
        Intent opened = shadowOf(host).getNextStartedActivity();
        // Checking the target first makes a changed route fail here rather than as a missing row
        // later.
        assertEquals(DynamicActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(DynamicActivity.class, opened).setup().get();
    }

    @Test
    public void userFeedDynamicsDeletesTheReadersOwnFeed() throws Exception {
        Activity dynamics = openOwnDynamics();
        View row = waitFor(dynamics, "豆浆油条");
        assertNotNull(row);
        // Climbs from the matched text up through its parents to the first ancestor holding a
        // delete button, taken as the whole feed row.
        while (row.findViewById(R.id.sns_item_delete_v) == null) {
            row = (View) row.getParent();
        }
        // The feed's date, its words and the article it shares stand one under another.
        assertTrue(row.findViewById(R.id.sns_item_content_tv).getTop() >= row.findViewById(R.id.sns_item_date_tv).getBottom());
        assertNotNull(find(row, "北京：周末花展在植物园开幕"));
        row.findViewById(R.id.sns_item_delete_v).performClick();
        settle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) dynamics).getSupportFragmentManager()
                .findFragmentByTag("SnsPersonalListItemView");
        dialog.getDialog().findViewById(R.id.sns_delete_sure_button).performClick();
        // Up to 200 settle passes while the text is still on screen; the assertion below then
        // fails only if the delete never took effect.
        for (int i = 0; i < 200 && find(dynamics.getWindow().getDecorView(), "豆浆油条") != null; i++) {
            settle();
        }
        assertNull(find(dynamics.getWindow().getDecorView(), "豆浆油条"));
    }

    @Test
    public void userFeedDynamicsStayListedWhenTheReaderComesBack() throws Exception {
        Activity dynamics = openOwnDynamics();
        assertNotNull(waitFor(dynamics, "日落的时候天空是粉色的"));
        // The reader leaves the page and comes back: its loader hands over again the feeds it kept.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(dynamics);
        instrumentation.callActivityOnStop(dynamics);
        instrumentation.callActivityOnRestart(dynamics);
        instrumentation.callActivityOnStart(dynamics);
        instrumentation.callActivityOnResume(dynamics);
        // One settle, then find rather than waitFor: find does not wait, so the row must already
        // be back after the restart.
        settle();
        assertNotNull(find(dynamics.getWindow().getDecorView(), "日落的时候天空是粉色的"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedCommentsListAndDeleteTheReadersOwnComment() throws Exception {
        Activity dynamics = openOwnDynamics();
        Activity comments = openFeedComments(dynamics);
        // Both pages cover their window: the screen under them does not show through.
        for (Activity page : new Activity[]{dynamics, comments}) {
            View window = page.getWindow().getDecorView();
            Bitmap ground = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(ground));
            // Opacity is sampled at the middle column, three quarters down; for a 480 by 800
            // window that is pixel (240, 600). NATIVE graphics mode makes draw paint real pixels.
            assertEquals(255, Color.alpha(ground.getPixel(window.getWidth() / 2, window.getHeight() * 3 / 4)));
        }
        ListView list = comments.findViewById(R.id.list_view_container);
        // A row: the writer's avatar beside the name, the day written and the words.
        View row = list.getChildAt(list.getPositionForView(waitFor(comments, "粉色的晚霞太美了")) - list.getFirstVisiblePosition());
        assertEquals("2024-05-18", ((TextView) row.findViewById(R.id.comment_issutime_tv)).getText().toString());
        int[] avatar = new int[2];
        int[] words = new int[2];
        row.findViewById(R.id.comment_avatar_iv).getLocationInWindow(avatar);
        row.findViewById(R.id.comment_content_tv).getLocationInWindow(words);
        // In window x coordinates, the avatar's right edge must not pass the start of the words.
        assertTrue(avatar[0] + row.findViewById(R.id.comment_avatar_iv).getWidth() <= words[0]);
        // Its words (the red date too) stand on the page's light colour, not on a grey of the row's own.
        View content = row.findViewById(R.id.comment_item_content_layout);
        Bitmap drawn = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.WHITE);
        content.draw(new Canvas(drawn));
        // The bitmap is erased to white first, so a see-through row reads as light. The top right
        // corner, two pixels in, must then have green above 200, which a mid grey such as 128
        // fails.
        assertTrue(Color.green(drawn.getPixel(content.getWidth() - 2, 2)) > 200);
        View own = waitFor(comments, "下次一起去拍");
        int position = list.getPositionForView(own);
        // Calls the list's long-click listener directly with the row's view, position and id, as a
        // long press would.
        list.getOnItemLongClickListener().onItemLongClick(list, own, position, list.getItemIdAtPosition(position));
        settle();
        DialogFragment menu = (DialogFragment) ((FragmentActivity) comments).getSupportFragmentManager().findFragmentByTag("vertical_menu_tag");
        clickable(find(menu.getDialog().getWindow().getDecorView(), "删除")).performClick();
        // openFeedComments waited for at least three entries; this waits, up to 200 settles, for
        // the count to fall to two after the delete.
        for (int i = 0; i < 200 && list.getCount() > 2; i++) {
            settle();
        }
        // Back to the top before looking for the other reader's comment, which must survive the
        // delete.
        list.setSelection(0);
        assertNotNull(waitFor(comments, "粉色的晚霞太美了"));
        assertNull(find(comments.getWindow().getDecorView(), "下次一起去拍"));
    }

    /** The comments of the reader's feed 9601, once its rows are in. */
    static Activity openFeedComments(Activity dynamics) throws Exception {
        // Feed 9601 written by 20001; the started intent is taken from the dynamics page's shadow.
        SnsNavigator.openComments(dynamics, "9601", "20001");
        Activity comments = Robolectric.buildActivity(SnsCommentActivity.class, shadowOf(dynamics).getNextStartedActivity()).setup().get();
        ListView list = comments.findViewById(R.id.list_view_container);
        for (int i = 0; i < 200 && list.getCount() < 3; i++) {
            settle();
        }
        // Out of touch mode the footer keeps the focus and scrolls the list past its rows, as in SnsUserPagesTest.
        list.setSelection(0);
        return comments;
    }

    @Test
    public void feedCommentsReplyToAnotherReadersCommentShowsOnTheNextRead() throws Exception {
        Activity dynamics = openOwnDynamics();
        Activity comments = openFeedComments(dynamics);
        ListView list = comments.findViewById(R.id.list_view_container);
        View other = waitFor(comments, "粉色的晚霞太美了");
        int position = list.getPositionForView(other);
        // Clicking another reader's comment starts the reply composer, whose intent is built
        // below.
        list.performItemClick(other, position, list.getItemIdAtPosition(position));
        Intent writing = shadowOf(comments).getNextStartedActivity();
        Activity composer = Robolectric.buildActivity(com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity.class, writing).setup().get();
        settle();
        ((EditText) composer.findViewById(R.id.comment_reply_content_et)).setText("明晚还去看吗");
        // The send button; the check below then waits on the list the reply was written from.
        composer.findViewById(R.id.comment_reply_iv).performClick();
        // the list the reply was written from takes it in once the server has stored it
        list.setSelection(0);
        assertNotNull(waitFor(comments, "明晚还去看吗"));
        // A second, freshly loaded comments page shows the reply too, so it reached the server and
        // was not only added to the first list.
        assertNotNull(waitFor(openFeedComments(dynamics), "明晚还去看吗"));
    }

    @Test
    public void fullTextOfAFeedOpensFromItsContent() throws Exception {
        Activity dynamics = openOwnDynamics();
        clickable(waitFor(dynamics, "日落的时候天空是粉色的")).performClick();
        Intent opened = shadowOf(dynamics).getNextStartedActivity();
        // The feed content opens the full text in SnsFriendActivity, whose text holds the link to
        // the feed's album.
        assertEquals(SnsFriendActivity.class.getName(), opened.getComponent().getClassName());
        Activity full = Robolectric.buildActivity(SnsFriendActivity.class, opened).setup().get();
        assertNotNull(waitFor(full, "拍了好多照片，分享给大家：http://res.zalrito.com/album/9601"));
    }

    @Test
    public void findAndInviteFriendsSearchesReadersByName() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        Activity following = Robolectric.buildActivity(SnsFriendActivity.class,
                SnsFriendActivity.newIntent(RuntimeEnvironment.getApplication(), SnsFriendActivity.PageType.isFollowFragment, "20001")).setup().get();
        following.findViewById(R.id.actionbar_add_friend).performClick();
        Activity invite = Robolectric.buildActivity(SnsFriendSearchActivity.class, shadowOf(following).getNextStartedActivity()).setup().get();
        assertNotNull(waitFor(invite, "老周说车"));
        // Above them, the entry that invites the reader's Weibo friends, which asks for the Weibo app, not installed here.
        View weibo = waitFor(invite, "邀请微博好友");
        assertTrue(weibo.getHeight() > 0);
        weibo.performClick();
        // The toast uses a custom view; its text sits in the view with id show.
        assertEquals(invite.getString(R.string.weibo_apk_install_tip),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.show)).getText().toString());
        EditText field = invite.findViewById(R.id.search_field);
        field.setText("老周");
        // The IME search action starts a new search page carrying the typed text under
        // friend_search_text_key instead of filtering this one.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(invite).getNextStartedActivity();
        assertEquals("老周", search.getStringExtra("friend_search_text_key"));
        Activity found = Robolectric.buildActivity(SnsFriendSearchActivity.class, search).setup().get();
        assertNotNull(waitFor(found, "老周说车"));
        // The search bar's back arrow stands beside the field and leaves the page.
        View back = found.findViewById(R.id.back_view);
        // Laid out with a height, and ending at or before the field's left edge.
        assertTrue(back.getHeight() > 0 && back.getRight() <= found.findViewById(R.id.search_field).getLeft());
        back.performClick();
        assertTrue(found.isFinishing());
    }
}
