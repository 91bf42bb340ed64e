/*
 * Screen that runs a network diagnosis and then uploads the resulting text. The state field drives
 * the single action button: 1 starts a diagnosis, 2 uploads the text in resultView, and -1, set
 * after a successful upload, makes clicks do nothing. One TextViewDiagnosticSink, made on the
 * first run and reused afterwards, writes into resultView and advances state from its callbacks.
 * After a successful upload the activity finishes itself one second later, and onDestroy cancels
 * the running task, clears the sink and drops any pending finish.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.ClipboardUtil;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

public class DiagnosticActivity extends BaseToolbarActivity {

    // 1: diagnose, 2: upload, -1: finished
    private int state = 1;

    private TextView resultView;
    private TextViewDiagnosticSink callback;

    private DiagnosticViewHolder statusView;
    private NetworkDiagnosisTask diagnosticTask;
    private Runnable hideRunnable;
    private Handler handler;

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, DiagnosticActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic_layout);
        if (mToolbar!=null){
            mToolbar.setTitle(R.string.diagnostic_dialog_title);
        }
        ConstraintLayout parent = findViewById(R.id.diagnostic_layout);
        statusView = new DiagnosticViewHolder(parent);
        statusView.showGuide();
        resultView = findViewById(R.id.diagnostic_tv);
    }

    /**
     * Only states 1 and 2 start work; -1 after a finished upload is ignored.
     */
    public void onDiagnosticAction(View view) {
        switch (state){
            case 1:
                runDiagnostic(1);
                break;
            case 2:
                runDiagnostic(2);
                break;
        }
    }

    /**
     * The parameter is the task number and shadows the field; 1 shows diagnosis loading text, any
     * other value the upload text.
     */
    private void updateStatus(int state){
        if (statusView == null){
            return;
        }
        if (state == 1){
            statusView.showLoading(R.string.diagnostic_dialog_content);
        }else{
            statusView.showLoading(R.string.diagnostic_dialog_upload_content);
        }

    }

    /**
     * Nothing is copied when the result view is missing or empty.
     */
    public void onCopyMessage(View view) {
        CharSequence content = getResultText();
        if (TextUtils.isEmpty(content)) return;
        ClipboardUtil.copyToClipboard(this, "diagnostic", content, R.string.diagnostic_copy_success);
    }

    /**
     * Any earlier task is cancelled before a new one starts, so at most one task runs at a time.
     */
    private void runDiagnostic(final int task){
        updateStatus(task);
        cancelTask();
       if (callback == null){
           callback = new TextViewDiagnosticSink(resultView) {
               @Override
               public void setTaskState(int state, boolean isSuccess) {
                   super.setTaskState(state, isSuccess);
                   // Diagnosis reporting state 1 moves the screen to the upload stage whatever
                   // isSuccess holds.
                   if (state == 1){
                       DiagnosticActivity.this.state = 2;
                       if (statusView != null){
                           statusView.showSuccess();
                       }
                   }
               }

               @Override
               protected void onComplete(boolean isTaskSuccess) {
                   super.onComplete(isTaskSuccess);
                   // Success sets state -1 and schedules the finish; a failed completion sets
                   // state 2, so the next click uploads.
                   if (isTaskSuccess){
                       DiagnosticActivity.this.state = -1;
                       if (statusView != null){
                           statusView.showUploadSuccess();
                       }
                       hideRunnable = new Runnable() {
                           @Override
                           public void run() {
                               DiagnosticActivity.this.finish();
                           }
                       };
                       // Handler and runnable are kept in fields so onDestroy can remove the
                       // delayed finish.
                       handler = new Handler(Looper.getMainLooper());
                       handler.postDelayed(hideRunnable, 1000);
                   }else {
                       DiagnosticActivity.this.state = 2;
                   }
               }
           };
       }
        // A new task is built for each run; task 2 passes the sink's URL and the result text, and
        // is never executed when that text is empty.
        diagnosticTask = new NetworkDiagnosisTask(callback,this,task);
        if (task == 1){
            diagnosticTask.execute();
        }else if (task == 2){
            CharSequence contents = getResultText();
            if (TextUtils.isEmpty(contents))return;
            diagnosticTask.execute(callback.getUrl(),contents.toString());
        }
    }

    @Nullable
    private CharSequence getResultText() {
        // Returns null before onCreate has found the view.
        if (resultView == null) return null;
        return resultView.getText();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTask();
        if (callback != null){
            callback.clear();
            callback = null;
        }
        // Both are set only after a successful upload, so both are checked before removing the
        // delayed finish.
        if (hideRunnable != null && handler != null){
            handler.removeCallbacks(hideRunnable);
            handler = null;
            hideRunnable = null;
        }
    }

    /**
     * cancel(true) asks the task to interrupt its work; the reference is dropped so a new task can
     * replace it.
     */
    private void cancelTask() {
        if (diagnosticTask != null){
            diagnosticTask.cancel(true);
            diagnosticTask = null;
        }
    }

}
