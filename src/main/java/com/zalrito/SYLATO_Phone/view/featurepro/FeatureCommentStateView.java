/*
 * Header row for the comment section, holding a title, an optional description, a divider, a
 * spacer and an ArticleCommentStateView that shows the loading state. Its children are found in
 * onFinishInflate, so it works only when inflated from XML, and the setters without null checks
 * need that step to have run. Click listeners set on this view go to the inner state view, while
 * the container itself reports that it is disabled.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentStateView;

public class FeatureCommentStateView extends LinearLayout {
    private ArticleCommentStateView stateView;
    private TextView titleView;

    private TextView descView;

    private View dividerView;
    private View spaceView;
    private View stateLayout;

    public FeatureCommentStateView(Context context) {
        super(context);
    }

    public FeatureCommentStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeatureCommentStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        stateView = (ArticleCommentStateView) findViewById(R.id.feature_comment_state_view);
        titleView = (TextView) findViewById(R.id.feature_comment_state_title);
        descView = (TextView) findViewById(R.id.feature_comment_state_desc);
        dividerView = findViewById(R.id.feature_comment_state_divider);
        spaceView = findViewById(R.id.feature_state_space_view);
        // Changes the spacer's existing layout params in place to a fixed 215 pixels, with no
        // density scaling; the value is used at the next layout pass.
        ViewGroup.LayoutParams params = spaceView.getLayoutParams();
        params.height = 215;
        stateLayout = findViewById(R.id.feature_comment_state_ll);
    }

    public void setLoadState(ArticleCommentStateView.LoadState state) {
        if(stateView!=null) stateView.setLoadState(state);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Hands the listener to the inner state view instead of this container.
        stateView.setOnClickListener(l);
    }

    public void setTitle(String title) {

        if(titleView==null)
            return;
        // A null or empty title falls back to the default comment-section title string.
        if(TextUtils.isEmpty(title)){
            titleView.setText(getResources().getString(R.string.feature_comment_title));
        }else{
            titleView.setText(title);
        }

    }

    public void setDesc(String desc) {
        if(descView==null)
            return;
        // The description is shown only when it is non-empty; otherwise the view is removed from
        // the layout.
        if(!TextUtils.isEmpty(desc)){
            descView.setText(desc);
            descView.setVisibility(VISIBLE);
        }else{
            descView.setVisibility(GONE);
        }
    }

    public void setCommentStateViewVisibility(int visibility){
        stateLayout.setVisibility(visibility);
    }

    public void setSpaceViewVisibility(int visibility){
        spaceView.setVisibility(visibility);
    }

    public void applyTheme(){
        // Night mode here comes from PersonalizeSettings, and only the divider and title colors
        // change.
        if(PersonalizeSettings.isNightMode(getContext())){
            dividerView.setBackgroundColor(getResources().getColor(R.color.divider_color_night));
            titleView.setTextColor(getResources().getColor(R.color.topic_list_title_night_color));
        }else{
            dividerView.setBackgroundColor(getResources().getColor(R.color.divider_color));
            titleView.setTextColor(getResources().getColor(R.color.feature_sponsor_title_text_color));
        }
    }
}
