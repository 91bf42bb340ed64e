package com.zalrito.SYLATO_Phone.view.old.image.callback;

/**
 * A picture page, told when it becomes the selected one.
 */
public interface ArticleListener {
	void onPageSelected(int position);
}
