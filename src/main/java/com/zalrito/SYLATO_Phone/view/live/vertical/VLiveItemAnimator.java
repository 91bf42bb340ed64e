package com.zalrito.SYLATO_Phone.view.live.vertical;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * 竖屏直播弹幕列表的条目动画：新弹幕淡入，被挤出的淡出。
 */
class VLiveItemAnimator extends DefaultItemAnimator {
}
