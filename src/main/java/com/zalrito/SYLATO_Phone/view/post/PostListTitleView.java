/*
 * Title bar for a post list with a back button, a follow button and a more/share button.
 * subscribedFlag decides which button shows: -1 hides both. Any other value makes
 * refreshSubscribeState reread the login state and call applySubscribeLayout. That method shows
 * the follow button only for a user who is not subscribed and has sharing off, and the more button
 * in every other case. Taps go to the ToolBarListener, and the icon and color setters restyle the
 * inflated children.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;

public class PostListTitleView extends RelativeLayout implements View.OnClickListener {

    private ToolBarListener listener;
    private View notFollowView;
    private ImageView subscribeImage;
    private View moreView;
    private ImageView moreImage;
    private View refreshView;
    private Context context;

    /**
     * -1 means unknown and hides the buttons; 1 means subscribed and 0 means not subscribed.
     */
    private int subscribedFlag = -1;

    private ImageView backImage;
    private TextView titleText;
    private boolean loggedIn;
    private View dividerView;
    private boolean needShare = false;

    public PostListTitleView(Context context){
        super(context);
        init(context);
    }

    public PostListTitleView(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    public PostListTitleView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Skipped in the layout editor preview, where AppSettings is not read.
        if(! isInEditMode()){
            this.loggedIn = AppSettings.getInstance(context).hasLoginUid();
        }

        inflate(context, R.layout.post_list_titile,this);

    }

    /**
     * Child views are looked up only here, so the fields stay null until this runs. The icon and
     * color setters check for null; setDiscussionName does not.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setBackgroundColor(ThemeColors.backgroundColor);

        backImage = (ImageView) findViewById(R.id.header_topic_back);

        titleText = (TextView) findViewById(R.id.header_topic_text);
        titleText.setTextColor(ThemeColors.titleTextColor);

        notFollowView = findViewById(R.id.header_not_follow);
        subscribeImage = (ImageView) findViewById(R.id.post_list_subscribe_image_view);

        notFollowView.setOnClickListener(this);

        moreView = findViewById(R.id.post_list_more);
        moreImage = (ImageView) findViewById(R.id.post_list_more_image_view);

        moreView.setOnClickListener(this);

        refreshView = findViewById(R.id.post_list_refresh);
        backImage.setOnClickListener(this);

        dividerView = findViewById(R.id.header_topic_divider);

        refreshSubscribeState();
    }

    @Override
    public void onClick(View v) {
        if(null == listener){
            return;
        }

        switch (v.getId()) {
            case R.id.header_topic_back:
                listener.onBack();
                break;
            // Without a network connection only a toast appears. With flag -1, neither follow nor
            // unfollow is sent.
            case R.id.header_not_follow:
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    DialogUtils.showToastResId(R.string.webservice_network_exception, Gravity.BOTTOM, getContext());
                } else {
                    if ( subscribedFlag == 1 ) {
                        listener.onUnfollow();
                    } else if ( subscribedFlag == 0 ){
                        listener.onFollow();
                    }
                }

                break;
            case R.id.post_list_more:
                listener.onMore();
                break;
        }

    }

    public void setToolBarListener(ToolBarListener listener){
        this.listener = listener;
    }


    /**
     * Redraws at once. setNeedShare does not redraw, so call it before this method or before
     * refreshSubscribeState.
     */
    public void setSubscribedFlag(int subscribedFlag){
        this.subscribedFlag = subscribedFlag;
        refreshSubscribeState();
    }

    public void setDiscussionName(String name){
        if(TextUtils.isEmpty(name)){
            return;
        }
        titleText.setText(name);
    }


    public void refreshSubscribeState(){
        if ( subscribedFlag == -1 ) {
            notFollowView.setVisibility( GONE );
            refreshView.setVisibility(GONE);
            moreView.setVisibility(GONE);
            return;
        }

        if(! isInEditMode()){
            this.loggedIn = AppSettings.getInstance(context).hasLoginUid();
        }

        boolean checkSubed = false;
        // A logged-out user is treated as not subscribed whatever the flag says, so the follow
        // button shows.
        if(this.loggedIn){
            checkSubed = subscribedFlag == 1;
        }

        applySubscribeLayout(checkSubed);

    }

    private void applySubscribeLayout(boolean subscribed) {
        if ( subscribed == false && !needShare) {
            notFollowView.setVisibility( VISIBLE );
            refreshView.setVisibility( GONE );
            moreView.setVisibility( GONE );
        } else {
            // refreshView is hidden in both branches.
            notFollowView.setVisibility( GONE );
            refreshView.setVisibility( GONE );
            moreView.setVisibility( VISIBLE );
        }
    }

    public void setNeedShare(boolean needShare){
        this.needShare = needShare;
    }


    public void showDefaultMoreIcon(){
        if ( moreImage != null ) {
            moreImage.setImageDrawable(getResources().getDrawable(ThemeColors.moreIconResId));
        }
    }

    public void showDefaultAddIcon(){
        if (moreImage != null) {
            moreImage.setImageResource(ThemeColors.addIconResId);
        }
    }

    public void setTitleColor(int color){
        if (titleText != null) {
            titleText.setTextColor(color);
        }
    }

    public void setAddIcon(Drawable drawable){
        if (moreImage != null) {
            moreImage.setImageDrawable(drawable);
        }
    }

    public void setBackIcon(Drawable drawable){
        if (backImage != null) {
            backImage.setImageDrawable(drawable);
        }
    }

    public void setSubscribeIcon(Drawable drawable){
        if (subscribeImage != null) {
            subscribeImage.setImageDrawable(drawable);
        }
    }

    /**
     * setMoreIcon and setShareIcon both target moreImage, and needShare decides which of the two
     * has any effect.
     */
    public void setMoreIcon(Drawable drawable){
        if (moreImage != null && !needShare) {
            moreImage.setImageDrawable(drawable);
        }
    }

    public void setShareIcon(Drawable drawable){
        if (moreImage != null && needShare) {
            moreImage.setImageDrawable(drawable);
        }
    }

    public void setDividerColor(int color){
        if (dividerView != null) {
            dividerView.setBackgroundColor(color);
        }
    }

    public interface ToolBarListener{
        public void onBack();
        public void onFollow();
        public void onUnfollow();
        public void onMore();
    }
}
