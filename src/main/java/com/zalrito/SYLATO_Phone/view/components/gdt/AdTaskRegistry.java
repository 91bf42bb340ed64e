/*
 * Holds one AdTaskQueue per group id and lets callers ask the user for confirmation through a
 * queued task. Tasks are equal when they share adTemplateType, so each queue holds at most one
 * task per template type, and requestConfirm finds a task by that type. requestConfirm schedules
 * the lookup on the Android main thread and then calls attach with the callback.
 * ConfirmDialogTask, for type 1, shows a non-cancelable download dialog and reports whether the
 * positive button was pressed. cancelAll cancels every queued task and disposes any pending
 * confirmation request.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableCompletableObserver;

public final class AdTaskRegistry {
    private static final Map<String, AdTaskQueue> registry = new ConcurrentHashMap<>();

    /**
     * synchronized makes the get-then-put atomic, so two callers with the same group id share one
     * queue.
     */
    @NonNull
    public static synchronized AdTaskQueue getOrCreate(String groupId) {
        AdTaskQueue queue = registry.get(groupId);
        if (queue == null) {
            queue = new AdTaskQueue();
            registry.put(groupId, queue);
        }
        return queue;
    }

    /**
     * Only removes the queues from the map; later getOrCreate calls return new, empty queues.
     */
    public static void clearAll() {
        registry.clear();
    }

    public static class ConfirmDialogTask extends AdTask implements DialogInterface.OnClickListener {
        @Nullable
        private Dialog dialog;
        private Context context;

        @Nullable
        private ConfirmCallback callback;

        public ConfirmDialogTask(@NonNull Context context, int adTemplateType) {
            super(adTemplateType);
            this.context = context;
        }

        @Override
        @MainThread
        public void attach(@NonNull ConfirmCallback callback) {
            this.callback = callback;
            // Only template type 1 creates and shows a dialog; for any other type nothing is shown
            // and the callback is never invoked.
            switch (adTemplateType) {
                case 1:
                    this.dialog = createDialog(context, this);
                    dialog.show();
                    break;
            }
        }

        @Override
        @MainThread
        public void cancel() {
            if (null != dialog) {
                dialog.dismiss();
                dialog = null;
            }
            callback = null;
            context = null;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int dialogButtonId) {
            boolean isPositiveInvoke = false;
            // Any button other than the positive one, here the negative button, yields false.
            switch (dialogButtonId) {
                case DialogInterface.BUTTON_POSITIVE: {
                    isPositiveInvoke = true;
                    break;
                }
            }
            if (callback != null) {
                callback.onResult(isPositiveInvoke);
            }
        }

        @NonNull
        private static AlertDialog createDialog(@NonNull Context context, DialogInterface.OnClickListener onClickListener) {
            // The dialog is not cancelable, so back press or an outside touch cannot close it; the
            // user must press a button, which makes onClick deliver a result. AlertDialog
            // dismisses itself after either button.
            return new AlertDialog
                    .Builder(context)
                    .setMessage(context.getString(R.string.apk_down_load_tip))
                    .setPositiveButton(context.getString(R.string.apk_down_load_tip_yes), onClickListener)
                    .setCancelable(false)
                    .setNegativeButton(context.getString(R.string.apk_down_load_tip_no), onClickListener)
                    .create();
        }
    }

    public abstract static class AdTask {
        /**
         * This value is the task's identity, because equals and hashCode use nothing else.
         */
        final int adTemplateType;

        AdTask(int type) {
            this.adTemplateType = type;
        }

        @MainThread
        abstract void attach(@NonNull ConfirmCallback callback);

        @MainThread
        abstract void cancel();

        /**
         * Tasks of different subclasses that share a template type also count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof AdTask)) {
                return false;
            }
            AdTask another = (AdTask) o;
            return adTemplateType == another.adTemplateType;
        }

        @Override
        public int hashCode() {
            return adTemplateType;
        }
    }

    /**
     * 任务队列.
     */
    public static final class AdTaskQueue {
        private final Object lock = new Object();
        private volatile ConcurrentLinkedQueue<AdTask> tasks;

        @Nullable
        private Disposable disposable;

        private AdTaskQueue() {
        }

        /**
         * 任务排队.
         * 若任务已加入了队列, 则直接丢弃该任务.
         *
         * @param next 新的任务
         */
        public final void enqueue(@NonNull AdTask next) {
            // The queue is created lazily here and set back to null by cancelAll, so it is rebuilt
            // when needed. A task equal to one already queued is dropped, and the first one is
            // kept.
            synchronized (lock) {
                if (tasks == null) {
                    tasks = new ConcurrentLinkedQueue<>();
                }
                if (!tasks.contains(next)) {
                    tasks.add(next);
                }
            }
        }

        /**
         * 移除任务, 移除的同时, 释放其中引用
         */
        public final void remove(@NonNull AdTask old) {
            // cancel runs on the passed task before it leaves the queue, so its dialog is
            // dismissed and its references released.
            synchronized (lock) {
                if (tasks != null && tasks.contains(old)) {
                    old.cancel();
                    tasks.remove(old);
                }
            }
        }

        /**
         * Cancels each task, then drops the queue and disposes a pending requestConfirm so its
         * lookup and attach do not run.
         */
        public final void cancelAll() {
            synchronized (lock) {
                if (tasks != null) {
                    for (AdTask task : tasks) {
                        task.cancel();
                    }
                    tasks.clear();
                    tasks = null;
                }
                if (disposable != null) {
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                    disposable = null;
                }
            }
        }

        /**
         * Linear scan that returns the first task with this template type; null when the queue is
         * absent or holds no match.
         */
        @Nullable
        private AdTask findById(int id) {
            if (tasks == null) {
                return null;
            }
            for (AdTask task : tasks) {
                if (task.adTemplateType == id) {
                    return task;
                }
            }
            return null;
        }

        public void requestConfirm(ConfirmCallback callback, int currentTemplate) {
            // The empty action only provides a Completable that completes; the real work happens
            // in doOnComplete.
            disposable = Completable.fromAction(new Action() {
                        @Override
                        public void run() throws Exception {
                            /* do nothing*/
                        }
                    })
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            // Runs on the main thread because of subscribeOn, which satisfies
                            // attach's @MainThread rule; if no task of this type is queued,
                            // nothing happens and the callback is never called.
                            AdTask task = findById(currentTemplate);
                            if (task != null) {
                                task.attach(callback);
                            }
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            //do nothing
                        }

                        // Errors, including any thrown from attach, are swallowed here.
                        @Override
                        public void onError(Throwable e) {
                            //do nothing
                        }
                    });
        }
    }

    public interface ConfirmCallback {
        @MainThread
        void onResult(boolean confirm);
    }
}
