/*
 * Supplies article pages from an IDataTransport in the form ArticleDataHolder expects: a total
 * count, items built as ContentModle, and paging passed through. With no transport set, the count
 * is 0, isSecondPage is false and isEnd is true. close() drops the transport.
 */
package com.zalrito.SYLATO_Phone.view.article.old.data;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;
import com.zalrito.SYLATO_Phone.view.article.data.IDataTransport;
import com.zalrito.SYLATO_Phone.view.article.model.ContentModle;
import com.zalrito.SYLATO_Phone.view.article.old.scroll.IData;
import com.zalrito.SYLATO_Phone.view.weibo.data.ArticleDataHolder;

public class ArticleContentDate implements ArticleDataHolder{
	private IDataTransport mIDataTransport = null;
	
	public void setmIDataTransport(IDataTransport m) {
		mIDataTransport = m;
	}

	public IDataTransport getmIDataTransport() {
		return mIDataTransport;
	}

	@Override
	public void close() {
		mIDataTransport = null;
	}

	public void loadLocatalData() {
		
	}
	
	/**
	 * Builds a new ContentModle on each call, using pageNumber as the article index. With no
	 * transport it returns an empty model.
	 */
	private Object getPageData(Integer pageNumber){
		ContentModle contentModle = new ContentModle();
		if(mIDataTransport != null){
			contentModle.setmArticleModel(mIDataTransport.findArticleByIndex(pageNumber));
			contentModle.setmChannelModel(mIDataTransport.getChannel());
            contentModle.setCommURL(mIDataTransport.getChannelUrlModel().getComment_list_url());
        }
		return contentModle;
	}
	
	public boolean isSecondPage(){
		if(mIDataTransport == null) return false; 
		return mIDataTransport.isSecondPage();
	}
	
	@Override
	public void loadNextData() {
		if(mIDataTransport != null){
			// Always asks the transport with the fixed arguments 0 and false.
			mIDataTransport.loadNextData(0, false);
		}
		
	}

	public void loadNewData() {
		
	}

	public void loadFirstData() {
		
	}

	public AppGetBasicResult getAppGetBasicResult() {
		return null;
	}

	@Override
	public int getCount() {
		if(mIDataTransport != null){
			return mIDataTransport.getTotleNum();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return getPageData(position);
	}

	public boolean isEnd() {
		if(mIDataTransport == null) return true; 
		// The transport must also implement IData, otherwise this cast throws ClassCastException.
		return ((IData) mIDataTransport).isEnd();
	}
	
	
	
}
