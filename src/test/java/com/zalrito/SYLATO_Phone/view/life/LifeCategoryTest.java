package com.zalrito.SYLATO_Phone.view.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeCategoryModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 201: the life categories come from wl.zalrito.com into the grid, which fills the page above
 * the city row; the one picked is kept and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeCategoryTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedCategoryIsKept() throws Exception {
        AppServer.start();
        LifeCategoryActivity activity = Robolectric.buildActivity(LifeCategoryActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.life_category_gridview);
        for (int i = 0; i < 1500 && (grid.getAdapter() == null || grid.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListAdapter categories = grid.getAdapter();
        // The grid has the page once the loading view is gone, and the city row below it has words.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.getHeight() > 0);
        LoginHubTest.groundDrawn(activity);
        assertEquals(activity.getString(R.string.select_city_title), ((TextView) activity.findViewById(R.id.life_category_location)).getText().toString());
        int show = -1;
        for (int i = 0; i < categories.getCount(); i++) {
            if ("演出".equals(((LifeCategoryModel) categories.getItem(i)).getCategory())) {
                show = i;
            }
        }
        assertTrue(show >= 0);
        grid.performItemClick(null, show, show);
        assertEquals(((LifeCategoryModel) categories.getItem(show)).getPk(),
                AppSettings2.getInstance(activity).getLifeSelectedCategoryPk());
        assertTrue(activity.isFinishing());
    }
}
