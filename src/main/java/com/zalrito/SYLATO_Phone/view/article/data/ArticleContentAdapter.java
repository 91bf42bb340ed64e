/*
 * Serves article pages to a pager: each page is an ArticleContentView inflated from a layout and
 * filled with the ContentModel that mIData returns for its position, plus the open-source ids,
 * channel URL, share list, device config and short-video holder set on this adapter beforehand.
 * The setters must run before pages are built, because initNormalView copies these fields into
 * each new view. Building a page near the end of the list asks the data source to load more.
 * destroyItem closes a leaving page, close drops the shared models, and destory also closes and
 * releases the data source.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.video.ShortVideoDataHolder;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.model.ContentModel;
import com.zalrito.SYLATO_Phone.view.article.tools.RecommendUtil;

import java.util.List;

public class ArticleContentAdapter extends BaseArticleContentAdapter {

    protected String mOpenFrom;
    protected String mOpenFromId;
    protected List<ChannelShareModel> channelShareModelList;

    protected boolean isCollect;//是否收藏
    protected ChannelUrlModel mChannelUrlModel;
    protected IpadConfigModel mIpadConfigModel;
    protected ShortVideoDataHolder mShortVideoDataHolder;//短视频对象
    public void setOpenFrom(String openFrom) {
        this.mOpenFrom = openFrom;
    }

    public void setOpenFromId(String openFromId) {
        this.mOpenFromId = openFromId;
    }

    public List<ChannelShareModel> getChannelShareModelList() {
        return channelShareModelList;
    }

    public void setChannelShareModelList(List<ChannelShareModel> channelShareModelList) {
        this.channelShareModelList = channelShareModelList;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }


    public ChannelUrlModel getmChannelUrlModel() {
        return mChannelUrlModel;
    }

    public void setmChannelUrlModel(ChannelUrlModel mChannelUrlModel) {
        this.mChannelUrlModel = mChannelUrlModel;
    }

    public IpadConfigModel getmIpadConfigModel() {
        return mIpadConfigModel;
    }

    public void setmIpadConfigModel(IpadConfigModel mIpadConfigModel) {
        this.mIpadConfigModel = mIpadConfigModel;
    }

    public void setShortVideoDataHolder(ShortVideoDataHolder mShortVideoDataHolder) {
        this.mShortVideoDataHolder = mShortVideoDataHolder;
    }

    public ArticleContentAdapter(Context context) {
        super(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Close the page view before the base class removes it, so a page that leaves the pager
        // releases its content first.
        if (object instanceof ArticleContentView) {
            ArticleContentView articleContentView = (ArticleContentView) object;
            articleContentView.close();
        }
        super.destroyItem(container, position, object);
    }

    /**
     * Releases the models that are shared with pages; the base close runs last, after these fields
     * are cleared.
     */
    @Override
    public void close() {
        mChannelUrlModel = null;

        // The list object itself is emptied, so any caller that passed it to
        // setChannelShareModelList or got it from getChannelShareModelList sees it become empty.
        if(channelShareModelList != null){
            channelShareModelList.clear();
        }
        channelShareModelList = null;
        mIpadConfigModel = null;
        super.close();
    }

    @Override
    protected View initNormalView(int position) {
        // A new view is inflated on every call, and the cast below needs the layout's root to be
        // an ArticleContentView. Paging ahead: with getCount() of 20, building positions 15 to 19
        // calls loadNextData, but only when the data source is an ArticleContentFragmentData.
        View reusableView = mLayoutInflater.inflate(R.layout.article_content_normal, null);
        //处理下一页加载
        if(position > getCount() - 6 && mIData instanceof ArticleContentFragmentData){
            ((ArticleContentFragmentData)mIData).loadNextData(position);
        }
        // The cast needs the data source to return a ContentModel; ArticleContentFragmentData
        // builds a new one on each call.
        ContentModel mContentModel = (ContentModel)mIData.getItem(position);
        ArticleContentView articleContentView = (ArticleContentView)reusableView;
        //检测到关闭时，不做其他操作
        if(articleContentView.isClosed()){
            return reusableView;
        }
        // The view gets a null recommend URL while no recommend result is loaded.
        String recomURLStr = null;
        if (mAppGetRecommendResult != null) {
            recomURLStr = mAppGetRecommendResult.getReadstat();
        }
        articleContentView.setRecommendUrl(recomURLStr);
        articleContentView.setOpenFrom(mOpenFrom);
        articleContentView.setOpenFromId(mOpenFromId);
        articleContentView.setIpadConfigModel(mIpadConfigModel);
        articleContentView.setChannelUrlModel(mChannelUrlModel);
        articleContentView.setShortVideoDataHolder(mShortVideoDataHolder);
        articleContentView.setData(mContentModel);
        articleContentView.setChannelShareModelList(channelShareModelList);
        ArticleModel articleModel = mContentModel.getmArticleModel();
        // A recommend list is set only when the article, its special info and its isShowJingcai
        // flag are all present; otherwise the view keeps whatever it had.
        if(articleModel!=null){
            SpecialInfoModel specialModel = articleModel.getSpecial_info();
            if(specialModel!=null) {
                if(specialModel.isShowJingcai()) {
                    articleContentView.setRecommendModelList(RecommendUtil.findRecommendModelList(mAppGetRecommendResult, channelPk));
                }
            }
        }
        articleContentView.setSecondPage(isSecondPage);
        // Only the page currently on screen may play media without a user gesture.
        articleContentView.setMediaPlaybackRequiresUserGesture(mCurrentShowItem != position);
        // Start the page at once when the article switch setting is on, or when this page is the
        // current item.
        if (this.mSettingMoreShareDB.isSwitchArticle() || this.mCurrentShowItem == position) {
            articleContentView.startPage();
        }

        // Record the page's position and mark it live, since a reused view may have been flagged
        // destroyed before.
        articleContentView.currentPage = position;
        articleContentView.isDestory = false;
        return reusableView;
    }

    /**
     * The base teardown runs first, while these fields are still set; then the data source is
     * closed and every reference is dropped, so the adapter cannot build pages afterwards.
     */
    @Override
    public void destory() {
        super.destory();
        mAppGetRecommendResult = null;
        mArticleAdInfoModel = null;
        if (mIData != null) {
            mIData.close();
            mIData = null;
        }
        mISettingCurPage = null;
        mLayoutInflater = null;
        mWeiboAdMediaModel = null;
        mContext = null;
        channelPk = null;
    }

}
