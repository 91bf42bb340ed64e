/*
 * Shows featured articles in a pager, taking the data from FeatureContentResultCache by the
 * intent's "pk" extra, or from a BaseArticleContentResult saved in the bundle. initData and
 * initRestoreData each create an ArticleContentAdapter and then call creatAdapter. creatAdapter
 * wraps the result's article list in a FeatureArticleDataSource and passes it, the channel URL
 * model and the recommend result to that adapter. On save, only the article on the current page is
 * kept, with the result's channel model, pk and recommend result copied over. back tells the
 * caller the current page and whether it differs from the starting page.
 */
package com.zalrito.SYLATO_Phone.view.article.base;

import android.content.Intent;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleContentAdapter;
import com.zalrito.SYLATO_Phone.view.article.model.ContentModel;
import com.zalrito.SYLATO_Phone.view.feature.FeatureArticleDataSource;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentResultCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 精选文章内容页
 */
public class BaseFeatureArticleContentActivity extends BaseArticleContentActivity {
    /**
     * Set only by creatAdapter; while it is null onSaveInstanceState saves nothing extra.
     */
    FeatureArticleDataSource data;
    /**
     * Null when the cache holds nothing for the pk, and then creatAdapter returns without touching
     * the adapter.
     */
    BaseArticleContentResult featureResult;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Shrinks the result to the single article on screen, so the bundle carries one
        // ArticleModel rather than the whole list; a restore then starts at index 0 of that
        // one-item list.
        if(mContentVp != null && data != null ){
            int currpage = mContentVp.getCurrentItem();
            Object object = data.getContentAt(currpage);
            if(object instanceof ContentModel) {
                ContentModel contentModel = (ContentModel) object;
                BaseArticleContentResult saveResult = new BaseArticleContentResult();
                contentModel.getmArticleModel();
                List<ArticleModel> models = new ArrayList<ArticleModel>();
                models.add(contentModel.getmArticleModel());
                saveResult.setAllContent(models);
                saveResult.setmChannelUrlModel(featureResult.getmChannelUrlModel());
                saveResult.setmPk(featureResult.getmPk());
                saveResult.setmAppGetRecommendResult(featureResult.getmAppGetRecommendResult());
                outState.putSerializable("result", saveResult);
                outState.putInt("page", 10);
            }

        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Needs featureResult and mPagerAdapter set first, which is why both init paths create the
     * adapter before calling it.
     */
    protected void creatAdapter() {
        if (featureResult == null) {
            return;
        }

        mChannelUrlModel = featureResult.getmChannelUrlModel();
        ChannelModel channelModel = new ChannelModel();
        channelModel.setPk(featureResult.getmPk());
        // Writes the pk back into the intent as channel_model_pk, so later reads of this intent
        // find it.
        getIntent().putExtra("channel_model_pk", channelModel.getPk());
        // The comment list URL is passed as null when there is no channel URL model.
        data = new FeatureArticleDataSource(featureResult.getAllContent(), channelModel, mChannelUrlModel == null ? null : mChannelUrlModel.getComment_list_url());
        mPagerAdapter.setmIData(data);
        mPagerAdapter.setmChannelUrlModel(mChannelUrlModel);
        mPagerAdapter.setCollect(true);
        mPagerAdapter.setmISettingCurPage(this);
        mPagerAdapter.setmAppGetRecommendResult(featureResult.getmAppGetRecommendResult());
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void back() {
        Intent intent = new Intent();
        intent.putExtra("currPage",currPage);
        // Example: opened with intent page 3, so page and currPage start at 2; if the user swipes
        // to index 4, isReflush is true, and staying at 2 gives false.
        if(currPage != page){
            intent.putExtra("isReflush",true);
        }else{
            intent.putExtra("isReflush",false);
        }
        setResult(1,intent);
        super.back();
    }

    @Override
    public void close() {
        super.close();
        // Drops the result, adapter and data source after super.close; the adapter is closed
        // before the reference is cleared.
        featureResult = null;
        if(mPagerAdapter != null){
            mPagerAdapter.close();
        }
        mPagerAdapter = null;
        this.data = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPageChanged(int page, int pos) {
        super.onPageChanged(page, pos);
    }

    /**
     * 初始化数据；
     */
    @Override
    protected void initData() {
        // The intent page is 1-based and defaults to 1; the decrement below turns it into a pager
        // index, so 1 becomes 0, and currPage starts equal to it so back can detect a move.
        page = getIntent().getIntExtra("page", 1);
        featureResult = FeatureContentResultCache.getResult(getIntent().getStringExtra("pk"));
        mPagerAdapter = new ArticleContentAdapter(this);
        page--;
        currPage = page;
        creatAdapter();
    }

    /**
     * 初始化保存的数据
     * @param savedInstanceState 保存的bundle
     */
    @Override
    protected void initRestoreData(Bundle savedInstanceState) {
        // If the saved value is missing or of another type, featureResult keeps what it held, and
        // creatAdapter returns early when that is null.
        Serializable savedObjectTmp = savedInstanceState.getSerializable("result");
        if(savedObjectTmp instanceof BaseArticleContentResult){
            featureResult = (BaseArticleContentResult) savedObjectTmp;
        }
        // The saved result holds only one article, so the pager starts at its first index.
        page = 0;
        mPagerAdapter = new ArticleContentAdapter(this);
        creatAdapter();
        initMain();
    }

}
