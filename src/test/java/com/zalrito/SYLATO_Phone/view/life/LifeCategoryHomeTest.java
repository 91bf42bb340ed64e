/*
 * Hosts LifeListFragment in a bare FragmentActivity, adds it synchronously with commitNow and
 * marks it visible to the user. It then idles the main looper and waits for a view showing the
 * first category's activity title served by the local AppServer.
 */
package com.zalrito.SYLATO_Phone.view.life;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The life category home finds the reader's city, loads the categories and lists the first category's activities. */
@RunWith(RobolectricTestRunner.class)
public class LifeCategoryHomeTest {

    @Test
    public void theFirstCategorysActivitiesAreListed() throws Exception {
        AppServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LifeListFragment life = new LifeListFragment();
        // The fragment gets an empty Bundle so it has arguments to read, though none are set.
        life.setArguments(new Bundle());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, life).commitNow();
        // The visibility hint is set only after the fragment is attached by the commit above.
        life.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(TopicPostListTest.waitFor(host, "城市摄影展"));
    }
}
