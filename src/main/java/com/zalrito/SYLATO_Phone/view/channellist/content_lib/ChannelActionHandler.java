/*
 * Turns taps on channel rows into navigation and subscription changes. routeChannelClick chooses
 * one of three paths: the web page in openWebChannel, the native page through ChannelRouter in
 * openChannel, or the account check in handleChannelClick, which opens natively when a social
 * account is bound and otherwise falls back to the web path. Subscription state is always read
 * from the BlockManager singleton by channel pk. subscribeChannel and unsubscribeChannel ask
 * BlockManager to add or remove the channel and report whether they did. handleChannelSubscription
 * builds on them and returns the 0/1/2 code that the row click listener uses to redraw its icon.
 */
package com.zalrito.SYLATO_Phone.view.channellist.content_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouter;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.channellist.son_channellist.ChannellistSonActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;
import com.zalrito.SYLATO_Phone.view.sns.guide.SubscribeLoginGuide;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;

/**
 * 专栏操作处理器
 * 封装专栏相关的业务逻辑，与视图层分离
 */
public class ChannelActionHandler {
    
    /**
     * Used for BlockManager and account checks and for starting screens; openWebChannel and
     * openChannelList cast it to Activity, so those paths need an Activity here or they throw
     * ClassCastException.
     */
    private Context context = null;
    private final String className = this.getClass().getSimpleName();
    /**
     * Only openChannel forwards this to ChannelRouter; the handleChannelClick path opens channels
     * without it.
     */
    private OpenBlockType openMode = OpenBlockType.OpenDefault; //打开方式
    
    public ChannelActionHandler(Context context, OpenBlockType openMode) {
        this.context = context;
        this.openMode = openMode;
    }
    
    /**
     * 打开专栏（Native）
     */
    public void openChannel(ChannelModel channelModel) {
        if(channelModel == null){
            return;
        }
        // Both branches make the same router call and differ only in the subscribed flag, which
        // comes from whether BlockManager already holds this pk.
        if (BlockManager.getInstance().isBlocked(channelModel.getPk())) {
            //已订阅
            ChannelRouter.openChannel(context, channelModel, openMode, true);
        } else {
            //未订阅
            ChannelRouter.openChannel(context, channelModel, openMode, false);
        }
    }
    
    /**
     * 检查是否已绑定对应的社交账号，处理专栏点击
     */
    public void handleChannelClick(ChannelModel channel) {
        if(channel == null){
            return;
        }
        // A bound account opens the channel natively with its subscription flag; an unbound one
        // goes to openWebChannel, which shows the web page or starts a login.
        if(SocialAccountUtils.isBindByPk(channel.getPk(),context)){
            //判断是否是订阅栏目
            if(BlockManager.getInstance().isBlocked(channel.getPk())){
                //已经订阅
                ChannelRouter.openChannelWithFlag(context, channel, true);
            }else{
                //未订阅的情况
                ChannelRouter.openChannelWithFlag(context, channel, false);
            }
        }else{
            openWebChannel(channel);
        }
    }
    
    /**
     * 打开Web专栏
     */
    public void openWebChannel(ChannelModel channel) {
        if(channel == null){
            return;
        }
        // A channel with this one fixed pk starts an SSO login instead of opening the browser
        // screen.
        if (channel!=null && "100000".equals(channel.getPk())) {
            SnsLoginNavigator.startSsoLogin(this.context, 0, "sina", "sina", false);
        } else {
            Intent intent = new Intent(context, WebBrowserBaseActivity.class);
            // The browser gets the URL built from web_url and the channel's needUserInfo flag,
            // plus the whole channel serialized in a bundle under "channelModel" so that screen
            // can read it back.
            intent.putExtra("url", UrlUtils.buildWebViewUrl(channel.getWeb_url(),context, channel.isNeedUserInfo()));
            Bundle bundle = new Bundle();
            bundle.putSerializable("channelModel", channel);
            intent.putExtra("bundle", bundle);
            ((Activity)context).startActivityForResult(intent, 0);
            ActivityTransitions.applyPushLeftIn((Activity)context);
        }
    }
    
    /**
     * 订阅专栏
     */
    public boolean subscribeChannel(ChannelModel channelModel) {
        if(channelModel == null){
            return false;
        }
        //如果已经订阅
        if (BlockManager.getInstance().isBlocked(channelModel.getPk())) {
            // Already subscribed means no request is sent; false here means "nothing issued", not
            // that the subscription failed.
            return false;
        }
        //数据请求
        BlockManager.getInstance().addBlock(context, "hand_add", new AppGetBlockResult(channelModel));
        return true;
    }
    
