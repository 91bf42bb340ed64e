package com.zalrito.SYLATO_Phone.view.share.forwardopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Job 9: a link of the app's own scheme, opened from outside, opens the main screen and then what the link names. */
@RunWith(RobolectricTestRunner.class)
public class ExternalLinkEntryTest {

    @Test
    public void aLinkToAPageOpensTheMainScreenAndThePage() throws Exception {
        AppServer.start();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zakeriphone://url=https://example.org/event.html"));
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ForwardOpenModelActivity entry = Robolectric.buildActivity(ForwardOpenModelActivity.class, link).setup().get();
        settle();
        View agree = entry.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.private_info_agree_btn);
        agree.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(entry).getLastRequestedPermission();
        entry.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        for (int i = 0; i < 300 && !entry.isFinishing(); i++) {
            settle();
        }
        settle();

        assertTrue(entry.isFinishing());
        Intent page = shadowOf(entry).getNextStartedActivity();
        assertTrue(String.valueOf(page.getExtras()), page.getStringExtra("url").startsWith("https://example.org/event.html"));
        Intent main = shadowOf(entry).getNextStartedActivity();
        assertEquals(BoxViewActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("args_open_from_push", false));
    }

    private static void settle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }
}
