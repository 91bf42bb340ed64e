package com.zalrito.SYLATO_Phone.view.components.adtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;


import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** Job 220: a server item opens the screen its type names. */
@RunWith(RobolectricTestRunner.class)
public class RecommendItemRouterTest {

    @Test
    public void webItemOpensTheBrowserAndBlankWebTheSystemBrowser() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendItemModel inApp = BasicProObject.convertFromJson(new RecommendItemModel(),
                "{\"pk\":\"r1\",\"type\":\"web\",\"web\":{\"url\":\"http://a.example/page\"}}");
        RecommendItemRouter.openItem(inApp, app, null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebBrowserBaseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://a.example/page", opened.getStringExtra("url"));

        RecommendItemModel blank = BasicProObject.convertFromJson(new RecommendItemModel(),
                "{\"pk\":\"r2\",\"type\":\"web\",\"web\":{\"url\":\"http://a.example/out\",\"target\":\"_blank\"}}");
        RecommendItemRouter.openItem(blank, app, null);
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://a.example/out", opened.getDataString());

        RecommendItemModel unknown = BasicProObject.convertFromJson(new RecommendItemModel(),
                "{\"pk\":\"r3\",\"type\":\"nothing\"}");
        RecommendItemRouter.openItem(unknown, app, null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
