/*
 * Implements the retransmit (forward) screen: it shows the original post's content as editable
 * text and counts the characters left out of 140. onCreate reads the post details from the intent
 * extras, renders the HTML content into the EditText, and attaches the close, watcher, focus and
 * send listeners, each holding this activity. sendWeibo checks connectivity and runs
 * RetransmitTask off the UI thread. A 500 ms timer task brings up the keyboard and is cancelled in
 * onDestroy.
 */
package com.zalrito.SYLATO_Phone.Components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.Helper.CountTextLength;
import com.zalrito.SYLATO_Phone.Helper.ThreadUtils;
import com.zalrito.SYLATO_Phone.R;

import java.util.Timer;

/**
 * 转发界面
 * 
 */
public class RetransmissionActivity extends Activity {

	// 显示上下文
	Context context;

	private final String inflaterService = "layout_inflater";

	// 界面标题
	private String title = null;

	// 内容
	private String content = null;

	String pk = null;

	// 分享的文章url
	String shareUrl = null;

	String webUrl = null;

	// 文章的标题
	String contentTitle = null;

	Handler handler = null;

	ImageView imageView = null;

	MessageDialog messageDialog = null;

	Timer timer = null;

	// 无网络时提示，否则在后台线程中发送
	static void sendWeibo(RetransmissionActivity activity, String text) {
		if (!NetworkUtils.isNetworkConnected(activity.context)) {
			activity.messageDialog.show(activity.context.getString(R.string.webservice_network_exception));
		} else {
			ThreadUtils.getInstance().getThread(new RetransmitTask(activity, text));
		}
	}

	/**
	 * 关闭
	 */
	public final void close() {
		if (this == null) {
			return;
		}
		// finish runs first so the overridden slide animation applies to this activity's exit.
		finish();
		overridePendingTransition(R.anim.channel_slide_up_in, R.anim.channel_slide_down_out);
	}

	@Override
	protected void onDestroy() {
		// Cancelling here drops a keyboard task still pending when the screen closes within 500
		// ms.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;

		messageDialog = new MessageDialog(this);

		Intent intent = getIntent();
		// The launching intent must carry extras, since the bundle is used without a null check.
		// Only contentTitle gets an empty-string default.
		Bundle bundle = intent.getExtras();
		this.pk = bundle.getString("pk");
		this.title = bundle.getString("title");
		this.shareUrl = bundle.getString("shareUrl");
		this.content = bundle.getString("content");
		this.webUrl = bundle.getString("webUrl");
		this.contentTitle = bundle.getString("contentTitle");
		if (this.contentTitle == null) {
			this.contentTitle = "";
		}
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(inflaterService);
		View view = inflater.inflate(R.layout.retransmission_weibo, null);
		setContentView(view);
		getWindow().setBackgroundDrawable(new BitmapDrawable());

		TextView zhuanfaWeiboTitle = (TextView) view.findViewById(R.id.zhuanfa_weibo_title);
		zhuanfaWeiboTitle.setText(this.title);

		TextView zhuanfaTextView = (TextView) view.findViewById(R.id.zhuanfa_textView);
		EditText zhuanfaEditText = (EditText) view.findViewById(R.id.zhuanfa_editText);
		zhuanfaEditText.setFocusable(true);
		// The content is parsed as HTML, so tags are dropped and only the visible text is counted.
		// For example, "<b>hi</b>" becomes "hi" and the counter shows 138.
		Spanned spanned = Html.fromHtml(content);
		zhuanfaEditText.setText(spanned);
		String string = String.valueOf(140 - zhuanfaEditText.getText().length());
		zhuanfaTextView.setText(string);

		ImageView imageView = (ImageView) view.findViewById(R.id.zhuanfa_close);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setImageResource(R.drawable.selector_back_btn);
		imageView.setOnClickListener(new RetransmitCloseListener(this));

		ImageView zhuanfaImageView = (ImageView) view.findViewById(R.id.zhuanfa_imageView);
		zhuanfaImageView.setVisibility(View.GONE);

		CountTextLength countTextLength = new CountTextLength();
		// The CountTextLength instance is shared by the watcher and the send listener, so both
		// measure the text the same way.
		zhuanfaEditText.addTextChangedListener(new RetransmitWatcher(this, zhuanfaTextView, countTextLength));
		zhuanfaEditText.setFocusable(true);
		zhuanfaEditText.setOnClickListener(new RetransmitFocusListener(this, zhuanfaEditText));

		this.imageView = (ImageView) view.findViewById(R.id.zhuanfa_send);
		this.imageView.setScaleType(ImageView.ScaleType.CENTER);
		this.imageView.setImageResource(R.drawable.send);
		this.imageView.setOnClickListener(new RetransmitSendListener(this, zhuanfaEditText, countTextLength));

		timer = new Timer();
		// Single delayed run: the keyboard is requested 500 ms after creation, once the window is
		// up.
		timer.schedule(new RetransmitKeyboardTask(this, zhuanfaEditText), 500);

		// Created after all views exist so its messages can safely touch them.
		this.handler = new RetransmitHandler(this);		
	}
}
