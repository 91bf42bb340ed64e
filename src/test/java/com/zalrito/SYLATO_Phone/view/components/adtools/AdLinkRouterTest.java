/*
 * Checks AdLinkRouter against a Robolectric activity. parseAdOpenUrl reads the URL-encoded JSON in
 * the androidphone_cmd_arg query value, returns it as an ADOpenModel and starts the screen its
 * open_type names. dispatchAdOpen starts nothing for a type it does not know. openAppOrUrl falls
 * back to the web url when the installed package has no launch screen. getNextStartedActivity
 * takes intents off the activity's queue in order, so each start must be read before the next
 * check.
 */
package com.zalrito.SYLATO_Phone.view.components.adtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** An ad link's open command, parsed from the page's url, opens what its open_type names. */
@RunWith(RobolectricTestRunner.class)
public class AdLinkRouterTest {

    @Test
    public void openCommandInALinkIsParsedAndDispatched() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLinkRouter router = new AdLinkRouter(activity);
        // The JSON is URL-encoded so its braces, quotes and colons stay one query value, which the
        // parser must then decode.
        String arg = URLEncoder.encode("{\"open_type\":\"web\",\"web_url\":\"http://ad.example/land\"}", "utf-8");
        // The trailing &x=1 places the argument between other pairs, so the parser has to stop at
        // the next & rather than read to the end.
        ADOpenModel model = router.parseAdOpenUrl("http://x.example/a?open_type=web&androidphone_cmd_arg=" + arg + "&x=1", null);
        assertEquals("web", model.getOpen_type());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserBaseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://ad.example/land", opened.getStringExtra("url"));

        // Two pairs open too; an unknown type opens nothing.
        assertEquals("web", router.parseAdOpenUrl("http://x.example/a?open_type=web&androidphone_cmd_arg=" + arg, null).getOpen_type());
        // The second parse starts its own browser, and reading it here empties the queue so the
        // null check below can hold.
        assertEquals("http://ad.example/land", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        ADOpenModel unknown = new ADOpenModel();
        unknown.setOpen_type("nothing");
        // A false return and, on the next line, an empty queue together show that the unknown type
        // was dropped without opening anything.
        assertFalse(router.dispatchAdOpen(unknown, null, null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** An app ad whose installed app has no launch screen falls back to its web url. */
    @Test
    public void appWithoutLaunchScreenFallsBackToTheWebUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The package is installed with no activities, so the package manager has no launcher
        // intent for it and the fallback is forced.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.noui";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(activity.getPackageManager()).installPackage(app);
        new AdLinkRouter(activity).openAppOrUrl(null, "com.example.noui", "http://ad.example/land");
        // The fallback intent carries the web url as its data, not the package name.
        assertEquals("http://ad.example/land", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
