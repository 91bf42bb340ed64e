/*
 * Screen for writing a private message to one addressee, built on BaseShareActivity with every
 * share control hidden. onCreate reads the target post URL, pk, snsPk, friend URL and addressee
 * name from the intent extras. It also pre-fills the editor with any saved "PrivateMessage" text.
 * The addressee can change when onFriendsLoaded delivers a list. Emoticon clicks insert image
 * spans at the cursor. onSendClick validates the text and addressee, then hands the message to a
 * background service through CollectIntentFactory.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.apimodel.FriendModel;
import com.zalrito.SYLATO_Phone.view.share.addfriend.AddFriendWindow;
import com.zalrito.SYLATO_Phone.view.share.emoticon.EmojiHelper;
import com.zalrito.SYLATO_Phone.view.weibo.services.CollectIntentFactory;

import java.util.List;

public class SendPrivateMessageActivity  extends BaseShareActivity{
	private String postUrl = null;
	private String pk = null;
	private String autherName = null;
	private String messageText = null;
    boolean showAddressee=true;
	private AddFriendWindow friendPicker = null;
	private ToastHelper toaster = null;
	
	 
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitleText(getString(R.string.weibo_send_private_message2));
		hideCommentButton();
		hideAtButton();
		hideCameraButton();
		hideGalleryButton();
		hideSinaButton();
		hideTencentButton();
		hideTranspondWeibo();
		hideArticleTitle();	
		hidePicSelector();
		this.setAttachPictureHidden(true);
		
    	// getExtras is read without a null check, so the activity relies on being started with
    	// these extras.
    	Bundle bundle = this.getIntent().getExtras();
		toaster = new ToastHelper(this);
		pk= bundle.getString("pk");
		postUrl = bundle.getString("postUrl");
		autherName = bundle.getString("autherName");
		friendUrl = bundle.getString("friendUrl");
        snsPk=bundle.getString("snsPk");
        // The "isVisble" extra controls whether the addressee row is shown. If absent, getBoolean
        // returns false and the row is hidden.
        showAddressee=bundle.getBoolean("isVisble");
        String msg=AppSettings.getInstance(this).getStringValue("PrivateMessage");
        if(msg!=null){
        	editText.setText(msg);
        }


        if(!showAddressee){
            sendPrivateMessageAddLayout.setVisibility(View.GONE);
        }
		decodeBitmap(autherName);
	}

    @Override
	public final void onCloseClick() {
		this.finishShare();
	}



	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(friendPicker!=null){
			friendPicker.release();
			friendPicker = null;
		}
	}
	@Override
	public final void finishShare() {
		if (this != null) {
			SendPrivateMessageActivity.this.finish();
			overridePendingTransition(R.anim.channel_slide_down_out, R.anim.push_up_out);
		}
	}
	/**
	 * Only records the addressee name and shows it in the name field; no bitmap is involved.
	 */
	private void decodeBitmap(String autherName) {
		this.autherName = autherName;
		sendPrivateMessageName.setText(autherName);
	}
	@Override
	public final void onFriendsLoaded(List<FriendModel> friendModels) {
		// Only the first friend in the list becomes the addressee. A null or empty list leaves the
		// current addressee unchanged.
		if(friendModels!=null&&friendModels.size()>0){
			FriendModel friend=friendModels.get(0);
			decodeBitmap(friend.getName());
		}
	}

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int parent, long cursor) {
        int curCursor = editText.getSelectionStart();
        EmojiHelper emojiHelper = new EmojiHelper(this);
        int textSize = (int) editText.getTextSize();
        CharSequence old = editText.getText();
        CharSequence start = old.subSequence(0,curCursor);
        CharSequence end = old.subSequence(curCursor,old.length());
        // The text is rebuilt as before-cursor, emoticon span, after-cursor. Nothing is inserted
        // when the editor text is not Spannable.
        if (old instanceof Spannable) {
            SpannableStringBuilder builder = new SpannableStringBuilder((Spannable) start);
            int resId = EmojiHelper.emoticonIds[parent];
            String tag = EmojiHelper.emoticonNames[parent];
            // The emoticon is drawn a third larger than the text. For example, a 30 px text size
            // gives a 40 px icon, because integer division makes 30/3 equal 10.
            builder.append(emojiHelper.createEmoticonSpan(resId, tag, textSize + textSize / 3));
            builder.append((Spannable) end);

            editText.setText(builder);
            // The cursor moves past the emoticon tag's length, so the caret lands just after the
            // inserted span.
            curCursor += tag.length();
            editText.setSelection(curCursor);
        }
    }


    @Override
	public final void onSendClick() {
		super.onSendClick();
		// Checks run in order: empty text only sets a hint, over-length text shows a toast, and a
		// missing addressee shows a toast. Only the last branch sends.
		if(editText.getText().toString().length()<=0){
			editText.setHint(getString(R.string.input_content));
		}else if(textCounter.checkLength(editText.getText().toString(), maxTextLength)<0){
			toaster.showWithGravity(getString(R.string.input_outside), Toast.LENGTH_SHORT, Gravity.BOTTOM);
		}else if(autherName==null||autherName.length()<=0){
			toaster.showWithGravity(getString(R.string.choose_addressee), Toast.LENGTH_SHORT, Gravity.BOTTOM);
		}else {

			// The fields are copied into locals before the service intent is built. The intent is
			// only started when postUrl is non-null.
			messageText = this.editText.getText().toString();
			finishShare();
	        sendButton.setEnabled(false);
			String url=postUrl;
			String text=messageText;
			String pkV=pk;
			String snsV=snsPk;
			String authorV=autherName;
				if(url!=null){
					new CollectIntentFactory();
					startService(new CollectIntentFactory().createPrivateMessageIntent(url,pkV,snsV,authorV,text));
                }
		}
	}

}
