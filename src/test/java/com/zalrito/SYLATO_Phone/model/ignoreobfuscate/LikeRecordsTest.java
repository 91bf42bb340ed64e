/*
 * Saves like records for one uid through GsonUtils twice and reads them back. It checks that the
 * second save merges into what the first stored rather than replacing it.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The likes file ("likerecoder") as LikeManager saves a reader's likes into it. */
@RunWith(RobolectricTestRunner.class)
public class LikeRecordsTest {

    /** A later save keeps the reader's stored likes, and its own newer state of a like wins. */
    @Test
    public void aSaveMergesIntoTheStoredLikes() {
        Context app = RuntimeEnvironment.getApplication();
        LikeAction first = new LikeAction("1", "a1");
        first.setAction_time("1000");
        LikeAction second = new LikeAction("1", "a2");
        second.setAction_time("1000");
        // Two likes with the same type and action time that differ only in pk.
        LikeParams stored = new LikeParams();
        stored.setUid("u1");
        stored.setActions(new ArrayList<LikeAction>(Arrays.asList(first, second)));
        GsonUtils.saveLikeParams(stored, app);

        LikeAction synced = new LikeAction("1", "a1");
        synced.setAction_time("1000");
        // The same a1 like now carries sync state 1, which the read-back must report as synced.
        synced.setSync_state("1");
        LikeParams later = new LikeParams();
        later.setUid("u1");
        later.setActions(new ArrayList<LikeAction>(Arrays.asList(synced)));
        GsonUtils.saveLikeParams(later, app);

        // Two likes remain although the second save held only one, and a1 takes the newer sync
        // state.
        LikeParams read = GsonUtils.readLikeParams(app, "u1");
        assertEquals(2, read.getActions().size());
        for (LikeAction action : read.getActions()) {
            if ("a1".equals(action.getPk())) {
                assertTrue(action.isSynced());
            }
        }
    }
}
