/*
 * Shows an sns article in a pager. The article data arrives as a serializable
 * BaseArticleContentResult in the intent extras, initData builds a SnsArticleContentAdapter from
 * it, and submitInfo reports a read stat using the channel's readstat value. The stored result is
 * the state that createAdapter and submitInfo share, and once close clears it, both do nothing.
 */
package com.zalrito.SYLATO_Phone.view.article.content.sns;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.manager.stat.ReadStatReporter;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

/**
 * 描述：sns稿件详情
 */
public class SnsArticleContentActivity extends BaseArticleContentActivity {

    public static final String RESULT_FLAG = "SnsArticleResult";
    /**
     * Set only by initData from the RESULT_FLAG extra; it is null before that and after close.
     */
    private BaseArticleContentResult mBaseArticleContentResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 创建adapter
     */
    protected void createAdapter() {
        // Wraps the article list, a ChannelModel holding only the pk, and the comment list url in
        // a SnsArticleContentData. The url is null when there is no channel url model. It then
        // hands the data and the open source fields to the adapter before asking it to redraw.
        if(mBaseArticleContentResult!=null){
            this.mChannelUrlModel = mBaseArticleContentResult.getmChannelUrlModel();
            ChannelModel channelModel=new ChannelModel();
            channelModel.setPk(mBaseArticleContentResult.getmPk());
            SnsArticleContentData mSnsArticleContentData =new SnsArticleContentData();
            mSnsArticleContentData.setChannelModel(channelModel);
            mSnsArticleContentData.setList(mBaseArticleContentResult.getAllContent());
            mSnsArticleContentData.setCommUrl(this.mChannelUrlModel == null ? null : this.mChannelUrlModel.getComment_list_url());
            mPagerAdapter.setmChannelUrlModel(this.mChannelUrlModel);
            mPagerAdapter.setmIData(mSnsArticleContentData);
            mPagerAdapter.setSecondPage(false);
            mPagerAdapter.setmISettingCurPage(this);
            mPagerAdapter.setOpenFrom(mOpenFrom);
            mPagerAdapter.setOpenFromId(mOpenFromId);
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 返回结果
     */
    @Override
    public void back() {
        // Result code 2 and the transition are applied before the base class handles the back
        // action.
        setResult(2);
        ActivityTransitions.applyPushLeftIn(this);
        super.back();
    }

    /**
     * 关闭当前activity
     */
    @Override
    public void close() {
        super.close();
        // Cleared after the base close, so any later createAdapter or submitInfo call returns
        // without work.
        mBaseArticleContentResult=null;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
       // getExtras() must not be null here, and the adapter must exist before createAdapter fills
       // it.
       mBaseArticleContentResult= (BaseArticleContentResult)(this.getIntent().getExtras()).getSerializable(RESULT_FLAG);
       mPagerAdapter = new SnsArticleContentAdapter(this);
       createAdapter();
    }

    @Override
    protected void submitInfo() {
        if(mBaseArticleContentResult == null){
            return;
        }
        ChannelUrlModel channelUrlModel = mBaseArticleContentResult.getmChannelUrlModel();
        if(channelUrlModel != null){
            String readstat = channelUrlModel.getReadstat();
            if(readstat == null ||"".equals(readstat)){
                ReadStatReporter.sendDefault(this);
            }else{
                ReadStatReporter.finishPage(this, readstat);
            }

        }else{
            ReadStatReporter.sendDefault(this);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copying the intent extras into the saved state keeps the RESULT_FLAG entry with it;
        // initRestoreData itself re-reads the intent through initData and then calls initMain.
        outState.putAll(this.getIntent().getExtras());
    }

    @Override
    protected void initRestoreData(Bundle savedInstanceState){
        initData();
        initMain();
    }
}
