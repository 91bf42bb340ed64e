/*
 * Exercises TrackSender from a button: the click handler starts one background thread per URL, and
 * each thread sends that URL, sleeps three seconds, then sends a channel id with a number derived
 * from the URL's index. The threads run concurrently and read only the two arrays.
 */
package com.zalrito.SYLATO_Phone.network.trace;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;

public class TestTrackerActivity extends AppCompatActivity {
    /**
     * Each entry gets its own thread, and its position here sets the index i used below.
     */
    final String[] urls = {
            "http://api.news.example/app/message_center_promotion.php",
            "http://social.news.example/personal_message.php",
            "http://api.news.example/app/apps_v3.php?act=getAllAppsData",
            "http://social.news.example/messages_timeline.php?act=sidebar",
            "http://comment.news.example/weibo/api_comment_article_url.php?act=get_comments",
            "http://stats.news.example/stat.php?from=sns",
            "http://stats.news.example/discussion_post_exposure_stat.php",
    };

    final String[] channelIds = {"1", "2", "3"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_tracker);
    }

    public void onClickTest(View view) {
        // Incremented before use, so the channels cycle 1, 2, 0, 1, … and the first URL gets index
        // 1.
        int channelPos = 0;
        for (int i = 0; i < urls.length; i++) {
            channelPos++;
            if (channelPos >= channelIds.length) {
                channelPos = 0;
            }
            final String url = urls[i];
            // Copies are needed because the anonymous Thread can only capture effectively final
            // locals.
            final int finalChannelPos = channelPos;
            final int finali = i;
            new Thread() {
                @Override
                public void run() {
                    try {
                        TrackSender trackSender = new TrackSender();
                        trackSender.send(url);
                        // The pause separates the two sends within one thread; any exception,
                        // including an interruption, is only printed.
                        Thread.sleep(3000);
                        // For i = 3 this sends channelIds[1] and 3 * 1024 * 100 = 307200, computed
                        // as a long.
                        trackSender.send(channelIds[finalChannelPos], finali * 1024L * 100L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();


        }

    }
}
