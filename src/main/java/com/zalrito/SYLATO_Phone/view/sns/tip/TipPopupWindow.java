package com.zalrito.SYLATO_Phone.view.sns.tip;

import android.widget.PopupWindow;

/**
 * 格子上方的小提示（如"新消息"）。FeedBoxAccessView 只在隐藏提示时关掉它；弹出它的旧盒子 BoxView 不在构建中。
 */
public class TipPopupWindow extends PopupWindow {
}
