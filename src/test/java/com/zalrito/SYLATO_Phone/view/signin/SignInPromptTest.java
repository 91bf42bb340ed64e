package com.zalrito.SYLATO_Phone.view.signin;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 172: a signed-in reader who has not signed in today is reminded once a day (the server sends
 * no texts, so the dialog's own title and "go" label show); "go" opens the sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInPromptTest {

    @Test
    public void remindedOnceADayAndLedToTheSignInPage() throws Exception {
        AppServer.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SylatoInfoModel reader = new SylatoInfoModel();
        reader.setUid("20002");
        SnsUserStore.switchAccount(reader, activity, null, 6);

        new SignInRemindTask2(activity, activity.getSupportFragmentManager()).execute();
        Fragment dialog = null;
        for (int i = 0; i < 1500 && dialog == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = activity.getSupportFragmentManager().findFragmentByTag("sign_in_dialog");
        }
        assertNotNull(find(dialog.getView(), "每日签到"));
        assertNotNull(find(dialog.getView(), "去签到"));
        assertTrue(dialog.getView().findViewById(R.id.sign_in_go_btn).getHeight() > 0);
        dialog.getView().findViewById(R.id.sign_in_go_btn).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserBaseActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("/credit/sign_in.php"));
        shadowOf(Looper.getMainLooper()).idle();

        // The same day, the reminder is not fetched again.
        assertNull(new SignInRemindTask2(activity, activity.getSupportFragmentManager()).fetchRemindResult());
    }
}
