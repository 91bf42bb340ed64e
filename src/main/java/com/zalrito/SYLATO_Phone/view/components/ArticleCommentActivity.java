/*
 * Collects a comment or reply on an article in a cut-down share editor, then returns it to the
 * caller and sends it through background services. onCreate copies the launching intent's extras
 * into fields and hides the editor's extra controls. onSendClick checks the text, returns an
 * ArticleWriterModel as the result, starts the comment service, optionally a Tencent transmission,
 * and logs one action. onPause hides the soft keyboard before the base class pauses.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.stat.CommentShareType;
import com.zalrito.SYLATO_Phone.manager.stat.CommentRequestBuilder;
import com.zalrito.SYLATO_Phone.manager.stat.ActionLogger;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.weibo.services.CollectIntentFactory;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 该类用于发表和回复文章评论的界面.
 */
public class ArticleCommentActivity extends BaseShareActivity {
	private String commentReplyUrl = null;
	private String articlePk = null;
	private String commentPk = null;
	private String author = null;
	private boolean isTengxun = false;
	private String shareUrl = null;
	private String originalContent = null;
	private String title = null;
	private int commentType = 0;
	private String content = null;

	@Override
	public final void onCloseClick() {
		finishShare();
	}

	@Override
	public final void onSendClick() {
		// Empty text only refreshes the hint; nothing is returned, sent or logged.
		if (this.editText.getText().toString().length() <= 0) {
			this.editText.setHint(getString(R.string.input_content));
			return;
		}
		int length = this.textCounter.checkLength(this.editText.getText()
				.toString(), this.maxTextLength);
		// A negative result from the length check stops the send with a toast.
		if (length < 0) {
			new ToastHelper(this).showWithGravity(
					getString(R.string.input_outside), Toast.LENGTH_SHORT,
					Gravity.BOTTOM);
			return;
		}
		if (!NetworkUtils.isNetworkConnected(this)) {
			new ToastHelper(this).showWithGravity(
					getString(R.string.check_your_network_setting),
					Toast.LENGTH_SHORT, Gravity.BOTTOM);
			return;
		}
		this.content = this.editText.getText().toString();
		Intent intent = new Intent();
		// articlePk must be set by the caller, since the String constructor throws on null.
		String pkString = new String(articlePk);
		intent.putExtra("pk", pkString);
		ArticleWriterModel commentModel = new ArticleWriterModel();
		commentModel.setContent(content);
		// Date and time are kept as separate strings, yyyy-MM-dd and HH:mm:ss, each formatted from
		// the current clock.
		commentModel.setDate(new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA).format(new Date()));
		commentModel.setTime(new SimpleDateFormat("HH:mm:ss",
				Locale.CHINA).format(new Date()));
		commentModel.setPk(pkString);
		intent.putExtra("commentModelKey", commentModel);
		// The caller receives result code 1 with the "pk" and "commentModelKey" extras.
		setResult(1, intent);
		finishShare();

		// The comment service starts on every send, whatever boxes are ticked; sinaSelected is
		// passed along with it.
		this.startService(new CollectIntentFactory().createCommentIntent(
				commentReplyUrl, articlePk, commentPk, content,
				sinaSelected));
		if (tencentSelected) {
			// The repost text joins comment and original with three spaces, so "Nice" and "Story"
			// give "Nice   Story".
			Intent shareIntent = new CollectIntentFactory()
					.createTransmissionIntent(shareUrl, articlePk, title,
							null, null, content + "   "
							+ originalContent,
							false, null, "100003");
			startService(shareIntent);
		}
		// Each send logs exactly one action: COMMENTANDREPOST if either share box is ticked,
		// otherwise COMMENT.
		if (sinaSelected || tencentSelected) {
			String[] logParams = CommentRequestBuilder
					.build(CommentShareType.COMMENTANDREPOST,
							"100000",
							AppConstants.appId, articlePk);
			ActionLogger.log(logParams[0],
					logParams[1], logParams[2]);
		} else {
			String[] logParams = CommentRequestBuilder
					.build(CommentShareType.COMMENT,
							"100000",
							AppConstants.appId, articlePk);
			ActionLogger.log(logParams[0],
					logParams[1], logParams[2]);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.article_comment_send_btn_label));
		this.setAttachPictureHidden(true);
		this.hideSendPersonLayout();
		this.hideCommentButton();
		this.hideAtButton();
		this.hideEmojiButton();
		this.hideCameraButton();
		this.hideGalleryButton();
		this.hideArticleTitle();
		this.hidePicSelector();
		// getExtras is used without a null check, so the launching intent must carry extras.
		Bundle bundle = getIntent().getExtras();
		articlePk = bundle.getString("articlePk");
		isTengxun = bundle.getBoolean("isTengxun", false);
		title = bundle.getString("title");
		shareUrl = bundle.getString("shareUrl");
		originalContent = bundle.getString("origenContent");
		commentPk = bundle.getString("commentPk");
		// commentPk and author default to "" so a missing author does not prefill the reply as
		// "null ".
		if (commentPk == null) {
			commentPk = "";
		}
		commentReplyUrl = bundle.getString("COMMENT_REPLY_URL");
		commentType = bundle.getInt("type");
		author = bundle.getString("author");
		if (author == null) {
			author = "";
		}
		// Type 1 is a reply: the editor starts with the author and a space, cursor at the end.
		if (commentType == 1){
			editText.setText(author + " ");
			editText.setSelection(editText.getText().length());
		}
		if (!isTengxun) {
			this.hideTencentButton();
		}
		editText.setHint(getString(R.string.input_content));
	}
	@Override
	protected void onPause() {
		// The keyboard is only hidden while the editor is attached to a window, and any exception
		// is swallowed so super.onPause always runs.
		if((editText != null) && (editText.getWindowToken() != null)){
			try {
				((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(editText.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}catch (Exception e){

			}
		}
		super.onPause();
	}
}
