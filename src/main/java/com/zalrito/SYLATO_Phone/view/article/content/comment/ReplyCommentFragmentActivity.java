/*
 * Hosts a reply-to-comment fragment over a blurred background, placing it in the
 * android.R.id.content frame and handing it the launching intent's extras as arguments. After
 * creation, the fragment's root view gets a background picked from the IS_SUPPORT_NIGHT_MODEL
 * extra. A touch-up the fragment does not consume calls the fragment's quit(true). quit(true) on
 * this activity stores RESULT_CODE_CANCEL_COMMENT before finishing, and every finish ends with a
 * fade-out.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.CloseReplyCommentActivityEvent;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;

/**
 * 回复评论Activity
 */
public class ReplyCommentFragmentActivity extends BaseActivity{
	public static final String ARGS_FOR_RESTORE_REPLY_CONTENT_KEY = "args_reply_content_key";
	public static final String ARGS_FOR_RESTORE_REPLY_AUTHOR_KEY = "args_reply_author_key";
	public static final String ARGS_IMMERSIVE_COLOR_KEY = "args_immersive_color_key";
	public static final String IS_SUPPORT_NIGHT_MODEL = "is_support_night_model";

	protected BaseReplyFragment mContentFragment;
	/**
	 * -4 means no color yet: receiverImmersiveColor reads saved state first and turns to the
	 * intent extras only while the value is still -4.
	 */
	private int mImmersiveColor = -4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both fields are set before super.onCreate, so a base-class call to
		// getCustomStatusBarColor during creation sees TRANSPARENT, not -4.
		mImmersiveColor = Color.TRANSPARENT;
		backgroundType = BackgroundType.isBlur;
		super.onCreate(savedInstanceState);
		// After a recreation the fragment manager has already restored the fragment into this
		// container, so a new one is built only when the lookup finds none; otherwise two
		// fragments would stack.
		mContentFragment = (ReplyCommentFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (mContentFragment == null){
			initContentFragment();
		}
		setLightStatusBar(true);
	}

	private void receiverImmersiveColor(Bundle savedInstanceState){
		if(savedInstanceState != null){
			mImmersiveColor = savedInstanceState.getInt(ARGS_IMMERSIVE_COLOR_KEY, -4);
		}
		if(mImmersiveColor == -4){
			Bundle intentExtras = getIntent().getExtras();
			if(intentExtras != null){
				mImmersiveColor = intentExtras.getInt(ARGS_IMMERSIVE_COLOR_KEY, -4);
			}
		}
	}

	/**
	 * The arguments bundle is the raw intent extras and can be null when the activity was started
	 * without extras.
	 */
	protected void initContentFragment(){
		Bundle args = getIntent().getExtras();
		mContentFragment = new ReplyCommentFragment();
        mContentFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, mContentFragment).commit();
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// getView() is still null if the fragment has not built its view yet, and then no
		// background is applied.
		if(mContentFragment != null && mContentFragment.getView() != null){
			Bundle bundle = getIntent().getExtras();
			// A missing extras bundle or a missing key both count as true and select the
			// BoxViewStyle color; only an explicit false selects article_menu_bg.
			boolean isShowFull = bundle != null ? bundle.getBoolean(IS_SUPPORT_NIGHT_MODEL, true) : true;
			if(isShowFull){
				mContentFragment.getView().setBackgroundColor(new BoxViewStyle(this).commentReplyBackgroundColor);
			}else{
				mContentFragment.getView().setBackgroundResource(R.color.article_menu_bg);
			}

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches the fragment's views do not consume reach here, so a tap on the area
		// outside the reply panel ends in quit(true).
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(mContentFragment!=null){
				mContentFragment.quit(true);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected int getCustomStatusBarColor() {
		return mImmersiveColor;
	}

	@Override
	protected boolean statusBarWithTheme() {
		return sIsMiuiV6 ? false : super.statusBarWithTheme();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comment_reply_iv:
				mContentFragment.replyComment();
				break;
			default:
				break;
		}
	}

	/**
	 * 取消过度动画
	 * 
	 */
	public static void overridePendingTransition(Activity activity) {
		// Passing 0 for both enter and exit suppresses the transition animation in each direction.
		activity.overridePendingTransition(0, 0);
	}

	/**
	 * quit(true) stores RESULT_CODE_CANCEL_COMMENT before finishing; quit(false) finishes and
	 * leaves any result already set unchanged.
	 */
	public void quit(boolean res){
		quitSaveData(res);
		finish();
	}

	protected void quitSaveData(boolean isSaveData) {
		if(isSaveData){
			setResult(RESULT_CODE_CANCEL_COMMENT, new Intent());
		}
	}


    protected String getReplyContent(){
		return mContentFragment.getInputContent();
	}

	protected String getReplyAuthor(){
		return mContentFragment!=null ? mContentFragment.getReplyAuthor():null;
	}

	/**
   	 * finish Activity 
   	 */
	@Override
	public void finish(){
		super.finish();
		//取消默认动画
		overridePendingTransition(0, android.R.anim.fade_out);
	}

	public static final int REQUEST_CODE_FROM_ARTICLE_CONTENT = 1;
	public static final int RESULT_CODE_SUCCESS_COMMENT= 2;
	public static final int RESULT_CODE_CANCEL_COMMENT= 3;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mContentFragment = null;
	}
	/* 事件注册调用方法 */
	public void onEvent(CloseReplyCommentActivityEvent event){
		if(event!=null){
			finish();
		}
	}
}
