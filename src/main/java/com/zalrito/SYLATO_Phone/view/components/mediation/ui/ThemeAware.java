package com.zalrito.SYLATO_Phone.view.components.mediation.ui;

/**
 * 可刷新主题
 */
public interface ThemeAware {
	/**
	 * 刷新主题
	 */
	void refreshTheme();
}
