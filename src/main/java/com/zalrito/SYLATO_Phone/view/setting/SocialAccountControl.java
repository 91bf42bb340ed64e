/*
 * Manages linked social accounts. onCreate registers a broadcast receiver, styles the title bar
 * and list from a BoxViewStyle, binds an adapter to an empty account list, and starts
 * LoadSocialAccountsTask to fill it. The receiver and the task reach back through the
 * package-level methods updateAccountBinding and addEvernoteAccount, and they share the accounts
 * list with the adapter. Item clicks bind or unbind Evernote directly, ask for confirmation before
 * unbinding another bound account, or open a browser for unbound ones. onDestroy unregisters the
 * receiver.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;
import com.zalrito.SYLATO_Phone.view.components.dialog.CustomDialog;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.EvernoteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户关联账户管理
 *
 */
public class SocialAccountControl extends BaseActivity implements View.OnClickListener, SocialAccountClickListener {

	/**
	 * This action is the only one the receiver registered in onCreate listens for.
	 */
	private final String socialNotifyAction = "android.intent.action.social.notify";
	private ListView listView;
	private View titleBackView;
	private TextView titleView = null;
	List<SocialAccount> accounts;
	SocialAccountAdapter accountAdapter;
	AppService appService;
	final int TYPE_ONE = 1;
	final int TYPE_TWO = 2;
	final int TYPE_THREE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_social_account);
        //注册关联广播监听器
        registerReceiver(notifyReceiver,new IntentFilter(socialNotifyAction));
		this.findViewById(R.id.dlosed_title_regist).setVisibility(View.GONE);
		this.titleView = (TextView)this.findViewById(R.id.dlosed_title_text);
		this.titleView.setText(R.string.setting_social_title);
		this.titleBackView = this.findViewById(R.id.dlosed_title_back);
		this.listView = (ListView)this.findViewById(R.id.social_account_list);
		this.shareDisplay = new BoxViewStyle(this);
		this.findViewById(R.id.social_account_title).setBackgroundColor(shareDisplay.titleBackgroundColor);
		this.titleView.setTextColor(shareDisplay.titleTextColor);
		Drawable drawable = this.getResources().getDrawable(shareDisplay.dividerDrawable);
		this.listView.setDivider(drawable);
		this.listView.setDividerHeight(1);
		this.listView.setBackgroundColor(shareDisplay.listBackgroundColor);
		this.titleBackView.setOnClickListener(this);
		this.accounts = new ArrayList<SocialAccount>();
		this.accountAdapter = new SocialAccountAdapter(this, accounts, shareDisplay);
		this.listView.setAdapter(accountAdapter);
		this.accountAdapter.setAccountClickListener(this);
		this.appService = AppService.getInstance();
		new LoadSocialAccountsTask(this).execute(TYPE_ONE);
	}


	/**
	 * The field is set when the object is constructed, so it already exists when onCreate
	 * registers it.
	 */
	BroadcastReceiver notifyReceiver = new SocialNotifyReceiver(this);

	/**
	 * Only the first account whose pk equals the given pk is marked bound with the new uid.
	 * Accounts with a null pk are skipped, and if nothing matches, nothing changes.
	 */
	final void updateAccountBinding(String pk,String uid){
		for (SocialAccount account : accounts) {
			if(account.getPk()!=null&&account.getPk().equals(pk)){
				account.setUid(uid);
				account.setBound(true);
				break;
			}
		}
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver call in onCreate.
		this.unregisterReceiver(notifyReceiver);
	}


	@Override
	public void onClick(View v) {
		closeActivity();
	}
	private void closeActivity(){
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		closeActivity();
	}


	/**
	 * Builds the Evernote entry, with its bound state read from EvernoteHelper.
	 */
	final void addEvernoteAccount(){
		
		SocialAccount account = new SocialAccount();
		account.setEvernote();
		account.setType("evernote");
		account.setTitle(this.getString(R.string.evernote_title));
		account.setPk(this.getString(R.string.evernote_pk));
		account.setSubtitle(this.getString(R.string.evernote_stitle));
		account.setBound(EvernoteHelper.isBound(this));
		// If the list has more than two entries, Evernote is inserted at index 2 and later entries
		// shift down; for example, with five entries it becomes the third. With two or fewer it is
		// appended, so with two entries it also lands at index 2, and with none it lands at 0.
		int evenotePosition = 2;
		if(accounts.size()>evenotePosition)
			accounts.add(evenotePosition, account);
		else 
			accounts.add(account);
	}
	
	/**
	 * This holds the position last passed to reorderAccount, and -1 means there is none.
	 */
	private int pendingPosition = -1;
	
	
	/**
	 * With enable true, the account at position is removed, marked selected and put back at the
	 * same index, so the order does not change. With enable false, the account at the saved
	 * pendingPosition is unselected the same way, if one is saved. Either way, position becomes
	 * the new pendingPosition. For example, reorderAccount(true, 3) followed by
	 * reorderAccount(false, -1) selects and then unselects index 3, and leaves -1.
	 */
	final void reorderAccount(boolean enable,int position){
		if(enable){
			 SocialAccount account = accounts.remove(position);
			 account.setSelected(enable);
			 accounts.add(position, account);
		}else if(pendingPosition!=-1){
			 SocialAccount account = accounts.remove(pendingPosition);
			 account.setSelected(enable);
			 accounts.add(pendingPosition, account);;
		}
		pendingPosition = position;
	}
	
	@Override
	public final boolean onAccountItemClick(SocialAccount account,int position) {
		if(account.isEvernote()){
			// Evernote bind and unbind go through EvernoteHelper and not through the confirmation
			// dialog used for other accounts.
			if(account.isBound()){
				//解绑evernote
				EvernoteHelper.unbind(this);
				account.setBound(false);
				accountAdapter.notifyDataSetChanged();
			}else{
				//绑定evernote
				EvernoteHelper.bind(this);
			}
			accountAdapter.notifyDataSetChanged();
		}else if(account.isBound()){
			String prefix = getString(R.string.social_unbind_tip_prefix);
			String postfix = getString(R.string.social_unbind_tip_postfix);
			// For example, with title T the message is prefix, then T, then postfix, with no
			// separators added.
			String message = prefix+account.getTitle()+postfix;
			CustomDialog dialog = new CustomDialog(this);
			dialog.showDialog();
			dialog.setMessage(message);
			dialog.setTitle(R.string.social_title);
			dialog.setPositiveButtonText(R.string.dialog_simple_yes);
			dialog.setNegativeButtonText(R.string.dialog_simple_no);
			// The confirm listener keeps the position and the account, so it can act on this row
			// after the dialog closes.
			UnbindConfirmListener unbindConfirmListener = new UnbindConfirmListener(this, position, account);
			dialog.setOnButtonClickListener(unbindConfirmListener);
			UnbindCancelListener UnbindCancelListener = new UnbindCancelListener(this);
			dialog.setOnCancelListener(UnbindCancelListener);
		}else{		
			Intent intent = new Intent(this, WebBrowserBaseActivity.class);
			Bundle bundle = new Bundle();
			ChannelModel channelModel = account.getChannelModel();
			// The channel model is added only when the account has one, but the bundle is always
			// attached under "bundle".
			if(account.hasChannel()){
				bundle.putSerializable("channelModel", channelModel);
			}
			intent.putExtra("bundle", bundle);
			intent.putExtra("url", account.getUrl());
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.channel_slide_up_in,
					R.anim.channel_slide_down_out);
			
		}
		// Every branch returns true.
		return true;
	}

	protected BoxViewStyle shareDisplay = null;

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume unselects the previously recorded account and resets pendingPosition to -1.
        refreshAccounts(false,-1);
    }

    private void refreshAccounts(boolean enable,int position){
		reorderAccount(enable,position);
		// This invalidates the data set rather than only notifying a change, so the adapter's
		// views are rebuilt after the reorder.
		accountAdapter.notifyDataSetInvalidated();
	}
 
}
