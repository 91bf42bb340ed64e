package com.zalrito.SYLATO_Phone.view.discover;

import androidx.fragment.app.Fragment;

/**
 * <p>
 * Title: {@link DiscoverChildFragmentListener}<br>
 * </p>
 * <p>
 * Description: {@link DiscoverTabFragment}中的主动回调类,将 {@link DiscoverTabFragment} 中的各种事件回调给子fragment
 * </p>
 */
public interface DiscoverChildFragmentListener {

    /**
     * 当前子Fragment ui可见性的变化
     *
     * @param isVisible true  -> 当前fragment 可见
     */
    void onVisibilityChanged(boolean isVisible);

    /**
     * 通知当前子Fragment.
     * @param fragment 当前子Fragment
     * @param isVisible 当前Fragment的可见性
     */
    void onChildFragmentChanged(Fragment fragment, boolean isVisible);
}
