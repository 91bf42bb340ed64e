/*
 * Feeds a ViewPager with one page per ArticleTabInfoModel tab, building each page's fragment from
 * the kind of tab. The setters store the channel, header view, page size, refresh key, selected
 * index and pull-refresh flag that createFragment reads when a page is built, so they take effect
 * only for fragments created after they are set. Titles come from the tab models and are truncated
 * with StringUtils.truncateUtf8. setPrimaryItem keeps the visible page's fragment for
 * getPrimaryFragment(). releaseAll() drops every reference, after which getCount() returns 0.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.utils.StringUtils;
import com.zalrito.SYLATO_Phone.view.life.LifeFragment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 聚合文章列表页adapter
 */
public class ChannelIntegrationAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    protected ArrayList<ArticleTabInfoModel> articles ;
    protected ChannelModel channelModel;
    /**
     * Passed unchanged to ChannelArticleListFragment.createFragment; -1 until setSelectedIndex is
     * called.
     */
    protected int selectedIndex = -1;
    protected View headerView;
    /**
     * Length limit handed to StringUtils.truncateUtf8 for page titles; 8 unless setTitleLength
     * changes it.
     */
    private int titleLength = 8;
    /**
     * Passed to postHideEvent on each ArticleListIncrementFragment built here.
     */
    private boolean pullRefresh = true;
    private Fragment primaryFragment;
    /**
     * Page size given to both article list fragment types; 5 by default.
     */
    private int pageSize = 5;
    private String refreshKey;
    public ChannelIntegrationAdapter(FragmentManager fm){
        super(fm);
        fragmentManager = fm;
        articles = new ArrayList<>();
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setRefreshKey(String refreshKey) {
        this.refreshKey = refreshKey;
    }

    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
    }

    /**
     * A null or empty list is ignored; tabs are appended with no duplicate check, and this method
     * does not call notifyDataSetChanged.
     */
    public void addArticles(List<ArticleTabInfoModel> addedArticles){
        if(addedArticles != null && addedArticles.size() > 0){
            this.articles.addAll(addedArticles);
        }
    }

    public void setChannelModel(ChannelModel channelModel) {
        this.channelModel = channelModel;
    }

    public void setHeaderView(View headerView){
        this.headerView  = headerView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Updated each time the pager sets its primary item, so getPrimaryFragment returns the
        // page shown most recently.
        if (object instanceof Fragment){
            primaryFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public void setTitleLength(int titleLength) {
        this.titleLength = titleLength;
    }

    public void setPullRefresh(boolean pullRefresh) {
        this.pullRefresh = pullRefresh;
    }

    public Fragment getPrimaryFragment(){
        return primaryFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String articleTitle = this.getArticleTitle(position);
        if(!TextUtils.isEmpty(articleTitle)){
            try {
                // If truncation throws UnsupportedEncodingException, the full title is returned.
                articleTitle = StringUtils.truncateUtf8(articleTitle,titleLength);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return articleTitle;
    }

    @Override
    public Fragment getItem(int position) {
         return this.createFragment(position);
    }


    @Override
    public int getCount() {
        return this.articles == null?0:this.articles.size();
    }

    protected String getArticleTitle(int index){
        String title = "";
        int articleCount = this.getCount();
        // An index outside 0..count-1 gives an empty title instead of an exception.
        if(articleCount > index && index >= 0){
            ArticleTabInfoModel article = this.articles.get(index);
            if(TextUtils.isEmpty(title)){
                title = article.getTitle();
            }
        }
       return title;
    }

    /**
     * Checks run in order: block tab, discussion, weekend, web. A block tab whose block info
     * enables accumulation refresh gets an ArticleListIncrementFragment, any other block tab a
     * ChannelArticleListFragment, and a tab matching no check gives null.
     */
    private Fragment createFragment(int index) {
        Fragment targetFragment = null;
        ArticleTabInfoModel articleTabInfoModel = this.articles.get(index);
        if(articleTabInfoModel.isIn_Block()){
            BlockInfoModel blockInfoModel = articleTabInfoModel.getBlock_info();
            if(blockInfoModel != null && blockInfoModel.isOpenAccumulationRefresh()){
                targetFragment =  ArticleListIncrementFragment.newInstance(articleTabInfoModel,this.channelModel,null,pageSize);
                ((ArticleListIncrementFragment)targetFragment).setRefreshKey(refreshKey);
                ((ArticleListIncrementFragment)targetFragment).postHideEvent(pullRefresh);
            }else{
                targetFragment = ChannelArticleListFragment.createFragment(articleTabInfoModel,this.channelModel,selectedIndex,null,pageSize);
            }
        }else if(articleTabInfoModel.isDiscussion()){
           ChannelIntegrationDiscussionFragment discussionFragment = ChannelIntegrationDiscussionFragment.newInstance(articleTabInfoModel);
           discussionFragment.setHeaderView(headerView);
           targetFragment =  discussionFragment;
        }else if(articleTabInfoModel.isWeekend()){
            BlockInfoModel blockInfoModel = articleTabInfoModel.getWeekend_block();
            // The weekend page is built from the weekend block's pk, API URL and need_userinfo
            // value.
            targetFragment = LifeFragment.newInstance(blockInfoModel.getPk(),blockInfoModel.getApi_url(),true,LifeFragment.LifeFragmentType.isNormalFragment.code,true,blockInfoModel.getNeed_userinfo());
        }else if(articleTabInfoModel.isWeb()){
            targetFragment = ChannelIntegrationWebViewFragment.newInstance(articleTabInfoModel);
        }
        return targetFragment;
    }

    /**
     * Empties the list but keeps the list object, so addArticles can still be used afterwards.
     */
    public void clearArticles() {
        if(articles != null){
            articles.clear();
        }
    }

    /**
     * Also nulls articles, so getCount() returns 0 from here on.
     */
    public void releaseAll(){
        channelModel = null;
        fragmentManager = null;
        headerView = null;
        if(articles != null){
            articles.clear();
            articles = null;
        }
    }
}
