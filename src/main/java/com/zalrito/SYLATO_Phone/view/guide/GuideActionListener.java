/*
 * Callbacks for leaving the guide early or finishing it.
 */
package com.zalrito.SYLATO_Phone.view.guide;

/**
 * 帮助页面中按钮的处理：关闭帮助页（onExit），看完最后一页（onComplete）。
 */
public interface GuideActionListener {
	void onExit();

	void onComplete();
}
