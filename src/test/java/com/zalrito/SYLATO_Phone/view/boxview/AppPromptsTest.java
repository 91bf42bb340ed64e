/*
 * Checks two prompt flows against the settings they store. RatingPrompt.showScorePromptIfNeeded
 * shows MarketScoreDialogFragment on its fifth call, after which AppSettings2 reports the dialog
 * no longer eligible; the dialog's feedback and score buttons are then tapped. With the "don't
 * keep activities" developer option on, CoverActivity starts DoNotKeepActivitiesActivity. That
 * warning's "don't remind" label clears the tip flag in AppSettings, so a later cover starts no
 * warning. startedBy picks the warning out of whatever a cover started.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import static com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.view.components.dialog.DoNotKeepActivitiesActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.cover.CoverActivity;
import com.zalrito.SYLATO_Phone.view.post.PostDetailTest;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The rating prompt comes on the fifth list refresh, once a version; "suggest" opens the
 * feedback page, "score" without an app market says so. With "don't keep activities" on, the cover warns once, until the
 * reader ticks "don't remind" (tapped on its label), and leads to the developer settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPromptsTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ratingPromptOnTheFifthRefreshLeadsToFeedback() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Four calls show nothing; the fifth below is the first to add the dialog.
        for (int i = 0; i < 4; i++) {
            RatingPrompt.showScorePromptIfNeeded(activity);
        }
        // Idling runs any pending fragment transaction, so a missing dialog is really absent
        // rather than not yet added.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MarketScoreDialogFragment"));
        RatingPrompt.showScorePromptIfNeeded(activity);
        shadowOf(Looper.getMainLooper()).idle();
        MarketScoreDialogFragment dialog = (MarketScoreDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MarketScoreDialogFragment");
        // Once shown, the dialog is no longer eligible, so later refreshes would not show it
        // again.
        assertFalse(AppSettings2.getInstance(activity).isScoreDialogEligible());
        // Its 以后再说 reads on the dialog's ground.
        assertTrue(BoxTests.contrast((TextView) TopicPostListTest.find(dialog.getView(), "以后再说")) >= 3);

        PostDetailTest.click(TopicPostListTest.find(dialog.getView(), "意见反馈"));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserBaseActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(feedback.getStringExtra("url").contains("/app/feedback.php"));

        // "Score" with no app market installed says so instead of opening one.
        MarketScoreDialogFragment score = MarketScoreDialogFragment.newInstance();
        score.show(activity.getSupportFragmentManager(), "score");
        shadowOf(Looper.getMainLooper()).idle();
        PostDetailTest.click(TopicPostListTest.find(score.getView(), "给我们评分"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedCustomToast(activity.getString(R.string.no_install_market), R.id.show));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("score"));
    }

    @Test
    public void dontKeepActivitiesWarningUntilToldNotToRemind() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The "don't keep activities" developer option is this global setting; 1 turns it on
        // before the cover is built.
        Settings.Global.putInt(host.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
        Intent warning = startedBy(Robolectric.buildActivity(CoverActivity.class, CoverActivity.createIntent(1, host)).setup().get());
        // The null fallback makes a missing warning fail as a readable class-name mismatch.
        assertEquals(DoNotKeepActivitiesActivity.class.getName(), warning == null ? null : warning.getComponent().getClassName());

        DoNotKeepActivitiesActivity dialog = Robolectric.buildActivity(DoNotKeepActivitiesActivity.class, warning).setup().get();
        assertEquals("请关闭“不保留活动”", ((TextView) dialog.findViewById(R.id.update_dialog_title_text)).getText().toString());
        assertEquals("去设置", ((TextView) dialog.findViewById(R.id.update_dialog_updateyes)).getText().toString());
        TextView dontRemind = dialog.findViewById(R.id.update_dialog_check_text);
        assertEquals("不再提醒", dontRemind.getText().toString());
        // The tap goes to the label rather than the box and must still tick it, clearing the tip
        // flag.
        PostDetailTest.click(dontRemind);
        assertFalse(AppSettings.getInstance(dialog).isDonotKeepActivitiesTip());
        dialog.findViewById(R.id.update_dialog_updateyes).performClick();
        // Confirming opens the system developer settings and closes the warning.
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(dialog).getNextStartedActivity().getAction());
        assertTrue(dialog.isFinishing());

        // The setting is still on, but with the flag cleared the second cover starts no warning.
        assertNull(startedBy(Robolectric.buildActivity(CoverActivity.class, CoverActivity.createIntent(1, host)).setup().get()));
    }

    /** The "don't keep activities" warning the cover started, or null. */
    private static Intent startedBy(Activity cover) {
        // Idles so the cover's posted work, including any start it makes, runs first.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the started intents in order, skipping those with no component or for another
        // class; the queue is left empty either way past the match.
        for (Intent started; (started = shadowOf(cover).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && DoNotKeepActivitiesActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }
}
