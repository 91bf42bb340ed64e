package com.zalrito.SYLATO_Phone.view.photo.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.post.PostDetailTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * Job 89: in the picture-save prompt, a tap on "don't ask again" ticks its box, and "yes" saves the
 * raw picture into the downloads folder and closes the prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureSaveTest {

    @Test
    public void yesSavesTheRawPicture() throws Exception {
        AppServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicDownloadTipActivity.class)
                .putExtra("TIP_TYPE_KEY", 0)
                .putExtra("pic_raw_url", "http://res.zalrito.com/pic/raw_9800.jpg")
                .putExtra("pic_small_url", "http://res.zalrito.com/pic/small_9800.jpg");
        ActivityController<PicDownloadTipActivity> page = Robolectric.buildActivity(PicDownloadTipActivity.class, intent).setup();
        TextView dontAsk = page.get().findViewById(R.id.update_dialog_check_text);
        assertEquals("不再提示", dontAsk.getText().toString());
        PostDetailTest.click(dontAsk);
        ImageView box = page.get().findViewById(R.id.update_dialog_checkBox);
        assertEquals(R.drawable.dialog_true, shadowOf(box.getDrawable()).getCreatedFromResId());
        assertTrue(page.get().findViewById(R.id.update_dialog_updateyes).performClick());
        assertTrue(page.get().isFinishing());

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        for (int i = 0; i < 300 && (downloads.list() == null || downloads.list().length == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(downloads.list()[0].endsWith(".jpg"));
        page.destroy();
    }
}
