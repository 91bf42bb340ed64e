/*
 * Stores a two-article result in FeatureContentResultCache under pk 9950 and opens
 * OlympicContentActivity for that pk at page 2. It then calls back() and reads the result code and
 * result intent that back() sets before finishing.
 */
package com.zalrito.SYLATO_Phone.view.olympic.featurecontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.server.AppServer;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentResultCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The event content pager opens the cached articles at the given page and reports that page back. */
@RunWith(RobolectricTestRunner.class)
public class OlympicContentActivityTest {

    @Test
    public void opensAtTheGivenPageAndReportsItOnBack() {
        AppServer.start();
        List<ArticleModel> articles = new ArrayList<>();
        for (String pk : new String[]{"9950", "9951"}) {
            ArticleModel article = new ArticleModel();
            article.setPk(pk);
            article.setTitle("Event " + pk);
            articles.add(article);
        }
        BaseArticleContentResult result = new BaseArticleContentResult();
        result.setAllContent(articles);
        result.setmChannelUrlModel(new ChannelUrlModel());
        result.setmPk("9950");
        // The activity finds its articles in this cache by the pk passed in its intent, so the
        // result is stored before the activity is built.
        FeatureContentResultCache.putResult(result, "9950");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OlympicContentActivity.class)
                .putExtra("pk", "9950").putExtra("page", 2);
        OlympicContentActivity activity = Robolectric.buildActivity(OlympicContentActivity.class, intent).setup().get();
        // Idling runs the work posted during setup before the intent is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // Setup copies the pk into the activity's own intent as channel_model_pk.
        assertEquals("9950", activity.getIntent().getStringExtra("channel_model_pk"));

        activity.back();
        assertEquals(1, shadowOf(activity).getResultCode());
        // The page extra of 2 comes back as currPage 1, one lower than the value the activity was
        // given.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("currPage", -1));
        // isReflush is read with true as the default, so the check passes only if the extra was
        // written as false.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("isReflush", true));
    }
}
