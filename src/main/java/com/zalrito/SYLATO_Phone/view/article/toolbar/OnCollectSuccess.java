/*
 * Callback with one method, reflushCollectIcon, which takes no arguments and returns nothing.
 */
package com.zalrito.SYLATO_Phone.view.article.toolbar;

public interface OnCollectSuccess {
	
	public void reflushCollectIcon ();

}
