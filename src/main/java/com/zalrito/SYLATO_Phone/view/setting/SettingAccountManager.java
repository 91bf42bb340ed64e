/*
 * Shows the account-binding settings page. An AsyncTask loads the enabled social accounts and
 * their locally stored bindings into accountList, adds an Evernote entry and refreshes the section
 * adapter. Tapping an unbound item starts a login or opens the account's site. Tapping a bound
 * item asks for confirmation and then unbinds it, and unbinds of server accounts run through the
 * same task with ACTION_LOGOUT. The shared loading flag keeps a second task from starting while
 * one runs, and broadcasts received while the page is open either update one item in place or
 * trigger a full reload. Destroying the page cancels the task and unregisters the receiver.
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
import com.zalrito.SYLATO_Phone.manager.sso.MobileQQLoginManager;
import com.zalrito.SYLATO_Phone.manager.sso.SsoTokenStore;
import com.zalrito.SYLATO_Phone.manager.tracking.SourceTracker;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppSocialAccountResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.utils.LoginStateUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.EvernoteAccountHelper;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理设置内帐号绑定
 */
public class SettingAccountManager extends SettingBaseActivity implements View.OnClickListener, YesNoDialogFragment.OnYesNoClickListener, AccountListAdapter.OnItemClickListener {

    //主题辅助类
    protected BoxViewStyle themeHelper = null;
    //账号绑定状态变化通知
    BroadcastReceiver bindReceiver = new BroadcastReceiver() {

        // Runs on the main thread for the three actions registered in initViews. The
        // settings-logout action, which logoutAll also sends, reloads the whole list unless a task
        // is already running. The two social notify actions mark the item whose pk matches the pk
        // extra as bound and show the name extra as its title.
        @Override
        public void onReceive(Context context, Intent intent) {
            String pk = intent.getStringExtra("pk");
            String name = intent.getStringExtra("name");
            if ("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING".equals(intent.getAction())) {
                //重新加载账号列表
                if(!loading) {
                    loadTask = new AccountLoadTask(SettingAccountManager.this);
                    loadTask.execute(AccountLoadTask.ACTION_LOAD);
                }
            } else {
                updateBindState(pk, name);
                refreshLists();
            }
        }
    };

    /**
     * Two adapters over two lists; in initViews only accountAdapter is added to the section
     * adapter, and fillAccounts only refills accountList.
     */
    private AccountListAdapter accountAdapter;
    private AccountListAdapter otherAccountAdapter;
    private List<AccountItem> accountList;
    private List<AccountItem> otherAccountList;
    /**
     * Written by the load task on its background thread: the stored profile, or the local account
     * info when none is stored.
     */
    private SylatoInfoModel sylatoInfo;
    /**
     * Built on load only when both sylatoInfo and a Sina binding exist, otherwise null; it holds
     * the Sina account and uses the binding's name as its URL.
     */
    private AccountItem sinaItem;


