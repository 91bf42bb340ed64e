/*
 * Backs a ViewPager of article pages, taking the page count from the attached IZAKERData and
 * optionally inserting one ad page at showAdPage. instantiateItem maps each pager position to a
 * content index by skipping the ad slot, reports that index through ISettingCurPage, builds the
 * view through the subclass's initNormalView or through initAdView, and adds it to the container.
 * destroyItem removes it again. As an OnDataChangeListener, the adapter calls notifyDataSetChanged
 * after each successful load so the pager re-reads getCount. setmIData and setmISettingCurPage
 * must be called first, because instantiateItem calls the callback without a null check.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.model.settings.MoreSettingPrefs;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeiboAdMediaModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.view.article.IZAKERData;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.content.ad.ArticleAdContentView;
import com.zalrito.SYLATO_Phone.view.article.content.ad.ArticleContentAdView;

public abstract class BaseArticleContentAdapter extends PagerAdapter implements OnDataChangeListener {
    protected IZAKERData mIData;
    protected ArticleAdInfoModel mArticleAdInfoModel; /*文章内容页广告信息*/
    protected WeiboAdMediaModel mWeiboAdMediaModel; /* 微博广告数据*/
    protected AppGetRecommendResult mAppGetRecommendResult;/*文中内+1相关数据*/
    protected boolean isFirst = true;
    protected boolean isSecondPage = false;
    /**
     * Extra page count added by getCount: 1 while an ad slot is set, otherwise 0.
     */
    protected int increase = 0;
    /**
     * Pager position of the ad page; -1 means there is no ad page.
     */
    private int showAdPage = -1;/*广告展示的位置*/
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;
    protected final MoreSettingPrefs mSettingMoreShareDB;
    protected String channelPk;
    protected ISettingCurPage mISettingCurPage;
    /**
     * Stays -1 until setCurrentShowItem is called.
     */
    protected int mCurrentShowItem = -1;
    /**
     * Last view the pager reported as primary, returned by getPrimaryItem.
     */
    private View mCurrentView;

    public interface ISettingCurPage {
        void setCurPage(int position);
    }

    public BaseArticleContentAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mSettingMoreShareDB = MoreSettingPrefs.create(context);
    }

    public AppGetRecommendResult getmAppGetRecommendResult() {
        return mAppGetRecommendResult;
    }

    public void setmAppGetRecommendResult(
            AppGetRecommendResult mAppGetRecommendResult) {
        this.mAppGetRecommendResult = mAppGetRecommendResult;
    }

    public String getChannelPk() {
        return channelPk;
    }

    public void setChannelPk(String channelPk) {
        this.channelPk = channelPk;
    }

    public boolean isSecondPage() {
        return isSecondPage;
    }

    public void setSecondPage(boolean isSecondPage) {
        this.isSecondPage = isSecondPage;
    }

    public WeiboAdMediaModel getmWeiboAdMediaModel() {
        return mWeiboAdMediaModel;
    }

    public void setmWeiboAdMediaModel(WeiboAdMediaModel mWeiboAdMediaModel) {
        this.mWeiboAdMediaModel = mWeiboAdMediaModel;
    }

    public ArticleAdInfoModel getmArticleAdInfoModel() {
        return mArticleAdInfoModel;
    }

    public void setmArticleAdInfoModel(ArticleAdInfoModel mArticleAdInfoModel) {
        this.mArticleAdInfoModel = mArticleAdInfoModel;
    }

    @Override
    public int getItemPosition(Object object) {

        // With AppConstants.optionR set, every page reports POSITION_NONE, so notifyDataSetChanged
        // makes the pager destroy and re-instantiate all live pages. Otherwise existing pages are
        // kept.
        if (AppConstants.optionR) {
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }

    public ISettingCurPage getmISettingCurPage() {
        return mISettingCurPage;
    }

    public void setmISettingCurPage(ISettingCurPage mISettingCurPage) {
        this.mISettingCurPage = mISettingCurPage;
    }

    public IZAKERData getmIData() {
        return mIData;
    }

    public void setmIData(IZAKERData mIData) {
        this.mIData = mIData;
    }

    /*设置第几个显示广告*/
    public int getShowAdPage() {
        return showAdPage;
    }

    public void setShowAdPage(int showAdPage) {
        this.showAdPage = showAdPage;
        // A position other than -1 makes getCount report one extra page for the ad; -1 removes it.
        increase = showAdPage != -1 ? 1 : 0;
    }

    /**
     * Closes the data source and drops it, so getCount returns 0 from then on. The context is
     * dropped as well.
     */
    public void close() {
        if (mIData != null) {
            mIData.close();
        }
        mIData = null;
        mContext = null;
    }

    /*判断View 和 Object是否相同*/
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /*获取View的数量*/
    public int getCount() {
        // For example, 10 articles with an ad slot set give 11 pages.
        if (mIData != null) {
            return mIData.getCount() + increase;
        } else {
            return 0;
        }
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentView = (View) object;
    }

    public View getPrimaryItem() {
        return mCurrentView;
    }

    /*销毁视图*/
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Both branches remove the view. Ad content views are also torn down through destory().
        if (object instanceof ArticleContentView) {
            container.removeView((View) object);
        } else {
            container.removeView((View) object);
            if (object instanceof ArticleAdContentView) {
                ((ArticleAdContentView) object).destory();
            }
        }

    }

    /*更新数据*/
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public Object instantiateItem(ViewGroup container, int position) {
        View v;
        // Example with showAdPage = 3: positions 0 to 2 keep their index, 3 becomes the ad, 4 maps
        // to article 3 and 5 to article 4. With no ad slot (-1), every position maps to itself.
        if (showAdPage == position) {
            v = initAdView();
        } else {
            int newPosition = position;
            if (showAdPage != -1) {
                if (position >= showAdPage) {
                    if (position > showAdPage) {
                        newPosition = position - 1;
                    } else {
                        newPosition = position;
                    }
                }
            }
            mISettingCurPage.setCurPage(newPosition);
            v = initNormalView(newPosition);
        }
        // The id is the pager position, not the content index, so the ad page and the article
        // pages all get distinct ids.
        v.setId(position);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(v, layoutParams);
        return v;
    }

    /*初始化广告内容View*/
    protected View initAdView() {
        // Tag info and the close message are applied only when article ad info exists. The inner
        // ad view always receives both models, which may be null, before its image load starts.
        ArticleAdContentView adContentView = new ArticleAdContentView(mContext);
        if (mArticleAdInfoModel != null) {
            adContentView.setTagInfoModel(mArticleAdInfoModel.getTagInfo());
            adContentView.setNeedShowCloseMsg(mArticleAdInfoModel.isNeedShowCloseMsg());
        }
        ArticleContentAdView view = adContentView.getAdView();
        view.setmWeiboAdMediaModel(mWeiboAdMediaModel);
        view.setmArticleAdInfoModel(mArticleAdInfoModel);
        view.loadImage();
        return adContentView;
    }

    /*初始化正文内容View*/
    protected abstract View initNormalView(int newPosition);

    @Override
    public void onDataRefreshStart() {

    }

    @Override
    public void onDataRefreshEnd() {

    }

    @Override
    public void onDataRefreshComplete(boolean success, String msg) {

    }

    @Override
    public void onDataLoadingStart() {

    }

    @Override
    public void onDataLoadingEnd() {

    }

    @Override
    public void onDataLoadingComplete(boolean success, String msg) {
        // Only successful loads refresh the pages. Failures leave the pager unchanged.
        if (success) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onNetWorkError(int type) {

    }

    /**
     * Clears more than close does, including the page callback, the inflater, the ad models and
     * the channel key. The data source is closed only if one is attached.
     */
    public void destory() {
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

    public void setCurrentShowItem(int position) {
        this.mCurrentShowItem = position;
    }
}
