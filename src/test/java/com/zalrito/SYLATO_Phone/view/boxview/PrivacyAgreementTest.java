package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.view.LogoActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: a new user's first screen is the privacy agreement, its terms above a 不同意 and a 同意
 * button; 不同意 goes on to the main screen in browsing mode.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementTest {

    @Test
    public void disagreeingGoesOnInBrowsingMode() throws Exception {
        AppServer.start();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = logo.getSupportFragmentManager().getFragments().get(0).getView();
        TextView terms = dialog.findViewById(R.id.private_info_tips);
        TextView agree = dialog.findViewById(R.id.private_info_agree_btn);
        TextView disagree = dialog.findViewById(R.id.private_info_disagree_btn);
        assertEquals("同意", agree.getText().toString());
        assertEquals("不同意", disagree.getText().toString());
        assertTrue(terms.getText().toString().contains("《个人信息保护政策》"));
        assertTrue(agree.isShown() && agree.getHeight() > 0 && agree.getTop() + agree.getHeight() < dialog.getHeight());
        assertTrue(disagree.isShown() && disagree.getHeight() == agree.getHeight());

        disagree.performClick();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(logo).getNextStartedActivity();
        }
        assertTrue(LaunchPreferences.getInstance(logo).isMerelyBrowsing());
        assertEquals(BoxViewActivity.class.getName(), next.getComponent().getClassName());
    }
}
