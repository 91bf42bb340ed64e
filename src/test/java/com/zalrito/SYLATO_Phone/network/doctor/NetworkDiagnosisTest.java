/*
 * Covers the network diagnostic page, the HTTP-DNS debug commands and the DNS tracker, and the
 * request tracker test page. The diagnostic test taps the upload button once to run the check and
 * write the report, then again to upload it. Between runs it switches ThemeManager to the black
 * theme and back, and requires a contrast of at least 3 for the tip, report and result texts. The
 * DNS tracker tests watch the start button's label, which shows its start text again once a run
 * has ended.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import static com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.network.dnspod.DnsPodTrackerActivity;
import com.zalrito.SYLATO_Phone.network.dnspod.DnsPodUtils;
import com.zalrito.SYLATO_Phone.network.trace.TestTrackerActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The network check writes its report, and a second tap uploads it and closes the page.
 * The "zakerset:httpdns" commands typed in the channel search switch HTTP-DNS and open
 * the DNS tracker; the request tracker's test page is a declared screen whose button runs.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnosisTest {

    /**
     * Runs under Robolectric's native graphics mode, in which views are drawn to real pixels for
     * the contrast checks.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reportWrittenThenUploaded() throws Exception {
        AppServer.start();
        // By day, the result's 上传诊断结果 reads on the page's ground.
        DiagnosticActivity day = Robolectric.buildActivity(DiagnosticActivity.class).setup().get();
        // The first tap runs the diagnosis, and the sub tip becomes visible when it is done.
        BoxTests.tap(day.findViewById(R.id.upload_message_btn));
        waitFor(() -> day.findViewById(R.id.diagnostic_success_sub_tip).getVisibility() == View.VISIBLE);
        // A contrast of at least 3 against the page ground is required, here in the day theme.
        assertTrue(BoxTests.contrast(day.findViewById(R.id.diagnostic_success_sub_tip)) >= 3);
        // Run at night, the page's guide, then its report and result, read on its night ground.
        ThemeManager.toggleBlackTheme(RuntimeEnvironment.getApplication());
        // A new activity is built after the toggle, so its setup picks up the black theme.
        DiagnosticActivity activity = Robolectric.buildActivity(DiagnosticActivity.class).setup().get();
        // The guide's contrast is read before any run, while the page shows only its tip.
        double guide = BoxTests.contrast(activity.findViewById(R.id.diagnostic_tip));
        View button = activity.findViewById(R.id.upload_message_btn);
        TextView report = activity.findViewById(R.id.diagnostic_tv);
        button.performClick();
        waitFor(() -> activity.findViewById(R.id.diagnostic_success_iv).getVisibility() == View.VISIBLE);
        // The lowest of the three contrasts must reach 3, so a single weak text fails the check.
        double result = Math.min(BoxTests.contrast(report), Math.min(BoxTests.contrast(activity.findViewById(R.id.diagnostic_success_tv)),
                BoxTests.contrast(activity.findViewById(R.id.diagnostic_success_sub_tip))));
        // The theme is toggled back before asserting, so it is restored even when an assert below
        // fails.
        ThemeManager.toggleBlackTheme(RuntimeEnvironment.getApplication());
        assertTrue(guide >= 3 && result >= 3);
        // The client info string is trimmed before the contains check against the report.
        assertTrue(report.getText().toString().contains(activity.getString(R.string.diagnostic_client_info).trim()));

        // The second tap uploads the report, and the page finishes after the upload.
        button.performClick();
        waitFor(activity::isFinishing);
        // After the upload the result text reads the upload success title.
        assertEquals(activity.getString(R.string.diagnostic_upload_success_title),
                ((TextView) activity.findViewById(R.id.diagnostic_success_tv)).getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void httpDnsCommandsSwitchAndOpenTheTracker() throws Exception {
        AppServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Ordinary search text is not a debug command, so the call returns false.
        assertFalse(DnsPodUtils.handleDebugCommand(activity, "汽车"));
        // httpdns=1 turns HTTP-DNS on and httpdns=0 turns it off, both stored in AppSettings2.
        assertTrue(DnsPodUtils.handleDebugCommand(activity, "zakerset:httpdns=1"));
        assertTrue(AppSettings2.getInstance(activity).isOpenHttpDns());
        DnsPodUtils.handleDebugCommand(activity, "zakerset:httpdns=0");
        assertFalse(AppSettings2.getInstance(activity).isOpenHttpDns());

        // httpdns=2333 opens DnsPodTrackerActivity instead of switching anything.
        DnsPodUtils.handleDebugCommand(activity, "zakerset:httpdns=2333");
        assertEquals(DnsPodTrackerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The tracker runs from its 开始解析 button and logs each address to its end.
        Activity tracker = Robolectric.buildActivity(DnsPodTrackerActivity.class).setup().get();
        // The start button is found by its label through TopicPostListTest.find.
        TopicPostListTest.find(tracker.getWindow().getDecorView(), "开始解析").performClick();
        TextView log = tracker.findViewById(R.id.dns_pod_log_text_view);
        // The label changes while the tracker runs, and waitFor returns once the start label can
        // be found again, which marks the end of the run.
        waitFor(() -> TopicPostListTest.find(tracker.getWindow().getDecorView(), "开始解析") != null);
        assertTrue(log.getText().toString().contains("end response state"));
    }

    /** Left while it runs, the DNS tracker still hears its end: on return it shows the log and is ready to run again. */
    @Test
    public void dnsTrackerLeftWhileRunningIsReadyAgain() throws Exception {
        AppServer.start();
        ActivityController<DnsPodTrackerActivity> tracker = Robolectric.buildActivity(DnsPodTrackerActivity.class).setup();
        Button start = tracker.get().findViewById(R.id.dns_pod_action1);
        start.performClick();
        // The page stops in the middle of a run, and the end of the run must still reach the
        // button while the page is stopped.
        tracker.pause().stop();
        waitFor(() -> start.getText().toString().equals("开始解析"));
        // On return, the label and the log must already show the ended run.
        tracker.start().resume();
        assertEquals("开始解析", start.getText().toString());
        assertTrue(((TextView) tracker.get().findViewById(R.id.dns_pod_log_text_view)).getText().toString().contains("end response state"));
    }

    @Test
    public void requestTrackerTestPageOpensAndRuns() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestTrackerActivity.class);
        // resolveActivity returns non-null only if the manifest declares this screen.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        Activity page = Robolectric.buildActivity(TestTrackerActivity.class, intent).setup().get();
        // The Test button is the first child of the first view in the content frame.
        Button test = (Button) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("Test", test.getText().toString());
        // performClick returns true only when a click listener is set.
        assertTrue(test.performClick());
    }
}
