/*
 * Adapts the UcDownloader task for the SDK. prepareDownload adjusts the library's state-transfer
 * table and initializes the downloader, installing an environment that builds NoahUrlConnection
 * objects when the enable_custom config is 1, the default. Each task keeps its
 * SimpleDownloadTaskCallback so that cancel can report removal and outside code can add listeners
 * through it.
 */
package com.elravo.sdk.download;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elravo.external.download.download.downloader.CreateTaskInfo;
import com.elravo.external.download.download.downloader.DownloadEnvironment;
import com.elravo.external.download.download.downloader.UcDownloader;
import com.elravo.external.download.download.downloader.impl.DownloadTaskState;
import com.elravo.external.download.download.downloader.impl.UcDownloadTask;
import com.elravo.external.download.download.downloader.impl.connection.IConnection;
import com.elravo.external.download.download.downloader.impl.connection.UrlConnection;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.service.AdContextProvider;

public class SdkDownloadTask extends UcDownloadTask {

    private final SimpleDownloadTaskCallback taskCallback;

    public SdkDownloadTask(CreateTaskInfo info, @NonNull SimpleDownloadTaskCallback callback) {
        super(info, callback);

        taskCallback = callback;
    }

    @NonNull
    private static DownloadEnvironment createEnvironment() {
        DownloadEnvironment environment = new DownloadEnvironment();
        environment.setConnectionFactory(new DownloadEnvironment.ConnectionFactory() {
            @Override
            public IConnection createNewConnection(IConnection.IConnectionCallback callback, CreateTaskInfo info) {
                return new NoahUrlConnection(callback);
            }
        });
        return environment;
    }

    public static void prepareDownload(Context context) {
        // Replaces the static STARTED entry of the shared transfer map with PENDING, PAUSE and
        // FAILED, which affects every task in the process.
        DownloadTaskState.STATE_TRANSFER_MAP.put(DownloadTaskState.STARTED,
                new DownloadTaskState[]{DownloadTaskState.PENDING, DownloadTaskState.PAUSE, DownloadTaskState.FAILED});
        // enable_custom is read once per call, so the choice of environment is fixed at
        // initialization.
        UcDownloader.init(context.getApplicationContext(), isCustomEnabled() ? createEnvironment() : null);
    }

    /**
     * Pauses a task in any active state, ignoring pause errors, then deletes its file and notifies
     * the callback. For a finished task, a name ending in .tmp is cut at its first .tmp, so
     * app.apk.tmp becomes app.apk and deletion targets that name.
     */
    public void cancel() {
        String fileName = getUCTaskInfoFileName();

        switch (getState()) {
            case RETRYING:
            case PENDING:
            case STARTED:
            case RECEIVING:
            case TO_PAUSE:
                try {
                    pause();
                } catch (Throwable ignore) {

                }
                break;
            case SUCCESS:
                if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".tmp")) {
                    fileName = fileName.substring(0, fileName.indexOf(".tmp"));
                }
                break;
            default:
                break;
        }

        deleteTaskFile(getUCTaskInfoDirc(), fileName);
        taskCallback.onTaskRemoved(this);
    }

    private static boolean isCustomEnabled() {
        return AdContextProvider.getAdContext().getConfig().getInt("enable_custom", 1) == 1;
    }

    /**
     * 外部代码可以添加TaskCallback
     */
    public void addDownloadTaskCallback(ISdkDownloadTaskCallback callback) {
        taskCallback.addDownloadTaskCallback(callback);
    }

    public String getUCTaskInfoDirc() {
        return getInfo().directory;
    }

    public String getUCTaskInfoFileName() {
        return getInfo().fileName;
    }

    public String getUCTaskUrl() {
        return getInfo().url;
    }

    /**
     * Connection used by the custom environment; cancel logs and reports any Exception from the
     * base cancel instead of letting it reach the caller.
     */
    public static class NoahUrlConnection extends UrlConnection {

        public NoahUrlConnection(IConnection.IConnectionCallback callback) {
            super(callback);
        }

        @Override
        public void cancel() {
            try {
                super.cancel();
            } catch (Exception e) {
                RunLog.e("Noah-HC", "cancel error", e);
                NHLogger.sendException(e);
            }
        }
    }
}
