/*
 * Each test starts PatchEffectService with one effect type, advances the main looper's clock and
 * reads ShadowProcess to see whether the process was killed. Background patches kill only after a
 * screen-off broadcast, immediate ones within one second, and next-start ones not at all.
 */
package com.zalrito.SYLATO_Phone.hotpatch.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.zalrito.SYLATO_Phone.hotpatch.model.PatchResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/** An installed patch takes effect now, when the screen turns off, or at the next start. */
@RunWith(RobolectricTestRunner.class)
public class PatchResultAndApplyTest {

    private boolean applyPatch(String effectType, Duration waited) {
        Application app = RuntimeEnvironment.getApplication();
        PatchEffectService.startEffect(app, effectType);
        Intent started = shadowOf(app).getNextStartedService();
        // Under Robolectric the started service is only recorded, so it is created and handed the
        // intent by hand, with no flags and start id 1.
        Robolectric.buildService(PatchEffectService.class, started).create().startCommand(0, 1);
        // idleFor runs delayed tasks due within the span, so 1 second is enough for the immediate
        // type, while 5 seconds shows that the others do not kill on a timer.
        shadowOf(Looper.getMainLooper()).idleFor(waited);
        return ShadowProcess.wasKilled(Process.myPid());
    }

    @Test
    public void backgroundPatchRestartsTheAppOnlyWhenTheScreenTurnsOff() {
        assertFalse(applyPatch(PatchResultModel.PATCH_EFFECT_TYPR_BACKGROUND, Duration.ofSeconds(5)));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void immediatePatchRestartsAfterASecond() {
        assertTrue(applyPatch(PatchResultModel.PATCH_EFFECT_TYPR_NOW, Duration.ofSeconds(1)));
    }

    @Test
    public void nextStartPatchLeavesTheAppRunning() {
        assertFalse(applyPatch(PatchResultModel.PATCH_EFFECT_TYPR_NEXT, Duration.ofSeconds(5)));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
