/*
 * Shows the user's social accounts in a settings list and lets each be bound, unbound or logged
 * out. onResumeHook registers a receiver for account broadcasts, builds the adapters and starts a
 * SocialAccountLoadTask in fetch mode. That task reads the enabled accounts and local bindings in
 * the background, then on the main thread refills boundAccounts and refreshes the list. Tapping a
 * row goes through onAction, which opens a login or web page for unbound accounts and a confirm
 * dialog for bound ones; confirmed unbinds run the same task in logout mode. The loading flag
 * stops a second task from starting while one runs, and task results are dropped once onDestroy
 * has nulled loadTask.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.StatEventNames;
import com.zalrito.SYLATO_Phone.manager.sso.SsoManager2;
import com.zalrito.SYLATO_Phone.manager.sso.SsoTokenStore;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppSocialAccountResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ThirdAccountUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.EvernoteHelper;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享设置界面SNS账号管理
 *
 */
@SuppressWarnings("unchecked")
public class SettingShareManager extends SettingBaseActivity
		implements View.OnClickListener, YesNoDialogFragment.OnYesNoClickListener,
			SocialAccountAdapter.OnSocialActionListener{

	private SocialAccountAdapter boundAccountAdapter;
	private SocialAccountAdapter unboundAccountAdapter;
	/**
	 * Every visible account, bound or not, goes into this list; the bound flag on each item tells
	 * them apart.
	 */
	private List<SocialAccountItem> boundAccounts;
	private List<SocialAccountItem> unboundAccounts;
	private ViewGroup logoutFooter;
	private AppService appService;//网络请求service
	private SocialAccountLoadTask loadTask;
	private SylatoInfoModel sylatoInfo;
	private SocialAccountItem sinaAccountItem;
	protected BoxViewStyle themeHelper = null;//boxview主题的帮助类
	/**
	 * Set to true in onPreExecute of the load task and reset in handleResult or
	 * onCancelled. While it is true, no new load or logout task is started.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs onResumeHook directly, so the receiver, adapters and first fetch exist
		// from creation.
		this.onResumeHook();
		StatEventNames.ActionEvent.fallback = StatEventNames.ActionEvent.SOCIAL_ACCOUNT_MANAGER_IN_SETTING;
	}

	@Override
	protected void onResumeHook() {
		super.onResumeHook();
		themeHelper = new BoxViewStyle(this);
		mToolbar.setTitle(R.string.setting_social_title);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.social.sns.notify");
		filter.addAction("android.intent.action.social.notify");
		filter.addAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(accountReceiver, filter);
		// 新建适配器
		boundAccounts = new ArrayList<SocialAccountItem>();
		boundAccountAdapter = new SocialAccountAdapter(this, boundAccounts, themeHelper);
		boundAccountAdapter.setOnSocialActionListener(this);
		unboundAccounts = new ArrayList<SocialAccountItem>();
		unboundAccountAdapter = new SocialAccountAdapter(this, unboundAccounts, themeHelper);
		unboundAccountAdapter.setOnSocialActionListener(this);

		// 添加尾部
		createLogoutFooter();
		// 放入适配器
		// 已绑定
		sectionAdapter.addAdapter("", boundAccountAdapter);
		// The bound adapter is the only section, under an empty header.
		contentList.setAdapter(sectionAdapter);
		appService = AppService.getInstance();
		// Skipped while a task is running; that task refreshes the list when it finishes.
		if (!loading) {
			loadTask = new SocialAccountLoadTask(this);
			loadTask.execute(SocialAccountLoadTask.MODE_DO_FETCH);
		}
	}

	private void hideFooterViews() {
		// Hides each child of the footer rather than the footer itself.
		if (logoutFooter != null) {
			int size = logoutFooter.getChildCount();
			for (int i = 0; i < size; i++) {
				logoutFooter.getChildAt(i).setVisibility(View.GONE);
			}
		}
	}

	private void createLogoutFooter() {
		logoutFooter = (ViewGroup) getLayoutInflater().inflate(R.layout.setting_sns_account, null);
		View logoutButton = logoutFooter.findViewById(R.id.setting_sns_logout_btn);
		((TextView) logoutButton.findViewById(R.id.dlosedid_btn_text)).setTextColor(themeHelper.textColor);
		// Confirming this dialog reaches onYesButtonClick, which logs out all accounts, not a
		// single one.
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YesNoDialogFragment dialog = new YesNoDialogFragment();
				dialog.setMessageString(getString(R.string.dlosedid_logout_ensure));
				dialog.setListener(SettingShareManager.this);
				dialog.show(getSupportFragmentManager(),
						YesNoDialogFragment.YES_NO_DIALOG_TAG);
			}
		});
		// The footer starts with every child hidden.
		hideFooterViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling and nulling loadTask makes a still-running task return null from
		// fetchAccountData or skip handleResult, since both check outer.loadTask for null.
		if (loadTask!=null) {
			loadTask.cancel(true);
			loadTask=null;
		}
		if (accountReceiver != null) {
			unregisterReceiver(accountReceiver);
			accountReceiver=null;
		}
		if (boundAccountAdapter!=null) {
			boundAccountAdapter.release();
		}
		if (boundAccounts!=null) {
			boundAccounts.clear();
		}
		if (unboundAccounts!=null) {
			unboundAccounts.clear();
		}
		if (unboundAccountAdapter!=null) {
			unboundAccountAdapter.release();
		}
	}

	@Override
	public void onClick(View v) {
		exitSettings();
	}

	@Override
	protected void exitSettings() {
		finish();
		ActivityTransitions.applyPushRightOut(this);
	}

	@Override
	public void onBackPressed() {
		exitSettings();
	}

	private void refreshAdapters() {
		// Only the bound adapter and the section adapter are notified, matching the one section
		// added in onResumeHook.
		if (sectionAdapter!=null) {
			if (boundAccountAdapter!=null) {
				boundAccountAdapter.notifyDataSetChanged();
			}
			sectionAdapter.notifyDataSetChanged();
		}
	}

	BroadcastReceiver accountReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String pk = intent.getStringExtra("pk");
			String title = intent.getStringExtra("name");
			String action = intent.getAction();
			// The settings action forces a full reload unless a task is already running; the two
			// SNS actions only update one row in place from the "pk" and "name" extras.
			if ("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING".equals(action)) {
				if (!loading) {
					loadTask = new SettingShareManager.SocialAccountLoadTask(SettingShareManager.this);
					loadTask.execute(SettingShareManager.SocialAccountLoadTask.MODE_DO_FETCH);
				}
			} else {
				updateBoundAccount(pk, title);
				refreshAdapters();
			}
		};
	};

	void updateBoundAccount(String pk, String title) {
		// Marks the first item whose pk equals the given pk as bound and renames it; items with a
		// null pk are skipped, and a null pk argument matches nothing.
		for (int i = 0; i < boundAccounts.size(); i++) {
			if (boundAccounts.get(i).getPk()!=null && boundAccounts.get(i).getPk().equals(pk)) {
				boundAccounts.get(i).setName(title);
				boundAccounts.get(i).setBound(true);
				break;
			}
		}
	}

	/**
	 * 异步执行任务-请求
	 */
	static class SocialAccountLoadTask extends AsyncTask {
		private SettingShareManager outer;
		public SocialAccountLoadTask(SettingShareManager context) {
			outer = new WeakReference<SettingShareManager>(context).get();
			if (context!=null) {
				// Fetch is only the default; fetchAccountData replaces mode from params[0].
				this.mode = MODE_DO_FETCH;
			}
		}

		/**
		 * params[0] carries one of these modes; params[1] is the pk String in detail mode and the
		 * SocialAccountItem in logout mode.
		 */
		public static final int MODE_DO_FETCH = 1;
		public static final int MODE_DO_FETCH_DETAIL = 0x02;
		public static final int MODE_DO_LOGOUT = 0x03;
		private int mode;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (outer != null) {
				outer.loading=true;
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchAccountData(params);
		}

		protected AppSocialAccountResult fetchAccountData(Object... params) {
			// Returns null without any request when the activity is gone or onDestroy has nulled
			// loadTask.
			if (outer == null || outer.loadTask == null) {
				return null;
			}
			AppSocialAccountResult result = new AppSocialAccountResult();
			mode = (Integer) params[0];
			switch (mode) {
				case MODE_DO_FETCH_DETAIL:
					if (NetworkUtils.isNetworkConnected(outer)) {
						String pk = (String)params[1];
						result = outer.appService.getSocialAccountInfo_OL(pk);
					} else {
						// Without a network no request is made and the result carries state -1
						// with a network-settings message.
						result.setState(-1);
						result.setMsg(outer.getString(R.string.check_your_network_setting));
					}
					break;
				case MODE_DO_LOGOUT:
					if (NetworkUtils.isNetworkConnected(outer)) {
						if (params[1] instanceof SocialAccountItem) {
							SocialAccountItem account = (SocialAccountItem) params[1];
							// lastPk is kept for handleResult, which logs out of QQ when it is
							// "400005".
							lastPk = account.getPk();
							result.fillWithWebServiceResult(outer.appService.logoutSocialAccount_OL(account.getLogoutUrl(), account.getSuid(), account.getSucode()));
							// unboundItem is set only when the local binding was removed;
							// handleResult clears the row from it, whatever state the server call
							// returned.
							if (SocialAccountUtils.logoutBindAccount(outer, account)) {
								unboundItem = account;
							}
						}
					} else {
						result.setState(-1);
						result.setMsg(outer.getString(R.string.check_your_network_setting));
					}
					break;
				case MODE_DO_FETCH:
					// Fetch mode makes no network check; it reads the enabled accounts, the SYLATO
					// account info with local info as fallback, and the Sina binding.
					result = SocialAccountUtils.getEnableSocialAccount(outer);
					outer.sylatoInfo = SnsUserStore.readSylatoInfo(outer);
					if (outer.sylatoInfo == null) {
						outer.sylatoInfo = SnsUserStore.getLocalAccountInfo(outer);
					}
					SocialAccountBindModel sinaAccountModel = SocialAccountUtils.getSinaBindAccountByPk(outer);
					// sinaAccountItem exists only when both a SYLATO account and a Sina binding are
					// present.
					if (outer.sylatoInfo == null || sinaAccountModel == null) {
						outer.sinaAccountItem = null;
					} else {
						outer.sinaAccountItem = new SocialAccountItem();
						SocialAccountModel bindModel = SocialAccountUtils.getSinaAccount(outer);
						outer.sinaAccountItem.bindModel(bindModel);
						outer.sinaAccountItem.setSTitle(sinaAccountModel.getName());
					}
					break;
				default:
					break;
			}
			return result;
		}
		private String lastPk = null;
		private SocialAccountItem unboundItem = null;

		void fillAccountList(AppSocialAccountResult result) {
			// Both lists are rebuilt from scratch on each fill, so rows from an earlier fetch,
			// including any changing flag, are dropped.
			outer.boundAccounts.clear();
			outer.unboundAccounts.clear();
			List<SocialAccountModel> nodeList = result.getList();
			for (SocialAccountModel node : nodeList) {
				if (node == null || node.isHide()) {
					continue;
				}
				String type = node.getType();
				String pk = node.getPk();
				if(isHiddenAccount(type,pk)) {
					continue;
				}
				SocialAccountItem item = new SocialAccountItem();
				item.bindModel(node);
				// The local binding for the pk supplies the display name, suid and sucode; without
				// one the item stays unbound.
				SocialAccountBindModel bindNode = SocialAccountUtils.getBindAccountByPk(outer,item.getPk());
				if (bindNode != null) {
					item.setBound(true);
					item.setName(bindNode.getS_title());
					item.setSuid(bindNode.getSuid());
					item.setSucode(bindNode.getSucode());
				} else {
					item.setBound(false);
				}
				outer.boundAccounts.add(item);
			}
			// The Evernote row is added after the server list, so it is present after every
			// successful fill.
			outer.addEvernoteAccount();
		}

		private boolean isHiddenAccount(String type,String pk) {
			// Type checks ignore case except "renren", and pk checks are exact; for example type
			// "QQ" is hidden, while type "Renren" with a pk not listed here is not.
			if("qqzone".equalsIgnoreCase(type)) {
				return true;
			}
			if ("sohu".equalsIgnoreCase(type)) {
				return true;
			}
			if ("400005".equals(pk)) {
				return true;
			}
			if("100004".equals(pk)){
				return true;
			}
			if ("qq".equalsIgnoreCase(type)) {
				return true;
			}
			if ("10312".equals(pk)) {
				return true;
			}
			if ("renren".equals(type)) {
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Object object) {
			handleResult((AppSocialAccountResult) object);
		}

		protected void handleResult(AppSocialAccountResult result) {
			// Returns before resetting loading when the activity is gone or loadTask was nulled.
			if (outer == null || outer.loadTask==null) {
				return;
			}
			outer.loading=false;
			super.onPostExecute(result);
			switch (mode) {
				case MODE_DO_FETCH:
				case MODE_DO_FETCH_DETAIL:
					// A null or abnormal result leaves the previous rows in place.
					if (result != null && result.isNormal()) {
						fillAccountList(result);
						outer.refreshAdapters();
					}
					break;
				case MODE_DO_LOGOUT:
					// The QQ SSO token is dropped for that pk without checking the server result.
					if ("400005".equals(lastPk)) {
						logoutQq();
					}
					if (unboundItem != null) {
						clearBinding(unboundItem);
					}
					// Clears the changing flag that confirmUnbind set on the row and resets
					// selectedPosition to -1.
					outer.updateSelectedPosition(false, -1);
					outer.refreshAdapters();
					break;
				default:
					break;
			}
		}

		private void logoutQq() {
			// Remaining token life in seconds: an expiry 90,000 ms after now gives 90, which is
			// passed to the SDK as a string.
			Long expire = (SsoTokenStore.getQqExpireTime(outer) - System.currentTimeMillis()) / 1000L;
			String openid = SsoTokenStore.getQqOpenId(outer);
			String token = SsoTokenStore.getQqToken(outer);
			Tencent currentTencent = Tencent.createInstance("YOUR_QQ_APP_ID", outer);
			currentTencent.setAccessToken(token, expire.toString());
			currentTencent.setOpenId(openid);
			currentTencent.logout(outer);
			// The stored QQ token is cleared after the SDK logout.
			SsoTokenStore.clearQqToken(outer);
		}

		/**
		 * 清除绑定状态
		 * @param item 账号
		 */
		void clearBinding(SocialAccountItem item) {
			// Only the first row with a matching pk is reset.
			for (int i = 0; i < outer.boundAccounts.size(); i++) {
				if (outer.boundAccounts.get(i).getPk().equals(
						item.getPk())) {
					outer.boundAccounts.get(i).setBound(false);
					outer.boundAccounts.get(i).setSucode(null);
					outer.boundAccounts.get(i).setSuid(null);
					break;
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Resets the flag so a later broadcast or resume can start a new task.
			if (outer!=null) {
				outer.loading=false;
			}
		}
	}

	void addEvernoteAccount(){
		SocialAccountItem item=new SocialAccountItem();
		// The selected flag marks the Evernote row; onAction and confirmUnbind route on it.
		item.setSelected(true);
		item.setType("evernote");
		item.setTitle(getString(R.string.evernote_title));
		item.setPk(getString(R.string.evernote_pk));
		item.setSTitle(getString(R.string.evernote_stitle));
		item.setBound(EvernoteHelper.isLoggedIn(this));
		// Puts Evernote third when more than two rows exist, so with five rows it lands at index
		// 2; with two or fewer it is appended, e.g. at index 1 after a single row.
		if (boundAccounts.size()>2) {
			boundAccounts.add(2, item);
		}else{
			boundAccounts.add(item);
		}
	}

	@Override
	public boolean onAction(SocialAccountItem item, int position) {
		// Selected means the Evernote row: if bound it opens the unbind confirm, if unbound it
		// opens the Evernote share screen.
		if (item.isSelected()) {
			if (item.isBound()) {
				confirmUnbind(item, position);
			} else {
				EvernoteHelper.openShareActivity(this);
			}
			refreshAdapters();
		}else {
			// For pk "100000" and SYLATO_EMAIL_KEY the dialog uses this activity as listener, so
			// confirming logs out all accounts through onYesButtonClick rather than unbinding the
			// one row.
			if ("100000".equals(item.getPk())) {
				if (item.isBound()) {
					YesNoDialogFragment confirmUnbind = new YesNoDialogFragment();
					confirmUnbind.setMessageString(buildUnbindTip(item.getTitle()));
					confirmUnbind.setListener(this);
					confirmUnbind.show(getSupportFragmentManager(),
							YesNoDialogFragment.YES_NO_DIALOG_TAG);
				} else {
					// Unbound "100000" starts SSO login with "sina" from the settings origin.
					SnsLoginNavigator.startSsoLogin(this,8, "sina", "setting",false);
				}
			}else if (SYLATO_EMAIL_KEY.equals(item.getPk())) {
				if (item.isBound()) {
					YesNoDialogFragment confirmUnbind = new YesNoDialogFragment();
					confirmUnbind.setMessageString(getString(R.string.dlosedid_logout_ensure));
					confirmUnbind.setListener(this);
					confirmUnbind.show(getSupportFragmentManager(),
							YesNoDialogFragment.YES_NO_DIALOG_TAG);
				} else {
					SnsLoginNavigator.startSylatoAccount(this,false);
				}
			} else if (item.isBound()) {
				confirmUnbind(item, position);
			} else {
				// 仍旧打开WebView
				openAccountPage(item);
			}
		}
		// Always reports the action as handled.
		return true;
	}
	static final String SYLATO_EMAIL_KEY = "sylato_email";

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Index in boundAccounts of the row currently shown as changing, or -1 for none.
	 */
	private int selectedPosition = -1;

	private void refreshSelection(boolean state, int position) {
		updateSelectedPosition(state, position);
		refreshAdapters();
	}

	private void updateSelectedPosition(boolean state, int position) {
		if (state) {
			// The item is removed and put back at the same index, so row order is unchanged and
			// only its changing flag is updated.
			SocialAccountItem item = boundAccounts.remove(position);
			item.setChanging(state);
			boundAccounts.add(position, item);
		} else {
			// When clearing, the row recorded earlier is used, not the position argument.
			if (selectedPosition != -1) {
				SocialAccountItem item = boundAccounts
						.remove(selectedPosition);
				item.setChanging(state);
				boundAccounts.add(selectedPosition, item);
			}
		}
		selectedPosition = position;
	}

	private String buildUnbindTip(String name) {
		String tip = getString(R.string.social_unbind_tip_prefix);
		tip += name;
		tip += getString(R.string.social_unbind_tip_postfix);
		return tip;
	}

	void confirmUnbind(final SocialAccountItem item, final int position) {
		String tip = buildUnbindTip(item.getTitle());
		YesNoDialogFragment dialog = new YesNoDialogFragment();
		dialog.setMessageString(tip);
		dialog.setListener(new YesNoDialogFragment.YesNoDefaultListener() {
			@Override
			public void onYesButtonClick(View v) {
				// For the Evernote row, confirming calls EvernoteHelper.login and clears the bound
				// flag locally without starting a task.
				if (item.isSelected()) {
					EvernoteHelper.login(SettingShareManager.this);
					item.setBound(false);
					refreshAdapters();
				} else if (!loading) {
					// The row is marked changing before the logout task starts; handleResult
					// clears the mark.
					refreshSelection(true, position);
					Object[] params = new Object[2];
					// 设置类型：退出
					params[0] = SocialAccountLoadTask.MODE_DO_LOGOUT;
					// 设置条目
					params[1] = item;
					loadTask = new SocialAccountLoadTask(SettingShareManager.this);
					loadTask.execute(params);
				}
			}
		});
		dialog.show(getSupportFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
	}

	/**
	 * 打开账号绑定页面
	 * @param item 当前选择的社交平台选项
	 */
	void openAccountPage(SocialAccountItem item) {
		ChannelModel channelModel = item.getBlockInfo();
		if (channelModel != null){
			// Rows whose channel pk is "400007" open nothing.
			if ("400007".equals(channelModel.getPk())){
				return;
			}else if ("400005".equals(channelModel.getPk()) && isQqInstalled(this.getApplicationContext())){
//				没有绑定时点击qq，打开有qq的手机，调Sso，没安装的话跳转到登录页面绑定
				SsoManager2 ssoManager2 = new SsoManager2();
				// With QQ installed, pk "400005" logs in through SSO instead of the web page.
				ssoManager2.loginQqZone(this, 0);
				return;
			}
		}
		Bundle bundle=new Bundle();
		// The channel model is passed to the web page only when the item reports hasAddBlock.
		if(item.hasAddBlock()){
			bundle.putSerializable("channelModel", channelModel);
		}
		Intent intent = new Intent(SettingShareManager.this, WebBrowserBaseActivity.class);
		intent.putExtra("bundle", bundle);
		String url = item.getLoginUrl();
		intent.putExtra("url", url);
		startActivity(intent);
		ActivityTransitions.applyPushLeftIn(this);
	}

	/**
	 * 判断用户手机上是否有QQ;
	 * @return true 安装了
	 */
	private boolean isQqInstalled(Context context){
		PackageInfo packageInfo = null;
		try {
			// NameNotFoundException means QQ is absent, leaving packageInfo null and the result
			// false.
			packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo != null;
	}

	/**
	 * The Sina binding and token are always removed. The 400007 binding, the login and the
	 * SNS user are removed only when hasAccountCode400007 is false, and the login's blocks are fetched
	 * first when permission allows. The broadcast then makes this screen reload.
	 */
	private void logoutAllAccounts() {
		SocialAccountUtils.logoutBindAccount(this, "100000");
		SsoTokenStore.clearWeiboToken(this);
		if (!ThirdAccountUtils.hasAccountCode400007(getApplicationContext())) {
			AppSettings loginManager = AppSettings.getInstance(getApplicationContext());
			if (BlockManager.getInstance().checkBlockPermission(getBaseContext(), false) && loginManager.isLoggedIn()) {
				BlockManager.getInstance().fetchBlocks(getApplicationContext(), loginManager.getUid(), loginManager.getToken(), "8");
			}
			loginManager.clearLoginInfo();
			SocialAccountUtils.logoutBindAccount(this, "400007");
			SnsUserStore.clearSnsUser(this);
		}
		Intent intent = new Intent();
		intent.setAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
		intent.putExtra("intent_action_dlosedid_flag_key", 0);
		sendBroadcast(intent);
	}

	@Override
	public void onYesButtonClick(View view) {
		// Shared by the footer dialog and by the "100000" and SYLATO_EMAIL_KEY dialogs from
		// onAction; all of them lead to the full logout.
		logoutAllAccounts();
	}

	@Override
	public void onNoButtonClick(View view) {
		return;
	}

	@Override
	public void onCloseButtonClick(View view) {

	}
}
