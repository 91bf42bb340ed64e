/*
 * Callbacks a page-turn view uses to report readiness and each turn's outcome.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.surface;

public interface IDrawViewDelegate {
	public void successNext();
	public void successPre();
	public void failNext();
	public void failPre();
	public void prepareFinish();
}
