/*
 * Holds the login entry views and the behaviour shared by login guide screens. Subclasses assign
 * the views, handle their clicks and decide what a successful login does. onAttach stores the
 * context that ensureWeChat and getStatusBarHeight use, so both need the fragment attached.
 * switchClickable expects all five entry views to be assigned.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.support.imerssive.WindowLayoutUtils;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.wxapi.WeChatShareHelper;

/**
 * 登录引导界面的基类：新浪、QQ、微信和SYLATO账号的登录入口。子类填充这些视图并处理点击；
 * SYLATO账号的入口经 mSnsEntranceUtil 打开登录界面。
 */
public abstract class SnsGuideLoginFragment extends BaseFragment implements View.OnClickListener {

    protected Context mContext;
    protected ImageView sinaImageView;
    protected ImageView qqImageView;
    protected ImageView mWXImageView;
    // 微信入口前的分隔线
    protected View mView;
    protected TextView mLoginSylatoTv;
    protected ImageView mQuitIv;
    protected SnsEntranceUtil mSnsEntranceUtil = new SnsEntranceUtil();
    protected ISnsGuidEvent mISnsGuidEvent;

    /**
     * 引导登录的来源与结果
     */
    public interface ISnsGuidEvent {
        String getFrom();

        void onLoginResult(int requestCode, int resultCode, int source, String token, String secret);
    }

    /**
     * 登录入口：打开登录界面，结果以 requestCode 回到宿主界面
     */
    public static class SnsEntranceUtil {
        public void openLogin(Context context, String type, int requestCode, String from) {
            SnsLoginNavigator.startSnsLoginForResult(context, requestCode, requestCode);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * 未安装微信时不显示微信登录入口及其分隔线
     */
    protected void ensureWeChat() {
        // mWXImageView must already be set here, while the divider mView may be null.
        if (!new WeChatShareHelper(mContext).isWeChatInstalled()) {
            mWXImageView.setVisibility(View.GONE);
            if (mView != null) {
                mView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击后入口短暂不可点，连点只发起一次登录
     */
    protected void switchClickable() {
        // Setting any of the five views to null makes setClickable throw, so subclasses must
        // assign all of them before the first click.
        final View[] entries = {sinaImageView, qqImageView, mWXImageView, mLoginSylatoTv, mQuitIv};
        for (View entry : entries) {
            entry.setClickable(false);
        }
        // Posted on mQuitIv, so the entries are re-enabled on the main thread 500 ms after the
        // click.
        mQuitIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (View entry : entries) {
                    entry.setClickable(true);
                }
            }
        }, 500);
    }

    protected int getStatusBarHeight() {
        return WindowLayoutUtils.getStatusBarHeight(mContext);
    }

    /**
     * 登录成功的回调，由子类决定是否关闭引导界面
     */
    public abstract void onLoginSuccess(int requestCode, int source, int resultCode, String token, String secret);
}
