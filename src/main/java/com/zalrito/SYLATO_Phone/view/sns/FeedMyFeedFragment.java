/*
 * Shows one user's feed by reusing the feed list fragment with the home-page source and that user.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.snspro.DynamicFragment;

/**
 * 一个用户的动态（社交首页的"我的动态"，或从侧栏打开的个人主页）：新版的个人主页（DynamicFragment，来源为主页）。
 * loadFromNet 为 false 时先显示缓存。
 */
public class FeedMyFeedFragment extends DynamicFragment {

    public static FeedMyFeedFragment newInstance(SnsUserModel user, int fromType, boolean loadFromNet) {
        FeedMyFeedFragment fragment = new FeedMyFeedFragment();
        fragment.setArguments(DynamicFragment.newInstance(user, SourceType.comeFromHomePage).getArguments());
        fragment.setLoadFromNet(loadFromNet);
        return fragment;
    }

    public static FeedMyFeedFragment newInstance(SnsUserModel user, int fromType) {
        // The two-argument form always loads from the network.
        return newInstance(user, fromType, true);
    }
}
