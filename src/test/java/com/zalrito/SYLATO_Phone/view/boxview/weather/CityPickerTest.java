package com.zalrito.SYLATO_Phone.view.boxview.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.WeatherResult;
import com.zalrito.SYLATO_Phone.view.post.PostDetailTest;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The city picker lists the server's cities and filters them; the city tapped is kept for its
 * type; locating needs the location permission.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cityTappedIsKept() throws Exception {
        AppServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class,
                WeatherActivity.createIntent(host, CityInfoStore.CityType.isGlobal.code)).setup().get();
        TopicPostListTest.waitFor(activity, "北京");
        // The page draws its ground: drawn, the letter index beside the list is opaque.
        View letters = activity.findViewById(R.id.weather_city_bladeview);
        Bitmap drawn = Bitmap.createBitmap(letters.getRootView().getWidth(), letters.getRootView().getHeight(), Bitmap.Config.ARGB_8888);
        letters.getRootView().draw(new Canvas(drawn));
        int[] at = new int[2];
        letters.getLocationInWindow(at);
        assertEquals(255, Color.alpha(drawn.getPixel(at[0] + letters.getWidth() / 2, at[1] + letters.getHeight() / 2)));
        ((EditText) activity.findViewById(R.id.weather_citySearchEditText)).setText("杭");
        row(activity, "杭州").performClick();
        assertEquals("杭州", new CityInfoStore(activity).getCityName(CityInfoStore.CityType.isGlobal));
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** Opened to stay (as the home's weather bar opens it), the page keeps showing and marks the new city. */
    @Test
    public void pageThatStaysMarksTheCity() throws Exception {
        AppServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class,
                WeatherActivity.createIntent(host, CityInfoStore.CityType.isGlobal.code, false)).setup().get();
        View beijing = row(activity, "北京");
        // The search results show only while a city is typed: the list has the page to itself.
        assertFalse(activity.findViewById(R.id.weather_city_search_list).isShown());
        assertEquals(View.GONE, beijing.findViewById(R.id.weather_city_at).getVisibility());
        beijing.performClick();
        assertEquals("北京", new CityInfoStore(activity).getCityName(CityInfoStore.CityType.isGlobal));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(activity, "北京").findViewById(R.id.weather_city_at).getVisibility());
    }

    /** Without the location permission, locating (the row's 重新定位) asks for it and leads to the app's settings page. */
    @Test
    public void locatingWithoutPermissionLeadsToTheSettings() throws Exception {
        AppServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class,
                WeatherActivity.createIntent(host, CityInfoStore.CityType.isGlobal.code)).setup().get();
        PostDetailTest.click(TopicPostListTest.waitFor(activity, "重新定位"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** The weather asked for a city is the server's weather of that city. */
    @Test
    public void weatherOfACityLoads() throws Exception {
        AppServer.start();
        final Object[] got = new Object[2];
        WeatherLoadTask task = new WeatherLoadTask(WeatherLoadTask.TaskType.FIND_NEW_WEATHER_TASK, RuntimeEnvironment.getApplication());
        task.setCityName("北京");
        task.setWeatherCallback(new WeatherLoadTask.WeatherCallback() {
            @Override
            public void onNewWeatherLoaded(WeatherResult result, String cityName) {
                got[0] = result;
                got[1] = cityName;
            }

            @Override
            public void onWeatherLoaded(WeatherResult result, String cityName) {
            }
        });
        task.execute();
        for (long end = System.currentTimeMillis() + 30000; got[0] == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(((WeatherResult) got[0]).isNormal());
        assertEquals("北京", got[1]);
    }

    /** The row (its click area) of the city shown under that name. */
    private static View row(WeatherActivity activity, String city) throws Exception {
        View row = TopicPostListTest.waitFor(activity, city);
        while (row.getId() != R.id.weather_city_content) {
            row = (View) row.getParent();
        }
        return row;
    }
}
