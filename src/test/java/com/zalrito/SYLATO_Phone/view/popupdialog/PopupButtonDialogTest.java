/*
 * Robolectric test for a server-forced skin and the two-button popup it brings on the next start
 * of the main screen. It registers FileDownloader's service binders with the shadow application
 * and starts the main activity once. It waits for the theme manager's state to reach 3, then
 * starts the activity a second time. It finds the popup's dialog fragment by tag and clicks its
 * restore button, after which the state must return to 0.
 */
package com.zalrito.SYLATO_Phone.view.popupdialog;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.clickable;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zalrito.SYLATO_Phone.image.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server's popup dialog: the skin the editors force on every reader comes with a two-button popup on the
 * next start of the main screen; its second button gives the reader's own skin back.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupButtonDialogTest {

    @Test
    public void serverPopupDialogAsksToKeepTheForcedSkin() throws Exception {
        // The server is told to force skin s1 before anything starts.
        AppServer.start().forceSkin("s1");
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: FileDownloader's download service answers its bind.
        for (Class<?> service : new Class<?>[]{FileDownloadService.SeparateProcessService.class, FileDownloadService.SharedMainProcessService.class}) {
            Intent bind = new Intent(app, service);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                    Robolectric.buildService((Class<FileDownloadService>) service, bind).create().get().onBind(bind));
        }
        Intent main = new Intent(app, BoxViewActivity.class);
        // The first start takes on the forced skin; the popup is looked for on the second start.
        Robolectric.buildActivity(BoxViewActivity.class, main).setup();
        ThemeManager themes = ThemeManager.getInstance(app);
        // Polls the condition; the assert that follows reports the state if it never held.
        waitFor(() -> themes.getThemeState() == 3);
        assertEquals(3, themes.getThemeState());

        BoxViewActivity box = Robolectric.buildActivity(BoxViewActivity.class, main).setup().get();
        settle();
        // The popup is a DialogFragment under a fixed tag, and its dialog window's decor view is
        // searched for text.
        View popup = ((DialogFragment) box.getSupportFragmentManager().findFragmentByTag("PopupButtonDialogFragment")).getDialog().getWindow().getDecorView();
        assertNotNull(find(popup, "新皮肤「湖蓝」已为你换上"));
        // find gives the label, and clickable gives the view that takes its click.
        clickable(find(popup, "恢复原样")).performClick();
        waitFor(() -> themes.getThemeState() == 0);
        assertEquals(0, themes.getThemeState());
    }
}