    /**
     * 取消订阅
     */
    public boolean unsubscribeChannel(ChannelModel channelModel) {
        if(channelModel == null){
            return false;
        }
        //如果没有订阅
        if (!BlockManager.getInstance().isBlocked(channelModel.getPk())) {
            // Mirrors subscribeChannel: nothing to remove gives false, otherwise removeBlock is
            // called with the "hand_del" tag.
            return false;
        }
        //数据请求
        BlockManager.getInstance().removeBlock(context, "hand_del", new AppGetBlockResult(channelModel));
        return true;
    }

    /**
     * 路由方法
     * @param channel
     * */
    public void routeChannelClick(ChannelModel channel) {
        if(channel == null){
            return;
        }
        // Order matters: isWeb wins even when isRequireWeb is also set; only non-web channels
        // reach the requireWeb checks.
        if(channel.isWeb()){
            this.openWebChannel(channel);
        }else if(!channel.isRequireWeb()){
            openChannel(channel); //统一走同一逻辑
        }else if(channel.isRequireWeb()) {
            // Custom channels skip the account check and go straight to the web page; every other
            // requireWeb channel goes through handleChannelClick, so e.g. a non-custom channel
            // with a bound account opens natively.
            if(channel.isCustom()){ //判断是否是自定义渠道
                this.openWebChannel(channel);
            }else if(channel.isGoogleRead()){
                this.handleChannelClick(channel);
            }else{
                this.handleChannelClick(channel);
            }
        }
    }

    /**
     * 打开频道分组（Native）
     */
    public void openChannelList(ChannelListModel listModel) {
        // The intent carries no extras; the list model is left in the ChannelListCache singleton,
        // where getChannelListModel returns it until it is replaced or clear() runs.
        ChannelListCache.getInstance().setChannelListModel(listModel);

        Intent toChannellistSonIntent = new Intent(context, ChannellistSonActivity.class);
        context.startActivity(toChannellistSonIntent);
        // The transition again needs the context to be an Activity.
        ActivityTransitions.applyPushLeftIn((Activity) context);
    }

    /**
     * 处理订阅做切换
     * @param channel 频道模型
     * @return 状态 0 请求 1 预添加 2预移除
     */
    public int handleChannelSubscription(ChannelModel channel) {
        // Return codes match ChannelItemListener: 0 means nothing changed yet, 1 means the
        // subscription was added, 2 means it was removed; a null channel gives 0.
        if(channel == null){
            return 0;
        }
        // Subscribed channel: unsubscribe. Because isBlocked was just true, unsubscribeChannel
        // normally issues the request and this yields 2, which makes the row show the not-added
        // icon.
        if (BlockManager.getInstance().isBlocked(channel.getPk())) {
            //已订阅->执行退订操作
            boolean res = this.unsubscribeChannel(channel);
            if(res){//如果退订成功
                return 2;
            }else{
                return 0;//其他
            }
        }else{
            //未订阅
            if(channel.isRequireWeb()){
                //需要登录
                if(channel.isCustom()){
                    this.openWebChannel(channel);
                }else if(channel.isGoogleRead()){
                    // The && runs subscribeChannel only when the account is bound; for an unbound
                    // account it falls through to handleChannelClick, which then opens the web
                    // page, and the method returns 0.
                    if(SocialAccountUtils.isBindByPk(channel.getPk(),context) && this.subscribeChannel(channel)){
                        //已绑定并订阅成功，预添加
                        return 1;
                    }
                    //走认证流程
                    this.handleChannelClick(channel);
                }else{
                    //走普通的流程
                    if(SocialAccountUtils.isBindByPk(channel.getPk(),context) && this.subscribeChannel(channel)){
                        //已绑定并订阅成功，预添加
                        return 1;
                    }
                    //走认证流程
                    this.handleChannelClick(channel);
                }
                // Every requireWeb path that did not return 1 ends here with 0, including custom
                // channels after their web page opens.
                return 0;
            }else{
                //预订阅
                boolean res = this.subscribeChannel(channel);
                if(res){
                    // The login reminder is only possible when the context is a BaseActivity,
                    // since it needs its fragment manager.
                    if(context instanceof BaseActivity) {
                        BaseActivity activity = (BaseActivity) context;
                        if (SubscribeLoginGuide.showLoginRemindIfNeeded(activity.getApplicationContext(), activity, activity.getSupportFragmentManager())) {
                            // When the reminder is shown, the channel is kept as the pending
                            // channel in SubscribeLoginGuide; the subscription request itself is
                            // already sent and 1 is still returned.
                            SubscribeLoginGuide.setPendingChannel(channel);
                        }
                    }
                    //直接返回预添加
                    return 1;
                }
            }
        }
        // Reached only when a non-requireWeb channel could not be subscribed because it was
        // already in BlockManager.
        return 0;
    }
}
