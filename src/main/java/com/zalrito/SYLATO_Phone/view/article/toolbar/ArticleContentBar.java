/*
 * Bottom toolbar for an article page with more, share, like, publish-comment and read-comment
 * controls. Each control's visibility and click data come from an ITransferData source, keyed by
 * the button type constants below, so setmITransferData must be called before initDate or any
 * click. Clicks are handed on: more and share go to ArticleContentBarUtil, while the two comment
 * controls start comment activities for a result. Like state is loaded through the same util in
 * initDate, and sendLikeService asks the util to push saved likes to the server.
 */
package com.zalrito.SYLATO_Phone.view.article.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeAction;
import com.zalrito.SYLATO_Phone.view.article.content.BaseArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentDetailProActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentFragmentActivity;
import com.zalrito.SYLATO_Phone.view.share.model.ShareParams;

public class ArticleContentBar extends BaseBar implements View.OnClickListener, BaseArticleContentView.OnLikerStatChange {
	/**
	 * Button type keys passed to ITransferData.isShow and getMainData to choose which control's
	 * visibility or data is asked for.
	 */
	public static final int RETURN_BUTTON = 1;
	public static final int MORE_BUTTON = 2;
	public static final int LIKE_BUTTON = 3;
	public static final int FORWARD_BUTTON = 4;
	public static final int COMMENT_BUTTON = 5;
	public static final int PUBLISH_BUTTON = 6;
	private Context context = null;
	private ImageButton moreBtn = null;
	private ImageButton forwardBtn = null;

	private TextView commentCountTv = null;
	private FrameLayout readLayout = null;
	private ImageButton publishBtn = null; 
	/**
	 * Becomes true once the read-comment area has been tapped; nothing here sets it back to false.
	 */
	private boolean isCommentClick = false;
	private ITransferData mITransferData;
	/**
	 * Shared helper that owns like state and the more popup; it is created with the bar, so it
	 * exists before initView uses it.
	 */
	private ArticleContentBarUtil mArticleContentBarUtil = new ArticleContentBarUtil();
	/**
	 * 显示模式切换接口
	 */
	public interface IsChangeNightModel {
		public void changeModel();
	}


	/**
	 * 字体调整接口
	 */
	public interface OnFontSizeChange {
		public void increaseSize();

		public void reduceSize();
	}

	/**
	 * 显示全屏接口
	 */
	public interface IsChangeFullScreenModel {
		public void OnFullScreenModelChange();
	}

	public interface OnArticleContentBarClick extends BarBaseListener {
		/**
		 * 点击 返回
		 */
		public void onClickArticleContentReturn();

		/**
		 * 点击 收藏
		 */
		public void onClickArticleContentCollect(String articleImgUrl,
				String articleTitle, String articleCreate_time,
				String articleUrl, int articlePk,
				OnCollectSuccess onCollectSuccess);

		/**
		 * 点击 分享
		 */
		public void onClickArticleContentForward(
				ArticleModel articleModel,
				ArticleFullContentModel mArticleFullContentModel,
				View contentView  ,int contentHeight,
				ChannelUrlModel mChannelUrlModel , ChannelModel mChannelModel);

		public void onClickArticleContentInternet(String imgUrl);

	}

