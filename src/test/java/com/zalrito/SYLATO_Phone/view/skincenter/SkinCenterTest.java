package com.zalrito.SYLATO_Phone.view.skincenter;

import static com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.image.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.post.PostCommentsTest;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * The skin center lists the server's skins; a free one, opened and used, is downloaded and
 * applied; one for credits sends a signed-out reader to sign in, and shows a reader short of them its button greyed.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinCenterTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void freeSkinDownloadedAndApplied() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: FileDownloader's download service answers its bind.
        for (Class<?> service : new Class<?>[]{FileDownloadService.SeparateProcessService.class, FileDownloadService.SharedMainProcessService.class}) {
            Intent bind = new Intent(app, service);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                    Robolectric.buildService((Class<FileDownloadService>) service, bind).create().get().onBind(bind));
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SkinCenterActivity center = Robolectric.buildActivity(SkinCenterActivity.class, SkinCenterActivity.createIntent(host)).setup().get();
        // A skin for credits asks a signed-out reader to sign in first.
        SkinDetailActivity bought = Robolectric.buildActivity(SkinDetailActivity.class, open(center, "暮橙")).setup().get();
        TextView exchange = (TextView) TopicPostListTest.waitFor(bought, bought.getString(R.string.skin_center_credit, 20));
        // The button has room around its words.
        com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle();
        assertTrue(exchange.getHeight() > 1.5 * exchange.getLineHeight());
        assertTrue(exchange.getWidth() > exchange.getPaint().measureText(exchange.getText().toString()) + exchange.getLineHeight());
        exchange.performClick();
        assertEquals(SnsLoginActivity.class.getName(), shadowOf(bought).getNextStartedActivity().getComponent().getClassName());
        // Signed in but short of its credits, the reader sees the button greyed, its words still read.
        PostCommentsTest.signIn();
        SkinDetailActivity poor = Robolectric.buildActivity(SkinDetailActivity.class, open(center, "暮橙")).setup().get();
        assertTrue(BoxTests.contrast((TextView) TopicPostListTest.waitFor(poor, poor.getString(R.string.skin_center_credit, 20))) >= 3);

        // A light skin's page: its title reads on the skin's colour in its bar, and 使用皮肤 on its button, by day and at night.
        SkinDetailActivity light = Robolectric.buildActivity(SkinDetailActivity.class, open(center, "月白")).setup().get();
        assertTrue(BoxTests.contrast((TextView) TopicPostListTest.waitFor(light, "使用皮肤")) >= 3);
        assertTrue(BoxTests.contrast((TextView) TopicPostListTest.find(light.findViewById(R.id.toolbar), "月白")) >= 3);
        com.zalrito.SYLATO_Phone.view.boxview.ThemeManager.toggleBlackTheme(light);
        try {
            SkinDetailActivity night = Robolectric.buildActivity(SkinDetailActivity.class, open(center, "月白")).setup().get();
            assertTrue(BoxTests.contrast((TextView) TopicPostListTest.waitFor(night, "使用皮肤")) >= 3);
        } finally {
            com.zalrito.SYLATO_Phone.view.boxview.ThemeManager.toggleBlackTheme(light);
        }

        SkinDetailActivity page = Robolectric.buildActivity(SkinDetailActivity.class, open(center, "湖蓝")).setup().get();
        View use = TopicPostListTest.waitFor(page, "使用皮肤");
        use.performClick();
        waitFor(() -> "[s1, k1]".equals(Arrays.toString(ThemeManager.getInstance(page).getActiveThemeKeys())));
        assertEquals("[s1, k1]", Arrays.toString(ThemeManager.getInstance(page).getActiveThemeKeys()));
    }

    /** Taps the skin of that name in the center, which opens its detail page. */
    private static Intent open(SkinCenterActivity center, String name) throws Exception {
        View skin = TopicPostListTest.waitFor(center, name);
        while (!skin.hasOnClickListeners()) {
            skin = (View) skin.getParent();
        }
        skin.performClick();
        Intent detail = shadowOf(center).getNextStartedActivity();
        assertEquals(SkinDetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }
}
