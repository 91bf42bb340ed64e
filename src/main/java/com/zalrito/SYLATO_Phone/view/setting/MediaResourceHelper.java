package com.zalrito.SYLATO_Phone.view.setting;

/**
 * A built-in background ("TYPE_FROM_RES_OF_MEDIA") names its drawable by the resource id written
 * as a decimal string.
 */
class MediaResourceHelper {
	static int getResourceId(String url) {
		return Integer.parseInt(url);
	}
}
