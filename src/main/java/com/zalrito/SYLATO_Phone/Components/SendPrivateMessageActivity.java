/*
 * Implements the private-message compose screen. onCreate reads the post and recipient details
 * from the intent extras and inflates the layout. It wires the close, @, # (jing), add-friend and
 * send buttons plus a character-count watcher, then shows the recipient name. Choosing a friend
 * comes back through onFriendSelected and replaces that name. share opens a PrivateMessageSender
 * popup over the root view. sendMessage builds a GET-style URL from postUrl, the encoded content
 * and the user name, and runs PrivateMessageTask off the UI thread. sendStateBroadcast announces
 * the result with the post's pk.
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

import com.zalrito.SYLATO_Phone.model.apimodel.FriendModel;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.Helper.Utils;
import com.zalrito.SYLATO_Phone.Helper.CountTextLength;
import com.zalrito.SYLATO_Phone.Helper.ThreadUtils;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.callback.ChatPageCallback;
import com.zalrito.SYLATO_Phone.view.share.addfriend.FriendSelectListener;
import com.zalrito.SYLATO_Phone.callback.ShareListener;

import java.util.Timer;

/**
 * 给好友发私信界面
 * 
 */
public class SendPrivateMessageActivity extends Activity implements FriendSelectListener, ShareListener {
	private TextView nameText = null;
	private View rootView = null;
	String postUrl = null;
	String pk = null;
	String autherName = null;
	String friendUrl = null;
	Handler handler = null;
	private ChatPageCallback friendSelectListener = null;
	Context context = null;
	FriendSelectListener listener = null;
	private ImageView addButton = null;
	MessageDialog messageDialog = null;
	boolean isVisible = true;

	// 无网络时提示，否则拼接请求地址并在后台线程中发送私信
	static void sendMessage(SendPrivateMessageActivity activity, String postUrl, String content, String userName) {
		if (!NetworkUtils.isNetworkConnected(activity.context)) {
			activity.messageDialog.show(activity.context.getString(R.string.webservice_network_exception));
		} else if (postUrl != null) {
			// Both values go through Utils.textEncoder before joining, so spaces or & in the
			// message cannot break the query string; the result has the form
			// postUrl?content=...&user_name=....
			String requestUrl = postUrl + "?content=" + Utils.textEncoder(content) + "&user_name="
					+ Utils.textEncoder(userName);
			ThreadUtils.getInstance().getThread(new PrivateMessageTask(activity, requestUrl));
		}
	}

	/**
	 * Keeps the field and the label in step; nameText must already be looked up, which is why
	 * onCreate calls this last.
	 */
	private void setAuthorName(String autherName) {
		this.autherName = autherName;
		this.nameText.setText(autherName);
	}

	// 广播发送状态
	static void sendStateBroadcast(SendPrivateMessageActivity activity) {
		// Receivers listening for this action get state 2 and the pk of the post the message was
		// about.
		Intent intent = new Intent();
		intent.setAction("com.zalrito.SYLATO_Phone.SYLATO_Phone_Activity");
		intent.putExtra("state", 2);
		intent.putExtra("pk", activity.pk);
		activity.sendBroadcast(intent);
	}

	Timer timer = null;

	/**
	 * 关闭该窗口
	 */
	public final void close() {
		if (this == null) {
			return;
		}
		// finish runs before overridePendingTransition so the slide animation replaces the default
		// exit animation.
		this.finish();
		overridePendingTransition(R.anim.channel_slide_up_in, R.anim.channel_slide_down_out);
	}

	@Override
	protected void onDestroy() {
		// Stops a keyboard task still pending if the screen closes within its 500 ms delay.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	public final void onFriendSelected(FriendModel user) {
		// The chosen friend's name replaces the recipient shown in the header and the one used for
		// the next send.
		String autherName = user.getName();
		setAuthorName(autherName);
	}

