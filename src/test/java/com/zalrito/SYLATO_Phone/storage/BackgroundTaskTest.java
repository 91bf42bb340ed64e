/*
 * Runs a BackgroundTask subclass whose work appends " read" to its first argument and whose
 * onPostExecute records the result. The test then settles the main looper until that result
 * arrives.
 */
package com.zalrito.SYLATO_Phone.storage;

import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A background task hands what its work returns to the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

    @Test
    public void aFinishedTaskHandsItsResultToTheMainThread() throws Exception {
        final List<String> delivered = new ArrayList<>();
        // The second constructor argument reaches doInBackground as args[0], as the expected "a027
        // read" shows.
        new BackgroundTask<String, String>(RuntimeEnvironment.getApplication(), "a027") {
            @Override
            protected String doInBackground(@NonNull String[] args) {
                return args[0] + " read";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                delivered.add(result);
            }
        }.execute();
        // Up to 20 settle rounds, stopping as soon as the result has been delivered.
        for (int i = 0; i < 20 && delivered.isEmpty(); i++) {
            BoxTests.settle();
        }
        // A singleton list checks that the result arrived exactly once.
        assertEquals(Collections.singletonList("a027 read"), delivered);
    }
}
