/*
 * A Robolectric test routes an article link through AdLinkRouter as feature content and reads the
 * started intent back. It opens FeatureContentActivity with that intent, then checks the page text
 * and the look of the 举报 button. The app style is loaded first because the complaint reasons come
 * with it. The button check draws the header into a bitmap and compares the ground beside the
 * button's left edge with the darkest pixel along the button's middle row.
 */
package com.zalrito.SYLATO_Phone.view.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleReadersTest;
import com.zalrito.SYLATO_Phone.view.boxview.AppStyleTask;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.TimeUnit;

/**
 * The app's own Application class and the AnsweringWebView shadow from ArticleReadersTest replace
 * the defaults.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class, shadows = ArticleReadersTest.AnsweringWebView.class)
public class FeatureArticlePagerTest {

    /** An article a link opens as feature content reads in the feature article pager; its 举报 stands in dark letters on a light ground. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFeatureArticleOpensWithItsText() throws Exception {
        AppServer.start();
        // The complaint reasons (for 举报) come with the app style, which the main screen loads.
        new AppStyleTask(RuntimeEnvironment.getApplication()).execute().get(30, TimeUnit.SECONDS);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelUrlModel urls = new ChannelUrlModel();
        urls.setComment_list_url("http://c.zalrito.com/comment_list.php");
        // Only the comment list address is set on the channel urls; the article comes from
        // ArticleReadersTest.article with its pk and title.
        new AdLinkRouter(host).openFeatureContent(urls, ArticleReadersTest.article("a005", "一季度社会消费品零售总额稳步回升"), "1002");

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(FeatureContentActivity.class.getName(), opened.getComponent().getClassName());
        Activity reader = ArticleReadersTest.open(FeatureContentActivity.class, opened);
        String text = ArticleReadersTest.pageText(reader);
        assertTrue(text, text.contains("本文由经济日报整理"));
        BoxTests.frames(reader.getWindow().getDecorView(), 10);
        View report = reader.findViewById(R.id.article_feedback_btn_area);
        View row = (View) report.getParent();
        View head = (View) row.getParent();
        // head, the parent of the button's row, is drawn whole, so positions inside it add the
        // row's offset to the button's.
        Bitmap drawn = Bitmap.createBitmap(head.getWidth(), head.getHeight(), Bitmap.Config.ARGB_8888);
        head.draw(new Canvas(drawn));
        // y is the button's middle line in head's coordinates; for example, row top 40, button top
        // 8 and height 30 give 63.
        int y = row.getTop() + report.getTop() + report.getHeight() / 2;
        int darkest = 255;
        for (int x = row.getLeft() + report.getLeft(); x < row.getLeft() + report.getRight(); x++) {
            // The green channel serves as the brightness measure; its minimum across the button's
            // width is the darkest letter pixel.
            darkest = Math.min(darkest, Color.green(drawn.getPixel(x, y)));
        }
        // The pixel 3 px in from the button's left edge is taken as ground and must be more than
        // 100 brighter than the darkest letter; 235 against 40 passes, 150 against 80 does not.
        assertTrue(report.isShown() && Color.green(drawn.getPixel(row.getLeft() + report.getLeft() + 3, y)) - darkest > 100);
    }
}
