/*
 * Turns a list of ArticleTabInfoModel tabs into pager fragments, one per tab, choosing each
 * fragment type from the tab's flags. The tab list starts empty and grows only through
 * addArticles, and getCount, getPageTitle, getItem and getStatClassName all index into it.
 * setPrimaryItem remembers the fragment currently in front so getPrimaryFragment can return it.
 * createDailyHotChannel builds the channel for the daily hot tab from the shared common API
 * result, and the same pk, 400000, selects the hot list fragment for a block tab and its stat page
 * name.
 */
package com.zalrito.SYLATO_Phone.view.hot;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewFragment;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelArticleListFragment;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationAdapter;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationDiscussionFragment;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationWebViewFragment;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.life.LifeFragment;
import com.zalrito.SYLATO_Phone.view.recommend.HotDailyProFragment;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabFragment;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点集包适配器
 */
public class HotDailyIntegrationAdapter extends ChannelIntegrationAdapter {
    public HotDailyIntegrationAdapter(FragmentManager fm) {
        super(fm);
        // Starts with an empty list, so getCount is 0 until tabs are added.
        articles=new ArrayList<ArticleTabInfoModel>();
    }
    @Override
    public void addArticles(List<ArticleTabInfoModel> appendList){
        // Null or empty input is ignored; otherwise tabs are appended in order after those already
        // held.
        if (appendList == null || appendList.size() <= 0)
            return;
        articles.addAll(appendList);
    }

    private Fragment currentFragment;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Objects that are not fragments leave the previous primary fragment in place.
        if (object instanceof Fragment) {
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getPrimaryFragment(){
        return currentFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getArticleTitle(position);
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        // Pages exist only for tabs added through addArticles.
        return articles.size();
    }

    /**
     * Checks run in a fixed order: a car tab wins over everything, then block tabs, discussion,
     * weekend, web, subscription and daily hot; a tab matching none yields null.
     */
    private Fragment createFragment(int position) {
        ArticleTabInfoModel article = articles.get(position);
        Fragment fragment =null;

        if(article.isCarTab()) {
            CarTabThemeHelper.log("getFragmentByType ---> in isCarTab");
            CarTabFragment carTabFragment = CarTabFragment.getAdjustedPosition(position);
            carTabFragment.setChannel(AdLinkRouter.toChannelModel(article.getBlock_info()));
            return carTabFragment;
        }
        if(article.isIn_Block() ||article.isBlock()){
            BlockInfoModel blockInfoModel=article.getBlock_info();
            // A block with pk 400000 is shown as the hot list instead of an ordinary article list;
            // e.g. such a tab among five tabs gets a HotDailyProFragment given a tab count of 5.
            if(blockInfoModel!=null && "400000".equals(blockInfoModel.getPk())){
                fragment=HotDailyProFragment.newInstance(0);
                ((HotDailyProFragment)fragment).setChannel(AdLinkRouter.toChannelModel(article.getBlock_info()));
                ((HotDailyProFragment)fragment).setTabCount(articles.size());
            }else {
                fragment= ChannelArticleListFragment.createFragment(
                        article,
                        AdLinkRouter.toChannelModel(article.getBlock_info()),
                        selectedIndex,
                        TabType.itemSubAndHot.name(),
                        4
                );
            }
        }else if(article.isDiscussion()){
            // The discussion fragment receives the adapter's shared headerView.
            fragment=ChannelIntegrationDiscussionFragment.newInstance(article);
            ((ChannelIntegrationDiscussionFragment)fragment).setHeaderView(headerView);
        }else if(article.isWeekend()){
            BlockInfoModel blockInfoModel=article.getWeekend_block();
            // Weekend tabs read their block from getWeekend_block, not getBlock_info.
            fragment=LifeFragment.newInstance(blockInfoModel.getPk(), blockInfoModel.getApi_url(),
                    true, LifeFragment.LifeFragmentType.isNormalFragment.code,true,blockInfoModel.getNeed_userinfo());
        }else if(article.isWeb()){
            fragment=ChannelIntegrationWebViewFragment.newInstance(article);
        }else if(article.isSubscription()){
            fragment=new BoxViewFragment();
        }else if(article.isDailyHot()){//热点集包
            fragment= HotDailyProFragment.newInstance(0);
            // Also overwrites the inherited channelModel field with a newly built daily hot
            // channel.
            channelModel=createDailyHotChannel();
            ((HotDailyProFragment)fragment).setChannel(channelModel);
            ((HotDailyProFragment)fragment).setTabCount(articles.size());
        }

        return fragment;
    }

    @NonNull
    public static ChannelModel createDailyHotChannel() {
        ChannelModel  channelModel=new ChannelModel();
        channelModel.setPk("400000");
        // The URL is read from the common API result on each call, so the channel holds whatever
        // that result contains when the fragment is created.
        channelModel.setApi_url(SnsApiService.getInstance().getCommonApiResult().getInfo().getDaily_hot_url());
        channelModel.setNeed_userinfo("YES");
        return channelModel;
    }

    /**
     * 返回该位置tab用于统计的页面名
     */
    public String getStatClassName(int position) {
        // Uses the same branches as createFragment apart from the car tab check; a tab matching
        // none gives null.
        ArticleTabInfoModel article = articles.get(position);
        String className=null;
        if(article.isIn_Block() ||article.isBlock()){
            BlockInfoModel blockInfoModel=article.getBlock_info();
            if(blockInfoModel!=null && "400000".equals(blockInfoModel.getPk())){
                className= "RecommendationViewOTn";
            }else {
                className="ArticleListOTn";
            }
        }else if(article.isDiscussion()){
            className="PostListOTn";
        }else if(article.isWeekend()){
            className="ActivityMainViewOTn";
        }else if(article.isWeb()){
            className="NewsWebViewFragmentOTn";
        }else if(article.isSubscription()){
            className="SubscriptionViewOTn";
        }else if(article.isDailyHot()){//热点集包
            className="RecommendationViewOTn";
        }
        return className;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
