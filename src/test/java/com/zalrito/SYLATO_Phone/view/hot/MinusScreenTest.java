package com.zalrito.SYLATO_Phone.view.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 228: over-scrolling the news tabs past their edge opens the slide ad's minus screen; a tap on it opens the
 * ad's item and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MinusScreenTest {

    @Test
    public void slideAdOpensAndATapOpensItsItem() {
        Activity tabs = Robolectric.buildActivity(Activity.class).setup().get();
        SlideAdModel ad = new Gson().fromJson("{\"pk\":\"s1\",\"direction\":\"left\",\"bg_color\":\"#3366cc\","
                + "\"open_info\":{\"pk\":\"s1\",\"type\":\"web\",\"web\":{\"url\":\"http://a.example/slide\"}}}", SlideAdModel.class);
        new MinusScreenLauncher(tabs).showSlideAd(true, ad);
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(MinusScreenActivity.class.getName(), opened.getComponent().getClassName());

        MinusScreenActivity minus = Robolectric.buildActivity(MinusScreenActivity.class, opened).setup().get();
        minus.findViewById(R.id.animator_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent item = shadowOf(minus).getNextStartedActivity();
        assertEquals(WebBrowserBaseActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("http://a.example/slide", item.getStringExtra("url"));
        assertTrue(minus.isFinishing());
    }
}
