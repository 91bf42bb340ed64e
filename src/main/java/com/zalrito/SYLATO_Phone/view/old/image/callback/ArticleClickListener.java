package com.zalrito.SYLATO_Phone.view.old.image.callback;

/**
 * Told when one of the icons under a picture is touched, with the picture's address.
 */
public interface ArticleClickListener {
	void onArticleClick(String url);
}
