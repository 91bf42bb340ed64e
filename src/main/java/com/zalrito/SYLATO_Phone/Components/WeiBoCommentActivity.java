/*
 * Activity for writing a forwarded comment on an item. onCreate inflates the zhuanfa_weibo layout,
 * wires its buttons and checkbox to listener objects holding this activity, reads pk, the reply
 * URL and the author avatar URL from the intent, and starts loading the avatar. sendComment builds
 * the request and runs a CommentSendTask on ThreadUtils, SendHandler is tied to the send button,
 * and broadcastCommentSent announces the pk with state 1. A Timer opens the keyboard after 500 ms
 * and is cancelled in onDestroy.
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
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.Helper.Utils;
import com.zalrito.SYLATO_Phone.Helper.CountTextLength;
import com.zalrito.SYLATO_Phone.Helper.ThreadUtils;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;

import java.util.Timer;

public class WeiBoCommentActivity extends Activity {

	boolean sent = false;
	String commentReplyUrl = null;
	String pk = null;
	ToastHelper toastHelper = null;
    Handler sendHandler = null;
    private String authorUrl = null;
    private SYLATOImage pictureView = null;
    Context context = null;
	CommentController controller = null;

	/**
	 * 检查网络后拼接转评请求地址，并在后台线程发送
	 * 
	 */
	void sendComment(String url, int forward, String content, String targetPk) {
		// Offline, only a toast is shown; a null url or pk sends nothing and shows nothing.
		if (!NetworkUtils.isNetworkConnected(context)) {
			toastHelper.showToast(context.getString(R.string.webservice_network_exception));
		} else if (url != null && targetPk != null) {
			// Only the content is encoded; the parameters start with "&", so url must already hold
			// a query. Example: url "U?a=1", pk "7", forward 1 gives
			// "U?a=1&pk=7&content=...&forward=1".
			String requestUrl = url + "&pk=" + targetPk + "&content="
					+ Utils.textEncoder(content) + "&forward=" + forward;
			ThreadUtils.getInstance().getThread(new CommentSendTask(this, requestUrl));
		}
	}

	/**
	 * 广播当前pk，状态为1
	 * 
	 */
	void broadcastCommentSent() {
		// Receivers must register this exact action; pk is the value read in onCreate.
		Intent intent = new Intent();
		intent.setAction("com.zalrito.SYLATO_Phone.SYLATO_Phone_Activity");
		intent.putExtra("state", 1);
		intent.putExtra("pk", pk);
		sendBroadcast(intent);
	}

	Timer timer = null;

	public final void close() {
		if (this != null) {
			finish();
			// Called right after finish so the slide animations apply to this exit.
			this.overridePendingTransition(R.anim.channel_slide_up_in,
					R.anim.channel_slide_down_out);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops a still-pending keyboard task from running after the activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first because toasts and the network check in sendComment use this field.
		context = this;

		controller = new CommentController(this);
		View mView = null;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.zhuanfa_weibo, null);

		Window w = getWindow();
		// A BitmapDrawable with no bitmap draws nothing, so the window shows no default background
		// behind the layout.
		w.setBackgroundDrawable(new BitmapDrawable());
		this.setContentView(mView);

		// 按钮与编辑区的初始化：close、at、jin按钮点击响应事件初始化
		final TextView textCounterView = (TextView) mView
				.findViewById(R.id.zhuanfa_weibo_textView);
		final EditText editText = (EditText) mView
				.findViewById(R.id.zhuanfa_weibo_editText);
		ImageView imageView = (ImageView) mView
				.findViewById(R.id.zhuanfa_weibo_close);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setImageResource(R.drawable.selector_back_btn);
		imageView.setOnClickListener(new CloseClickListener(this));

		imageView = (ImageView) mView.findViewById(R.id.zhuanfa_weibo_at);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setImageResource(R.drawable.at);
		imageView.setOnClickListener(new AtClickListener(this, editText));

		imageView = (ImageView) mView.findViewById(R.id.zhuanfa_weibo_jing);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setImageResource(R.drawable.jing);
		imageView.setOnClickListener(new JingClickListener(this, editText));

		// The same CountTextLength instance goes to the watcher and the send listener, so any
		// state it keeps is shared between them.
		final CountTextLength countTextLength = new CountTextLength();
		editText.addTextChangedListener(new TextCounterWatcher(this, textCounterView,
				countTextLength));
		/**
		 * 复选框初始化：复选框控件与文字标签共用同一点击响应
		 */
		imageView = (ImageView) mView.findViewById(R.id.zhuanfa_weibo_checkbox);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setImageResource(R.drawable.checkbox);

		CheckboxClickListener listener = new CheckboxClickListener(this, imageView);
		imageView.setOnClickListener(listener);
		TextView weiboCheckboxView = (TextView) mView
				.findViewById(R.id.weibo_checkbox);
		weiboCheckboxView.setOnClickListener(listener);


		/**
		 * 发送按钮设置以及点击响应事件初始化，发送控制逻辑见SendClickListener类
		 */
		ImageView sendView = (ImageView) mView
				.findViewById(R.id.zhuanfa_weibo_send);
		sendView.setScaleType(ImageView.ScaleType.CENTER);
		sendView.setImageResource(R.drawable.send);
		sendView.setOnClickListener(new SendClickListener(this, editText,
				countTextLength));

		/**
		 * 作者头像初始化，先显示缺省头像
		 */
		pictureView = (SYLATOImage) mView.findViewById(R.id.pic1);
		pictureView.setDefaultScaleType(ImageView.ScaleType.CENTER);
		pictureView.setImageResource(R.drawable.weibo_head);
		

		/**
		 * 延迟500ms打开软键盘
		 */
		timer = new Timer();
		timer.schedule(new ShowKeyboardTask(this, editText), 500);

		/**
		 * 处理结果返回
		 */
		sendHandler = new SendHandler(this, sendView);

		/**
		 * 接收转评信息内容，存化初始化资料
		 */
		Bundle receiveData = getIntent().getExtras();
		// getExtras returns null when the intent has none, so this activity must be started with
		// extras; pk and COMMENT_REPLY_URL feed the broadcast and the sending.
		pk = receiveData.getString("pk");
		commentReplyUrl = receiveData.getString("COMMENT_REPLY_URL");
		authorUrl = receiveData.getString("authorUrl");
		// Replaces the CENTER set above before load, since the loaded bitmap gets this scale type
		// when it is shown.
		pictureView.setDefaultScaleType(ImageView.ScaleType.FIT_CENTER);
		pictureView.load(authorUrl, false);
	}

}
