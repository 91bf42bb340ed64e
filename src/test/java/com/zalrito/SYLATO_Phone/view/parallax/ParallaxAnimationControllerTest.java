package com.zalrito.SYLATO_Phone.view.parallax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View.MeasureSpec;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.IntentEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShowAnimationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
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

/** A parallax card: its package's layers, loaded off the main thread, and its size. */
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

    /** A card whose cover size reads zero wide ("0,1000") is still measured, as a plain frame, the list's width. */
    @Test
    public void aCardWithAZeroWideCoverIsMeasured() {
        ParallaxAnimatorLayout card = (ParallaxAnimatorLayout) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.parallax_animator_layout, null);
        ShowAnimationModel animation = new ShowAnimationModel();
        animation.setCoverPicSize("0,1000");
        SpecialInfoModel info = new SpecialInfoModel();
        info.setShowAnimationModel(animation);
        ArticleModel article = new ArticleModel();
        article.setSpecial_info(info);
        ParallaxBinder.bindArticle(article, card);
        card.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(1080, card.getMeasuredWidth());
    }

    /** A card finished without its one animated child (as from a layout that gives it none) is measured as a plain frame. */
    @Test
    public void aCardWithoutItsChildIsMeasured() {
        ParallaxAnimatorLayout card = new ParallaxAnimatorLayout(RuntimeEnvironment.getApplication());
        card.onFinishInflate();
        card.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(1080, card.getMeasuredWidth());
    }
}
