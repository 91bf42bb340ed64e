package com.zalrito.SYLATO_Phone.view.boxview.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 185: the city picker lists the server's cities and filters them; the city tapped is kept for its type. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    @Test
    public void cityTappedIsKept() throws Exception {
        AppServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class,
                WeatherActivity.createIntent(host, CityInfoStore.CityType.isGlobal.code)).setup().get();
        TopicPostListTest.waitFor(activity, "北京");
        ((EditText) activity.findViewById(R.id.weather_citySearchEditText)).setText("杭");
        View row = TopicPostListTest.waitFor(activity, "杭州");
        while (row.getId() != R.id.weather_city_content) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertEquals("杭州", new CityInfoStore(activity).getCityName(CityInfoStore.CityType.isGlobal));
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