    private AccountLoadTask loadTask;
    private AppService appService;
    /**
     * True from the task's onPreExecute until handleResult or onCancelled; each place that starts
     * an AccountLoadTask checks it first, so a second task is not started while one is running.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initViews();
        SourceTracker.Source.current = SourceTracker.Source.SOCIAL_ACCOUNT_MANAGER_IN_SETTING;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.themeHelper = new BoxViewStyle(this);
        //初始化AppBar
        mToolbar.setTitle(R.string.setting_social_title);
        //注册接收Broadcast
        IntentFilter intentFilter = new IntentFilter();
        // Registered here and unregistered in onDestroy; the last action is the one this page also
        // sends from logoutAll, so a logout here leads to a reload of the list.
        intentFilter.addAction("android.intent.action.social.sns.notify");
        intentFilter.addAction("android.intent.action.social.notify");
        intentFilter.addAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        registerReceiver(bindReceiver, intentFilter);
        this.accountList = new ArrayList<>();
        accountAdapter = new AccountListAdapter(this, accountList, themeHelper);
        accountAdapter.setOnItemClickListener(this);
        this.otherAccountList = new ArrayList<>();
        this.otherAccountAdapter = new AccountListAdapter(this, otherAccountList, themeHelper);
        otherAccountAdapter.setOnItemClickListener(this);
        initLogoutView();
        // Only the bound-account adapter is shown, under an empty section header.
        sectionAdapter.addAdapter("", this.accountAdapter);
        listView.setAdapter(this.sectionAdapter);

        this.appService = AppService.getInstance();

        // Starts the initial ACTION_LOAD; its result fills accountList and refreshes the lists on
        // the main thread.
        if(!loading) {
            this.loadTask = new AccountLoadTask(this);
            this.loadTask.execute( AccountLoadTask.ACTION_LOAD);
        }
    }

    /**
     * Hides each child of the inflated logout layout rather than the layout itself, so the logout
     * button is out of sight while the view group still exists.
     */
    private void hideLogoutView() {
        if(this.logoutView != null) {
            for(int i = 0, size = logoutView.getChildCount(); i < size; i++) {
                logoutView.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    private ViewGroup logoutView;
    /**
     * Inflates the logout button layout with no parent; tapping the button opens a confirmation
     * dialog whose listener is this activity, so Yes ends in logoutAll. The button starts hidden.
     */
    private void initLogoutView() {
        logoutView = (ViewGroup)getLayoutInflater().inflate(R.layout.setting_sns_account, null);
        View logoutBtn = logoutView.findViewById(R.id.setting_sns_logout_btn);
        ((TextView)logoutBtn.findViewById(R.id.dlosedid_btn_text)).setTextColor(themeHelper.textColor);
        logoutBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //确认框
                YesNoDialogFragment dialog = new YesNoDialogFragment();
                dialog.setMessageString(getString(R.string.dlosedid_logout_ensure));
                dialog.setListener(SettingAccountManager.this);
                dialog.show(getSupportFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
            }
        });
        hideLogoutView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling loadTask matters beyond stopping work: loadAccount and handleResult both return
        // early when owner.loadTask is null, so a result that arrives after destroy no longer
        // touches the lists.
        if(this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        // The receiver is nulled after unregistering so this block runs only once.
        if(this.bindReceiver != null) {
            unregisterReceiver(bindReceiver);
            bindReceiver = null;
        }
        if(this.accountAdapter != null) {
            this.accountAdapter.release();

        }
        if(this.accountList != null) {
            this.accountList.clear();
        }

        if(this.otherAccountList != null) {
            this.otherAccountList.clear();
        }
        if(this.otherAccountAdapter != null) {
            this.otherAccountAdapter.release();
        }
    }

    @Override
    public void onClick(View v) {
        exitPage();
    }

    /**
     * Each exit path, the click handled by onClick and the back press, finishes with the
     * push-right-out transition.
     */
    @Override
    protected void exitPage() {
        this.finish();
        ActivityTransitions.applyPushRightOut(this);
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * Notifies the bound-account adapter and the section adapter; otherAccountAdapter is not
     * notified here.
     */
    private void refreshLists() {
        if (sectionAdapter != null) {
            if(this.accountAdapter != null) {
                this.accountAdapter.notifyDataSetChanged();
            }
            sectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the first item whose non-null pk equals the given pk as bound and renames it; with no
     * match, or a null pk, the list is left unchanged. The caller refreshes the adapters
     * afterwards.
     */
    void updateBindState(String pk, String name) {
        for(AccountItem item : accountList) {
            if(item.getPk() != null && item.getPk().equals(pk)) {
                item.setTitle(name);
                item.setBound(true);
                break;
            }
        }
    }

    /**
     * Evernote is not part of the server list, so it is added after each fill with its bound state
     * read from the Evernote helper. It lands at index 2 when the list has more than two items,
     * otherwise at the end: with 5 items it becomes the third entry, with 1 item the second.
     */
    void addEvernoteAccount() {
        AccountItem item = new AccountItem();
        item.setEvernote(true);
        item.setType("evernote");
        item.setName(getString(R.string.evernote_title));
        item.setAccessKey(getString(R.string.evernote_pk));
        item.setUrl(getString(R.string.evernote_stitle));
        item.setBound(EvernoteAccountHelper.isLoggedIn(this));
        if(this.accountList.size() > 2) {
            this.accountList.add(2, item);
        } else {
            this.accountList.add(item);
        }
    }

    /**
     * Routes a tap by account kind: Evernote, the pk 100000 account tied to the Weibo token, the
     * sylato_email account, and all others. Bound items lead to a confirmation before unbinding;
     * unbound ones start the matching login or open the account's site. Always returns true.
     */
    @Override
    public boolean onAccountItemClick(final AccountItem item,int postion) {
        if (item.isEvernote()) {
            if (item.isBound()) {
                confirmUnbind(item, postion);
            } else {
                EvernoteAccountHelper.login(this);
            }
            // Refreshes right away, before any dialog answer or login result arrives.
            refreshLists();

        } else if("100000".equals(item.getPk())) {
            if(item.isBound()) {
                YesNoDialogFragment dialog = new YesNoDialogFragment();
                dialog.setMessageString(buildUnbindTip(item.getTitle()));
                dialog.setListener(new YesNoDialogFragment.YesNoDefaultListener() {

                    @Override
                    public void onYesButtonClick(View v) {
                        // This account is unbound locally, by clearing the stored binding and the
                        // Weibo token, without the server call that the ACTION_LOGOUT task makes
                        // for other accounts.
                        SocialAccountUtils.logoutBindAccount(SettingAccountManager.this, "100000");
                        SsoTokenStore.clearWeiboToken(SettingAccountManager.this);
                        item.setBound(false);
                        refreshLists();
                    }
                });
                dialog.show(getSupportFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
            } else {
                SnsLoginNavigator.startSsoLogin(this, 8, "sina", "setting", false);
            }
        }else if("sylato_email".equals(item.getPk())) {
            // The email account uses the same confirmation as the logout button, with this
            // activity as listener, so Yes logs out entirely through logoutAll rather than
            // unbinding one item.
            if (item.isBound()) {
                YesNoDialogFragment dialog = new YesNoDialogFragment();
                dialog.setMessageString(getString(R.string.dlosedid_logout_ensure));
                dialog.setListener(SettingAccountManager.this);
                dialog.show(getSupportFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
            } else {
                SnsLoginNavigator.startSylatoAccount(this, false);
            }
        }else {
            if (item.isBound()) {
                confirmUnbind(item,postion);
            } else {
                //如果account未绑定，那么就进入到account所属的网站
                openAccountLink(item);
            }
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Index of the item currently marked selected, or -1 for none.
     */
    private int selectedIndex = -1;
    private void updateSelection(boolean clearOldSelected, int selectedPosition) {
        applySelection(clearOldSelected, selectedPosition);
        refreshLists();
    }

    /**
     * With clearOldSelected true, marks the item at selectedPosition selected; with false, clears
     * the mark at the previously remembered index. The item is removed and reinserted at the same
     * index, and selectedPosition is remembered either way. Example: unbinding the item at 3 calls
     * (true, 3), so item 3 is marked and selectedIndex is 3; the logout result then calls (false,
     * -1), which clears item 3 and resets to -1.
     */
    private void applySelection(boolean clearOldSelected, int selectedPosition) {
        AccountItem item = null;
        if(clearOldSelected) {
            item = this.accountList.remove(selectedPosition);
            item.setSelected(clearOldSelected);
            this.accountList.add(selectedPosition, item);
        } else if(selectedIndex != -1){
            item = this.accountList.remove(selectedIndex);
            item.setSelected(clearOldSelected);
            this.accountList.add(selectedIndex, item);
        }
        selectedIndex = selectedPosition;
    }

    /**
     * Tip text is the prefix string, then the account title, then the postfix string.
     */
    private String buildUnbindTip(String targetName) {
        return getString(R.string.social_unbind_tip_prefix) + targetName +  getString(R.string.social_unbind_tip_postfix);
    }

    /**
     * Asks before unbinding. Evernote is logged out locally at once. Other accounts are marked
     * selected at their position and handed to an ACTION_LOGOUT task, unless a task is already
     * running, in which case Yes does nothing.
     */
    void confirmUnbind(final AccountItem item, final int position) {
        String tip = buildUnbindTip(item.getTitle());
        YesNoDialogFragment dialog = new YesNoDialogFragment();
        dialog.setMessageString(tip);
        dialog.setListener(new YesNoDialogFragment.YesNoDefaultListener() {

            @Override
            public void onYesButtonClick(View v) {
                if (item.isEvernote()) {
                    EvernoteAccountHelper.logout(SettingAccountManager.this);
                    item.setBound(false);
                    refreshLists();

                } else {
                    if(!loading) {
                        updateSelection(true, position);
                        // The task reads params[0] as the mode and params[1] as the item to
                        // unbind.
                        Object[] params = new Object[]{AccountLoadTask.ACTION_LOGOUT, item};
                        loadTask = new AccountLoadTask(SettingAccountManager.this);
                        loadTask.execute(params);
                    }

                }
            }

        });

        dialog.show(getSupportFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
    }

    /**
     * Opens the unbound account's site in the in-app browser. Channel pk 400007 opens nothing. For
     * 400005 the QQ login is used when the QQ app is installed; otherwise it falls through to the
     * web page like any other account.
     */
    void openAccountLink(AccountItem item) {
        ChannelModel channel = item.getChannelModel();
        if(channel != null) {
            if("400007".equals(channel.getPk())) {
                return;
            } else if("400005".equals(channel.getPk())) {
                if(isQqInstalled(getApplicationContext())) {
                    MobileQQLoginManager mqqm = new MobileQQLoginManager();
                    mqqm.login(this,0);
                    return;
                }
            }
        }

        Bundle bundle = new Bundle();
        // The channel goes into the bundle only when the item asks to show it; the URL is passed
        // as its own extra.
        if(item.isShowChannel()) {
            bundle.putSerializable("channelModel", channel);
        }
        Intent intent = new Intent(this, WebBrowserBaseActivity.class);
        intent.putExtra("bundle", bundle);
        intent.putExtra("url", item.getUrl());
        startActivity(intent);
        ActivityTransitions.applyPushLeftIn(this);
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, leaving
     * packageInfo null and the result false.
     */
    private boolean isQqInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Unbinds the pk 100000 account and clears its Weibo token every time. The dlosedid session is
     * ended only when the login is not set to be retained. In that case blocks are fetched first,
     * because the fetch needs isLoggedIn plus the uid and token from loginManager, read before
     * logout. The closing broadcast with flag 0 also reaches this page's own receiver and reloads
     * the list.
     */
    private void logoutAll() {
        SocialAccountUtils.logoutBindAccount(this, "100000");
        //清除sina的accessToken
        SsoTokenStore.clearWeiboToken(this);

        if (!LoginStateUtils.isLoginRetained(getApplicationContext())) {
            if (BlockManager.getInstance().checkBlockPermission(getBaseContext(), false) && loginManager.isLoggedIn()) {
                BlockManager.getInstance().fetchBlocks(getApplicationContext(), loginManager.getUid(),
                        loginManager.getToken(), "8");
            }
            //退出登录时，清除dlosedid登录信息
            loginManager.logout();
            SocialAccountUtils.logoutBindAccount(this,"400007");
            SnsUserStore.clearSnsUser(this);
        }
        //通知其它页面账号已退出登录
        Intent intent = new Intent();
        intent.setAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        intent.putExtra("intent_action_dlosedid_flag_key", 0);
        sendBroadcast(intent);
    }

    // 退出登录
    @Override
    public void onYesButtonClick(View v) {
        logoutAll();
    }


    /**
     * No and close leave everything unchanged.
     */
    @Override
    public void onNoButtonClick(View v) {

    }

    @Override
    public void onCloseButtonClick(View v) {

    }

    /**
     * Runs one load, retry or logout per instance on a background thread and applies the outcome
     * on the main thread. The owner's loadTask field doubles as a liveness check: loadAccount and
     * handleResult both return early once onDestroy has nulled it.
     */
    static class AccountLoadTask extends AsyncTask<Object, Integer, AppSocialAccountResult> {

        private SettingAccountManager owner;
        private int mode;

        /**
         * Pk of the account unbound by ACTION_LOGOUT, read by handleResult to decide whether the
         * QQ token must also be cleared.
         */
        private String lastPk = null;

        @Override
        protected AppSocialAccountResult doInBackground(Object... params) {
            return loadAccount(params);
        }

        @Override
        protected void onPostExecute(AppSocialAccountResult result) {
            handleResult(result);
        }

        /**
         * The mode defaults to 1, ACTION_LOAD, when an owner is given; loadAccount replaces it
         * with params[0].
         */
        public AccountLoadTask(SettingAccountManager account) {
            this.owner = new WeakReference<SettingAccountManager>(account).get();
            if(account != null) {
                this.mode = 1;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the main thread inside execute(). Cleared again in handleResult or onCancelled.
            if(owner != null) {
                owner.loading = true;
            }
        }


        /**
         * Runs on the main thread. Load and retry results fill the list only when the result is
         * normal; otherwise the list stays as it was. A logout result clears the QQ session when
         * pk 400005 was unbound, then drops the selection mark set in confirmUnbind.
         */
        protected void handleResult(AppSocialAccountResult result) {
            if(owner == null || owner.loadTask == null){
                return;
            }
            owner.loading = false;
            super.onPostExecute(result);
            switch (mode) {
                case ACTION_LOAD:
                case ACTION_RETRY:
                    if (result != null && result.isNormal()) {
                        fillAccounts(result);
                        owner.refreshLists();
                    }
                    break;
                case ACTION_LOGOUT:
                    if ("400005".equals(lastPk)) {
                        logoutTencent();
                    }
                    owner.applySelection(false, -1);
                    owner.refreshLists();
                    break;
                default:
                    break;
            }
        }

        /**
         * Rebuilds a QQ SDK session from the stored token so the SDK can log it out, then deletes
         * the stored token.
         */
        private void logoutTencent() {
            //clear accessToken
            long expires = SsoTokenStore.getQqExpireTime(owner);
            // Turns the stored absolute expiry in milliseconds into seconds remaining: an expiry
            // one hour ahead gives 3600, and a past expiry gives a negative number.
            expires = (expires - System.currentTimeMillis()) / 1000;
            String uid = SsoTokenStore.getQqOpenId(owner);
            String accessToken = SsoTokenStore.getQqToken(owner);
            Tencent tencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", owner);
            tencent.setAccessToken(accessToken, expires + "");
            tencent.setOpenId(uid);
            tencent.logout(owner);
            SsoTokenStore.clearQqToken(owner);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(owner != null) {
                owner.loading = false;
            }
        }

        /**
         * These values are what callers pass as the first element of the params to execute.
         */
        static final int ACTION_LOAD = 1,
                ACTION_RETRY = 2,
                ACTION_LOGOUT = 3;

        /**
         * Runs on the background thread and dispatches on params[0]. Without a network, retry and
         * logout return a result with state -1 and the network message instead of calling the
         * server.
         */
        protected AppSocialAccountResult loadAccount(Object... params) {
            if(owner == null || owner.loadTask == null){
                return null;
            }
            AppSocialAccountResult result = new AppSocialAccountResult();
            mode = (Integer)params[0];
            switch(mode) {
                case ACTION_LOAD:
                    // Load makes no network check, unlike retry and logout.
                    result = SocialAccountUtils.getEnableSocialAccount(owner);
                    owner.sylatoInfo = SnsUserStore.readSylatoInfo(owner);
                    if(owner.sylatoInfo == null){
                        owner.sylatoInfo = SnsUserStore.getLocalAccountInfo(owner);
                    }
                    SocialAccountBindModel bindSinaAccount = SocialAccountUtils.getSinaBindAccountByPk(owner);
                    if(owner.sylatoInfo != null && bindSinaAccount!=null) {
                        owner.sinaItem = new AccountItem();
                        owner.sinaItem.setAccount(SocialAccountUtils.getSinaAccount(owner));
                        owner.sinaItem.setUrl(bindSinaAccount.getName());
                    } else{
                        owner.sinaItem = null;
                    }
                    break;
                case ACTION_RETRY:
                    if(NetworkUtils.isNetworkConnected(owner)) {
                        // Retry expects the URL as params[1].
                        String url = (String) params[1];
                        result = owner.appService.getSocialAccountInfo_OL(url);
                    } else {
                        result.setState(-1);
                        result.setMsg(owner.getString(R.string.check_your_network_setting));
                    }
                    break;
                case ACTION_LOGOUT:
                    if(NetworkUtils.isNetworkConnected(owner)) {
                        // A params[1] that is not an AccountItem leaves the freshly created result
                        // unchanged.
                        if (params[1] instanceof AccountItem) {
                            AccountItem item = (AccountItem) params[1];
                            lastPk = item.getPk();
                            // The server logout result is recorded, but the local binding is
                            // removed regardless of it; the list item is reset only when the local
                            // unbind reports success.
                            result.fillWithWebServiceResult(owner.appService.logoutSocialAccount_OL(item.getAccessKey(), item.getSuid(), item.getSucode()));
                            if (SocialAccountUtils.logoutBindAccount(owner, item)) {
                                clearAccountBinding(item);
                            }
                        }
                    } else {
                        result.setState(-1);
                        result.setMsg(owner.getString(R.string.check_your_network_setting));
                    }
                    break;
            }
            return result;
        }

        /**
         * Rebuilds the list from the server result: null, hidden and filtered entries are skipped.
         * Each remaining entry takes its bound state, title, suid and sucode from the locally
         * stored binding with the same pk. Both lists are cleared but only accountList is
         * refilled, and Evernote is inserted last.
         */
        void fillAccounts(AppSocialAccountResult result) {
            owner.accountList.clear();
            owner.otherAccountList.clear();
            for(SocialAccountModel model : result.getList()) {
                if(model == null || model.isHide() || isHiddenAccount(model.getType(), model.getPk())) {
                    continue;
                }
                AccountItem item = new AccountItem();
                item.setAccount(model);
                SocialAccountBindModel binded = SocialAccountUtils.getBindAccountByPk(owner, item.getPk());
                if(binded != null) {
                    item.setBound(true);
                    item.setTitle(binded.getS_title());
                    item.setSuid(binded.getSuid());
                    item.setSucode(binded.getSucode());
                } else {
                    item.setBound(false);
                }
                owner.accountList.add(item);
            }
            owner.addEvernoteAccount();
        }

        /**
         * Types qqzone, sohu and qq match ignoring case, renren matches only exactly; pks 400005,
         * 100004 and 10312 match exactly.
         */
        private boolean isHiddenAccount(String type, String pk) {
            //过滤不显示的账号类型
            return "qqzone".equalsIgnoreCase(type) || "sohu".equalsIgnoreCase(type) || "400005".equals(pk)
                    || "100004".equals(pk) || "qq".equalsIgnoreCase(type) || "10312".equals(pk) || "renren".equals(type);
        }

        /**
         * Clears the bound state and the suid and sucode of the first list item with the same pk;
         * its title is left as it was.
         */
        void clearAccountBinding(AccountItem item) {
            for(int index = 0; index < owner.accountList.size(); index++ ) {
                if(owner.accountList.get(index).getPk().equals(item.getPk())){
                    owner.accountList.get(index).setBound(false);
                    owner.accountList.get(index).setSucode(null);
                    owner.accountList.get(index).setSuid(null);
                    break;
                }
            }
        }
    }

}
