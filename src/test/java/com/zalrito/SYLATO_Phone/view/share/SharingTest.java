package com.zalrito.SYLATO_Phone.view.share;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.share.builder.DownloadPicBuilder;
import com.zalrito.SYLATO_Phone.view.share.builder.ShareLauncher;
import com.zalrito.SYLATO_Phone.view.share.builder.TransmissionWeiboBuilder;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Sharing: the share dispatch and the Sina Weibo share. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    private static File[] saved() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        return files == null ? new File[0] : files;
    }

    /** The download-picture builder's task saves the picture into Download and says so. */
    @Test
    public void downloadPictureIsSavedToDownloads() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppService.getInstance().setContext(app);
        ShareLauncher.launch(app, new DownloadPicBuilder().setPicUrl("http://res.zalrito.com/img/saved.jpg").build());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The task keeps its notices 5 s apart: "saving", then "saved" (id 2) once the copy is in the gallery.
        for (int i = 0; i < 600 && shadowOf(notifications).getNotification(2) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(shadowOf(notifications).getNotification(2));
        assertTrue(saved().length == 1 && saved()[0].length() > 0);
    }

    /** A share to Weibo with no bound account asks for a Weibo sign-in, which can't start here; the share screen closes. */
    @Test
    public void unboundWeiboShareClosesTheShareScreen() {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppService.getInstance().setContext(app);
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle share = new TransmissionWeiboBuilder().setContentTitle("T").setWebUrl("http://a.example/p")
                .setArticlePk("a001").setSnsPk("100000").build();
        ShareUtils.openShareActivityByPk(reader, share, "100000", null);
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
        assertTrue(screen.isFinishing());
    }

    /** The Weibo post screen builds the message and hands it to Weibo; absent here, it fails and closes. */
    @Test
    public void weiboShareGoesToWeiboAndCloses() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppService.getInstance().setContext(app);
        Bundle share = new TransmissionWeiboBuilder().setContentTitle("T").setWebUrl("http://a.example/p")
                .setArticlePk("a001").setSnsPk("100000").setShareContent("【T】 http://a.example/p").build();
        share.putBoolean("OpenFromInnerKey", true);
        PostWeiboActivity activity = Robolectric.buildActivity(PostWeiboActivity.class,
                new Intent(app, PostWeiboActivity.class).putExtras(share)).setup().get();
        for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }
}
