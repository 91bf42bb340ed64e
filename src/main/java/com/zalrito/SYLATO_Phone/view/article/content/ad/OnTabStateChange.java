/*
 * Host callbacks to show or hide its tab bar; the ad view calls OnHideTab.
 */
package com.zalrito.SYLATO_Phone.view.article.content.ad;

public interface OnTabStateChange {
	public void OnShowTab();
	public void OnHideTab();
}
