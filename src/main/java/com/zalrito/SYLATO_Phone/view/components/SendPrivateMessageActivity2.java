/*
 * Runs a private-message compose screen. onCreate reads the recipient and post details from intent
 * extras, applies colors from ChannelStyle, restores a saved draft, and wires click and text
 * listeners that share one CommentLengthChecker between the character counter and the send button.
 * The static sendPrivateMessage starts a service with the text rather than posting from the
 * activity. An emoji grid slides in and out below the editor and inserts image spans at the
 * cursor. onClick(FriendSelectListener, String) opens a MenuPopup for choosing friends, and
 * setFriends shows the first given friend's name as the recipient.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.common.text.CommentLengthChecker;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.apimodel.FriendModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.components.popup.MenuPopup;
import com.zalrito.SYLATO_Phone.view.weibo.listener.FriendSelectListener;
import com.zalrito.SYLATO_Phone.view.weibo.listener.MessageListener;
import com.zalrito.SYLATO_Phone.view.weibo.adapter.EmojiAdapter;
import com.zalrito.SYLATO_Phone.view.weibo.services.PrivateMessageIntents;
import com.zalrito.SYLATO_Phone.view.weibo.util.EmojiData;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SendPrivateMessageActivity2 extends BaseActivity implements OnClickListener ,OnItemClickListener ,MessageListener,FriendSelectListener{
	private TextView nameTextView = null;
	EditText contentEditText = null;
	String postUrl = null;
	String pk = null;
	String authorName =null;
	String friendUrl = null;
	String extraText =null;
	
	/**
	 * Points at this activity itself once onCreate runs.
	 */
	MessageListener mListener = null;
	
	
	private ImageView addButton =null;
	private ImageView emojiButton = null;
	GridView emojiGrid= null;
	private FrameLayout inputLayout = null;
    Button sendButton =null;
	/**
	 * Overwritten in onCreate from the isVisble extra; a missing extra reads as false and hides
	 * the add button.
	 */
	boolean isVisible = true;
	
	
	/**
	 * Current friend popup, or null; onBackPressed and onDestroy close and clear it.
	 */
	private MenuPopup addPopup = null;

	private View parentView = null;
	
	SendPrivateHelper helper = null;

	// Starts the service that sends the message, if there is any content.
	static void sendPrivateMessage(SendPrivateMessageActivity2 activity, String content, String pk, String postUrl, String extra) {
		// A null content sends nothing, while an empty string is still sent; the intent factory
		// takes content, postUrl, extra, pk in that order.
		if(content!=null){
			new PrivateMessageIntents();
			activity.startService(PrivateMessageIntents.createSendIntent(content, postUrl, extra, pk));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.send_private_message);
		helper = new SendPrivateHelper(this);
		ChannelStyle itemInfo=new ChannelStyle(this);
		
		Bundle bundle = this.getIntent().getExtras();
		// Extra keys are read as spelled, including autherName and isVisble, and getExtras must be
		// non-null here.
		pk = bundle.getString("pk");
		postUrl = bundle.getString("postUrl");
		authorName = bundle.getString("autherName");
		
		friendUrl = bundle.getString("friendUrl");
		
		isVisible = bundle.getBoolean("isVisble");
		
		mListener = this;
		
		parentView = findViewById(R.id.send_private_message_parentview);
		findViewById(R.id.send_private_message_title_layout).setBackgroundColor(itemInfo.titleBackgroundColor);
		findViewById(R.id.send_private_message_content_layout).setBackgroundColor(itemInfo.contentBackgroundColor);
		
		
		((TextView) findViewById(R.id.send_private_message_title_textview)).setTextColor(itemInfo.titleTextColor);
		((TextView) findViewById(R.id.send_private_message_text)).setTextColor(itemInfo.textColor);
		
		findViewById(R.id.r2).setBackgroundColor(itemInfo.dividerColor);
		findViewById(R.id.r3).setBackgroundColor(itemInfo.dividerColor);
		
		inputLayout = (FrameLayout) findViewById(R.id.send_private_message_biaoqing_layout);
		inputLayout.setBackgroundColor(itemInfo.contentBackgroundColor);
		findViewById(R.id.send_private_message_top_divider).setBackgroundResource(itemInfo.topDividerResource);
		
		final TextView countTV = (TextView) findViewById(R.id.send_private_message_textView);
		countTV.setTextColor(itemInfo.countTextColor);
		
		contentEditText = (EditText)findViewById(R.id.send_private_message_editText);
		contentEditText.setBackgroundColor(itemInfo.dividerColor);
		contentEditText.setTextColor(itemInfo.editTextColor);
		// A saved PrivateMessage draft, if present, prefills the editor.
		String sContent = AppSettings.getInstance(this).getStringValue("PrivateMessage");
		if(sContent!=null){
			contentEditText.setText(sContent);
		}
		ImageView closeImageView = (ImageView) findViewById(R.id.send_private_message_close);
		closeImageView.setScaleType(ScaleType.CENTER);
		closeImageView.setImageResource(R.drawable.selector_back_btn);
		closeImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeWithAnimation();
			}
		});
		
		nameTextView = (TextView) findViewById(R.id.send_private_message_name);
		nameTextView.setTextColor(itemInfo.textColor);
		ImageView JingImageView = (ImageView) findViewById(R.id.send_private_message_jing);
		JingImageView.setScaleType(ScaleType.CENTER);
		JingImageView.setImageResource(R.drawable.selector_jing);
		JingImageView.setOnClickListener(new PrivateMessageJingClickListener(this));
		addButton = (ImageView) findViewById(R.id.send_private_message_add);
		addButton.setImageResource(R.drawable.selector_jia);
		addButton.setScaleType(ScaleType.CENTER);
		addButton.setOnClickListener(new PrivateMessageAddClickListener(this));
		
		// One checker instance is shared by the counter watcher and the send listener.
		CommentLengthChecker commentLengthChecker = new CommentLengthChecker();
		this.contentEditText.addTextChangedListener(new PrivateMessageTextWatcher(this, countTV, commentLengthChecker));
		
		sendButton = (Button) findViewById(R.id.send_private_message_send);
		sendButton.setBackgroundResource(itemInfo.buttonBackgroundResource);
		sendButton.setTextColor(itemInfo.buttonTextColor);
		sendButton.setOnClickListener(new PrivateMessageSendClickListener(this, commentLengthChecker));
		
		// One-shot timer: after 500 ms it requests the soft keyboard for the editor, then cancels
		// itself so its thread ends.
		final Timer keyboardTimer = new Timer();
		keyboardTimer.schedule(new TimerTask(){

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) contentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    			inputManager.showSoftInput(contentEditText, 0);
				keyboardTimer.cancel();
			}
		}, 500);
		
		if(!isVisible){
			addButton.setVisibility(View.GONE);
		}
		
		this.setAuthorName(authorName);
		
		
		
		emojiButton = (ImageView) findViewById(R.id.send_private_message_biaoqing);
		emojiButton.setOnClickListener(this);
		emojiGrid =(GridView)findViewById(R.id.send_private_message_biaoqing_gridview);
		emojiGrid.setFadingEdgeLength(0);
		emojiGrid.setOnItemClickListener(this);
		
		
		// Grid cells come from EmojiData.emojiIcons; onItemClick uses the clicked position to
		// index both emojiIcons and emojiNames.
		EmojiAdapter emojiAdapter = new EmojiAdapter(SendPrivateMessageActivity2.this, EmojiData.emojiIcons);
		emojiGrid.setAdapter(emojiAdapter);
		emojiGrid.setSelector(itemInfo.listSelectorResource);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(addPopup!=null){
			addPopup.close();
			addPopup = null;
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press closes an open popup; the screen is left only when no popup is
		// showing.
		if(this.addPopup!=null && this.addPopup.isShowing()){
			this.addPopup.close();
			this.addPopup = null;
		}
		else{
            this.closeWithAnimation();
		}
	}


    public final void closeWithAnimation(){
        if(this!=null){
            this.finish();
            // Finishes with a slide-down exit animation instead of the default transition.
            overridePendingTransition(R.anim.channel_slide_down_out, R.anim.push_up_out);
        }
    }
	
	private void setAuthorName(String authorName){
		this.authorName = authorName;
		nameTextView.setText(authorName);
	}

	@Override
	public final void setFriends(List<FriendModel> oLstFriendModel) {
		// Only the first friend is used; a null or empty list leaves the current name unchanged.
		if(oLstFriendModel != null && oLstFriendModel.size() > 0){
			String sUserName = oLstFriendModel.get(0).getName();
			this.setAuthorName(sUserName);
		}
	}
	
	@Override
	public void onClick(FriendSelectListener listener, String postUrl){
		View contentView = parentView;
		int left = DisplayConfig.screenWidth;
		int top = DisplayConfig.screenHeight;
		// Each call builds a new popup anchored to parentView and replaces addPopup, so back and
		// onDestroy close the latest one.
		addPopup = new MenuPopup(this, contentView, postUrl);
		addPopup.init();
		addPopup.setFriendSelectListener(listener);
		addPopup.show();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,long id) {
		// Splits the text at the cursor and rebuilds it as the text before the cursor, then the
		// emoji span, then the text after it, keeping existing spans.
		int start = contentEditText.getSelectionStart();
		EmojiData emojiData = new EmojiData(this);
		// Emoji size is the text size plus a third, e.g. 30 px text gives 30 + 10 = 40 px.
		int dw = (int)contentEditText.getTextSize();
		Editable et=contentEditText.getText(); 
        CharSequence beforStr=null;
        CharSequence afterStr=null;
        beforStr=et.subSequence(0,start);
        afterStr=et.subSequence(start,et.length());
        // subSequence of a spannable Editable keeps its spans, which the casts below rely on;
        // non-spannable text gets no emoji.
        if(et instanceof Spannable){
	        Spannable f_beforStr=(Spannable)beforStr;
	        Spannable af_afterStr=(Spannable)afterStr;
	        SpannableStringBuilder theString=new SpannableStringBuilder(f_beforStr);
	        String titleName = EmojiData.emojiNames[position];
	        theString.append(emojiData.createEmojiSpan(EmojiData.emojiIcons[position], titleName,dw+dw/3));
	        theString.append(af_afterStr);
	        contentEditText.setText(theString);
	        // The cursor moves forward by the emoji name's length, e.g. cursor 5 and a 4-character
	        // name give 9.
	        start+=titleName.length();
	        contentEditText.setSelection(start);
        }
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.send_private_message_biaoqing:
			// To show the grid, it is made visible first, then slides up from the input area's
			// height to 0 over 300 ms and returns to its layout position afterwards.
			if(emojiGrid.getVisibility() != View.VISIBLE){
                emojiGrid.setVisibility(View.VISIBLE);
				emojiButton.setImageResource(R.drawable.icon_jianpan);
				//添加移动动画
				TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, inputLayout.getHeight(), 0);
				translateAnimation.setDuration(300);
				translateAnimation.setFillAfter(false);
				translateAnimation.setAnimationListener(new EmojiShowAnimationListener(this));
				emojiGrid.startAnimation(translateAnimation);
				
			}else{
				// Hiding leaves visibility as is and only starts the downward slide;
				// EmojiHideAnimationListener receives its end.
				emojiButton.setImageResource(R.drawable.selector_biaoqing);
				//添加移动动画
				TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, inputLayout.getHeight());
				translateAnimation.setDuration(300);
				translateAnimation.setFillAfter(false);
				translateAnimation.setAnimationListener(new EmojiHideAnimationListener(this));
				emojiGrid.startAnimation(translateAnimation);
			}
			break;
        // Other views clicked with this listener do nothing.
        default:
            break;
		}
		
	}
}
