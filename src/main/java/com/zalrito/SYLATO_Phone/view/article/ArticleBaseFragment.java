/*
 * Base for article detail fragments: onCreate records the open time, setIArticleListDataTransfer
 * supplies the list data source and caches its channel, and onDetach dismisses the loading dialog
 * and drops those references. Subclasses override the no-op paging hooks.
 */
package com.zalrito.SYLATO_Phone.view.article;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.article.data.INewsActionTransfer;
import com.zalrito.SYLATO_Phone.view.article.data.INewsListDataTransfer;

/**
 * 进入详情展示的
 */
public abstract class ArticleBaseFragment extends BaseFragment implements INewsActionTransfer {
	//增加统计进入时间 
	long timeStampOfOpen = 0;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//记录进入时间
		timeStampOfOpen = System.currentTimeMillis();
	}

    protected INewsListDataTransfer mIArticleListDataTransfer;
    protected ChannelModel channelModel;

    /**
     * The argument must not be null, since getChannel is called on it right away. channelModel is
     * a snapshot of the channel taken at this moment.
     */
    public void setIArticleListDataTransfer(INewsListDataTransfer mIArticleListDataTransfer) {
        this.mIArticleListDataTransfer = mIArticleListDataTransfer;
        channelModel = mIArticleListDataTransfer.getChannel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A boolean is always written, so the saved bundle is never empty, before the superclass
        // adds its own state.
        outState.putBoolean("fixBug", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        {
            // The loading dialog may never have been created. After this block, later code must
            // not assume a live dialog or data source.
            if (null != mSylatoProgressLoading){
                mSylatoProgressLoading.dismiss();
            }
            mIArticleListDataTransfer = null;
            channelModel = null;
            mSylatoProgressLoading = null;
        }

    }

    public void destroy() {
    }

    /**
     * No-op defaults; getCurrPage reports 0 unless a subclass overrides it.
     */
    public void notifyChangePage(int num) {
    }

    public int getCurrPage() {
        return 0;
    }

    public void setCurrPage(int num) {
    }

    public void notifyDataSetChanged() {

    }
}
