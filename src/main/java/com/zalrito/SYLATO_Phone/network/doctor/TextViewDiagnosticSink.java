/*
 * Collects diagnostic messages passed in through DiagnosticCallback and shows them in a TextView
 * as HTML, with newlines turned into <br>. Every message is kept in messageBuilder and is
 * available through getMessageText. Only the first message is rendered, because the rendered flag
 * blocks later setText calls. clear detaches the view and empties the buffer, after which
 * appendProgress ignores new messages.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

public class TextViewDiagnosticSink implements NetworkDiagnosisTask.DiagnosticCallback {

    @NonNull
    private final StringBuilder messageBuilder;
    private TextView textView;
    /**
     * Set after the first setText call; once true, later messages are only buffered.
     */
    private boolean rendered = false;

    private String url;


    public TextViewDiagnosticSink(TextView textView) {
        this.messageBuilder = new StringBuilder();
        this.textView = textView;
    }

    @Override
    public void appendProgress(@NonNull StringBuilder msg) {
        // Messages are dropped when no view is attached, so nothing accumulates after clear.
        if (textView == null) return;

        if (!TextUtils.isEmpty(msg)) {
            appendAndRender(msg.toString());
        }
    }

    private void appendAndRender(String msg) {
        messageBuilder.append(msg);

        //无TextView或者已经渲染过
        if (textView == null || rendered) return;

        Spanned text;
        String resultStr = messageBuilder.toString().replace("\n", "<br>");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            text = Html.fromHtml(resultStr, Html.FROM_HTML_MODE_LEGACY);
        } else {
            text = Html.fromHtml(resultStr);//过时方法
        }
        rendered = true;
        textView.setText(text);
    }

    @Override
    public void setTaskState(int state, boolean success) {
        if (textView == null) return;

        // State 1 (start) does nothing; state 2 calls the onComplete hook, which subclasses can
        // override.
        int height = textView.getHeight();
        //开始
        if (state == 1) {
        } else if (state == 2) { //结束
            onComplete(success);
        }
    }

    protected void onComplete(boolean success) {
        //hook
    }

    @Override
    @WorkerThread
    public final void appendText(String url) {
        // Only stores the value for getUrl; nothing is added to the message text.
        this.url = url;
    }

    String getUrl() {
        return url;
    }

    @NonNull
    @Override
    public String getMessageText() {
        return messageBuilder.toString();
    }

    void clear() {
        textView = null;
        messageBuilder.setLength(0);
    }


}
