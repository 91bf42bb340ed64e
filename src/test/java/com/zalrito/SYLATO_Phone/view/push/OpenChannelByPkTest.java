/*
 * Starts LoadingActivity with a blockPk extra against the local app server and polls until the
 * page finishes itself. Each test then reads what the page started. For a known pk that is
 * ArticleListFragmentActivity with a ChannelModel parcel under "channel", and for an unknown pk it
 * is nothing.
 */
package com.zalrito.SYLATO_Phone.view.push;

import android.content.Intent;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The loading page fetches the channel of the pk it was given and opens it; a pk that no
 * channel has closes it with a toast and opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenChannelByPkTest {

    @Test
    public void aKnownPkOpensItsChannel() throws Exception {
        LoadingActivity loading = open("1002");
        Intent channel = shadowOf(loading).getNextStartedActivity();
        assertEquals(ArticleListFragmentActivity.class.getName(), channel.getComponent().getClassName());
        // The channel travels as a parcelable extra, so its title is read back from the parcel
        // itself.
        assertEquals("财经", ((ChannelModel) channel.getParcelableExtra("channel")).getTitle());
        assertTrue(loading.isFinishing());
    }

    @Test
    public void anUnknownPkOpensNothing() throws Exception {
        LoadingActivity loading = open("999999");
        // getNextStartedActivity returns null when no start was recorded, so this shows the
        // unknown pk started no screen at all.
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertTrue(loading.isFinishing());
    }

    private static LoadingActivity open(String pk) throws Exception {
        AppServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class).putExtra("blockPk", pk);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        // BoxTests.settle is called repeatedly until the page finishes or 30 seconds pass; on
        // timeout the callers' isFinishing assertions fail.
        for (long end = System.currentTimeMillis() + 30000; !loading.isFinishing() && System.currentTimeMillis() < end; ) {
            settle();
        }
        return loading;
    }
}
