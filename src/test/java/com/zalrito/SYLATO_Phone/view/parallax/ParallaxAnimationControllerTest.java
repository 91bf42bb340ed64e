package com.zalrito.SYLATO_Phone.view.parallax;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zalrito.SYLATO_Phone.event.IntentEvent;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import de.greenrobot.event.EventBus;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A parallax package's layers, loaded off the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ParallaxAnimationControllerTest {

    static ParallaxAnimationController controller;

    /** Resets the controller as the list does when the card is bound again while its load still reads. */
    public static class Rebind {
        public void onEvent(IntentEvent event) {
            controller.reset();
        }
    }

    /** A load reset while it reads leaves the cleared controller alone: no layers, not ready. */
    @Test
    public void aLoadResetWhileItReadsLeavesTheControllerCleared() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String url = "http://cdn.zalrito.com/zsa/cover.zip";
        File dir = new File(FileStorage.getInstance().storagePath(StoragePaths.CACHE_DIR + File.separator + Md5Utils.md5Half(url), app));
        dir.mkdirs();
        Files.write(new File(dir, "metadata.json").toPath(),
                "{\"layouts\":{\"background\":{\"size\":\"750,1334\",\"image\":\"background.png\"},\"entries\":[]}}".getBytes(StandardCharsets.UTF_8));
        // The load's worker runs to its end before load returns.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread worker = new Thread(task);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        controller = new ParallaxAnimationController(app);
        Rebind rebind = new Rebind();
        EventBus.getDefault().register(rebind);
        controller.load(url);
        EventBus.getDefault().unregister(rebind);
        assertFalse(controller.ready.get());
        assertNull(controller.backgroundMatrix);
    }
}
