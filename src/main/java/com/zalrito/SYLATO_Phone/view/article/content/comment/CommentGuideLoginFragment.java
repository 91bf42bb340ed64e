/*
 * Shows the login prompt that appears when a reader tries to comment in an article. onCreateView
 * inflates the prompt layout, makes this fragment the click listener for the Sina, QQ, WeChat,
 * SYLATO-account and cancel views, and logs an exposure event. onClick picks a login path by view
 * id and logs the chosen channel. onLoginSuccess sets result 1 and closes the host activity for
 * some login sources, so the caller can tell that the user signed in.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.sso.WxSsoHelper;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsGuideLoginFragment;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;

/**
 * 文章内评论引导登陆界面
 */

public class CommentGuideLoginFragment extends SnsGuideLoginFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // The layout is inflated without a parent, so its root layout attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.comment_guide_login_fragment, null);

        this.sinaImageView = (ImageView) view.findViewById(R.id.sns_guide_login_sina_iv);
        sinaImageView.setOnClickListener(this);

        this.qqImageView = (ImageView) view.findViewById(R.id.sns_guide_login_qq_iv);
        qqImageView.setOnClickListener(this);

        mLoginSylatoTv = (TextView) view.findViewById(R.id.sns_guide_login_sylato_tv);
        mLoginSylatoTv.setOnClickListener(this);

        mQuitIv = (ImageView) view.findViewById(R.id.sns_guide_login_cancel);
        mQuitIv.setOnClickListener(this);
        // From Lollipop on, the header's top margin is set to the status bar height, pushing the
        // header down by that amount.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View headerView = view.findViewById(R.id.sns_guide_login_top);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
            params.topMargin = getStatusBarHeight();
        }

        this.mWXImageView = (ImageView) view.findViewById(R.id.sns_guide_login_wx_iv);
        mWXImageView.setOnClickListener(this);

        this.mView = view.findViewById(R.id.sns_guid_seperator_v1);
        // ensureWeChat runs only after mWXImageView and mView have been assigned from this layout.
        ensureWeChat();

        //统计评论引导登陆事件曝光
        AnalyticsManager.getInstance().trackEvent(mContext, "commentremind", "commentremind");

        return view;
    }

    /**
     * Does nothing when mSnsEntranceUtil is null; otherwise every click, cancel included, goes
     * through switchClickable before the id switch.
     */
    @Override
    public void onClick(View v) {
        //评论引导登陆界面
        if (mSnsEntranceUtil != null) {
            // Stays empty when no guide event listener is set; only the SYLATO account login
            // receives this value.
            String from = "";
            if (mISnsGuidEvent != null) {
                from = mISnsGuidEvent.getFrom();
            }
            switchClickable();
            switch (v.getId()) {
                case R.id.sns_guide_login_sylato_tv:
                    // Only the SYLATO account login checks connectivity. The Sina, WeChat and QQ
                    // logins start regardless.
                    if (NetworkUtils.isNetworkConnected(context)) {
                        //加载登录界面
                        mSnsEntranceUtil.openLogin(mContext, "sylato", 2, from);
                    } else {
                        // On failure the user gets a network-error toast and no login screen
                        // opens.
                        ToastHelper delToast = new ToastHelper(context);
                        delToast.showWithGravity(context.getString(R.string.webservice_network_exception), 0, 80);
                    }
                    break;
                case R.id.sns_guide_login_sina_iv:
                    // Sina uses startSsoLogin with a false final flag, while QQ below uses
                    // startSsoBind with true.
                    SnsLoginNavigator.startSsoLogin(mContext, 1, null, null, false);
                    //统计微博登陆事件
                    AnalyticsManager.getInstance().trackEvent(mContext, "commentlogin", "weibo");
                    break;
                case R.id.sns_guide_login_wx_iv:
                    // WeChat login is started from the host activity rather than from the context
                    // used by the other channels.
                    WxSsoHelper.startWxLogin(this.getActivity(), "sns_login_wechat_flag");
                    //统计微信登陆事件
                    AnalyticsManager.getInstance().trackEvent(mContext, "commentlogin", "WeiXin");
                    break;
                case R.id.sns_guide_login_qq_iv:
                    SnsLoginNavigator.startSsoBind(mContext, 1, null, null, true);
                    //统计QQ登陆事件
                    AnalyticsManager.getInstance().trackEvent(mContext, "commentlogin", "QQ");
                    break;
                case R.id.sns_guide_login_cancel:
                    // Cancel closes the host activity without setting a result.
                    this.getActivity().finish();
                    break;
            }
        }
    }

    /**
     * Sources 1, 3 and 5 always close the activity with result 1. Source 2 first forwards to the
     * listener, which receives resultCode before source, and closes only when requestCode is 10.
     * Any other source is ignored.
     */
    @Override
    public void onLoginSuccess(int requestCode, int source, int resultCode, String token, String secret) {
        switch (source) {
            case 1:
            case 3:
            case 5:
                // getActivity can be null once the fragment is detached, so finishing is skipped
                // then.
                if (getActivity() != null) {
                    //如果从登录界面成功，把此界面也finished掉
                    getActivity().setResult(1);
                    getActivity().finish();
                }
                break;
            case 2:
                if (mISnsGuidEvent != null) {
                    mISnsGuidEvent.onLoginResult(requestCode, resultCode, source, token, secret);
                }
                if (requestCode == 10) {
                    if (getActivity() != null) {
                        //如果从登录界面成功，把此界面也finished掉
                        getActivity().setResult(1);
                        getActivity().finish();
                    }
                }
                break;
        }
    }


}
