package com.zalrito.SYLATO_Phone.elder.news;

import static com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.PromotionService;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.SYLATO_Phone.view.share.collect.CollectShareController;
import com.zalrito.SYLATO_Phone.view.share.collect.CollectShareParams;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 196: in the elder favourites page, an article checked in edit mode and deleted leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class ElderFavouritesEditTest {

    @Test
    public void checkedFavouriteDeleted() throws Exception {
        AppServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppSettings.getInstance(host).saveLoginInfo("20001", "", "", "lin@example.com");
        for (String pk : new String[]{"a003", "a005"}) {
            new CollectShareController(host).collect(new CollectShareParams().setShareType(1).setArticlePk(pk)
                    .setShareUrl("http://api.zalrito.com/sylato/fav_act.php?act=add"), pk, host);
            waitFor(() -> CollectionPkUtil.getCollectionPKSet().contains(pk));
        }

        EldersNewsEditActivity activity = Robolectric.buildActivity(EldersNewsEditActivity.class,
                EldersNewsEditActivity.createIntent(host, ElderNewsChannelType.FAV, PromotionService.createFavorChannel(host))).setup().get();
        assertNotNull(TopicPostListTest.waitFor(activity, "一季度社会消费品零售总额"));
        View article = TopicPostListTest.waitFor(activity, "城市自动驾驶公交");
        activity.findViewById(R.id.toolbar_edit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        while (!article.hasOnClickListeners()) {
            article = (View) article.getParent();
        }
        article.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.text_delete_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((YesNoDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(YesNoDialogFragment.YES_NO_DIALOG_TAG))
                .getView().findViewById(R.id.dialog_yes_button).performClick();
        waitFor(() -> TopicPostListTest.find(activity.getWindow().getDecorView(), "城市自动驾驶公交") == null);
        assertNull(TopicPostListTest.find(activity.getWindow().getDecorView(), "城市自动驾驶公交"));
        assertNotNull(TopicPostListTest.find(activity.getWindow().getDecorView(), "一季度社会消费品零售总额"));
    }
}
