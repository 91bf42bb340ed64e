package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboSearch;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The old Weibo search field lays out its own input and button: the input over four fifths of the
 * width, the button after it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchEditTextTest {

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
}
