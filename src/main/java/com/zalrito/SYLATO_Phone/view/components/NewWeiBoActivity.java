/*
 * Compose screen for a new weibo post, built on BaseShareActivity. onCreate hides the controls
 * this screen doesn't use, fills the title and text from intent extras or a saved draft, and reads
 * postUrl, friendUrl, snsPk and the emoji switch from the extras. Sending checks the text length,
 * closes the screen and starts a service with the text, picture path, postUrl and snsPk.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.common.TextLengthChecker;
import com.zalrito.SYLATO_Phone.view.weibo.services.CollectIntentFactory;
import com.zalrito.SYLATO_Phone.view.weibo.util.EmojiHelper;
import com.zalrito.SYLATO_Phone.view.weibo.util.DisplayUtils;

public class NewWeiBoActivity extends BaseShareActivity
{
	private String postUrl = null;
	private String weiboText = null;
	private boolean emojiEnabled = false;

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setAttachPictureHidden(true);
		hideSendPersonLayout();
		hideCommentButton();
		hideTranspondWeibo();
		hideArticleTitle();
		hidePicSelector();
		setTitleText(getString(R.string.weibo_send_weibo));
		String weiboTitle = getIntent().getStringExtra("weibotitle");
		if (weiboTitle != null && !TextUtils.isEmpty(weiboTitle))
		{
			setTitleText(weiboTitle);
		}
		String weiboContent = getIntent().getStringExtra("weibocontent");
		if (weiboContent != null && !TextUtils.isEmpty(weiboContent))
		{
			setEditText(weiboContent);
		}
		// A stored "weiboContent" draft replaces any "weibocontent" extra unless it equals the
		// share_pic string. Its bracketed tokens become emoji spans a quarter larger than the
		// text, so a 32 px text size gives 40 px, and the cursor goes to the end.
		String weibo = AppSettings.getInstance(this).getStringValue("weiboContent");
		if (weibo != null && !weibo.equals(getString(R.string.share_pic)))
		{
			EmojiHelper emojiHelper = new EmojiHelper(this);
			int textSize = (int)editText.getTextSize();
			CharSequence ssb =
					emojiHelper.parseEmoji("\\[{1}\\w{0,}[\u4e00-\u9fa5]{0,}\\]", weibo.toString(), textSize + textSize / 4);
			editText.setText(ssb);
            editText.setSelection(weibo.length());
		}
		Bundle extras = getIntent().getExtras();
		// This local shadows the field and is copied into it at the end of onCreate.
		String postUrl = extras.getString("postUrl");
		friendUrl = extras.getString("friendUrl");
		snsPk = extras.getString("snsPk");
		emojiEnabled = extras.getBoolean("biaoqing");
		if (!emojiEnabled)
		{
			hideEmojiButton();
		}
		// The @ button is hidden when there is no friendUrl, the same case in which
		// showFriendPopup would do nothing.
		if (friendUrl == null || friendUrl.length() <= 0)
		{
			hideAtButton();
		}
		this.postUrl = postUrl;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases a popup still open when the activity is destroyed.
		if (friendSelectPopup != null)
		{
			friendSelectPopup.release();
			friendSelectPopup = null;
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle)
	{
		super.onRestoreInstanceState(bundle);
		if (picturePath == null)
		{
			picturePath = bundle.getString("path");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		bundle.putString("path", picturePath);
	}

	@Override
	public void onContentChanged()
	{
		super.onContentChanged();
	}

	@Override
	public final void onCloseClick()
	{
		finishShare();
	}

	@Override
	public final void onSendClick()
	{
		// An empty text sends nothing and replaces the hint with the input_content prompt in gray.
		if (editText.getText().toString().length() <= 0)
		{
			editText.setHint(getString(R.string.input_content));
			editText.setHintTextColor(Color.GRAY);
		} else
		{
			// A negative remaining count means the text is over maxTextLength, which shows the
			// input_outside toast instead of sending.
			int i = TextLengthChecker.getRemainingLength(editText.getText().toString(), maxTextLength);
			if (i >= 0)
			{
				InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService("input_method");
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				weiboText = editText.getText().toString();
				// finish only schedules the close, so the service below still starts.
				finishShare();
				String s ;
				s = picturePath;
                CollectIntentFactory pushIntentFactory = new CollectIntentFactory();
				startService(pushIntentFactory.createWeiboIntent(weiboText, s, postUrl, snsPk));
			} else
			{
				DisplayUtils.showToast(R.string.input_outside, this);
			}
		}
	}
}
