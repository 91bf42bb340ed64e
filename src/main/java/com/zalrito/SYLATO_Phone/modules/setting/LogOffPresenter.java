/*
 * Drives a two-step account log-off for a view that implements LogOffCallback. requestLogOff runs
 * LogOffTask in the background, caches a normal result and passes it to the view, and the show
 * methods replay that cached result. confirmLogOff sends a sign through LogOffConfirmTask; on
 * success it resets the subscribed box state before telling the view. attach must come first,
 * because until then both tasks are null and the request methods do nothing; release cancels any
 * runners that were started.
 */
package com.zalrito.SYLATO_Phone.modules.setting;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.launcher.AsyncTaskRunner;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.modules.setting.model.AppLogOffConfirmResult;
import com.zalrito.SYLATO_Phone.modules.setting.model.AppLogOffResult;
import com.zalrito.SYLATO_Phone.modules.setting.task.LogOffConfirmTask;
import com.zalrito.SYLATO_Phone.modules.setting.task.LogOffTask;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;

import java.lang.ref.WeakReference;

/**
 * Presenter for handling log-off business logic.
 * Coordinates between the Activity (View) and the Task/Request layer (Model).
 */
public class LogOffPresenter {

    private LogOffCallback callback;
    private LogOffTask logOffTask;
    private LogOffConfirmTask confirmTask;
    private AsyncTaskRunner<AppLogOffResult> logOffRunner;
    private AsyncTaskRunner<AppLogOffConfirmResult> confirmRunner;
    private Context context;

    /**
     * Set only by a normal log-off response, and never cleared here. The show methods do nothing
     * until it is set.
     */
    private AppLogOffResult logOffResult;

    /**
     * Builds both tasks with the activity but keeps its application context for string lookups and
     * the box reset.
     */
    public void attach(@NonNull Activity activity, LogOffCallback callback) {
        this.callback = new WeakReference<>(callback).get();
        this.context = new WeakReference<>(activity.getApplicationContext()).get();
        this.logOffTask = new LogOffTask(activity);
        this.confirmTask = new LogOffConfirmTask(activity);
    }

    public void requestLogOff() {
        if (logOffTask != null) {
            logOffRunner = new AsyncTaskRunner<>();
            logOffRunner.execute(logOffTask, new AsyncTaskRunner.CompleteCallback() {
                @Override
                public void onCompleteExecute(@Nullable Object result) {
                    handleLogOffResult((AppLogOffResult) result);
                }

                public void handleLogOffResult(@Nullable AppLogOffResult result) {
                    if (callback != null) {
                        // A null or abnormal result is not cached and goes to onRequestFailed, so
                        // an earlier cached result stays in place.
                        if (AppLogOffResult.isNormal(result)) {
                            logOffResult = result;
                            callback.onLogOffResult(result);
                        } else {
                            callback.onRequestFailed();
                        }
                    }
                }
            });
        }
    }

    public void confirmLogOff(String sign) {
        if (confirmTask != null) {
            // The sign is stored on the shared task before it runs, so each call replaces the sign
            // from the previous one.
            confirmTask.setSign(sign);
            confirmRunner = new AsyncTaskRunner<>();
            confirmRunner.execute(confirmTask, new AsyncTaskRunner.CompleteCallback() {
                @Override
                public void onCompleteExecute(@Nullable Object result) {
                    handleConfirmResult((AppLogOffConfirmResult) result);
                }

                public void handleConfirmResult(@Nullable AppLogOffConfirmResult result) {
                    if (callback != null) {
                        if (AppLogOffConfirmResult.isNormal(result)) {
                            // The box reset runs before onLogOffSucceeded, so the view is told
                            // only after the settings flag and blocks have been reset.
                            resetSubscribedBox();
                            callback.onLogOffSucceeded();
                        } else {
                            // Uses the server message when a result exists and falls back to the
                            // generic error string when the result is null.
                            callback.onConfirmError(result != null ? result.getMsg() : context.getString(R.string.error_msg));
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing until a normal log-off result has been received.
     */
    public void showWarning() {
        if (callback != null && logOffResult != null) {
            callback.showWarning(logOffResult);
        }
    }

    public void showDetail() {
        if (callback != null && logOffResult != null) {
            callback.showDetail(logOffResult);
        }
    }

    public void showFinal() {
        if (callback != null && logOffResult != null) {
            callback.showFinal(logOffResult);
        }
    }

    /**
     * Only forwards to the view; unlike the show methods it does not require a cached result.
     */
    public void startCountdown() {
        if (callback != null) {
            callback.onCountdownStart();
        }
    }

    /**
     * Works even before any request, because each runner is null-checked. The callback and cached
     * result are left as they are.
     */
    public void release() {
        if (logOffRunner != null) {
            logOffRunner.cancel();
        }
        if (confirmRunner != null) {
            confirmRunner.cancel();
        }
    }

    /**
     * Saves false under the box init key, then calls resetLoaded before loadBlocks so the blocks
     * load again. It is skipped when no context was attached.
     */
    private void resetSubscribedBox() {
        if (context != null) {
            AppSettings appSettings = AppSettings.getInstance(context);
            appSettings.saveBoolean(context.getString(R.string.box_is_init_key), false);
            BlockManager.getInstance().resetLoaded();
            BlockManager.getInstance().loadBlocks(context);
        }
    }

    /**
     * Callback interface for View-Presenter communication.
     */
    public interface LogOffCallback {
        /**
         * Receives only results that passed isNormal; the same result is cached for the show
         * methods.
         */
        void onLogOffResult(@NonNull AppLogOffResult result);

        void onLogOffSucceeded();

        /**
         * Receives either the server's message or the generic error string.
         */
        void onConfirmError(String msg);

        void onRequestFailed();

        void showWarning(@NonNull AppLogOffResult result);

        void showDetail(@NonNull AppLogOffResult result);

        void showFinal(@NonNull AppLogOffResult result);

        void onCountdownStart();
    }
}
