/*
 * Shows the friends' feed on the social home by reusing the feed list fragment with the dynamic
 * source and no user.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUnreadModel;
import com.zalrito.SYLATO_Phone.view.snspro.DynamicFragment;

/**
 * 社交首页的好友动态：新版的动态页（DynamicFragment，来源为动态）。从标签切过来时先显示缓存，否则从网络加载。
 */
public class FeedHomeFragment extends DynamicFragment {

    public static FeedHomeFragment newInstance(SnsUnreadModel unread) {
        FeedHomeFragment fragment = new FeedHomeFragment();
        fragment.setArguments(DynamicFragment.newInstance(null, SourceType.comeFromDynamic).getArguments());
        return fragment;
    }

    /**
     * A tab switch shows the cached list first, and any other opening loads from the network.
     */
    public void setFromTabSwitch(boolean fromTabSwitch) {
        setLoadFromNet(!fromTabSwitch);
    }

    @Override
    public void scrollToTop() {
        // Before the list exists, the call does nothing.
        if (listView != null) {
            listView.setSelection(0);
        }
    }
}
