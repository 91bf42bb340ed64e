/*
 * Loads an article's full content on a worker thread and hands it to a Handler as message 1
 * carrying the model and the article pk. It first calls getFullContent with the pk and app id; a
 * non-null normal result is posted after 500 ms and ends the run. Otherwise, unless canceled, it
 * calls getFullContent_OL with the full URL, posts that result at once, and reports a read-article
 * stat when the application instance is available.
 */
package com.zalrito.SYLATO_Phone.view.article.content.sns;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.util.AppStateChecker;
import com.zalrito.SYLATO_Phone.manager.stat.ReadArticleType;
import com.zalrito.SYLATO_Phone.manager.stat.StatReporter;
import com.zalrito.SYLATO_Phone.manager.stat.ChannelKeyParser;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleFullContentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;

public class SnsArticleContentRunable implements Runnable {
	/**
	 * Volatile so a setCanceled call from another thread is seen by run; the flag is read only
	 * before each fetch, so a message already sent is not withdrawn.
	 */
	private volatile boolean isCanceled = false;
	private String article_pk;
	private String app_id;
	private String full_url;
	private Handler mHandler;

	public SnsArticleContentRunable(String article_pk, String app_id,
			String full_url, Handler mHandler) {
		super();
		this.article_pk = article_pk;
		this.app_id = app_id;
		this.full_url = full_url;
		this.mHandler = mHandler;
	}

	public void setCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}

	@Override
	public void run() {
		if (isCanceled) {
			article_pk = null;
			app_id = null;
			full_url = null;
		} else {
			AppService appService = AppService.getInstance();
			AppGetArticleFullContentResult result = appService
					.getFullContent(article_pk,app_id);
			if(result != null && result.isNormal()){
				sendMessageToHandler(result.getmFullContentModel(), 500l);
				return ;
			} 
			
			// Checked again because the first fetch may have taken long enough for a cancel to
			// arrive.
			if (isCanceled) {
				article_pk = null;
				app_id = null;
				full_url = null;
			} else {
				AppGetArticleFullContentResult resultOnline = appService
						.getFullContent_OL(full_url,article_pk,app_id);
				sendMessageToHandler(resultOnline.getmFullContentModel(), 0l);
				
				//发文章阅读数
				if((SYLATOApplication.getInstance()!=null)&&(AppStateChecker.isAvailable(SYLATOApplication.getInstance()))){
					 //阅读数
					String[] channel =ChannelKeyParser.getStatKeys(ReadArticleType.READ_ARTICLES,app_id);
					// Uses the first three keys returned for the read-articles type and this app
					// id.
					StatReporter.report(channel[0], channel[1], channel[2]);
				}
			
			}

		}
	}

	private void sendMessageToHandler(ArticleFullContentModel fullContentModel,
			long delayMillis) {
		Message message = mHandler.obtainMessage();
		message.what = 1;
		message.obj = fullContentModel;
		Bundle data = new Bundle();
		// Reads article_pk at send time, so this must run before the canceled branches clear it.
		data.putString("pk", article_pk);
		message.setData(data);
		mHandler.sendMessageDelayed(message, delayMillis);
	}

}