	@Override
	public final void share(ShareListener listener, String token) {
		// The popup is sized to the full screen from DisplayConfig and anchored to rootView, so it
		// needs onCreate to have run first.
		PrivateMessageSender privateMessageSender = new PrivateMessageSender(context, rootView, DisplayConfig.screenWidth,
				DisplayConfig.screenHeight, token);
		privateMessageSender.setListener(listener);
		privateMessageSender.show();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Intent intent = getIntent();
		// The launching intent must carry extras, since the bundle is used without a null check.
		Bundle bundle = intent.getExtras();
		this.pk = bundle.getString("pk");
		this.postUrl = bundle.getString("postUrl");
		this.autherName = bundle.getString("autherName");
		this.friendUrl = bundle.getString("friendUrl");
		// The key is read as "isVisble". Bundle.getBoolean returns false when the key is absent,
		// so an intent without it hides the add button.
		this.isVisible = bundle.getBoolean("isVisble");
		this.messageDialog = new MessageDialog(context);
		this.listener = this;

		LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
		rootView = inflater.inflate(R.layout.send_private_message, null);
		setContentView(rootView);
		getWindow().setBackgroundDrawable(new BitmapDrawable());

		TextView sendPrivateMessageTextView = (TextView) rootView.findViewById(R.id.send_private_message_textView);
		EditText sendPrivateMessageEditText = (EditText) rootView.findViewById(R.id.send_private_message_editText);

		ImageView closeImageView = (ImageView) rootView.findViewById(R.id.send_private_message_close);
		closeImageView.setScaleType(ImageView.ScaleType.CENTER);
		closeImageView.setImageResource(R.drawable.selector_back_btn);
		closeImageView.setOnClickListener(new PrivateCloseListener(this));
		this.nameText = (TextView) rootView.findViewById(R.id.send_private_message_name);
		ImageView atImageView = (ImageView) rootView.findViewById(R.id.send_private_message_at);
		atImageView.setScaleType(ImageView.ScaleType.CENTER);
		atImageView.setImageResource(R.drawable.at);
		// The @ and # buttons both get the EditText so they can insert their markers into the
		// message being written.
		atImageView.setOnClickListener(new AtClickListener(this, sendPrivateMessageEditText));

		ImageView jingImageView = (ImageView) rootView.findViewById(R.id.send_private_message_jing);
		jingImageView.setScaleType(ImageView.ScaleType.CENTER);
		jingImageView.setImageResource(R.drawable.jing);
		jingImageView.setOnClickListener(new JingClickListener(this, sendPrivateMessageEditText));

		this.addButton = (ImageView) rootView.findViewById(R.id.send_private_message_add);
		this.addButton.setScaleType(ImageView.ScaleType.CENTER);
		this.addButton.setImageResource(R.drawable.jia);
		this.addButton.setOnClickListener(new AddClickListener(this));

		CountTextLength countTextLength = new CountTextLength();
		sendPrivateMessageEditText.addTextChangedListener(new PrivateWatcher(this, sendPrivateMessageTextView,
				countTextLength));

		ImageView sendImageView = (ImageView) rootView.findViewById(R.id.send_private_message_send);
		sendImageView.setScaleType(ImageView.ScaleType.CENTER);
		sendImageView.setImageResource(R.drawable.send);
		// The send button itself is passed in so the listener and the handler can change its state
		// around a send.
		sendImageView.setOnClickListener(new PrivateSendListener(this, sendPrivateMessageEditText, countTextLength,
				sendImageView));

		timer = new Timer();
		// Shows the keyboard once, 500 ms after creation.
		timer.schedule(new PrivateKeyboardTask(this, sendPrivateMessageEditText), 500);

		// The handler gets the same send button as the send listener, so both work on the one
		// view.
		this.handler = new PrivateHandler(this, sendImageView);

		if (!this.isVisible) {
			this.addButton.setVisibility(View.GONE);
		}
		// Runs last because nameText is only assigned further up in onCreate.
		setAuthorName(this.autherName);
	}
}
