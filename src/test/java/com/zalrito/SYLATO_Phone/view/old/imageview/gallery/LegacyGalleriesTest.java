/*
 * Exercises two older picture viewers using data served by the local AppServer. The first test
 * builds three one-picture articles and stores a page holding them under "list" and an empty
 * channel under "channelModel" in the application's object store. It then opens Picture at index
 * 1. The second test loads an ImageArticleModel for one channel, stores it as "iData" and opens
 * ImageArticleContentActivity at id 9. Both tests wait on pictures and pages with
 * LoginHubTest.waitFor, then check paging, the share touch sequence and what each activity does on
 * leaving.
 */
package com.zalrito.SYLATO_Phone.view.old.imageview.gallery;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleInfoModel;
import com.zalrito.SYLATO_Phone.view.article.old.scroll.SlidingView;
import com.zalrito.SYLATO_Phone.view.old.image.imagearticleactivity.ImageArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.old.image.imagearticlecontent.ImageArticleView;
import com.zalrito.SYLATO_Phone.view.old.image.model.ImageArticleModel;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The legacy gallery opens at the chosen article's picture, a swipe pages on, close leaves;
 * the image-article pager opens at the chosen article, loads the channel's next page past its end
 * and gives the article back.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyGalleriesTest {

    @Test
    public void galleryOpensAtTheChosenPictureAndSwipesToTheNext() throws Exception {
        AppServer.start();
        List<ArticleModel> articles = new ArrayList<>();
        // Keys 9751 to 9753 make three articles, each with one picture URL built from its key.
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
        // The activity reads its data back from the application under these keys, so they are
        // stored before it is built.
        app.putObject("channelModel", new ChannelModel());
        app.putObject("list", Collections.singletonList(page));
        Intent intent = new Intent(app, Picture.class)
                .putExtra("articleInfoModel", new ArticleInfoModel(articles, null, null, 0, false, null, null))
                .putExtra("index", 1)
                .putExtra("padding", 0);
        // The index extra counts from 0 while currentIndex counts from 1, so index 1 selects the
        // second article and currentIndex reads 2.
        Picture picture = Robolectric.buildActivity(Picture.class, intent).setup().get();

        assertEquals(2, picture.currentIndex);
        ImageView shown = picture.findViewById(R.id.imageView);
        // The wait ends once the picture's drawable is set, after its download.
        LoginHubTest.waitFor(() -> shown.getDrawable() != null);
        assertNotNull(shown.getDrawable());

        // A down at x 300 and an up at x 20 fifty ms later, on the same row, make a leftward swipe
        // of 280 px, which should page forward to the third picture.
        shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 150, 0));
        shown.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 20, 150, 0));
        View incoming = picture.findViewById(R.id.imageView2);
        // The page turn is finished when currentIndex is 3 and the incoming view imageView2 is
        // hidden again.
        LoginHubTest.waitFor(() -> picture.currentIndex == 3 && incoming.getVisibility() == View.GONE);
        assertEquals(3, picture.currentIndex);
        assertEquals(View.GONE, incoming.getVisibility());

        // The view with id closs closes the gallery; isFinishing shows that finish was called.
        picture.findViewById(R.id.closs).performClick();
        assertTrue(picture.isFinishing());
    }

    @Test
    public void imageArticlePagerShowsTheChosenPictureAndAsksForTheNextPage() throws Exception {
        AppServer.start();
        SYLATOApplication app = (SYLATOApplication) RuntimeEnvironment.getApplication();
        ChannelModel channel = new ChannelModel();
        channel.setPk("9900");
        channel.setApi_url("http://iphone.zalrito.com/sylato/articles.php?app_id=9900");
        // As the image channel's home view does: its list loaded, the model kept as "iData".
        ImageArticleModel model = new ImageArticleModel(channel, app);
        // loadData fetches the channel's article list from its api_url, and the wait ends once the
        // model holds ten pages.
        model.loadData();
        LoginHubTest.waitFor(() -> model.getPageCount() == 10);
        // The model is stored only after loading, because the activity takes its pages from it.
        app.putObject("iData", model);
        Intent intent = new Intent(app, ImageArticleContentActivity.class).putExtra("id", 9);
        // The id extra counts from 0, so id 9 opens the tenth picture, and the pager, counting
        // from 1, reports page 10.
        ImageArticleContentActivity activity = Robolectric.buildActivity(ImageArticleContentActivity.class, intent).setup().get();

        SlidingView pager = activity.slidingView;
        assertEquals(10, pager.getCurrPage());
        // The ImageArticleView sits two levels down, as the first child of the current page's
        // first child, and its title names the tenth picture.
        ImageArticleView page = (ImageArticleView) ((ViewGroup) ((ViewGroup) pager.getCurrIPage()).getChildAt(0)).getChildAt(0);
        assertEquals("湖畔四季 第10幅", page.titleText.getText().toString());
        // The placeholder is centred; the loaded picture is fitted through the image matrix.
        LoginHubTest.waitFor(() -> page.imageView.getScaleType() == ImageView.ScaleType.MATRIX);
        assertEquals(ImageView.ScaleType.MATRIX, page.imageView.getScaleType());

        // With the info panel shown, a press on a panel icon shares nothing until the finger lifts;
        // the lift shares once (to Weibo's share page, for a reader who agreed to the privacy terms).
        LaunchPreferences.getInstance(app).setUserAgreed();
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // Idling after the menu key lets the panel lay out before the icon's position is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The icon is found by position: the fourth child of the title's parent, then the first
        // child twice.
        View icon = ((ViewGroup) ((ViewGroup) ((ViewGroup) page.titleText.getParent()).getChildAt(3)).getChildAt(0)).getChildAt(0);
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        // The icon's centre is taken in window coordinates, so events sent to the decor view land
        // on it.
        float x = at[0] + icon.getWidth() / 2f, y = at[1] + icon.getHeight() / 2f;
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // After the up exactly one activity start is recorded, so the second query below finds
        // nothing.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));

        // Past the last picture the pager asks the channel for its next page.
        pager.toNextPage();
        // Moving past the tenth page makes the model fetch the channel's next page; the wait ends
        // when the pager has a next page, and the model then counts 11.
        LoginHubTest.waitFor(() -> pager.getNextIPage() != null);
        assertEquals(11, model.getPageCount());
        assertNotNull(pager.getNextIPage());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, shadowOf(activity).getResultCode());
        // Back sets result code 2 and curPage 9, the same 0-based page the activity was opened
        // with, and finishes.
        assertEquals(9, shadowOf(activity).getResultIntent().getIntExtra("curPage", -1));
        assertTrue(activity.isFinishing());
    }
}
