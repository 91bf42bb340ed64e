package com.zalrito.SYLATO_Phone.view.boxview;

import com.zalrito.SYLATO_Phone.view.BaseFragment;

/**
 * 盒子全部为空的时候的fragment
 */
public class ChannelListEmptyFragment extends BaseFragment {

}
