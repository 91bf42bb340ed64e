package com.zalrito.SYLATO_Phone.view.old.imageview.model;

import java.io.Serializable;

/**
 * One picture of the gallery: the picture's URL and the pk of the article it belongs to.
 */
public class CachedPicture implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String imageUrl;
	private final String pk;

	public CachedPicture(String imageUrl, String pk) {
		this.imageUrl = imageUrl;
		this.pk = pk;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getPk() {
		return pk;
	}
}
