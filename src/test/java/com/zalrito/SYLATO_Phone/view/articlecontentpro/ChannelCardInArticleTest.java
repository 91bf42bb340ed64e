/*
 * Opens a short-video article in the related-article reader and finds the channel card by its
 * text. It taps the card's subscribe button and checks the stored subscription and the button's
 * icon. It then removes the subscription through BlockManager directly and checks that the card
 * turns its button back without being touched. The icon is compared by the resource it was created
 * from.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleReadersTest;
import com.zalrito.SYLATO_Phone.view.article.content.relative.RelativeArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A short video's page shows the channel it comes from, whose button subscribes it and follows later changes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class ChannelCardInArticleTest {

    /**
     * Returns the drawable resource id recorded by Robolectric's shadow, so icons are compared by
     * resource rather than by pixels.
     */
    static int shown(ImageView button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theChannelCardSubscribesTheChannel() throws Exception {
        // The reader loads its content from the local server, so the server is started first.
        AppServer.start();
        ArticleModel video = ArticleReadersTest.article("a9510", "山间步道一日徒步");
        SpecialInfoModel special = new SpecialInfoModel();
        // This open type marks the article as a short video; with it set, the reader is expected
        // to show the channel card searched for below.
        special.setOpen_type("article_short_video");
        video.setSpecial_info(special);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1001");
        // The channel passed here has pk 1001, but the subscription the test checks after the tap
        // is pk 1007.
        new AdLinkRouter(list).openRelativeArticle(new ChannelUrlModel(), video, channel, "Block", "1001");
        Intent opened = shadowOf(list).getNextStartedActivity();
        // Built from the recorded intent, so the reader gets the extras openRelativeArticle put on
        // it.
        Activity reader = ArticleReadersTest.open(RelativeArticleContentActivity.class, opened);

        View card = TopicPostListTest.waitFor(reader, "短视频");
        assertNotNull(card);
        // Climbs from the matched text to its ArticleContentBlockView, so the button and title
        // lookups stay inside this card. If there were no such ancestor, the cast would fail once
        // it reached the top of the view tree.
        while (!(card instanceof ArticleContentBlockView)) {
            card = (View) card.getParent();
        }
        ImageView button = card.findViewById(R.id.short_video_block_subscribe);
        // The button sits at the end of the channel's row, after its name.
        assertTrue(card.findViewById(R.id.short_video_block_title).getRight() <= button.getLeft());
        // Before any tap, the button shows the subscribe icon.
        assertEquals(R.drawable.ic_short_video_subscribe_new, shown(button));
        button.performClick();
        // Lets work posted by the click run before the stored subscription and the icon are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BlockManager.getInstance().isBlocked("1007"));
        assertEquals(R.drawable.ic_short_video_cancel_new, shown(button));

        // Taken off elsewhere (the channel list): the card's receiver turns the button back.
        ChannelModel source = new ChannelModel();
        source.setPk("1007");
        source.setTitle("视频");
        // The model is built only from a pk and a title, so removal works from those two fields.
        BlockManager.getInstance().removeBlock(reader, "hand_del", new AppGetBlockResult(source));
        // Delivers the resulting update to the card on the main looper; without this, the icon
        // would still show the subscribed state.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BlockManager.getInstance().isBlocked("1007"));
        assertEquals(R.drawable.ic_short_video_subscribe_new, shown(button));
    }
}
