/*
 * Shows a failed-post banner with cancel and retry buttons for the most recent send task. Both
 * actions hide the view and read the task id stored in PostLinkPrefs. Both then call the
 * SendPostController singleton, retry to resend the task and cancel to remove it, and post a
 * FlockTokenHolder on the default EventBus. The constructors do not call applyTheme, so the host
 * must call it to get day or night colours. setTipsTv and setRetryViewShow let the host change the
 * message and hide the retry button.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.post.write.SendPostController;

import de.greenrobot.event.EventBus;

public class FlockPostErrView extends ConstraintLayout {

    private TextView tipsTextView;
    private TextView cancelTextView;
    private Button retryButton;
    private View bgView;

    public FlockPostErrView(Context context) {
        super(context);
        initView();
    }

    public FlockPostErrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FlockPostErrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // The layout is attached to this ConstraintLayout, so the findViewById calls below search
        // the inflated children.
        inflate(getContext(), R.layout.flock_post_err_layout,this);
        bgView = findViewById(R.id.flock_post_err_bg);
        tipsTextView = (TextView) findViewById(R.id.flock_post_err_tips);
        cancelTextView = (TextView) findViewById(R.id.flock_post_err_cancel_v);
        retryButton = (Button) findViewById(R.id.flock_post_err_retry_v);
        cancelTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().trackEvent(getContext(),"FailureTip_Cancel_Click","");
                onCancel();
            }
        });
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().trackEvent(getContext(),"FailureTip_Retry_Click","");
                onRetry();
            }
        });

    }

    public void applyTheme(){
        boolean isNigth = PersonalizeSettings.isNightMode(getContext());
        if(retryButton!=null) {
            retryButton.setBackground(isNigth ? ContextCompat.getDrawable(getContext(),R.drawable.flock_post_err_retry_v_night_shape) : ContextCompat.getDrawable(getContext(),R.drawable.flock_post_err_retry_v_shape));
            retryButton.setTextColor(isNigth?ContextCompat.getColor(getContext(),R.color.flock_night_default_text_color) : Color.WHITE);
        }
        if(tipsTextView!=null){
            tipsTextView.setTextColor(isNigth? ContextCompat.getColor(getContext(),R.color.flock_night_default_text_color) : ContextCompat.getColor(getContext(),R.color.flock_item_title_color));
        }
        if(cancelTextView!=null){
            cancelTextView.setTextColor(isNigth? ContextCompat.getColor(getContext(),R.color.flock_night_default_text_color) : ContextCompat.getColor(getContext(),R.color.flock_err_cancel_day_color));
        }

        if(bgView!=null){
            bgView.setBackgroundColor( isNigth? ContextCompat.getColor(getContext(),R.color.flock_item_divider_night_color) : ContextCompat.getColor(getContext(),R.color.flock_item_divider_day_color));
        }
    }

    private void onRetry(){
        setVisibility(GONE);
        // The task id and the last post URL are both read from the same PostLinkPrefs instance.
        String taskId = PostLinkPrefs.getInstance(getContext()).getLastTaskId();
        String lastPostUrl = PostLinkPrefs.getInstance(getContext()).getLastPostUrl();
        // With an empty or missing task id, retry only hides the banner; it neither resends nor
        // posts an event.
        if(!TextUtils.isEmpty(taskId)){
            // The singleton gets the application context rather than the view's own context.
            SendPostController.getInstance(getContext().getApplicationContext()).resend(taskId,lastPostUrl,true);
            // After a resend, retry posts a FlockTokenHolder with an empty string, while cancel
            // posts one with the task id.
            EventBus.getDefault().post(new FlockTokenHolder(""));
        }
    }

    private void onCancel(){
        setVisibility(GONE);
        String taskId = PostLinkPrefs.getInstance(getContext()).getLastTaskId();
        // Unlike retry, cancel calls remove and posts its event even when the stored task id is
        // empty.
        SendPostController.getInstance(getContext().getApplicationContext()).remove(taskId);
        // The task id is read from PostLinkPrefs a second time here instead of reusing taskId.
        EventBus.getDefault().post(new FlockTokenHolder(PostLinkPrefs.getInstance(getContext()).getLastTaskId()));
    }

    public void setTipsTv(String tips){
        // Null or empty tips are ignored, so the layout's text or the previous message stays.
        if(tipsTextView!=null && !TextUtils.isEmpty(tips)){
            tipsTextView.setText(tips);
        }
    }

    public void setRetryViewShow(boolean isShow){
        if(retryButton==null) return;
        // GONE rather than INVISIBLE, so a hidden retry button takes no space in the constraint
        // layout.
        retryButton.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

}
