/*
 * A debug screen that runs a fixed list of test requests on a background thread and shows the
 * resolver trace they produce. A start tap posts a TrackRunnable to a new HandlerThread. During
 * each request, HttpDnsResolver and the runnable write to DnsTrackLog, and each flush arrives here
 * as a DnsTrackEvent on the main thread, where it is appended to the log view. The last event has
 * finished set; it ends the run and shows the copy button. The running flag blocks a second run
 * and drops events that come outside a run.
 */
package com.zalrito.SYLATO_Phone.network.dnspod;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.network.ResponseResult;
import com.zalrito.SYLATO_Phone.network.doctor.NetworkDiagnostic;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.utils.ClipboardUtil;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.utils.WebViewUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class DnsPodTrackerActivity extends AppCompatActivity {
    private WebView webView;
    private Button action1Button;
    private Button action3Button;
    private TextView logView;
    /**
     * Set by a start tap and cleared by the finished event; onStartTrackAction and
     * onEventMainThread both read it.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracker);
        setTitle(getString(R.string.dns_pod_tracker_title));
        logView = findViewById(R.id.dns_pod_log_text_view);
        webView = findViewById(R.id.dns_pod_web);
        WebViewUtils.configure(this, webView, "");
        webView.loadUrl("http://myip.ipip.net");// ipip.net
        action1Button = findViewById(R.id.dns_pod_action1);
        action3Button = findViewById(R.id.dns_pod_action3);

        // The copy button stays hidden until a run has finished.
        action3Button.setVisibility(View.GONE);
        logView.setText("");
        // Paired with the unregister in onDestroy; without it, onEventMainThread would never be
        // called.
        EventBus.getDefault().register(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(DnsTrackEvent event) {
        if (!running.get()) {
            return;
        }

        if (event.finished) {
            action1Button.setText(R.string.dns_tracker_action1_text);
            action3Button.setVisibility(View.VISIBLE);
            running.set(false);
        } else {
            // Each trace line shows the message together with the mark passed through
            // Md5Utils.md5Half.
            appendLog(logView, String.format("%s - mark: %s", event.message, Md5Utils.md5Half(event.mark)));
        }

    }

    public void onStartTrackAction(View view) {
        if (running.get()) {
            return;
        }

        // Each run gets its own thread.
        final HandlerThread handlerThread = new HandlerThread("trackerThread");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new TrackRunnable(this));
        // This task is queued behind TrackRunnable on the same looper, so the thread quits only
        // after the whole run is done.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handlerThread.quit();
            }
        });

        action1Button.setText(R.string.dns_tracker_action1_ing_text);
        action3Button.setVisibility(View.GONE);
        logView.setText("");
        // No event can be handled before this line: events are delivered on the main thread, which
        // stays busy in this method until it returns.
        running.set(true);
        appendLog(logView, String.format("*******start*******\n os: %s - osName: %s - isOpenHttpDns : %s", DeviceParams.getInstance().osAndModel, DeviceParams.getInstance().deviceModel, AppSettings2.getInstance(this).isOpenHttpDns()));
    }

    @Override
    protected void onDestroy() {
        WebViewUtils.releaseWebView(webView);
        // Switches DnsTrackLog off, so later resolves stop buffering and posting trace events.
        DnsTrackLog.enabled = false;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private static String formatNow() {
        // The time format is the default locale's LONG time form.
        return SimpleDateFormat.getTimeInstance(SimpleDateFormat.LONG).format(new Date());
    }

    private static void appendLog(TextView logView, String msg) {
        String format = String.format("\n%s ~> %s\n", formatNow(), msg);
        // Each call rebuilds the full text from the old text plus the new line.
        logView.setText(logView.getText() + format);
    }

    public void onCopyTrackAction(View view) {
        ClipboardUtil.copyToClipboard(this, "Label", logView.getText(), R.string.dns_pod_copy_success_tip);
    }

    private static class TrackRunnable implements Runnable {

        /**
         * The activity that started the run; it supplies the network-type lookup and the host
         * resolution.
         */
        private Context context;

        public TrackRunnable(@NonNull Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            if (context == null) {
                return;
            }
            // The default URLs held by DnsTrackLog, requested in order.
            ArrayList<String> urls = DnsTrackLog.getInstance().getUrls();

            String netWorkType = UrlParamUtils.getNetworkType(context);
            for (String url : urls) {
                // Keyed by the URL and flushed at once, so this becomes its own log line; the
                // resolver's lines for the same URL fall between this one and the end line.
                DnsTrackLog
                        .getInstance()
                        .append2(url, String.format("start request url: %s - mark: %s - site: %s - net: %s", url, Md5Utils.md5Half(url), NetworkDiagnostic.resolveHostIp(HttpDnsResolver.extractHost(url),context), netWorkType))
                        .flush(url);

                RequestHelper requestHelper = new RequestHelper(url);
                ResponseResult result = requestHelper.execute();

                DnsTrackLog
                        .getInstance()
                        .append2(url, String.format("end response state: %s", String.valueOf(result.getStatus())))
                        .flush(url);
            }

            // finished=true ends the run; the finished branch of onEventMainThread logs nothing,
            // so these strings are never shown.
            EventBus.getDefault().post(new DnsTrackEvent("empty--end", "empty--end", true));
        }
    }
}
