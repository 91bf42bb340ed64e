/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

public class ArticleProPlaceholder {
}
