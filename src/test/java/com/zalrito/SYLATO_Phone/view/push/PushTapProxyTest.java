/*
 * Builds FakePushActivity, the proxy a push tap opens, from a prepared intent and lets it run
 * start-up until it finishes. The tests then read the activities it recorded. A web push yields
 * the browser page with its URL and flags, plus BoxViewActivity, and an intent without a push
 * yields LogoActivity.
 */
package com.zalrito.SYLATO_Phone.view.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.view.LogoActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.pushpro.ParcelableBundles;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * A tapped push notification opens the main screen and, above it, what the push names;
 * a tap that carries no push reopens the app from its launcher screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTapProxyTest {

    @Test
    public void aTappedWebPushOpensTheMainScreenAndThePage() throws Exception {
        AppServer.start();
        PushDataModel push = BasicProObject.convertFromJson(new PushDataModel(),
                "{\"pk\":\"p1\",\"type\":\"web\",\"title\":\"T\",\"alert\":\"S\",\"web\":{\"url\":\"news.example/today\"}}");
        Bundle bundle = new Bundle();
        // The push parcel goes into the bundle through ParcelableBundles, next to the
        // isPushTmpFlag and pushId extras the proxy receives.
        ParcelableBundles.putParcelable(bundle, push);
        bundle.putBoolean("isPushTmpFlag", true);
        bundle.putInt("pushId", 3);
        FakePushActivity proxy = open(new Intent(RuntimeEnvironment.getApplication(), FakePushActivity.class).putExtras(bundle));

        // getNextStartedActivity takes recorded starts oldest first, so the page is expected to be
        // recorded before the main screen.
        Intent page = shadowOf(proxy).getNextStartedActivity();
        assertEquals(WebBrowserBaseActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://news.example/today", page.getStringExtra("url"));
        assertTrue(page.getBooleanExtra("args_ban_swipe_back", false));
        Intent main = shadowOf(proxy).getNextStartedActivity();
        assertEquals(BoxViewActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void aTapWithoutAPushRestartsFromTheLauncher() throws Exception {
        AppServer.start();
        FakePushActivity proxy = open(new Intent(RuntimeEnvironment.getApplication(), FakePushActivity.class));

        Intent next = shadowOf(proxy).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Opens the proxy; on a first run the agreement is accepted first, then the start-up tasks run. */
    private static FakePushActivity open(Intent intent) throws InterruptedException {
        FakePushActivity proxy = Robolectric.buildActivity(FakePushActivity.class, intent).setup().get();
        settle();
        // On a first run an agreement fragment is shown; its agree button leads to a permission
        // request, answered here with an all-zero array, and zero is PERMISSION_GRANTED, so
        // start-up goes on.
        if (!proxy.getSupportFragmentManager().getFragments().isEmpty()) {
            View agree = proxy.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.private_info_agree_btn);
            agree.performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(proxy).getLastRequestedPermission();
            proxy.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        }
        // Up to 300 settle rounds of at least 100 ms each, about 30 seconds, for the start-up
        // tasks to end with the proxy finishing.
        for (int i = 0; i < 300 && !proxy.isFinishing(); i++) {
            settle();
        }
        assertTrue(proxy.isFinishing());
        return proxy;
    }

    /**
     * Idles the main looper, sleeps 100 ms so background threads can post their results, then
     * idles again to run what they posted.
     */
    private static void settle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }
}
