/*
 * Lets the user write a comment or reply, returns it to the calling screen and sends it through a
 * background service. onCreate builds the shared edit screen from the base class, fills the editor
 * from a saved draft or a reply prefix, and reads the target from the intent extras. onSendClick
 * validates the text, hands an ArticleWriterModel back with result code 1, closes the page, and
 * starts the send only when both the reply URL and pk are known.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.text.CommentLengthChecker;
import com.zalrito.SYLATO_Phone.utils.AppStateChecker;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;
import com.zalrito.SYLATO_Phone.view.weibo.services.SendMessageService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeiBoCommentActivity extends BaseShareActivity {
	private String commentReplyUrl=null;
	private String pk = null;
	private String commentId =null;
	private SendPrivateHelper toastHelper=null;
	private boolean emoticonEnabled=false;
	private int commentType=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		initContentEdit();
		initEmoticonPanel();
		initToolBar();
		initWordCounter();
		initListeners();
		setSendButtonVisible(true);
		setTitleText(getString(R.string.weibo_comment_title));
		
		toastHelper=new SendPrivateHelper(WeiBoCommentActivity.this);
		// A saved "weiboComment" draft fills the editor first; a reply (comment type 1) overwrites
		// it just below.
		String content=AppSettings.getInstance(this).getStringValue("weiboComment");
		if(content!=null){
			this.contentEdit.setText(content);
		}
		Bundle weibo_bundle = getIntent().getExtras();
		pk = weibo_bundle.getString("pk");
		commentReplyUrl=weibo_bundle.getString("COMMENT_REPLY_URL");
		friendUrl = weibo_bundle.getString("friendUrl");
		emoticonEnabled=weibo_bundle.getBoolean("biaoqing");
		boolean isCommentReplay=weibo_bundle.getBoolean("flag");
		commentType=weibo_bundle.getInt("comment");
		if(commentType==1){
			// The reply prefix is the quoted text plus a colon, with the cursor at its end, e.g.
			// "hi" gives "hi:" and selection 3.
			String replyText=weibo_bundle.getString("comment_content")+":";
			this.contentEdit.setText(replyText);
			this.contentEdit.setSelection(replyText.length());
		}
		commentId=weibo_bundle.getString("comment_id");
		// Null becomes "" so the send call always gets a string id.
		if(commentId==null){
			commentId="";
		}
		if(friendUrl==null||friendUrl.length()<=0){
			hideFriendButton();
		}
		// Emoticons stay enabled only when both "flag" and "biaoqing" are true.
		if(!isCommentReplay){
			disableEmoticon();
		}
		if(!emoticonEnabled){
			disableEmoticon();
		}
	}
	
	@Override
	public final void onCancelClick() {
		closePage();
	}

	@Override
	public final void onSendClick() {
		// Blank or whitespace-only text only shows a hint; nothing is sent.
		if(contentEdit
				.getText().toString().trim().length() <= 0)
		{
			contentEdit.setHint(getString(R.string.input_content));
		}else {
			int result = wordCounter.getRemainingCount(contentEdit.getText().toString(), maxWordCount);
			// A negative remaining count means the text is longer than maxWordCount allows.
			if(result < 0)
			{
				toastHelper.show(getString(R.string.input_outside), 0, Gravity.BOTTOM);
			}else if(!AppStateChecker.isNetworkAvailable(WeiBoCommentActivity.this)){
				SendPrivateHelper toastHelper=new SendPrivateHelper(WeiBoCommentActivity.this);
				toastHelper.show(getString(R.string.check_your_network_setting), 0, Gravity.BOTTOM);
			}else{
				String text=contentEdit.getText().toString();
				overridePendingTransition(R.anim.channel_slide_up_in, R.anim.channel_slide_down_out);
				Intent intent=new Intent();
				String pk_String=(pk==null)?null:new String(pk);
				intent.putExtra("pk", pk_String);
				ArticleWriterModel cModel = new ArticleWriterModel();
				cModel.setContent(text);
				// Date and time both come from the current clock, formatted as "yyyy-MM-dd" and
				// "HH:mm:ss".
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				cModel.setDate(sdf.format(new Date()));
				sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
				cModel.setTime(sdf.format(new Date()));
				cModel.setPk(pk_String);
				intent.putExtra("commentModelKey", cModel);
				// The result is set before closing, so the caller gets it even when the send below
				// is skipped.
				setResult(1, intent);
				closePage();
				String commentUrl=commentReplyUrl;
				String pk=this.pk;
				if(commentUrl!=null&&pk!=null){
					SendMessageService sendMessageService=new SendMessageService();
					Intent sentIntent=sendMessageService.createCommentIntent(commentUrl, pk, commentId, text, snsAccount);
					startService(sentIntent);
				}
			}
		}
	}
}
