/*
 * Keeps the section title TextView in the header view's tag so it is found once, at inflation.
 */
package com.zalrito.SYLATO_Phone.view.channellist.content_lib;

import android.widget.TextView;

/**
 * 频道列表标题项视图高速缓存类
 */
class TitleViewHolder{
	TextView title;
}
