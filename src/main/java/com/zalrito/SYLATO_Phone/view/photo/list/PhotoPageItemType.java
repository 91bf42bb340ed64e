/*
 * Separates the page-number footer, the body image cells and the header text cell.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

public enum PhotoPageItemType {
	isPageNumText,
	isPageBodyImage,
	isPageBodyText;
}
