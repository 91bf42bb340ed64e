/*
 * Wraps one call to ArticleTempletUtil.getArticleTempletOnline in a Runnable, keeping the template
 * zip URL and template name from construction until run executes.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import com.zalrito.SYLATO_Phone.view.article.content.ArticleTempletUtil;

/**
 * 在线获取文章模板的任务
 */
public class ArticleTempletRunnable implements Runnable {

	private String mTemplateZipUrl;
	private String mTemplateName;

	public ArticleTempletRunnable (String templateZipUrl,String templateName){
		this.mTemplateZipUrl=templateZipUrl;
		this.mTemplateName=templateName;

	}



	@Override
	public void run() {
		ArticleTempletUtil.getArticleTempletOnline(mTemplateZipUrl, mTemplateName);
	}

}
