/*
 * Hosts a web page for an AR feature, fetches the AR resources it needs and opens the AR viewer
 * from links in that page. A result arrives through onEventMainThread and is kept in arResult.
 * startDownload then saves each target's resource, through the bound DownloadService when it is
 * enabled or a DownloadTask otherwise, and pushes progress into the page as a progress.value
 * script. When a download completes, notifyTargets(3) reports every target as loaded. The nested
 * web view client reads the activity's downloading, currentUrl and arResult fields to block
 * navigation while offline or loading and to answer the page's scanner command.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleResultEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetARResult;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.TextFormatUtils;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.view.ar.ArLoadTask;
import com.zalrito.SYLATO_Phone.view.ar.ArTargetStats;
import com.zalrito.SYLATO_Phone.view.ar.DownloadService;
import com.zalrito.SYLATO_Phone.view.ar.VideoPlaybackActivity;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsEvaluationQueue;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.update.DownloadTask;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

public class ARActivity extends WebBrowserBaseActivity {

    private String tag = getClass().getSimpleName();
    private String currentUrl;
    private boolean downloading;
    private boolean serviceAvailable;
    /**
     * Latest result from the event; its pk names the cache directory, and it is handed to the AR
     * viewer.
     */
    private AppGetARResult arResult;

    public void onEventMainThread(ArticleResultEvent event) {
        if (event.result == null) {
            return;
        }
        arResult = event.result;
        // If flag is set, the user is asked first, and Yes hands the result to ArLoadTask with
        // code 4; if it is clear, downloading starts right away.
        if (event.flag) {
            YesNoDialogFragment fragment = new YesNoDialogFragment();
            fragment.setMessageString(getString(R.string.load_resource_notice));
            final AppGetARResult result = event.result;
            fragment.setListener(new YesNoDialogFragment.YesNoDefaultListener() {
                @Override
                public void onYesButtonClick(View v) {
                    ArLoadTask.launchWithResult(v.getContext(), 4, result);
                }
            });
            fragment.show(getSupportFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
        } else {
            List<ARTargetModel> targets = arResult.getTargets();
            if (targets == null || targets.isEmpty()) {
                return;
            }
            // Targets with an empty resource URL are skipped; each other one starts its own
            // download, so currentUrl ends as the last one started.
            for (ARTargetModel model : targets) {
                String resourceUrl = model.getResourceUrl();
                if (TextUtils.isEmpty(resourceUrl)) {
                    continue;
                }
                startDownload(resourceUrl);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs arResult to be set. When a cached copy already exists and the web view is present, the
     * page's progress is set to 100 and nothing is downloaded or reported.
     */
    public void startDownload(String requestUrl) {
        currentUrl = requestUrl;
        String pk = arResult.getPk();
        if(ArLoadTask.findCachedFile(this,pk,requestUrl)!=null&&webView!=null){
            String progress = String.format("progress.value = %s;", 100);
            new JsEvaluationQueue(webView).enqueueScript("javascript:" + progress)
                    .evaluateNext();
            return;
        }
        // Kept so onDestroy knows whether a service binding has to be undone.
        serviceAvailable = DownloadService.isDownloadManagerEnabled(this);

        if (serviceAvailable) {
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra("download_url", requestUrl);
            intent.putExtra("download_dir", pk);
            // bindService returns whether the binding started, so downloading stays false if it
            // could not.
            downloading = bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);
        } else {
            // Saved under the cache name that findCachedFile looks for, as the service path does.
            String facRef = ArLoadTask.buildCacheFileName(requestUrl);
            DownloadTask task = new DownloadTask(FileStorage.getInstance().storagePath(ArLoadTask.getArCacheDir(pk),this),
                    requestUrl, facRef);
            task.setProgressCallback(new DownloadTask.DownloadListener2() {
                // Content length from onStart; while it is zero or less, no percentage is posted
                // and onProgress never detects completion.
                int total;

                @Override
                public void onStart(int contentLength) {
                    total = contentLength;
                    downloading = true;
                }

                @Override
                public void onProgress(int currentLength) {
                    if (webView != null && total > 0) {
                        // percentage, as the service path reports
                        String progress = String.format("progress.value = %s;", (int) (currentLength * 100L / total));
                        JsEvaluationQueue queue = new JsEvaluationQueue(webView);
                        queue.enqueueScript("javascript:" + progress)
                                .evaluateNext();
                    }
                    // Completion can be detected here or in onFinished; whichever comes first
                    // clears downloading, so the loaded report is sent once.
                    if (total > 0 && currentLength >= total && downloading) {
                        downloading = false;
                        notifyTargets(3);
                    }
                }

                @Override
                public void onFailed() {
                    // A failed download clears the flag without reporting, which unblocks
                    // navigation.
                    downloading = false;
                }

                @Override
                public void onFinished(String filepath) {
                    if (downloading) {
                        downloading = false;
                        notifyTargets(3);
                    }
                }
            });
            task.execute();
        }
    }

    @Override
    protected UrlInterceptWebViewClient createWebViewClient() {
        return new ARWebViewClient(this);
    }

    private ServiceConnection downloadConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadService.LocalBinder binder = (DownloadService.LocalBinder) service;
            // Progress arrives as a fraction and is posted as a whole percentage, so 0.42 shows as
            // 42.
            binder.getService().setProgressListener(new DownloadService.ProgressListener() {
                @Override
                public void onProgress(float progress) {
                    if (webView != null) {
                        String progressScript = String.format("progress.value = %s;", (int) (progress * 100));
                        JsEvaluationQueue queue = new JsEvaluationQueue(webView);
                        queue.enqueueScript("javascript:" + progressScript)
                                .evaluateNext();
                    }
                    // 2.0 marks the end of the download
                    if (progress == 2.0F && downloading) {
                        // The connection is released here at the end, which is why onDestroy
                        // unbinds only while downloading is still true.
                        unbindService(downloadConnection);
                        downloading = false;
                        notifyTargets(3);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    static class ARWebViewClient extends UrlInterceptWebViewClient {
        String lastUrl;
        ARActivity activity;

        public ARWebViewClient(ARActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // The base rules run every time; their answer is returned whenever none of the checks
            // below decides.
            boolean handled = super.shouldOverrideUrlLoading(webView, url);
            // The start page is asked here too (setupWebView) before anything is loaded: it loads
            // under the base rules, and the rules below guard the links followed from it.
            if (activity == null || webView.getUrl() == null) {
                return handled;
            }
            // Checks run in order: offline, still downloading, reload of the last ardatalink page
            // when no resource URL is known, then the cache check.
            if (!NetworkUtils.isNetworkConnected(activity)) {
                Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
                return true;
            }
            if (activity.downloading) {
                Toast.makeText(activity, R.string.loading_resource, Toast.LENGTH_SHORT).show();
                return true;
            }
            // With no resource URL yet, the last ardatalink page is loaded again, which starts its
            // AR data load once more in onPageFinished.
            if (TextUtils.isEmpty(activity.currentUrl) && !TextUtils.isEmpty(lastUrl)) {
                webView.loadUrl(lastUrl);
                return true;
            }
            // Links are followed only once arResult is set and the current resource is cached;
            // before that each link shows an error toast and is blocked.
            if (activity.arResult != null
                    && ArLoadTask.findCachedFile(activity,activity.arResult.getPk(),activity.currentUrl) != null) {
                HashMap<String, String> params = UrlParamUtils.parseUrlParams(url);
                if (params == null) {
                    return handled;
                }
                String cmd = params.get("_zkcmd");
                // A link whose _zkcmd parameter is active_sanner opens the AR viewer instead of
                // loading.
                if ("active_sanner".equals(cmd)) {
                    activity.openArViewer();
                    return true;
                }
            } else {
                Toast.makeText(activity, R.string.loading_resource_error, Toast.LENGTH_SHORT).show();
                return true;
            }
            return handled;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // A page whose URL contains ardatalink is remembered, and its query becomes the AR
            // data URL for ArLoadTask code 5: the part after the first ? is URL-decoded as UTF-8,
            // HTML-unescaped and stripped of ardatalink=, so ?ardatalink=abc%2Fdef yields abc/def.
            // Without a ?, indexOf gives -1 and the whole URL is decoded.
            if (url.contains("ardatalink")) {
                lastUrl = url;
                String arUrl;
                try {
                    int index = url.indexOf("?");
                    arUrl = URLDecoder.decode(url.substring(index + 1), "utf-8");
                    arUrl = TextFormatUtils.unescapeHtml(arUrl).replace("ardatalink=", "");
                    ArLoadTask.launchWithUrl(webView.getContext(), 5, arUrl);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Nothing happens while camera permission is not granted; onRequestPermissionsResult calls
     * back here once every requested permission is granted. If ArLoadTask's loaded flag is false,
     * only an error toast is shown.
     */
    private void openArViewer() {
        boolean granted = PermissionHelper.checkCameraPermissionSilently(ARActivity.this, 110);
        if (granted) {
            if (ArLoadTask.vuforiaLoaded) {
                Intent arIntent = new Intent(ARActivity.this, VideoPlaybackActivity.class);
                arIntent.putExtra("ar_model_key", (Parcelable) arResult);
                startActivity(arIntent);
            } else {
                DialogUtils.showToastResId(R.string.loading_resource_error, Gravity.BOTTOM, ARActivity.this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionHelper.saveGrantResults(this, permissions, grantResults);

        boolean isGranted = PermissionHelper.allGranted(grantResults);

        if (isGranted) {
            openArViewer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a bound download that is still running needs unbinding; the DownloadTask path holds
        // no binding.
        if (downloading) {
            if (serviceAvailable) {
                unbindService(downloadConnection);
            }
        }
    }

    /**
     * Does nothing unless arResult is a normal result with targets. Type 3 reports each target as
     * loaded and 4 as active; other types report nothing.
     */
    public void notifyTargets(int type) {
        if (!AppBasicProResult.isNormal(arResult)) {
            return;
        }
        List<ARTargetModel> targets = arResult.getTargets();
        if (targets == null || targets.isEmpty()) {
            return;
        }
        for (ARTargetModel target : targets) {
            switch (type) {
                case 3:
                    new ArTargetStats(this, target).reportLoaded();
                    break;
                case 4:
                    new ArTargetStats(this, target).reportActive();
                    break;
            }
        }
    }

}
