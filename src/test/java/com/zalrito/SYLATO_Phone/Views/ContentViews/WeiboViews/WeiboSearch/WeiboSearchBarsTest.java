package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboSearch;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The old Weibo search bars lay out their own children: the search field its input over four
 * fifths of the width and the button after it, the top bar its back button and title.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboSearchBarsTest {

    @Test
    public void aLaidOutFieldPlacesItsInputAndButton() {
        SearchEditText field = new SearchEditText(RuntimeEnvironment.getApplication(), null);
        field.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        field.layout(0, 0, 500, 60);
        View input = field.getChildAt(0);
        assertEquals(400, input.getRight());
        assertEquals(50, input.getHeight());
        assertEquals(405, field.getChildAt(1).getLeft());
    }

    @Test
    public void aLaidOutTopBarPlacesItsBackButtonAndTitle() {
        WeiboSearchViewTopbar topBar = new WeiboSearchViewTopbar(RuntimeEnvironment.getApplication(), null);
        topBar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        topBar.layout(0, 0, 600, 80);
        assertEquals(105, topBar.getChildAt(0).getRight());
        assertEquals(200, topBar.getChildAt(1).getLeft());
        assertEquals(400, topBar.getChildAt(1).getRight());
    }
}
