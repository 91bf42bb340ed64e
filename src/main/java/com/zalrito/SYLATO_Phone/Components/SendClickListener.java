/*
 * Handles the send button: when CountTextLength reports a negative remainder against the 140
 * limit, it shows the over-limit message and stops; otherwise it sends the text through
 * PicTransmitSinaWebActivity.sendWeibo.
 */
package com.zalrito.SYLATO_Phone.Components;

import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;

import com.zalrito.SYLATO_Phone.Helper.CountTextLength;
import com.zalrito.SYLATO_Phone.R;

/**
 * 发送按钮：超出140字时提示，否则发送输入的文字（图片占位符不算文字）
 */
class SendClickListener implements View.OnClickListener {
	private final PicTransmitSinaWebActivity activity;
	private final EditText editText;
	private final CountTextLength countTextLength;

	SendClickListener(PicTransmitSinaWebActivity activity, EditText editText, CountTextLength countTextLength) {
		this.activity = activity;
		this.editText = editText;
		this.countTextLength = countTextLength;
	}

	@Override
	public void onClick(View v) {
		if (countTextLength.countText(editText.getText().toString(), 140) < 0) {
			activity.messageDialog.show(activity.getString(R.string.input_outside));
			return;
		}
		// The text is copied first, so removing image spans and their characters leaves the
		// EditText's own content untouched; what remains is trimmed before sending.
		SpannableStringBuilder text = new SpannableStringBuilder(editText.getText());
		for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
			text.delete(text.getSpanStart(span), text.getSpanEnd(span));
		}
		PicTransmitSinaWebActivity.sendWeibo(activity, text.toString().trim());
	}
}
