/*
 * Shows the cached articles in a swipeable pager. initData reads the "page" and "channel_pk"
 * extras, takes the matching result from FeatureContentResultCache and any ArticleFragmentData,
 * and then initChannelContent wraps the result's content in a FeatureArticleDataSource and gives
 * it to ArticleContentAdapter. When state is saved, only the article on screen is stored, in a new
 * one-item result; initRestoreData rebuilds the pager from that result starting at page 0. back()
 * returns the current page and whether it differs from the starting one.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleContentAdapter;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.article.model.ContentModel;
import com.zalrito.SYLATO_Phone.view.feature.FeatureArticleDataSource;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentResultCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the articles of a result taken from FeatureContentResultCache by the "channel_pk" extra.
 */
public class ChannelIntegrationArticleContentActivity extends BaseArticleContentActivity {

    /**
     * Set only in initChannelContent and only when a result was found; while it is null,
     * onSaveInstanceState stores nothing.
     */
    FeatureArticleDataSource articleData;
    BaseArticleContentResult articleResult;
    private ArticleFragmentData fragmentData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        int currPage = mContentVp.getCurrentItem();
        Object item = articleData != null ? articleData.getContentAt(currPage) : null;

        if (item instanceof ContentModel) {
            ContentModel content = (ContentModel) item;
            // This local shadows the field: the saved result holds only the current article, while
            // its channel URL model and pk are copied from the field's result.
            BaseArticleContentResult articleResult = new BaseArticleContentResult();
           ArticleModel contentModel = content.getmArticleModel();
            List<ArticleModel> articleModels = new ArrayList<>();
            articleModels.add(contentModel);
            articleResult.setAllContent(articleModels);
            articleResult.setmChannelUrlModel(this.articleResult.getmChannelUrlModel());
            articleResult.setmPk(this.articleResult.getmPk());
            outState.putSerializable("result", articleResult);
            outState.putInt("page", 10);
        }


    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void initData() {
        // The "page" extra is 1-based with a default of 1; it is turned into a 0-based index
        // below.
        page = getIntent().getIntExtra("page", 1);
        // The starters (BoxActivityController.openIntegrationArticle) cache the result under the
        // pk they pass as "channel_pk": the tapped article's app_ids, or else the channel's pk.
        String resultPk = getIntent().getStringExtra("channel_pk");
        // If the cache has no result under this pk, articleResult is null and initChannelContent
        // sets nothing up.
        articleResult = FeatureContentResultCache.getResult(resultPk);
        mPagerAdapter = new ArticleContentAdapter(this);
        // Example: extra page 3 gives index 2. currPage starts equal to page, which lets back()
        // tell whether the user swiped.
        page -= 1;
        currPage = page;
        String featureId = getIntent().getStringExtra("channel_pk");
        if (!TextUtils.isEmpty(featureId)) {
            // The same "channel_pk" value is the key for the fragment data that supplies the
            // recommendation result.
            fragmentData = (ArticleFragmentData) BaseNewsFragmentData.get(featureId);
        }
        initChannelContent();
    }

    protected void initChannelContent() {
        if (articleResult != null) {
            mChannelUrlModel = articleResult.getmChannelUrlModel();
            ChannelModel channelModel = getIntent().getParcelableExtra("channelmodel");
            String featureId = getIntent().getStringExtra("channel_pk");
            // Without the extra, the pk stored in the result is used instead.
            if (TextUtils.isEmpty(featureId)) {
                featureId = articleResult.getmPk();
            }

            // The chosen pk is written back into the intent as "channel_model_pk" so later readers
            // of the intent see the same value.
            getIntent().putExtra("channel_model_pk", featureId);
            // The channel model comes from the "channelmodel" extra or is created empty; either
            // way its pk is overwritten with the chosen pk.
            if (channelModel == null) {
                channelModel = new ChannelModel();
            }

            channelModel.setPk(featureId);
            // The comment list URL is null when the result carries no channel URL model.
            articleData = new FeatureArticleDataSource(articleResult.getAllContent(), channelModel, mChannelUrlModel == null ? null : mChannelUrlModel.getComment_list_url());
            mPagerAdapter.setmIData(articleData);
            mPagerAdapter.setmChannelUrlModel(mChannelUrlModel);
            mPagerAdapter.setCollect(true);
            mPagerAdapter.setmISettingCurPage(this);
            // The recommendation result is set only when fragment data was found for the pk.
            if (fragmentData != null) {
                mPagerAdapter.setmAppGetRecommendResult(fragmentData.getAppGetRecommendResult());
            }
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void back() {
        // Example: opened at index 2 and left at index 4, the result carries currPage 4 and
        // isReflush true; leaving on index 2 gives isReflush false. The result code is 1.
        Intent bundle = new Intent();
        bundle.putExtra("currPage", currPage);
        if (currPage != page) {
            bundle.putExtra("isReflush", true);
        } else {
            bundle.putExtra("isReflush", false);
        }
        setResult(1, bundle);
        super.back();
    }

    @Override
    public void close() {
        super.close();
        // Drops the result, adapter and data source; onDestroy calls this as well.
        articleResult = null;
        if (mPagerAdapter != null)
            mPagerAdapter.close();
        mPagerAdapter = null;
        articleData = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPageChanged(int position, int state) {
        super.onPageChanged(position, state);
    }


    @Override
    protected void initRestoreData(Bundle savedInstanceState) {
        // The restored result replaces the field only if it is a BaseArticleContentResult; since
        // it holds only the saved article, the pager starts at page 0.
        Serializable result = savedInstanceState.getSerializable("result");
        if (result instanceof BaseArticleContentResult) {
            this.articleResult = (BaseArticleContentResult) result;
        }
        page = 0;
        mPagerAdapter = new ArticleContentAdapter(this);
        initChannelContent();
        // initMain runs after the adapter has been filled by initChannelContent.
        initMain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        close();
        // After close(), the pager's and content view's child views and the ad URL and share lists
        // are cleared.
        if (mContentVp != null) {
            mContentVp.removeAllViews();
        }


        if (mAdUrls != null) {
            mAdUrls.clear();
        }
        if (mContentView != null) {
            mContentView.removeAllViews();
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.destory();
        }
        if (channelShareModelList != null) {
            channelShareModelList.clear();
        }

    }



}
