package com.zalrito.SYLATO_Phone.theme;

import com.zalrito.SYLATO_Phone.theme.event.ThemeLabel;

/**
 * 主题事件监听器接口
 */
public interface ThemeEventListener {

	/**
	 * 确保 ThemePresentAttach 已挂载
	 */
	void ensureThemePresentAttach();

	/**
	 * 处理主题标签事件
	 */
	void onEventMainThread(ThemeLabel themeLabel);
}
