/*
 * Builds and sends a comment on a post, reusing a share-composer base screen with the picture,
 * @-person, forward and title controls hidden. onCreate fills the editor from a draft saved under
 * "weiboComment" and reads the post pk, reply URL, comment id and display flags from the launching
 * intent's extras. For comment type 1 it prefills a reply prefix. onSendClick checks the text,
 * returns an ArticleWriterModel with the content and the current date and time to the caller,
 * finishes, and then starts the service intent built by CollectIntentFactory.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibodetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.components.BaseShareActivity;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.weibo.services.CollectIntentFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeiBoCommentActivity extends BaseShareActivity {

	private String commentReplyUrl = null;
	private String weiboPk = null;
	private String commentId = null;
	private ToastHelper toastHelper = null;
	private boolean emojiEnabled = false;
	private int commentType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideSendPersonLayout();
		hideCameraButton();
		hideGalleryButton();
		hideTranspondWeibo();
		hideArticleTitle();
		hidePicSelector();
		setAttachPictureHidden(true);
		setTitleText(getString(R.string.weibo_comment_title));

		toastHelper = new ToastHelper(this);
		// A saved draft is restored first, so a type 1 reply prefix set further down replaces it.
		String value = AppSettings.getInstance(this).getStringValue("weiboComment");
		if (value != null) {
			editText.setText(value);
		}

		// The extras bundle is read without a null check, so this screen must be started with
		// extras.
		Bundle bundle = getIntent().getExtras();
		weiboPk = bundle.getString("pk");
		commentReplyUrl = bundle.getString("COMMENT_REPLY_URL");
		friendUrl = bundle.getString("friendUrl");
		emojiEnabled = bundle.getBoolean("biaoqing");
		boolean share = bundle.getBoolean("flag");
		commentType = bundle.getInt("comment");
		if (commentType == 1) {
			// The quoted text gets a trailing colon and the cursor goes to its end. For example,
			// "nice" becomes "nice:" and the selection is set to 5.
			String content = bundle.getString("comment_content") + ":";
			editText.setText(content);
			editText.setSelection(content.length());
		}
		commentId = bundle.getString("comment_id");
		// An empty string stands in for a missing id, so createCommentIntent always receives a
		// non-null comment id.
		if (commentId == null) commentId = "";

		if (friendUrl == null || friendUrl.length() <= 0) {
			hideAtButton();
		}
		// The emoji button stays visible only when both the "flag" and "biaoqing" extras are true.
		if (!share) {
			hideEmojiButton();
		}
		if (!emojiEnabled) {
			hideEmojiButton();
		}
	}

	@Override
	public final void onCloseClick() {
		finishShare();
	}

	@Override
	public final void onSendClick() {
		// Text made only of whitespace counts as empty. Only the hint changes and nothing is sent.
		if (editText.getText().toString().trim().length() <= 0) {
			editText.setHint(getString(R.string.input_content));

		} else if (textCounter.checkLength(editText.getText().toString(), maxTextLength) < 0) {
			toastHelper.showWithGravity(getString(R.string.input_outside), Toast.LENGTH_SHORT, Gravity.BOTTOM);

		} else {
			if (!NetworkUtils.isNetworkConnected(this)) {
				ToastHelper toastHelper = new ToastHelper(this);
				toastHelper.showWithGravity(getString(R.string.check_your_network_setting), Toast.LENGTH_SHORT, Gravity.BOTTOM);

			} else {
				String content = editText.getText().toString();
				overridePendingTransition(R.anim.channel_slide_up_in, R.anim.channel_slide_down_out);

				Intent intent = new Intent();
				// A separate String copy of the pk goes into both the result intent and the model.
				String pk = weiboPk == null ? null : new String(weiboPk);
				intent.putExtra("pk", pk);

				ArticleWriterModel commentModel = new ArticleWriterModel();
				commentModel.setContent(content);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				commentModel.setDate(simpleDateFormat.format(new Date()));
				simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
				commentModel.setTime(simpleDateFormat.format(new Date()));
				commentModel.setPk(pk);
				intent.putExtra("commentModelKey", commentModel);
				// The caller receives RESULT_FIRST_USER with the model under "commentModelKey", so
				// it can show the new comment without waiting for the network.
				setResult(RESULT_FIRST_USER, intent);
				finishShare(); // 在启动Service前(或者后)，立即finish本Activity，任务就已经结束了，之后的内容都是发送网络异步请求的代码。送请求就交给service去做了。

				String commentReplyUrl = this.commentReplyUrl;
				String pk2 = this.weiboPk;
				// The service is started only when both the reply URL and the post pk are known.
				// Otherwise the result is returned but nothing is posted.
				if (commentReplyUrl != null && pk2 != null) {
					CollectIntentFactory commentIntent = new CollectIntentFactory();
					startService(commentIntent.createCommentIntent(commentReplyUrl, pk2, commentId, content,
							transpondSelected));
				}
			}
		}
	}
}
