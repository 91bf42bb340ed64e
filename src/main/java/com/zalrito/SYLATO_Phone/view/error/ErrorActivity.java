/*
 * Shows a feedback form after a crash. The stored crash log is read once on creation. On submit,
 * the log and the user's text are sent in the background, then the stored log is blanked and the
 * screen closes.
 */
package com.zalrito.SYLATO_Phone.view.error;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

public class ErrorActivity extends BaseToolbarActivity {

    private Button submitButton;
    private EditText feedbackContent;
    private String feedbackText;
    private FileStorage errorLogger;
    private String crashLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        getWindow().setBackgroundDrawableResource(R.color.white);
        mToolbar.setTitle(R.string.error_feedback);
        submitButton = (Button) findViewById(R.id.feedback_submit);
        feedbackContent = (EditText) findViewById(R.id.feedback_content);
        errorLogger = FileStorage.getInstance();
        // The log is captured here, so blanking the file on submit does not change what the report
        // task sends.
        crashLog = errorLogger.readText("crash-error", StoragePaths.ERROR_DIR, this);//获取错误日志
        feedbackContent.setFocusable(true);
        SubmitClickListener submitClickListener = new SubmitClickListener();
        submitButton.setOnClickListener(submitClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (submitButton != null) {
            // Dropping the listener releases the inner-class instance, which holds a reference to
            // this activity.
            submitButton.setOnClickListener(null);
        }
    }

    public class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //用户提交反馈之后，则会把错误日志和用户反馈意见发送到服务器。
            feedbackText = feedbackContent.getText().toString();
            // The task gets the log and feedback through its constructor, so the empty argument
            // array carries nothing; true asks it to toast the server's reply.
            new ErrorReportTask(ErrorActivity.this, crashLog, feedbackText, true).execute(new String[0]);
            errorLogger.writeToFile(StoragePaths.ERROR_DIR, "crash-error", "", false, v.getContext());
            ErrorActivity.this.finish();
        }
    }

}
