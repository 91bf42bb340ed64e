/*
 * Shows related-reading articles in the shared article pager. initData reads a
 * RelativeArticleContentResult from the intent and builds an ArticleContentAdapter. createAdapter
 * then wraps the result's article list in a FeatureArticleDataSource and configures the adapter.
 * The data source stays open until onDestroy closes it. On restore, initRestoreData repeats
 * initData and then initMain.
 */
package com.zalrito.SYLATO_Phone.view.article.content.relative;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleContentAdapter;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.feature.FeatureArticleDataSource;

/****
 * 相关阅读实现:基类实现类
 */
public class RelativeArticleContentActivity extends BaseArticleContentActivity {

    /**
     * Intent extra key under which the caller passes the serialized RelativeArticleContentResult.
     */
    public static String RELATIVE_ARTICLE_PARAM = "mRelativeArticleResult";

    private RelativeArticleContentResult mRelativeArticleResult;
    FeatureArticleDataSource data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onPageChanged(int viewPosition, int prePosition) {
        super.onPageChanged(viewPosition, prePosition);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (data != null) {
            data.close();
        }
    }


    protected void createAdapter() {
        // With no result in the intent this does nothing, and the adapter gets no data source.
        if (mRelativeArticleResult != null) {
            mChannelUrlModel = mRelativeArticleResult.getmChannelUrlModel();
            ChannelModel mChannelModel = new ChannelModel();
            mChannelModel.setPk(mRelativeArticleResult.getmPk());
            data = new FeatureArticleDataSource(mRelativeArticleResult.getmFeatureAllContent(), mChannelModel
                    , mChannelUrlModel != null ? mChannelUrlModel.getComment_list_url() : null);
            // Writes the pk back into the intent so onSaveInstanceState saves it along with the
            // other extras.
            getIntent().putExtra("channel_model_pk", mChannelModel.getPk());
            // Cached recommendations are looked up only for a non-empty pk; a null or empty pk
            // skips the lookup, and no recommend result is set.
            ArticleFragmentData mFragmentData = TextUtils.isEmpty(mChannelModel.getPk()) ? null : (ArticleFragmentData) ArticleFragmentData.get(mChannelModel.getPk());
            if (mFragmentData != null) {
                mPagerAdapter.setmAppGetRecommendResult(mFragmentData.getAppGetRecommendResult());
            }
            mPagerAdapter.setmIData(data);
            mPagerAdapter.setChannelShareModelList(channelShareModelList);
            mPagerAdapter.setmChannelUrlModel(mChannelUrlModel);
            mPagerAdapter.setCollect(true);
            mPagerAdapter.setSecondPage(false);
            mPagerAdapter.setOpenFrom(mOpenFrom);
            mPagerAdapter.setOpenFromId(mOpenFromId);
            mPagerAdapter.setmISettingCurPage(this);
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void back() {
        // Sets result code 2 and applies the push-left transition before super.back runs.
        setResult(2);
        ActivityTransitions.applyPushLeftIn(this);
        super.back();
    }


    @Override
    public void close() {
        super.close();
        mRelativeArticleResult = null;
        data = null;
    }

    //initData()自定义实现
    @Override
    protected void initData() {
        mRelativeArticleResult = (RelativeArticleContentResult) getIntent().getSerializableExtra(RELATIVE_ARTICLE_PARAM);
        mPagerAdapter = new ArticleContentAdapter(this);
        createAdapter();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putAll(getIntent().getExtras());
    }


    @Override
    protected void initRestoreData(Bundle savedInstanceState) {
        initData();
        initMain();
    }

}
