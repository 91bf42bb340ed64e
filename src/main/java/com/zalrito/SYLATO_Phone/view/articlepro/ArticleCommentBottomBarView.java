/*
 * A reply bar with a text field and a send control that posts a comment for the linked article
 * content view. Tapping the bar asks that view to open its reply flow, and tapping the send icon
 * checks the text and the network, fills a ReplyCommentDataBuilder and starts a PostActionTask.
 * Both paths do nothing until setBaseArticleContentView has been called. applyTheme picks night or
 * day colors from the night-mode setting and the supportNightModel flag. The bar also acts as an
 * animator listener: it tracks whether an animation is running, moves itself vertically on each
 * update, and hides itself when an animation ends unless keepVisible is set.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.content.BaseArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.share.PostActionTask;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

@SuppressLint({ "NewApi" })
public class ArticleCommentBottomBarView extends LinearLayout implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener{
    // Starts at 156 and is replaced by the measured height each time the size changes.
    protected int viewHeight = 156;
	private View replyLayout;
	private TextView replyIcon;
	protected TextView contentEditText;
    private BaseArticleContentView articleContentView;
	private View dividerView;
	private int immersiveColor;
    private String pk;
    private boolean keepVisible = false;
    private boolean animating = false;
    private boolean animationEnabled = false;
    // When false, applyTheme uses day colors even in night mode; setting it does not reapply
    // colors, so applyTheme must be called again for the change to show.
    private boolean supportNightModel = true;//默认为true
	public ArticleCommentBottomBarView(Context context) {
        super(context);
        initViews();
    }
	
	public ArticleCommentBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ArticleCommentBottomBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ArticleCommentBottomBarView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews();
    }
    
    public BaseArticleContentView getBaseArticleContentView() {
		return articleContentView;
	}

	public void setBaseArticleContentView(BaseArticleContentView baseArticleContentView) {
        this.articleContentView = baseArticleContentView;
	}

	// All four constructors run this; the views must be found before applyTheme, which sets colors
	// on them.
	private void initViews() {
        inflate(getContext(), R.layout.article_comment_editlayout_2, this);
		replyLayout = findViewById(R.id.comment_reply_layout_2);
		replyIcon = (TextView) findViewById(R.id.comment_reply_iv_2);
		contentEditText = (TextView) findViewById(R.id.comment_reply_content_et_2);
		dividerView = findViewById(R.id.vertical_dividerv_2);
		applyTheme();
		replyIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
		// Clicks on the bar outside the send icon open the reply flow, while the icon's own
		// listener sends the comment.
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openReply();
			}
		});

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //文本有变化时隐藏"评论不能为空"
                contentEditText.setHint(R.string.comment_tip);
            }
        });
    }

    //打开评论窗
	protected void openReply(){
        if(articleContentView != null){
            articleContentView.gotoReply();
        }
    }

    public String getInputContent(){
        return contentEditText.getText().toString();
    }

    // The reply prefix is added only when there is input, the builder has an author name, and the
    // input does not already contain the prefix, e.g. input "nice" with author "A" becomes prefix
    // + "A: nice".
    protected String buildReplyContent(ReplyCommentDataBuilder dataBuilder){
        if(articleContentView == null){
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        String inputContent = getInputContent();
        if(!TextUtils.isEmpty(inputContent) && !TextUtils.isEmpty(dataBuilder.getReplyAuthorName()) && !inputContent.contains(getContext().getString(R.string.reply_prefix))){
            stringBuilder.append(getContext().getString(R.string.reply_prefix));
            stringBuilder.append(dataBuilder.getReplyAuthorName());
            stringBuilder.append(": ");
        }
        stringBuilder.append(inputContent);
        return stringBuilder.toString();
    }

    // Checks run in order and each one stops the send: no linked view, empty text (the hint
    // becomes the empty-comment tip), then no network (an error notification is shown). Reply
    // params from the content view are reused when present; otherwise a builder is filled from its
    // publish data before the text is set and the post task starts.
    protected void sendComment(){
		if(articleContentView == null){
            return;
        }
        //评论不能为空
        if(TextUtils.isEmpty(getInputContent())){
            contentEditText.setHint(R.string.comment_null_tip);
            return;
        }
        Context context = getContext();
        if(!NetworkUtils.isNetworkConnected(context)){
            showNetErrorNotification(context, context.getString(R.string.net_error));
            return;
        }
        ReplyCommentDataBuilder dataBuilder = articleContentView.getReplyParams();
        if(dataBuilder == null){
            dataBuilder = new ReplyCommentDataBuilder();
            dataBuilder.parse(articleContentView.getPublishData());
        }
        dataBuilder.setReplyContent(buildReplyContent(dataBuilder));
        PostActionTask.start(getContext(), dataBuilder.build());
        articleContentView.setRestoreCommentContent(true,null,true);
    }
	
	@Override
	public void setBackgroundColor(int color) {
		replyLayout.setBackgroundColor(color);
	}

	// In day mode the send icon takes the color from getmImmersiveColor; night mode uses fixed
	// night resources for every part.
	public void applyTheme(){
		if(PersonalizeSettings.isNightMode(getContext()) && supportNightModel){
			replyIcon.setTextColor(getResources().getColor(R.color.article_item_title_night));
			contentEditText.setHintTextColor(getResources().getColor(R.color.episode_title_night));
			contentEditText.setTextColor(getResources().getColor(R.color.episode_title_night));
            dividerView.setBackgroundResource(R.color.article_comment_divider_color_night);
			this.replyLayout.setBackgroundColor(getContext().getResources().getColor(R.color.article_comment_bk_clolor_night));
		}else{
			dividerView.setBackgroundResource(R.color.divider_color);
			contentEditText.setHintTextColor(getResources().getColor(R.color.sns_comment_send_color));
			contentEditText.setTextColor(getContext().getResources().getColor(R.color.comment_content_color));
			this.replyLayout.setBackgroundColor(getContext().getResources().getColor(R.color.article_item_bg));
			replyIcon.setTextColor(getmImmersiveColor());
		}
	}

	// Resolves a fixed color resource through ContextCompat, so it works on all API levels.
	public int getmImmersiveColor() {
		return ContextCompat.getColor(getContext(), R.color.white_template_comment_send_tv_color);
	}

	// Stores the value and runs applyTheme straight away.
	public void setmImmersiveColor(int mImmersiveColor) {
		this.immersiveColor = mImmersiveColor;
		applyTheme();
	}

    // The notification id and the PendingIntent request code are both 1001, and
    // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same request before a new one
    // is made. The error text is used as both ticker and body.
    protected void showNetErrorNotification(Context context,String errorStr){
        Intent intent = new Intent("");
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 1001,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        String contentTitle = context.getResources().getString(R.string.sylato_notification_default_title);
        String tickerText = errorStr;
        String contentText = tickerText;
        NotificationHelper.showNotification(context, 1001, tickerText, contentTitle, contentText, contentIntent, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animating = false;
        pk = null;
        animationEnabled = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = getMeasuredHeight();
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setAnimationEnable(boolean enable){
        animationEnabled = enable;
    }

    public void setIsSupportNightModel(boolean isSupport){
        supportNightModel = isSupport;
    }

    public void setTabHidden(boolean hidden) {
        if (hidden) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        animating = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animating = false;
        if(!keepVisible){
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        animating = true;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animating = true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        com.nineoldandroids.view.ViewHelper.setTranslationY(this, (Float) animation.getAnimatedValue());
    }
}
