/*
 * Hosts a compose screen for sharing a picture post, with a 140-character counter. onCreate reads
 * the post details from the launching intent's extras and inflates the same layout that the
 * retransmit screen uses. It then wires the close, text-watch, focus and send listeners, each
 * handed this activity, and schedules the keyboard task. The send listener ends in sendWeibo,
 * which runs PicShareTask off the UI thread. The timer is cancelled in onDestroy so the delayed
 * keyboard task cannot run after the screen is gone.
 */
package com.zalrito.SYLATO_Phone.Components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ImageSpan;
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

public class PicTransmitSinaWebActivity extends Activity {
	Context context;
	private final String inflaterService = "layout_inflater";
	private String title = null;
	private String content = null;
	private String url;
	String pk = null;
	String shareUrl = null;
	String webUrl = null;
	String contentTitle = null;
	Handler handler = null;
	ImageView imageView = null;
	MessageDialog messageDialog = null;
	Bitmap bitmap = null;

	// 无网络时提示，否则在后台线程中发送
	static void sendWeibo(PicTransmitSinaWebActivity activity, String text) {
		if (!NetworkUtils.isNetworkConnected(activity.context)) {
			activity.messageDialog.show(activity.context.getString(R.string.webservice_network_exception));
		} else {
			ThreadUtils.getInstance().getThread(new PicShareTask(activity, text));
		}
	}

	Timer timer = null;

	/**
	 * Calls finish before overridePendingTransition so the slide-down animation applies to this
	 * activity's exit rather than the default one.
	 */
	public final void close() {
		if (this == null) {
			return;
		}
		finish();
		overridePendingTransition(R.anim.channel_slide_up_in, R.anim.channel_slide_down_out);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the Timer drops the pending ShowKeyboardTask if the screen closes within its
		// 500 ms delay. Nulling the field keeps a second onDestroy from touching the cancelled
		// timer.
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
		this.messageDialog = new MessageDialog(this);

		Intent intent = getIntent();
		// The launching intent must carry extras, since the bundle is used without a null check. A
		// missing contentTitle is normalized to an empty string, while the other values may stay
		// null.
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
		this.url = bundle.getString("URL");

		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
		View view = inflater.inflate(R.layout.retransmission_weibo, null);
		setContentView(view);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		
		TextView zhuanfaWeiboTitle = (TextView) view.findViewById(R.id.zhuanfa_weibo_title);
		zhuanfaWeiboTitle.setText(this.title);

		TextView zhuanfaTextView = (TextView) view.findViewById(R.id.zhuanfa_textView);
		EditText zhuanfaEditText = (EditText) view.findViewById(R.id.zhuanfa_editText);
		zhuanfaEditText.setFocusable(true);

		// The bounds must be set before the drawable goes into an ImageSpan, or the span has no
		// size to draw.
		Drawable drawable = getResources().getDrawable(R.drawable.icon);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		String titleString = "pics";
		SpannableString spannableString = new SpannableString(titleString);
		ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		// The span covers the whole placeholder "pics", so the four characters show as the icon
		// but still count as text.
		spannableString.setSpan(imageSpan, 0, spannableString.length(), 0x00000021);
		zhuanfaEditText.setText(spannableString);
		// The counter shows the characters left out of 140. With only the 4-character placeholder
		// the label starts at 136; WordCountWatcher then keeps it current as the user types.
		String string = String.valueOf(140 - zhuanfaEditText.getText().length());
		zhuanfaTextView.setText(string);

		ImageView imageView = (ImageView) view.findViewById(R.id.zhuanfa_close);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setImageResource(R.drawable.selector_back_btn);
		imageView.setOnClickListener(new ZhuanfaCloseClickListener(this));

		ImageView zhuanfaImageView = (ImageView) view.findViewById(R.id.zhuanfa_imageView);
		zhuanfaImageView.setVisibility(View.GONE);

		CountTextLength countTextLength = new CountTextLength();
		zhuanfaEditText.addTextChangedListener(new WordCountWatcher(this,
				zhuanfaTextView, countTextLength));
		// Focusable is set again after the watcher is attached; FocusClickListener gets the same
		// EditText so a tap can bring focus back to it.
		zhuanfaEditText.setFocusable(true);
		zhuanfaEditText.setOnClickListener(new FocusClickListener(this, zhuanfaEditText));

		// The send button is kept in a field, unlike the close button, so other code holding this
		// activity can reach it.
		this.imageView = (ImageView) view.findViewById(R.id.zhuanfa_send);
		this.imageView.setScaleType(ImageView.ScaleType.CENTER);
		this.imageView.setImageResource(R.drawable.send);
		this.imageView.setOnClickListener(new SendClickListener(this, zhuanfaEditText, countTextLength));

		timer = new Timer();
		// The keyboard task fires once, 500 ms after onCreate, giving the window time to show
		// before the EditText asks for input.
		timer.schedule(new ShowKeyboardTask(this, zhuanfaEditText), 500);

		// The handler is created last, after every view it may update has been set up.
		this.handler = new ShareHandler(this);
	}

}
