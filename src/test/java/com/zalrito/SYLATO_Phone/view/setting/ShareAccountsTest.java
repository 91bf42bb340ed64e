package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.EverNoteShare;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 158: the share accounts list offers Evernote, which opens its sign-in screen when not bound. */
@RunWith(RobolectricTestRunner.class)
public class ShareAccountsTest {

    @Test
    public void evernoteOfferedAndOpened() throws Exception {
        SettingShareManager activity = Robolectric.buildActivity(SettingShareManager.class).setup().get();
        View row = TopicPostListTest.waitFor(activity, activity.getString(R.string.evernote_title));
        while (row.findViewById(R.id.social_item_btn) == null) {
            row = (View) row.getParent();
        }
        View button = row.findViewById(R.id.social_item_btn);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(EverNoteShare.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
