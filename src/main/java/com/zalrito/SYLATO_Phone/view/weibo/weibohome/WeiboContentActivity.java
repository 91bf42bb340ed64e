/*
 * Hosts a weibo channel timeline: onCreate reads the channel from the launching intent, and a
 * WeiboDataLoader fetches its sub-channels. The loader reports back through onChannelsLoaded or
 * onLoadError, which pass the list or the error message to a ContentHandler as message what 1 or
 * 0. The activity is the listener for the pages inside the ScrollLayout, opening popups and the
 * post and private-message screens, and reloading the first child view on request. App-promotion
 * launches hide the bottom bar and log a different action in onStart. A rebind dialog started with
 * request code 8 returns here, where result 1 reloads and result 0 closes the activity; onDestroy
 * clears shared application URLs and releases views, popup, adapter and loader.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibohome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.manager.stat.ActionLogger;
import com.zalrito.SYLATO_Phone.manager.stat.ActionType;
import com.zalrito.SYLATO_Phone.manager.stat.CommentRequestBuilder;
import com.zalrito.SYLATO_Phone.manager.stat.CommentShareType;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TabInfoModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.view.components.NewWeiBoActivity;
import com.zalrito.SYLATO_Phone.view.components.SendPrivateMessageActivity;
import com.zalrito.SYLATO_Phone.view.components.ToolBar;
import com.zalrito.SYLATO_Phone.view.components.popup.PopupMenuWindow;
import com.zalrito.SYLATO_Phone.view.components.dialog.OutDateDialogActivity;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.weibo.WeiboDimens;
import com.zalrito.SYLATO_Phone.view.weibo.callback.HeadListener;
import com.zalrito.SYLATO_Phone.view.weibo.listener.WeiboActivityListener;
import com.zalrito.SYLATO_Phone.view.weibo.listener.WeiboPostListener;
import com.zalrito.SYLATO_Phone.view.weibo.callback.WeiboViewListener;
import com.zalrito.SYLATO_Phone.view.weibo.adapter.ChannelAdapter;
import com.zalrito.SYLATO_Phone.view.weibo.loader.WeiboDataLoader;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;
import com.zalrito.SYLATO_Phone.view.weibo.helper.WeiboLoginChecker;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.OnPageChangeListener;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.ScrollLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class WeiboContentActivity extends BaseActivity implements WeiboActivityListener, WeiboPostListener, HeadListener, OnPageChangeListener{
    ScrollLayout scrollLayout = null;
    ToolBar toolBar = null;
    LinearLayout bottomBarLayout = null;
    protected PopupMenuWindow popupMenu = null;
    private Intent intent = null;
    /*
     * 对应点击频道得到的相应微博频道
     */
    ChannelModel channelModel = null;
    /**
     * Static, so the value read from the "msg" extra is shared by every instance of this activity
     * and outlives it; onSubscriptionChanged resets it to 0.
     */
    public static int messageType = 0;
    private Handler handler = null;
    ChannelAdapter adapter = null;
    public int homeFlag = 0;
    ChannelStyle contentHelper = null;
    private WeiboDataLoader dataLoader = null;
    /**
     * Stays null until onChannelsLoaded finds a non-null sns_pk on the first tab; it is then
     * passed to the post, private-message and dialog screens and to the popup.
     */
    String snsPk = null;
    /**
     * Set once in onCreate, before the layout is inflated.
     */
    long startTime = 0;

    /**
     * Read from the "isAppPromotion" extra, default false; when true the bottom bar is hidden and
     * APPS_PROMOTION is logged instead of WEIBO_TIME_LINE.
     */
    private boolean isAppPromotion=false;//标示是否是应用推广

    /**
     * 由频道数据生成对应的tab数据
     */
    static TabInfoModel toTabInfoModel(ChannelModel model) {
        // Copies seven fields one by one; tabTitle is not set here, unlike the fallback tab built
        // in onChannelsLoaded.
        TabInfoModel tabInfoModel = new TabInfoModel();
        tabInfoModel.setType(model.getType());
        tabInfoModel.setApi_url(model.getApi_url());
        tabInfoModel.setPk(model.getPk());
        tabInfoModel.setTitle(model.getTitle());
        tabInfoModel.setWeb_url(model.getWeb_url());
        tabInfoModel.setSns_pk(model.getSns_pk());
        tabInfoModel.setIs_sns(model.getIs_sns());
        return tabInfoModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        setContentView(R.layout.weibo_home_layout);
        contentHelper = new ChannelStyle(this);

        scrollLayout = (ScrollLayout)findViewById(R.id.weiboContentScrollLayout);
        scrollLayout.setOnPageChangeListener(this);
        bottomBarLayout = (LinearLayout)findViewById(R.id.weiboBottomBarParentLayout);
        bottomBarLayout.setBackgroundColor(getResources().getColor(ThemeManager.themeColor));

        bottomBarLayout.getLayoutParams().height = WeiboDimens.bottomBarHeight;
        // Every extra is optional: msg and homeFlag default to 0, and the channel stays null
        // without the "weibo" bundle, while methods that read channelModel, such as showPopup and
        // onPostWeibo, need it to be set.
        intent = getIntent();
        if (intent != null) {
            messageType = intent.getIntExtra("msg", 0);
            homeFlag = intent.getIntExtra("homeFlag", 0);
            isAppPromotion=intent.getBooleanExtra("isAppPromotion",false);
            Bundle bd = intent.getBundleExtra("weibo");
            if (bd != null) {
                channelModel = (ChannelModel)bd.getSerializable("channelModel");
                WeiboLoginChecker.currentChannel = channelModel;
            }
        } else {
            // finish() only schedules the close; execution continues below and still builds the
            // handler and starts the loader.
            finish();
        }
        if(isAppPromotion){//控制bottomBarLayout
            bottomBarLayout.setVisibility(View.GONE);
        }
        // The handler must exist before load() starts, because onChannelsLoaded and onLoadError
        // only post to it when it is non-null.
        handler = new ContentHandler(this);
        dataLoader = new WeiboDataLoader(channelModel, this);
        dataLoader.setCallback(this);
        // Results arrive through onChannelsLoaded or onLoadError, since this activity was set as
        // the loader's callback.
        dataLoader.load();
    }


    @Override
    protected void onResume() {
        // Clears the image loader's memory cache on every resume, skipped when the loader is not
        // yet initialized.
        ImageLoader loader = ImageLoader.getInstance();
        if (loader != null && loader.isInited()) {
            loader.clearMemoryCache();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(isAppPromotion){
            ActionLogger.log(ActionType.APPS_PROMOTION);
        }else {
            ActionLogger.log(ActionType.WEIBO_TIME_LINE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 8 is the request code used by openOutDateDialog, so only the rebind dialog's result is
        // handled here.
        if (requestCode == 8) {
            if (resultCode == 1) {
                if (scrollLayout != null) {
                    // Only the first child of the scroll layout is treated as the current page,
                    // and it is reloaded only if it implements WeiboViewListener.
                    View mView = scrollLayout.getChildAt(0);
                    if (mView instanceof WeiboViewListener) {
                        ((WeiboViewListener)mView).reloadData();
                    }
                }

                // A fresh channel load runs only when there is no toolbar and the bottom bar is
                // hidden; its results come back through the same callbacks as the load from
                // onCreate.
                if (toolBar == null && bottomBarLayout.getVisibility() == View.GONE ) {
                    WeiboDataLoader loader = new WeiboDataLoader(channelModel, this);
                    loader.setCallback(this);
                    loader.load();
                }
            } else if (resultCode == 0) {
                // Result 0 from the dialog closes this activity too; any other result code is
                // ignored.
                exitActivity();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared cache and the post and author URLs stored on the application, so a
        // later onPostWeibo cannot fall back to this channel's values.
        SYLATOApplication application = (SYLATOApplication)this.getApplication();
        application.clearCache();
        application.setPostUrl(null);
        application.setAuthorUrl(null);
        if (scrollLayout != null) {
            scrollLayout.clearAll();
            scrollLayout = null;
        }
        if (toolBar != null) {
            toolBar.release();
            toolBar = null;
        }

        if (bottomBarLayout != null) {
            bottomBarLayout = null;
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        if (intent != null) {
            intent = null;
        }
        if (channelModel != null) {
            channelModel = null;
        }
        // With the handler null, loader callbacks that arrive after destruction post nothing,
        // since onChannelsLoaded and onLoadError both check it first.
        if (handler != null) {
            handler = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (dataLoader != null) {
            // The loader is disabled before it is cancelled, then dropped.
            dataLoader.setEnabled(false);
            dataLoader.cancel();
            dataLoader = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = false;
        switch (keyCode) {
            // Back is consumed here so the custom slide-out transition in exitActivity runs
            // instead of the default back handling.
            case KeyEvent.KEYCODE_BACK:
                exitActivity();
                isKeyDown = true;
                break;
            default:
                isKeyDown = super.onKeyDown(keyCode, event);
                break;
        }
        return isKeyDown;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Returns false for every menu panel instead of the base behaviour.
        return false;
    }

    @Override
    public final void closeActivity() {
        exitActivity();
    }

    @Override
    public final void onBackClick() {
        exitActivity();
    }

    /**
     * A channel popup belongs to the page it was opened on, so switching pages closes it.
     */
    @Override
    public final void onPageChanged(int page) {
        dismissPopup();
    }

    /**
     * 退出activity
     */
    private void exitActivity() {
        finish();
        // The transition is set right after finish() so that it replaces the default exit
        // animation.
        overridePendingTransition(R.anim.a_back_b_of_in_1, R.anim.a_back_b_of_out_1);
    }

    @Override
    public final void showPopup(View v, String actionUrl) {
        // At most one popup is open; an existing one is dismissed even when the new URL turns out
        // to be empty.
        if (popupMenu != null) {
            this.dismissPopup();
        }
        // A null or empty action URL opens no popup.
        if (actionUrl != null && actionUrl.length() > 0) {
            int popWidth = WeiboDimens.popupWidth;
            // Padding is four base units plus a tenth of one, using integer division: a base unit
            // of 20 gives 80 + 2 = 82.
            int padding = WeiboDimens.baseUnit * 4 + WeiboDimens.baseUnit / 10;
            // libAwidth is the popup width divided by 5.6 and truncated, so a popup 560 wide gives
            // 100.
            int libAwidth = (int)(WeiboDimens.popupWidth / 5.6);
            popupMenu = new PopupMenuWindow(this, scrollLayout, actionUrl, channelModel.getTitle(), this, popWidth, padding, libAwidth, snsPk, channelModel);
            // Centers the popup horizontally over v: a popup 560 wide over a view 100 wide gives
            // -(460)/2 = -230.
            int xOffset = -(popWidth - v.getWidth()) / 2;
            popupMenu.show(v, xOffset);
            v.requestFocus();
        }
    }

    /**
     * 取消popupMenu
     */
    private void dismissPopup() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    /**
     * 点击发新微博
     */
    @Override
    public final void onPostWeibo(String postUrl, String authorUrl, String friendUrl) {
        // The action is logged before any check, so it is recorded even when no post screen opens.
        String[] temp = CommentRequestBuilder.build(CommentShareType.POSTNEWWEIBO, null, this.channelModel.getPk(), null);
        ActionLogger.log(temp[0], temp[1], temp[2]);
        // If either URL argument is null, all three, friendUrl included, are replaced by the
        // values stored on the application.
        if (postUrl == null || authorUrl == null) {
            SYLATOApplication app = (SYLATOApplication)this.getApplication();
            postUrl = app.getPostUrl();
            authorUrl = app.getAuthorUrl();
            friendUrl = app.getFriendUrl();
        }
        // The post screen opens only when both the post and author URLs are known, from the
        // arguments or from the application.
        if (postUrl != null && authorUrl != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("postUrl", postUrl);
            bundle.putString("authorUrl", authorUrl);
            bundle.putString("friendUrl", friendUrl);
            bundle.putString("snsPk", snsPk);
            // biaoqing is true only for that one sns key and false for any other, including a null
            // snsPk.
            if ("100000".equals(snsPk)) {
                bundle.putBoolean("biaoqing", true);
            } else {
                bundle.putBoolean("biaoqing", false);
            }
            intent.setClass(this, NewWeiBoActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            this.overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
        }
    }

    @Override
    public final void reloadCurrentView() {
        // Assumes the first child is a BaseHandleView; the refresh is skipped while it is still
        // loading more items.
        BaseHandleView childView = (BaseHandleView)scrollLayout.getChildAt(0);
        if (!childView.loadingMore) {
            childView.onRefresh();
        }
    }

    /**
     * 点击私信
     */
    @Override
    public final void onPrivateMessage(String postUrl, String friendUrl) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("postUrl", postUrl);
        bundle.putString("friendUrl", friendUrl);
        // The current channel's pk is sent as block_pk; postUrl and friendUrl are passed on
        // unchecked.
        bundle.putString("block_pk", this.channelModel.getPk());
        bundle.putBoolean("isVisble", true);
        bundle.putString("snsPk", snsPk);
        intent.setClass(this, SendPrivateMessageActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        this.overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
    }

    @Override
    public final void onChannelsLoaded(List<ChannelModel> channelModels) {
        // A null list is handled as a load error with no message, which reaches the handler as
        // message what 0.
        if (null == channelModels) {
            onLoadError(null);
        } else {
            if (channelModels != null) {
                // An empty list gets one tab built from the current channel, so the list handed to
                // the handler is never empty.
                if (channelModels.size() == 0) {
                    if (channelModels.size() == 0) {
                        TabInfoModel tabInfoModel = new TabInfoModel();
                        tabInfoModel.setApi_url(this.channelModel.getApi_url());
                        tabInfoModel.setTitle(this.channelModel.getTitle());
                        tabInfoModel.setSns_pk(this.channelModel.getSns_pk());
                        tabInfoModel.setPk(this.channelModel.getPk());
                        tabInfoModel.setIs_sns(this.channelModel.getIs_sns());
                        tabInfoModel.setTabTitle(this.channelModel.getTitle());
                        channelModels.add(tabInfoModel);
                    }
                } else {
                    // Every element is cast to TabInfoModel, and the loop changes the list's items
                    // in place rather than copying them.
                    int size = channelModels.size();
                    for (int i = 0; i < size; i++) {
                        TabInfoModel tabInfo = (TabInfoModel)channelModels.get(i);
                        // The first tab takes the opened channel's title, and a non-null sns_pk on
                        // it becomes this activity's snsPk and is written back to the channel.
                        if (i == 0) {
                            tabInfo.setTitle(this.channelModel.getTitle());
                            if (tabInfo.getSns_pk() != null) {
                                this.snsPk = tabInfo.getSns_pk();
                                this.channelModel.setSns_pk(this.snsPk);
                            }
                        }
                        // Every tab inherits the opened channel's is_sns flag.
                        tabInfo.setIs_sns(this.channelModel.getIs_sns());
                    }
                }
            }
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = channelModels;
                // The list is posted as message what 1 with a 300 ms delay, and only while the
                // handler still exists.
                handler.sendMessageDelayed(message, 300);
            }
        }
    }

    @Override
    public final void onLoadError(String msg) {
        // Code -1045 replaces the whole window content with a GlobalLoadingView and schedules a
        // LoadingRemover after 250 ms, bypassing the handler.
        if (msg != null && msg.equals("-1045")) {
            GlobalLoadingView loadingView = new GlobalLoadingView(getApplicationContext());
            ViewGroup decorView = (ViewGroup)getWindow().getDecorView();
            decorView.removeAllViews();
            decorView.addView(loadingView);
            loadingView.postDelayed(new LoadingRemover(this, loadingView), 250);
        } else if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 0;
            message.obj = msg;
            handler.sendMessage(message);
        }
    }

    public final void setViewVisible(View view, boolean needAnim) {
        // The view's id is used as the screen index in the scroll layout.
        int index = view.getId();
        scrollLayout.snapToScreen(index, needAnim);
    }

    @Override
    public final void onChannelChanged(ChannelModel channelModel) {
        dismissPopup();
        View view = scrollLayout.getChildAt(0);
        // Only a WeiboHomeView first child is switched; otherwise the popup is dismissed and
        // nothing else happens.
        if (view instanceof WeiboHomeView) {
            WeiboHomeView homeView = (WeiboHomeView)view;
            if (this.channelModel != null) {
                // The new channel inherits the sns settings of the opened channel before it is
                // shown, and the activity's own channelModel is left unchanged.
                channelModel.setIs_sns(this.channelModel.getIs_sns());
                channelModel.setSns_pk(this.channelModel.getSns_pk());
            }
            homeView.setChannel(channelModel);
            homeView.onRefresh();
        }
    }

    @Override
    public final void onCountChanged(int commentCount) {
        // Counts are dropped when there is no toolbar.
        if (toolBar != null) {
            toolBar.setCount(commentCount);
        }
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        if (bottomBarLayout != null) {
            bottomBarLayout.setBackgroundColor(getResources().getColor(ThemeManager.themeColor));
        }
        // After the bottom bar is recolored, the pages in the scroll layout are paused.
        scrollLayout.pauseViews();
    }

    @Override
    public final void onSubscriptionChanged() {
        if (channelModel != null) {
            // The channel is added through BlockManager with the source "hand_add" and then
            // checked again.
            BlockManager.getInstance().addBlock(this, "hand_add", new AppGetBlockResult(channelModel));
            if (BlockManager.getInstance().isBlocked(channelModel.getPk())) {
                View view = scrollLayout.getChildAt(0);
                if (view instanceof WeiboHomeView) {
                    WeiboHomeView homeView = (WeiboHomeView)view;
                    // If the channel is now reported as blocked, a WeiboHomeView first child loads
                    // page 4 and the shared messageType returns to 0.
                    homeView.loadPage(4);
                    messageType = 0;
                }
            }
        }
    }

    /**
     * 更新底部栏文字
     */
    @Override
    public final void updateBottomBar(Map<Integer, String> map) {
        // Text updates apply only while the bottom bar is visible and a toolbar exists; each map
        // key is passed to setItemText with its text.
        if (bottomBarLayout != null) {
            if (bottomBarLayout.getVisibility() == View.VISIBLE) {
                if (toolBar != null) {
                    for (Map.Entry<Integer, String> entry : map.entrySet()) {
                        toolBar.setItemText(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
    }

    /**
     * 弹出过碟框
     */
    @Override
    public final void openOutDateDialog() {
        Intent intent = new Intent();
        intent.putExtra("snsPk", snsPk);
        intent.setClass(this, OutDateDialogActivity.class);
        // This dialog's result comes back to onActivityResult under request code 8.
        startActivityForResult(intent, 8);//重新绑定帐号时，传入requestCode，方便处理
    }
}
