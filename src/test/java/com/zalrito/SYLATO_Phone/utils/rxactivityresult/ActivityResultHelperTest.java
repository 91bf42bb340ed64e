/*
 * Adds a RxActivityResultFragment without a view to a FragmentActivity and subscribes a
 * TestObserver to startForResult. The test then feeds two results. The first carries request code
 * -1 and must be ignored. The second is matched to the launched intent by Robolectric and must
 * arrive once and complete the stream.
 */
package com.zalrito.SYLATO_Phone.utils.rxactivityresult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import activityresult.ReplyResult;
import io.reactivex.observers.TestObserver;

/**
 * A launch through the headless fragment gets its own result, once, and no result of
 * another request code.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityResultHelperTest {

    @Test
    public void aLaunchGetsItsOwnResult() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RxActivityResultFragment fragment = new RxActivityResultFragment();
        // commitNow attaches the fragment before startForResult launches through it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "rx").commitNow();

        Intent pick = new Intent(Intent.ACTION_PICK);
        TestObserver<ReplyResult> picked = fragment.startForResult(pick).test();

        // -1 is a request code that no launch used.
        fragment.onActivityResult(-1, Activity.RESULT_CANCELED, null);
        picked.assertNoValues();

        // receiveResult looks up the request code the pick intent was started with and delivers to
        // that code.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", "/a.jpg"));
        // The stream completes after its one value.
        picked.assertValueCount(1).assertComplete();
        assertEquals(Activity.RESULT_OK, picked.values().get(0).getResultCode());
        assertEquals("/a.jpg", picked.values().get(0).getData().getStringExtra("path"));
    }
}
