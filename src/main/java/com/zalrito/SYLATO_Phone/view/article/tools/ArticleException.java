/*
 * An Error subclass carrying only a message, so throwing it needs no throws clause.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

public class ArticleException extends Error{
	private static final long serialVersionUID = 1L;

	public ArticleException(String msg) {
		super(msg);
	}
	
}
