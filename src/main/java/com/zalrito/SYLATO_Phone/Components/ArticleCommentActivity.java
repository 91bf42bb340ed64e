/*
 * Shows a comment-and-forward composer for one article. onCreate reads the article key and reply
 * URL from the launching intent, builds the layout and hands each control to a listener object
 * that holds a reference back to this activity. The static sendComment checks connectivity, builds
 * the request URL and runs a CommentSendTask through ThreadUtils. The handler created at the end
 * of onCreate is tied to the send button, and the keyboard is raised once, 500 ms after creation,
 * from a Timer thread.
 */
package com.zalrito.SYLATO_Phone.Components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.Helper.Utils;
import com.zalrito.SYLATO_Phone.Helper.CountTextLength;
import com.zalrito.SYLATO_Phone.Helper.ThreadUtils;
import com.zalrito.SYLATO_Phone.R;

import java.util.Timer;
import java.util.TimerTask;

public class ArticleCommentActivity extends Activity {
	Context context = null;
	
	boolean closeFromTop = false;
	String articlePk = null;
	MessageDialog messageToaster = null;
	Handler handler = null;
	String replyUrl = null;
	
	// Broadcasts state 3 for the given article to the main activity
	static void sendStateBroadcast(ArticleCommentActivity activity, String pk) {
		Intent intent = new Intent();
		intent.setAction("com.zalrito.SYLATO_Phone.SYLATO_Phone_Activity");
		intent.putExtra("state", 3);
		intent.putExtra("pk", pk);
		activity.sendBroadcast(intent);
	}
	
	/**
	 * With no network only a message is shown, and a null url or pk sends nothing and shows
	 * nothing. url must already carry a query string because pk is appended with '&': url "u?a=1",
	 * pk "42", content "hi" and forward 1 give "u?a=1&pk=42&content=<encoded hi>&forward=1". Only
	 * content is passed through Utils.textEncoder.
	 */
	static void sendComment(ArticleCommentActivity activity, String url, int forward, String content, String pk) {
		if (!NetworkUtils.isNetworkConnected(activity.context)) {
			activity.messageToaster.showMessage(activity.context.getString(R.string.webservice_network_exception));
		} else if (url != null && pk != null) {
			String requestUrl = url + "&pk=" + pk + "&content=" + Utils.textEncoder(content) + "&forward=" + forward;
			ThreadUtils.getInstance().getThread(new CommentSendTask(activity, requestUrl));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		messageToaster = new MessageDialog(this.context);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras returns null when the intent has no extras, so this activity must be started
		// with extras or this line throws.
		articlePk = bundle.getString("pk");
		replyUrl = bundle.getString("COMMENT_REPLY_URL");
		LayoutInflater inflater =   (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.zhuanfa, null);
		setContentView(contentView);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		
		TextView countTextView = (TextView)contentView.findViewById(R.id.weibo_textView);
		final EditText contentEditText = (EditText)contentView.findViewById(R.id.weibo_editText);
		contentEditText.setFocusable(true);
		contentEditText.requestFocus();
		contentEditText.setFocusableInTouchMode(true);
		ImageView closeButton = (ImageView)contentView.findViewById(R.id.weibo_close);
		closeButton.setScaleType(ImageView.ScaleType.CENTER);
		closeButton.setImageResource(R.drawable.selector_back_btn);
		closeButton.setOnClickListener(new CloseClickListener2(this));	
		
		ImageView picturePickButton = (ImageView)contentView.findViewById(R.id.weibo_picture);
		// The picture button is hidden yet still gets a listener below.
		picturePickButton.setVisibility(View.GONE);
		picturePickButton.setScaleType(ImageView.ScaleType.CENTER);
		picturePickButton.setImageResource(R.drawable.jing);
		picturePickButton.setOnClickListener(new CommentPictureClickListener(this, contentEditText));
		// One counter instance is shared by the text watcher and the send listener.
		CountTextLength textLengthCount = new CountTextLength();
		contentEditText.addTextChangedListener(new CommentTextWatcher(this, countTextView, textLengthCount));
		
		ImageView checkBoxView = (ImageView)contentView.findViewById(R.id.checkbox);
		checkBoxView.setScaleType(ImageView.ScaleType.CENTER);
		checkBoxView.setImageResource(R.drawable.checkbox);
		// The same listener instance is set on the checkbox image and on its label, so a tap on
		// either reaches one object.
		CommentCheckboxClickListener checkBoxListener = new CommentCheckboxClickListener(this, checkBoxView);
		checkBoxView.setOnClickListener(checkBoxListener);
		TextView checkBoxTextView = (TextView)contentView.findViewById(R.id.weibo_checkbox);
		checkBoxTextView.setOnClickListener(checkBoxListener);
		
		ImageView sendButton = (ImageView)contentView.findViewById(R.id.weibo_send);
		sendButton.setScaleType(ImageView.ScaleType.CENTER);
		sendButton.setImageResource(R.drawable.send);
		sendButton.setEnabled(true);
		sendButton.setOnClickListener(new CommentSendClickListener(this, contentEditText, textLengthCount));
		
		final Timer timer = new Timer();
		final TimerTask showKeyboardTask = new ShowKeyboardTask2(this,contentEditText );
		// A Timer runs its task on its own background thread. Cancelling in finally stops that
		// thread after the single run, even if the keyboard task throws.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					showKeyboardTask.run();
				} finally {
					timer.cancel();
				}
			}
		},500);
		
		// The handler field stays null until this last step of onCreate.
		handler = new CommentSendStateHandler(this, sendButton);
	}
	
	public final void closeWithAnimation() {
		if(this != null){
			// Calling overridePendingTransition right after finish sets the slide animations for
			// this close.
			this.finish();
			this.overridePendingTransition(R.anim.channel_slide_up_in, R.anim.channel_slide_down_out);
		}
	}
}
