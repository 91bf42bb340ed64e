/*
 * Shows the upload state of one post list item as either a spinner, a percentage, or a failure
 * icon with a message. updateSendState maps each upload task state to one of these. Each display
 * method first calls hideAllStates, so at most one state shows at a time.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.post.write.PostUploadTask;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

public class PostListItemSendStatusView extends RelativeLayout {
    private ImageView statusIcon;
    private TextView messageText;
    private SylatoLoading loadingView;
    private TextView progressText;

    public PostListItemSendStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.post_list_item_send_status_layout, this);
    }

    /**
     * The child views are looked up here, and the update methods below assume these lookups have
     * already run.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusIcon = (ImageView) findViewById(R.id.post_send_status_iv);
        messageText = (TextView) findViewById(R.id.post_send_status_message_tv);
        loadingView = (SylatoLoading) findViewById(R.id.post_send_loadingv);
        progressText = (TextView) findViewById(R.id.post_send_progress);
    }

    /**
     * While waiting or running, a percent above -1 shows text such as "42%", and -1 shows the
     * spinner. All failure and pause states show failMessage; any other state hides everything.
     */
    public void updateSendState(PostUploadTask.TaskState state, String failMessage, int percent) {
        switch (state) {
            case STATE_WAIT:
            case STATE_RUNNING:
                if(percent > -1){
                    setSendingProgress(percent);
                }else {
                    setSendingStatus(failMessage);
                }
                break;
            case STATE_FAIL:
            case STATE_PAUSE:
            case STATE_FAIL_SILENTED:
            case STATE_FAIL_SEND_TOO_MUCH:
            case STATE_FAIL_SENSITIVE_WORDS_OR_DUPLICATE_CONTENT:
                setSendFailedStatus(failMessage);
                break;
            default:
                hideAllStates();
                break;
        }
    }

    /**
     * Returns the last failure text even when it is hidden.
     */
    public CharSequence getTextMessage() {
        return messageText.getText();
    }


    /**
     * failMessage is not shown in the sending state.
     */
    private void setSendingStatus(String failMessage) {
        hideAllStates();
        progressText.setText(null);
        loadingView.setVisibility(VISIBLE);
        loadingView.startAnimation();
    }

    private void setSendingProgress(int percent) {
        hideAllStates();
        progressText.setVisibility(VISIBLE);
        progressText.setText(String.valueOf(percent) + "%");
    }

    private void setSendFailedStatus(String failMessage) {
        hideAllStates();
        statusIcon.setVisibility(VISIBLE);
        statusIcon.setImageResource(R.drawable.post_send_status);
        messageText.setVisibility(VISIBLE);
        messageText.setText(failMessage);
    }

    /**
     * Stops the spinner animation as well as hiding it, so it does not keep animating while
     * hidden.
     */
    private void hideAllStates() {
        statusIcon.setVisibility(GONE);
        messageText.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        loadingView.stopAnimation();
        progressText.setVisibility(GONE);
    }
}
