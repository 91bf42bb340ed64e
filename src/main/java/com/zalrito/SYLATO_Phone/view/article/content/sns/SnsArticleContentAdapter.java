/*
 * Builds each sns article page from the article_content_sns layout, fills it from the shared data
 * source, and asks for more data near the end of the list.
 */
package com.zalrito.SYLATO_Phone.view.article.content.sns;

import android.content.Context;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleContentAdapter;
import com.zalrito.SYLATO_Phone.view.article.model.ContentModel;

/**
 * 描述：sns稿件内容适配器
 */
public class SnsArticleContentAdapter extends ArticleContentAdapter {

    public SnsArticleContentAdapter(Context context) {
        super(context);
    }

    /**
     * 初始化“普通”布局对象
     * @param position 位置
     */
    @Override
    protected View initNormalView(int position) {
        // The layout root must be a SnsArticleContentView, since it is cast below.
        View view = mLayoutInflater.inflate(R.layout.article_content_sns,null);
        //进入最后五页时加载下一批数据
        if(position > getCount()-1 -5){
            mIData.loadNextData();
        }
        ContentModel contentModel = (ContentModel) mIData.getItem(position);
        SnsArticleContentView snsArticleContentView = (SnsArticleContentView) view;
        if (!snsArticleContentView.isClosed()) {
            snsArticleContentView.setChannelUrlModel(mChannelUrlModel);
            snsArticleContentView.setData(contentModel);
            snsArticleContentView.setSecondPage(isSecondPage);
            snsArticleContentView.setOpenFrom(mOpenFrom);
            snsArticleContentView.setOpenFromId(mOpenFromId);
            // The page starts loading at once when article switching is enabled or when it is the
            // item now shown. Only the first page built through this adapter gets showCurrPage.
            if (mSettingMoreShareDB.isSwitchArticle() || mCurrentShowItem==position) {
                snsArticleContentView.startPage();
            }
            snsArticleContentView.currentPage = position;
            snsArticleContentView.isDestory = false;
            if (isFirst) {
                snsArticleContentView.showCurrPage();
                isFirst = false;
            }
        }
        return view;
    }

}