	/**
	 * The inflater view setup runs from the constructor, so every child view is bound as soon as
	 * the bar is inflated from XML.
	 */
	public ArticleContentBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}


	public ITransferData getmITransferData() {
		return mITransferData;
	}

	public void setmITransferData(ITransferData mITransferData) {
		this.mITransferData = mITransferData;
	}

	/**
	 * Registers this bar as the util's like listener, inflates the toolbar layout, binds every
	 * button to this click listener and hides the comment count. It then adds the layout filling
	 * the bar and lets the base class finish its own setup last.
	 */
	public void initView() {
		mArticleContentBarUtil.setmOnLikerStatChange(this);
		view = mLayoutInflater.inflate(R.layout.article_content_tool_bar, null);
		moreBtn = (ImageButton) view.findViewById(R.id.more_btn);
		forwardBtn = (ImageButton) view.findViewById(R.id.forward_comment_btn);
		readLayout = (FrameLayout) view.findViewById(R.id.read_comment_layout);
		commentCountTv = (TextView) view.findViewById(R.id.comment_count_tv);
		publishBtn = (ImageButton)view.findViewById(R.id.publish_comment_btn);
		publishBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		forwardBtn.setOnClickListener(this);

		readLayout.setOnClickListener(this);
		hideCommentCount(false);
		this.addView(view,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
		super.initView();
	}

	public boolean isCommentClick() {
		return isCommentClick;
	}

	/**
	 * Always hides the count badge; only a true argument is stored, so passing false never clears
	 * an earlier tap.
	 */
	public void hideCommentCount(boolean isCommentClick) {
		if (isCommentClick) {
			this.isCommentClick = isCommentClick;
		}

		commentCountTv.setVisibility(View.GONE);
	}

	/**
	 * 显示评论数，大于 0 时才显示
	 */
	public void showCommentCount(int comment_count) {
		if (comment_count > 0) {
			if (comment_count > 99) {
				commentCountTv.setBackgroundResource(R.drawable.article_comment_count_bg_long);
				commentCountTv.setText("" + comment_count);
			} else {
				commentCountTv.setBackgroundResource(R.drawable.article_comment_count_bg);
				commentCountTv.setText("" + comment_count);
			}

			commentCountTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化数据
	 */
	public void initDate() {
		super.initDate();
        if (!mITransferData.isShow(MORE_BUTTON)) {
            moreBtn.setVisibility(View.GONE);
        } else {
            moreBtn.setVisibility(View.VISIBLE);
        }
		if (!mITransferData.isShow(FORWARD_BUTTON)) {
			forwardBtn.setVisibility(View.GONE);
		} else {
			forwardBtn.setVisibility(View.VISIBLE);
		}
		if (!mITransferData.isShow(COMMENT_BUTTON)) {
			readLayout.setVisibility(View.GONE);
			publishBtn.setVisibility(View.GONE);
		} else {
			readLayout.setVisibility(View.VISIBLE);
			publishBtn.setVisibility(View.VISIBLE);
		}

        if (!mITransferData.isShow(LIKE_BUTTON)) {
        } else {
            LikeAction mLikeAction = (LikeAction) mITransferData.getMainData(LIKE_BUTTON);
            mArticleContentBarUtil.initLike(mLikeAction,getContext());
        }
	}

	public void refresh() {
		super.refresh();
	}

	@Override
	public void onChange(boolean isLiked) {

	}

	public void likeContinue() {
		
	}

	/**
	 * Does nothing in the util until initDate has set up like state.
	 */
	public void sendLikeService(){
		mArticleContentBarUtil.sendLikeToService();
	}

	public void likeEnd() {
		
	}

	public void setWebView(View webView) {
		this.webView = webView;
	}

	private View webView;

	/**
	 * The popup's height is the web view's height, or -1 when no web view has been set through
	 * setWebView.
	 */
	public void showMore() {
		BaseArticleContentView.MoreBarModel mMoreBarModel = (BaseArticleContentView.MoreBarModel) mITransferData.getMainData(MORE_BUTTON);
		mArticleContentBarUtil.clickMoreBar(mMoreBarModel,getContext(),this, webView == null ? -1 : webView.getHeight());
	}

	@Override
	public void onClick(View v) {
		this.clearAnimation();
		switch (v.getId()) {
		case R.id.more_btn:
			showMore();
			break;
		case R.id.forward_comment_btn:
			// The share data must be a ShareParams; its shareUrl is passed to the util as the
			// share callback.
			ShareParams mShareParams = (ShareParams) mITransferData.getMainData(FORWARD_BUTTON);
			mArticleContentBarUtil.clickForward(mShareParams , this , context, mShareParams.shareUrl);
			break;

		case R.id.publish_comment_btn:
			// Nothing happens when no Bundle is given for the publish type. Otherwise the Bundle
			// is forwarded as extras and the reply screen opens for result with request code 1, so
			// the context must be an Activity.
			Bundle mBundle = (Bundle) mITransferData.getMainData(PUBLISH_BUTTON);
			if(mBundle == null){
				break;
			}

			Intent intent = new Intent(this.getContext(), ReplyCommentFragmentActivity.class);
			intent.putExtras(mBundle);
			Activity mActivity = (Activity)context;
			mActivity.startActivityForResult(intent, 1);
			ReplyCommentFragmentActivity.overridePendingTransition(mActivity);
			break;
		case R.id.read_comment_layout:
			// The comment data supplies the article pk, channel pk and title for the comment list
			// screen. That screen opens for result with request code 87 after the badge is hidden
			// and the tap is recorded.
			BaseArticleContentView.CommentDataModel mCommentDataModel = (BaseArticleContentView.CommentDataModel) mITransferData.getMainData(COMMENT_BUTTON);
			hideCommentCount(true);
			Intent mIntent = CommentDetailProActivity.newIntent(this.getContext(),
					mCommentDataModel.mArticleModel.getPk(),
					mCommentDataModel.channelPk,
					mCommentDataModel.mArticleModel.getTitle());
			Activity mActivity1 = (Activity)context;
			mActivity1.startActivityForResult(mIntent, 87);
			mActivity1.overridePendingTransition(R.anim.a_to_b_of_in_1,
					R.anim.a_to_b_of_out_1);
			break;

		}
	}
}
