package com.zalrito.SYLATO_Phone.view.post.write;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedFiles;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.post.PostCommentsTest;
import com.zalrito.SYLATO_Phone.view.post.PostListActivity;
import com.zalrito.SYLATO_Phone.view.post.TopicListActivity;
import com.zalrito.server.AppServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** Writing a post: written from a circle's post list, sent, and listed in the circle; a picture picked for it, a big video compressed for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class WritePostTest {

    @Test
    public void aWrittenPostIsListedInItsCircle() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        Activity topics = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        View row = waitFor(topics, "数码控");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent circle = shadowOf(topics).getNextStartedActivity();
        Activity posts = Robolectric.buildActivity(PostListActivity.class, circle).setup().get();
        waitFor(posts, "数码控");
        posts.findViewById(R.id.post_list_write_post).performClick();
        Intent editor = shadowOf(posts).getNextStartedActivity();
        assertEquals(WritePostActivity.class.getName(), editor.getComponent().getClassName());

        Activity write = Robolectric.buildActivity(WritePostActivity.class, editor).setup().get();
        ((EditText) write.findViewById(R.id.edit_content)).setText("新耳机开箱，降噪很安静");
        write.findViewById(R.id.send_btn).performClick();
        for (int i = 0; i < 600 && !write.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        Activity again = Robolectric.buildActivity(PostListActivity.class, circle).setup().get();
        assertNotNull(waitFor(again, "新耳机开箱"));
    }

    /** A picked video of 20 MB and more, to be compressed, is compressed for its post though the media cache folder is not made yet. */
    @Test
    public void aBigPickedVideoIsCompressedForThePost() throws Exception {
        PostUploadTask task = bigVideoTask();
        // The send's worker compresses; the transcoder answers on the main thread.
        FutureTask<Boolean> compressed = new FutureTask<>(task::processFiles);
        new Thread(compressed).start();
        for (long end = System.currentTimeMillis() + 30000; !compressed.isDone() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(compressed.get());
    }

    /** The transcoder's answer may come before the send's worker waits for it; the worker goes on all the same. */
    @Test
    public void aVideoCompressedBeforeTheWorkerWaitsIsStillSent() throws Exception {
        PostUploadTask task = bigVideoTask();
        FutureTask<Boolean> compressed = new FutureTask<>(task::processFiles);
        // The worker is held before its wait, by the task's lock, until the transcoder has answered.
        Field lock = PostUploadTask.class.getDeclaredField("syncLock"), result = PostUploadTask.class.getDeclaredField("compressResult");
        lock.setAccessible(true);
        result.setAccessible(true);
        synchronized (lock.get(task)) {
            new Thread(compressed).start();
            for (long end = System.currentTimeMillis() + 30000; result.getInt(task) == 0 && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertTrue(compressed.get(30, TimeUnit.SECONDS));
    }

    private static PostUploadTask bigVideoTask() throws Exception {
        // The picked file: 21 MB, with a 640x360 video track as the media extractor reads it.
        File file = File.createTempFile("picked", ".mp4");
        try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
            data.setLength(21 * 1024 * 1024);
        }
        DataSource.setFileDescriptorTransform((fd, offset) -> "picked video");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("picked video"), MediaFormat.createVideoFormat("video/avc", 640, 360), new byte[4096]);
        SelectVideoModel video = new SelectVideoModel();
        video.setFilePath(file.getPath());
        return PostUploadTask.create(RuntimeEnvironment.getApplication(), "d2", "20001", "", "周末骑行的视频",
                Collections.<FileItem>singletonList(video), 2, "", "", "", "");
    }

    /** A picture picked for the post shows in the editor with its delete button, which takes it out again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPictureShowsAndIsRemovedAgain() throws Exception {
        Activity write = WritePostPickersTest.openEditor();
        // The editor's buttons have words and sit in one bar under the text.
        assertEquals("发布", ((TextView) write.findViewById(R.id.send_btn)).getText().toString());
        assertTrue(write.findViewById(R.id.choose_pic_btn).getHeight() < write.findViewById(R.id.edit_content).getHeight());
        // Their words and the picture line's read by day and at night under the night mask, 发布 live with a text typed.
        for (boolean night : new boolean[]{false, true}) {
            if (night) {
                ThemeManager.toggleBlackTheme(write);
            }
            try {
                Activity shown = night ? Robolectric.buildActivity(WritePostActivity.class, write.getIntent()).setup().get() : write;
                ((EditText) shown.findViewById(R.id.edit_content)).setText("周末骑行");
                for (int id : new int[]{R.id.choose_pic_btn, R.id.choose_video_btn, R.id.send_btn, R.id.select_pic_str}) {
                    TextView words = shown.findViewById(id);
                    assertTrue(!words.isShown() || BoxTests.contrast(words) >= 3);
                }
            } finally {
                if (night) {
                    ThemeManager.toggleBlackTheme(write);
                }
            }
        }
        write.findViewById(R.id.write_post_select_icon_id).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(ShowImageActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker keeps the ticked pictures in SelectedFiles and answers 1000 on confirm.
        ImageBean picked = new ImageBean();
        picked.setFilePath(File.createTempFile("picked", ".jpg").getPath());
        SelectedFiles.addSelected(picked);
        shadowOf(write).receiveResult(picker.intent, 1000, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        write.findViewById(R.id.select_pic).findViewById(R.id.btn_delete).performClick();
        assertEquals(0, SelectedFiles.getSelectedItems().size());
    }
}
