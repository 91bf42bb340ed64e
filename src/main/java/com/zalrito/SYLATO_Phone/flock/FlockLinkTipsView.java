/*
 * Shows a dismissible banner with a piece of link text and lets the user post it, paste it, or
 * close the banner. Tapping any of the three buttons hides the view and posts a
 * PostLinkStateEvent(false) on the default EventBus. Paste also sends the stored link text in a
 * PostLinkUrlEvent. Post opens PostLinkActivity using the text shown on screen plus whatever
 * setLinkData stored, so the host should call setLinkData and setLinkContent before the user can
 * tap it. setShowPaste swaps the post button for the paste button, and applyTheme recolours every
 * part for day or night mode.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.CommonShadowLayout;
import com.zalrito.SYLATO_Phone.view.components.postlink.PostLinkActivity;
import com.zalrito.SYLATO_Phone.view.components.postlink.PostLinkStateEvent;
import com.zalrito.SYLATO_Phone.view.components.postlink.PostLinkUrlEvent;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import de.greenrobot.event.EventBus;

public class FlockLinkTipsView extends FrameLayout {

    private ImageView backImageView;
    private ImageView postImageView;
    private TextView contentTextView;
    private TextView titleTextView;
    private TextView pasteTextView;
    private ImageView iconImageView;
    private CommonShadowLayout shadowLayout;

    /**
     * The fields from here to clickUrl are only written by setLinkData, except linkContent, and
     * are only read when building the PostLinkActivity intent. Null is stored as given and passed
     * on as a null extra.
     */
    private TopicModel topicModel;
    private String postUrl;
    private String rexUrl;
    private String analysisUrl;
    private String tipsText;
    /**
     * Set only by setLinkContent with non-empty text, so a paste tap before that call sends a
     * PostLinkUrlEvent carrying null.
     */
    private String linkContent;
    private String hintText;
    private String clickUrl;

    public FlockLinkTipsView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FlockLinkTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlockLinkTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        // Passing this as the root attaches the layout to this FrameLayout and returns this, so
        // the lookups below search the inflated children.
        View view = inflate(context, R.layout.flock_link_tips_layout, this);
        backImageView = (ImageView) view.findViewById(R.id.link_tips_back_v);
        postImageView = (ImageView) view.findViewById(R.id.link_tips_post_v);
        contentTextView = (TextView) view.findViewById(R.id.link_tips_content_v);
        titleTextView = (TextView) view.findViewById(R.id.link_dialog_title);
        iconImageView = (ImageView) view.findViewById(R.id.link_dialog_icon);
        shadowLayout = (CommonShadowLayout) view.findViewById(R.id.link_tips_bg);

        backImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().trackEvent(getContext(),"Clipboard_Cancel_Click","");
                setVisibility(GONE);
                EventBus.getDefault().post(new PostLinkStateEvent(false));
            }
        });
        postImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().trackEvent(getContext(),"Clipboard_Post_Click","");
                // The view is hidden and the state event posted before openPostLink runs, so the
                // banner closes even when empty text stops the activity from starting.
                setVisibility(GONE);
                EventBus.getDefault().post(new PostLinkStateEvent(false));
                openPostLink();
            }
        });

        pasteTextView = (TextView) view.findViewById(R.id.link_tips_paste_v);
        pasteTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PostLinkUrlEvent(linkContent));
                EventBus.getDefault().post(new PostLinkStateEvent(false));
                setVisibility(GONE);
            }
        });
        // Runs only after every view, including the paste button, has been looked up, so none of
        // the null checks in applyTheme skip a view during construction.
        applyTheme();
    }

    public void applyTheme(){
        // Night mode is read again on each call, so a host can call this method again after a
        // theme change to recolour the banner.
        boolean isNigth = PersonalizeSettings.isNightMode(getContext());
        if(backImageView!=null) {
            backImageView.setImageDrawable(isNigth ? ContextCompat.getDrawable (getContext(),R.drawable.flock_link_back_night_icon) :ContextCompat.getDrawable (getContext(),R.drawable.flock_link_back_icon));
        }

        if(postImageView!=null){
            postImageView.setImageDrawable(isNigth? ContextCompat.getDrawable (getContext(),R.drawable.flock_link_post_night_icon):ContextCompat.getDrawable (getContext(),R.drawable.flock_link_post_icon));
        }

        if(contentTextView!=null){
            contentTextView.setTextColor(isNigth ? ContextCompat.getColor(getContext(),R.color.flock_night_default_text_color): ContextCompat.getColor(getContext(),R.color.flock_item_default_author_color));
        }

        if(titleTextView!=null){
            titleTextView.setTextColor(isNigth? ContextCompat.getColor(getContext(),R.color.flock_night_default_text_color):ContextCompat.getColor(getContext(),R.color.flock_item_default_title_color));
        }

        if(iconImageView!=null){
            iconImageView.setImageDrawable(isNigth ? ContextCompat.getDrawable (getContext(),R.drawable.flock_link_night_icon):ContextCompat.getDrawable(getContext(),R.drawable.flock_link_icon));
        }
        if(shadowLayout!=null){
            shadowLayout.setBgColor(isNigth?ContextCompat.getColor(getContext(),R.color.flock_item_divider_night_color):Color.WHITE);
        }

        if(pasteTextView!=null){
            pasteTextView.setTextColor(isNigth?ContextCompat.getColor(getContext(),R.color.flock_night_default_text_color):Color.WHITE);
            pasteTextView.setBackground(isNigth?ContextCompat.getDrawable (getContext(),R.drawable.flock_link_tips_paste_bg_night_shape):ContextCompat.getDrawable (getContext(),R.drawable.flock_link_tips_paste_bg_shape));
        }
    }
    private void openPostLink(){
        // Reads the text view rather than linkContent; with no non-empty setLinkContent call the
        // text comes from the layout, and if it is empty nothing happens.
        if(contentTextView!=null && !TextUtils.isEmpty(contentTextView.getText())){
            Intent intent = new Intent(getContext(), PostLinkActivity.class);
            intent.putExtra("post_link_url_key",contentTextView.getText().toString());
            intent.putExtra("post_link_rex_key",rexUrl);
            intent.putExtra("post_link_analysis_url_key",analysisUrl);
            // The cast picks the Parcelable overload of putExtra; a non-null TopicModel that is
            // not Parcelable would throw ClassCastException here.
            intent.putExtra("post_link_topic_model_key",(Parcelable) topicModel);
            intent.putExtra("post_link_post_url_key",postUrl);
            intent.putExtra("post_link_tips_key",tipsText);
            intent.putExtra("post_link_hint_key",hintText);
            intent.putExtra("post_link_click_url_key",clickUrl);
            getContext().startActivity(intent);
            setVisibility(GONE);
        }

    }

    public void setLinkData(TopicModel topicModel,String postUrl,String analysisUrl, String tipsText,String hintText,String clickUrl,String rexUrl){
        this.topicModel = topicModel;
        this.postUrl = postUrl;
        this.analysisUrl = analysisUrl;
        this.tipsText = tipsText;
        this.hintText = hintText;
        this.clickUrl = clickUrl;
        this.rexUrl = rexUrl;
    }

    public void setLinkContent(String content){
        // Null or empty content is ignored, so the previous text and linkContent both stay as they
        // were.
        if(!TextUtils.isEmpty(content) && contentTextView!=null){
            this.linkContent = content;
            contentTextView.setText(content);
        }
    }

    /**
     * 控制是否显示粘贴按钮
     * */
    public void setShowPaste(boolean isShow){
        // Exactly one of the paste and post buttons is visible at a time; for example, isShow true
        // shows paste, hides post and gives the close button the paste-mode right margin.
        if(pasteTextView!=null && postImageView!=null) {
            pasteTextView.setVisibility(isShow?VISIBLE:GONE);
            postImageView.setVisibility(isShow?GONE:VISIBLE);
            int rightMargin = isShow?getResources().getDimensionPixelSize(R.dimen.flock_tips_close_btn_right_margin):getResources().getDimensionPixelSize(R.dimen.flock_tips_close_btn_default_right_margin);
            // The close button's existing layout params are changed in place rather than replaced
            // with a new object.
            MarginLayoutParams layoutParams = (MarginLayoutParams) backImageView.getLayoutParams();
            layoutParams.rightMargin = rightMargin;
        }
    }
}
