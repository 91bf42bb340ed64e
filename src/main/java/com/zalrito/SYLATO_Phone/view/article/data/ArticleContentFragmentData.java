/*
 * Adapts an IDataTransport to the IZAKERData interface used by the article pager: the page count
 * and the per-page content come from the transport. Every lookup returns 0, false or an empty
 * model while no transport is set. The IZAKERData load hooks do nothing here; paging goes through
 * loadNextData(int), which forwards the position with a false flag.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;
import com.zalrito.SYLATO_Phone.view.article.IZAKERData;
import com.zalrito.SYLATO_Phone.view.article.model.ContentModel;

public class ArticleContentFragmentData implements IZAKERData {
    private IDataTransport mIDataTransport = null;

    public void setmIDataTransport(IDataTransport mIDataTransport) {
        this.mIDataTransport = mIDataTransport;
    }
    public IDataTransport getmIDataTransport() {
        return mIDataTransport;
    }

    /**
     * A new ContentModel is built on every call and nothing is cached. It is never null, but it is
     * empty when there is no transport.
     */
    private Object getPageData(Integer pageIndex) {
        ContentModel contentModel = new ContentModel();

        if(mIDataTransport != null){
            contentModel.setmArticleModel(mIDataTransport.findArticleByIndex(pageIndex));
            contentModel.setmChannelModel(mIDataTransport.getChannel());
            // The comment URL is set only when the transport has a channel URL model.
            if(mIDataTransport.getChannelUrlModel()!=null)
                contentModel.setCommURL(mIDataTransport.getChannelUrlModel().getComment_list_url());
        }

        return contentModel;
    }

    public boolean isSecondPage(){
        return mIDataTransport!=null&&mIDataTransport.isSecondPage();
    }

    public void loadNextData(int position){
        if(mIDataTransport!=null)
            mIDataTransport.loadNextData(position, false);
    }
    @Override
    public void close() {

    }

    @Override
    public void loadNewData() {

    }

    @Override
    public void loadNextData() {

    }

    @Override
    public void loadLocalData() {

    }

    @Override
    public void loadFirstData() {

    }

    @Override
    public int getCount() {
        // The pager shows no pages until a transport is attached.
        if(mIDataTransport!=null)
            return mIDataTransport.getContentTotalPager();
        return 0;
    }

    @Override
    public Object getItem(int index) {
        return getPageData(index);
    }

    /**
     * No basic result is kept here, so this always returns null.
     */
    @Override
    public AppGetBasicResult getAppGetBasicResult() {
        return null;
    }
}
