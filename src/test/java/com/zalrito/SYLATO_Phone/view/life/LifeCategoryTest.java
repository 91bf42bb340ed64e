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
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The life categories come from wl.zalrito.com into the grid, which fills the page above
 * the city row; the one picked is kept and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeCategoryTest {

    /** The page with its categories loaded; the words of its grid and of its city row, as read on the window, are added to read. */
    private static LifeCategoryActivity open(List<Double> read) throws Exception {
        LifeCategoryActivity activity = Robolectric.buildActivity(LifeCategoryActivity.class).setup().visible().get();
        GridView grid = activity.findViewById(R.id.life_category_gridview);
        for (int i = 0; i < 1500 && (grid.getAdapter() == null || grid.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        BoxTests.frames(activity.getWindow().getDecorView(), 2);
        for (int i = 0; i < grid.getChildCount(); i++) {
            read.add(BoxTests.contrast((TextView) grid.getChildAt(i).findViewById(R.id.life_category_item_text)));
        }
        read.add(BoxTests.contrast((TextView) activity.findViewById(R.id.life_category_location)));
        return activity;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedCategoryIsKept() throws Exception {
        AppServer.start();
        // The categories' words and the city row read by day and at night.
        List<Double> read = new ArrayList<>();
        ThemeManager.toggleBlackTheme(RuntimeEnvironment.getApplication());
        try {
            open(read);
        } finally {
            ThemeManager.toggleBlackTheme(RuntimeEnvironment.getApplication());
        }
        LifeCategoryActivity activity = open(read);
        assertTrue(read.toString(), Collections.min(read) >= 3);
        GridView grid = activity.findViewById(R.id.life_category_gridview);
        ListAdapter categories = grid.getAdapter();
        // The grid has the page once the loading view is gone, and the city row below it has words.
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
