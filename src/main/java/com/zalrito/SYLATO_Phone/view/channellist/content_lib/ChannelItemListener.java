package com.zalrito.SYLATO_Phone.view.channellist.content_lib;

import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;

/**
 * 频道列表项操作监听器
 */
public interface ChannelItemListener {
	/**
	 * 订阅/取消订阅操作回调
	 * @param listModel 频道模型
	 * @param v 操作视图
	 * @return 操作结果：0-请求, 1 预订阅, 2 预退订
	 */
	int onSubscriptionToggle(ChannelListModel listModel, View v);
	
	/**
	 * 子频道点击回调
	 * @param listModel 频道模型
	 * @param v 操作视图
	 */
	void onChildChannelClick(ChannelListModel listModel, View v );
	
	/**
	 * 普通频道点击回调
	 * @param listModel 频道模型
	 * @param v 操作视图
	 */
	void onItemClick(ChannelListModel listModel, View v);
}
