/*
 * Puts the comment login prompt fragment into a bare activity and checks that the WeChat entry is
 * hidden. It then taps the account login entry and follows the recorded start-for-result intent
 * into the sign-in activity.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The in-comments login prompt offers no WeChat where WeChat is missing, and its account login opens the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class CommentLoginGuideTest {

    @Test
    public void commentLoginGuide() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentGuideLoginFragment guide = new CommentGuideLoginFragment();
        // commitNow runs the transaction at once, so getView on the next line returns the created
        // view instead of null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, guide).commitNow();
        View view = guide.getView();
        // the WeChat SDK finds no WeChat on this device
        assertEquals(View.GONE, view.findViewById(R.id.sns_guide_login_wx_iv).getVisibility());
        // The separator must be hidden together with the WeChat icon, or a stray divider would be
        // left beside the remaining entries.
        assertEquals(View.GONE, view.findViewById(R.id.sns_guid_seperator_v1).getVisibility());

        view.findViewById(R.id.sns_guide_login_sylato_tv).performClick();
        // Robolectric records the launch instead of performing it; the recorded intent is what
        // gets built into the sign-in screen.
        ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SnsLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The prompt must start the sign-in screen with request code 2.
        assertEquals(2, login.requestCode);
        SnsLoginActivity screen = Robolectric.buildActivity(SnsLoginActivity.class, login.intent).setup().get();
        // Running pending main-looper work lets anything posted during setup finish before the
        // phone field is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.findViewById(R.id.sns_login_tel_et));
    }
}
