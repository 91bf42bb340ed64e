package com.zalrito.SYLATO_Phone.view.old.imageview.gallery;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleInfoModel;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 92: the legacy gallery opens at the chosen article's picture, a swipe pages on, close leaves. */
@RunWith(RobolectricTestRunner.class)
public class LegacyGalleriesTest {

    @Test
    public void galleryOpensAtTheChosenPictureAndSwipesToTheNext() throws Exception {
        AppServer.start();
        List<ArticleModel> articles = new ArrayList<>();
        for (int pk = 9751; pk <= 9753; pk++) {
            ArticleMediaModel media = new ArticleMediaModel();
            media.setUrl("http://res.zalrito.com/img/gallery" + pk + ".jpg");
            ArticleModel article = new ArticleModel();
            article.setPk(String.valueOf(pk));
            article.setMedia_list(Collections.singletonList(media));
            articles.add(article);
        }
        AppGetCacheArticlesResult page = new AppGetCacheArticlesResult();
        page.setArticles(articles);
        SYLATOApplication app = (SYLATOApplication) RuntimeEnvironment.getApplication();
        app.putObject("channelModel", new ChannelModel());
        app.putObject("list", Collections.singletonList(page));
        Intent intent = new Intent(app, Picture.class)
                .putExtra("articleInfoModel", new ArticleInfoModel(articles, null, null, 0, false, null, null))
                .putExtra("index", 1)
                .putExtra("padding", 0);
        Picture picture = Robolectric.buildActivity(Picture.class, intent).setup().get();

        assertEquals(2, picture.currentIndex);
        ImageView shown = picture.findViewById(R.id.imageView);
        LoginHubTest.waitFor(() -> shown.getDrawable() != null);
        assertNotNull(shown.getDrawable());

        shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 150, 0));
        shown.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 20, 150, 0));
        View incoming = picture.findViewById(R.id.imageView2);
        LoginHubTest.waitFor(() -> picture.currentIndex == 3 && incoming.getVisibility() == View.GONE);
        assertEquals(3, picture.currentIndex);
        assertEquals(View.GONE, incoming.getVisibility());

        picture.findViewById(R.id.closs).performClick();
        assertTrue(picture.isFinishing());
    }
}
