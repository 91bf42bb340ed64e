/*
 * Two tests. One opens the more-list screen from an intent whose extras give a list URL, a title
 * and a weekend flag, idles the main looper until the list's own adapter is a LifeListAdapter,
 * then checks the single row's title and that the page's ground is drawn. The other writes a
 * result object into a Parcel and rebuilds it through CREATOR, checking that its normal state
 * survives the round trip. The rows helper lets both the poll and the assertions look past any
 * header wrapper the ListView puts around the adapter.
 */
package com.zalrito.SYLATO_Phone.view.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeListMoreResult;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A life category's "more" list loads the weekend activities from wl.zalrito.com into
 * its list.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeMoreListTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void categoryListShowsTheActivities() throws Exception {
        AppServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LifeListMoreActivity.class)
                .putExtra("life_list_more_url", "http://wl.zalrito.com/?c=activity_list&category=%E5%B1%95%E8%A7%88")
                .putExtra("life_list_more_title", "展览")
                .putExtra("is_weekends", true);
        LifeListMoreActivity activity = Robolectric.buildActivity(LifeListMoreActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.life_list_more_content_lv);
        // Up to 1500 rounds of a 20 ms sleep plus a main-looper idle, about 30 s in all, so that
        // work posted back to the main thread gets run; the loop stops as soon as the unwrapped
        // adapter is a LifeListAdapter, since before the load it may be null or of another type.
        for (int i = 0; i < 1500 && !(rows(list) instanceof LifeListAdapter); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the poll ran out, rows(list) is null or of another type, so this cast or getCount
        // below throws and the test fails.
        LifeListAdapter rows = (LifeListAdapter) rows(list);
        // The 展览 category's one activity, a list shorter than the screen: the page draws its ground below it.
        assertEquals(1, rows.getCount());
        assertEquals("城市摄影展", ((com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel) rows.getItem(0)).getTitle());
        LoginHubTest.groundDrawn(activity);
    }

    /** A page result rebuilt from a Parcel keeps its normal state. */
    @Test
    public void aParcelledPageKeepsItsState() {
        AppLifeListMoreResult result = new AppLifeListMoreResult();
        result.setNormalState();
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data; rewinding to 0 lets createFromParcel
        // read the fields from the start.
        parcel.setDataPosition(0);
        AppLifeListMoreResult copy = AppLifeListMoreResult.CREATOR.createFromParcel(parcel);
        // The copy is already built, so the parcel can go back to its pool before the assertion.
        parcel.recycle();
        assertTrue(AppBasicProResult.isNormal(copy));
    }

    /**
     * Once a ListView has headers or footers it wraps the set adapter in a HeaderViewListAdapter;
     * this returns the wrapped one, and otherwise the adapter as it is, null included.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
