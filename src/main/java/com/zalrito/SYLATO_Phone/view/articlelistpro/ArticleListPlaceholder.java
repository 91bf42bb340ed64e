/*
 * Empty class with no fields or methods.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

public class ArticleListPlaceholder {
}
