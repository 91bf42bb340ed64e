/*
 * Screen for editing the account nickname. onCreate first reads the current nickname from the
 * launching intent, then builds the views so the EditText can be filled with it. The themed
 * header, clear button, focus listener, text watcher and submit button are wired to this activity
 * through helper listener classes. A hidden loading spinner is appended to the edit area. The back
 * arrow and system back key both end in closePage.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

public class SettingAccountNicknameActivity extends BaseActivity implements View.OnClickListener {
	
	private String nickname;
	SylatoInfoModel userInfo;
	ImageView clearButton;
	EditText nicknameEdit;
	SylatoLoading loadingView;
	private final int maxLength = 15;
	
	
	protected BoxViewStyle theme = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_personal_nickname_edit);
		loadNickname();
		initView();
	}

	/**
	 * The launching intent must carry extras with a "nickname" entry, because getExtras() returns
	 * null when the intent has no extras.
	 */
	protected void loadNickname(){
		this.nickname =this.getIntent().getExtras().getString("nickname");
	}

    protected void initView() {
    	theme = new BoxViewStyle(this);
    	
		RelativeLayout header_layout = (RelativeLayout)this.findViewById(R.id.setting_account_header);
		header_layout.setBackgroundResource(ThemeManager.themeColor);
		ImageView backBtn = (ImageView) findViewById(R.id.setting_account_title_back);
		backBtn.setImageResource(theme.toolbarBackDrawable);
		backBtn.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.setting_account_title_text);
		title.setTextColor(theme.titleTextColor);
		title.setText(R.string.personal_account_manager_title);
	
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.nickname_modify_view);
		clearButton = (ImageView) this.findViewById(R.id.setting_nickname_clear);
		// The clear button starts hidden; nothing in this class shows it again.
		clearButton.setVisibility(View.INVISIBLE);
		clearButton.setOnClickListener(new NicknameClearListener(this));
		
		nicknameEdit = (EditText) this.findViewById(R.id.user_account_name);
		nicknameEdit.setText(nickname);
		
		Editable sentable = nicknameEdit.getText(); 
		// Puts the cursor after the last character of the preset nickname.
		nicknameEdit.setSelection(sentable.length());
		nicknameEdit.setOnFocusChangeListener(new NicknameFocusListener(this));
		nicknameEdit.addTextChangedListener(textWatcher);


		TextView submitTV = (TextView) this.findViewById(R.id.dlosedid_btn_text);
		submitTV.setText(this.getString(R.string.setting_account_nickname_submit));
		this.findViewById(R.id.dlosedid_btn).setOnClickListener(new NicknameSubmitListener(this));
		
		layout.addView(createLoadingLayout());	
	}
	
	// ASCII characters count as half a character
	final long calculateWeightedLength(final CharSequence s) {
		double weightedLength = 0;
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			if (c >= 0x0001 && c < 0x007F)weightedLength += 0.5;
			else
				weightedLength++;
		}
		return Math.round(weightedLength);
	}

	/**
	 * A field initializer, so the watcher already exists when initView registers it in onCreate.
	 */
	TextWatcher textWatcher = new NicknameTextWatcher(this);

	
	boolean hasNetwork(){
		return NetworkUtils.isNetworkConnected(this);  
	}

	/**
	 * Builds a container with the spinner centred at a fixed size. The spinner starts GONE, so the
	 * row holds space without showing anything until it is made visible.
	 */
	public RelativeLayout createLoadingLayout(){
		RelativeLayout loading_layout = new RelativeLayout(this);
		loadingView = new SylatoLoading(this, R.drawable.sylato_gray_loading);
		
		// Adding 0.5 before the int cast rounds the pixel size to the nearest whole value; for
		// example, 20.6 becomes 21.
		int footer_more_progressbar_width = (int) (this.getResources().getDimension(R.dimen.footer_more_progressbar_width)+0.5f);
		int footer_more_progressbar_height = (int) (this.getResources().getDimension(R.dimen.footer_more_progressbar_width)+0.5f);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(footer_more_progressbar_width, footer_more_progressbar_height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		loading_layout.addView(loadingView, params);

		// The row is 10 px taller than the spinner, leaving a margin around it.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footer_more_progressbar_height+10);
		loading_layout.setLayoutParams(layoutParams);
		loadingView.setVisibility(View.GONE);
		return loading_layout;
	}

	@Override
	public void onClick(View v) {
		// The back arrow and the system back key both leave through closePage, so the exit transition
		// runs each time.
		closePage();
	}

	protected void closePage() {
		this.finish();
		// The transition is applied right after finish() so it replaces the default exit
		// animation.
		ActivityTransitions.applyPushRightOut(this);
	}
	
	@Override
	public void onBackPressed() {
		closePage();
	}
	
	/**
	 * Stops the spinner animation and drops the clear button's bitmap once the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadingView != null){
			loadingView.stopAnimation();
		}
		if(clearButton != null){
			clearButton.setImageBitmap(null);
		}
	}
}
