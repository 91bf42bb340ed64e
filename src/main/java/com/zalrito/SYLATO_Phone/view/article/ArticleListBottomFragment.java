/*
 * Shows the tab titles of an ArticleColumnInfoModel as a ListTabBar, which is the fragment's whole
 * view, and routes a tapped tab by its type. In-block and article tabs go to the IOnTabSelect
 * listener. Block, web and topic tabs open through AdLinkRouter, and discussion and post tabs
 * start their activities. The context comes from onAttach, the bar is built in onCreateView, and
 * setting the model later rebuilds the bar. mSelectedIndex holds the last opened tab, so a repeat
 * tap on an in-block tab can be flagged. FloatValue events fade the bar's container, and onDetach
 * drops every held reference.
 */
package com.zalrito.SYLATO_Phone.view.article;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleColumnInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.article.data.IOnTabSelect;
import com.zalrito.SYLATO_Phone.view.article.tools.SkinUtil;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FloatValue;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.sublistbar.ListTabBar;
import com.zalrito.SYLATO_Phone.view.post.GroupPostActivity;
import com.zalrito.SYLATO_Phone.view.post.PostListActivity;

import java.util.ArrayList;
import java.util.List;

public class ArticleListBottomFragment extends BaseFragment implements ListTabBar.OnTabBarSelectorListener {
    private ArticleColumnInfoModel mArticleColumnInfoModel;
    private ListTabBar mListTabBar;
    private IOnTabSelect mIOnTabSelect;
    private Context mContext;
    private SkinUtil mSkinUtil;
    /**
     * -1 means no tab has been opened yet. It is set from the model's selected index and after
     * each openTab, which compares against it to detect a repeat tap on the same tab.
     */
    private int mSelectedIndex = -1;

    /**
     * 初始化列表Bar
     */
	public void initListTabBar() {
    	// This is called from both onCreateView and setmArticleColumnInfoModel, so whichever of
    	// the two runs second does the work once both the model and the bar exist.
    	if ((this.mArticleColumnInfoModel == null) || (this.mListTabBar == null)) {
			return;
		}
    	final List<ArticleTabInfoModel> list = this.mArticleColumnInfoModel.getList();
    	final List<String> mStrList = new ArrayList<>();
    	// A null tab list leaves the bar untouched and hidden state unchanged.
    	for (int i = 0; (list != null) && (i < list.size()); ++i) {
			final ArticleTabInfoModel tabModel = list.get(i);
			final String title = tabModel.getTitle();
			mStrList.add(title);
			// The check passes on every pass of the loop, so the adapter, listener and current tab
			// are set again per title. The adapter reads mStrList live, so after the last pass it
			// shows every title.
			if (mStrList.size() > 0) {
				this.mListTabBar.setVisibility(View.VISIBLE);
				this.mListTabBar.setAdapter(new ListTabBar.ITabAdapter() {
					@Override
					public String getName(int position) {
						return mStrList.get(position);
					}
					@Override
					public int getCount() {
						return mStrList != null ? mStrList.size() : 0;
					}
				});
				this.mListTabBar.setmOnTabBarSelectorListener(this);
				int selectedIndex = this.mArticleColumnInfoModel.getSelected_index();
				// With three titles, a selected_index of 2 is applied to the bar, while 3 or -1 is
				// not. The value is still stored in mSelectedIndex either way.
				boolean isSelectedSuccess = (selectedIndex >= 0 && (selectedIndex <= mStrList.size() - 1));
				if (isSelectedSuccess) {
					this.mListTabBar.setCurrentTab(selectedIndex);
				}
				this.mSelectedIndex = selectedIndex;
			}
		}
    }

    public void initNight() {
		// Colors come from a SkinUtil built for the current context, which is why switchAppSkin
		// calls this again.
		if (this.mContext == null) {
			return;
		}
		this.mSkinUtil = new SkinUtil(this.mContext);
        this.mListTabBar.setBackgroundColor(this.mSkinUtil.menuBg);
        this.mListTabBar.setTextColor(this.mSkinUtil.itemTextColor);
        this.mListTabBar.setFadeColor(this.mSkinUtil.rootBg);
        this.mListTabBar.setDividerColor(this.mSkinUtil.lineColor);
    }

    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = null;
		// The bar is built in code without attributes and becomes the root view itself, so the
		// inflater and container go unused.
		this.mListTabBar = new ListTabBar(this.mContext, null);
		this.initListTabBar();
		this.initNight();
		rootView = this.mListTabBar;
		return rootView;
	}
	/**
	 * Fades the bar's parent view if it has one, or else the bar itself. A value of 0 sets GONE so
	 * it takes no layout space, and any other value makes it visible again.
	 */
	public void onEventMainThread(FloatValue floatValue) {
		if ((floatValue != null)&&this.mListTabBar!=null) {
			View floatView = this.mListTabBar;
			ViewParent floatTape = this.mListTabBar.getParent();
			if (floatTape instanceof View) {
				floatView = (View)floatTape;
			}
			ViewCompat.setAlpha(floatView, floatValue.value);
			if (floatValue.value == 0) {
				floatView.setVisibility(View.GONE);
				return;
			}
			floatView.setVisibility(View.VISIBLE);
		}
		return;
	}
	@Override
	public void OnSelector(int index) {
		if (this.mArticleColumnInfoModel == null) {
			return;
		}
		List<ArticleTabInfoModel> articleTabInfoModelList = this.mArticleColumnInfoModel.getList();
		// Out-of-range indices and null entries are ignored without opening anything.
		if ((index >= 0) && (index < articleTabInfoModelList.size())) {
			ArticleTabInfoModel articleTabInfoModel = articleTabInfoModelList.get(index);
			if (articleTabInfoModel != null) {
				this.openTab(articleTabInfoModel,index);
			}
		}
	}
	/**
	 * Type flags are tested in a fixed order (in-block, article, block, web, topic, discussion,
	 * post), and the first match wins.
	 */
	private void openTab(ArticleTabInfoModel pTab,int tabIndex){
		AdLinkRouter router = new AdLinkRouter(mContext);
		if(pTab.isIn_Block()){
			// true when the tab tapped is the one already opened, for example tapping tab 1 twice.
			openTabInThis(pTab,this.mSelectedIndex == tabIndex);
		}else if(pTab.isArticle()){
			ArticleModel article = pTab.getArticle();
			if(article == null){
				return ;
			}
			if(this.mIOnTabSelect != null){
				this.mIOnTabSelect.OnTabSelectOpenArticle(article);
			}
		}else if(pTab.isBlock()){
			BlockInfoModel blockInfo = pTab.getBlock_info();
			if(blockInfo == null){
				return;
			}
			router.openChannel(AdLinkRouter.toChannelModel(blockInfo));
		}else if(pTab.isWeb()){
			WebUrlModel webUrlModel  = pTab.getWeb();
			if(webUrlModel == null){
				return;
			}
			// Blank links go through openUrl, and the rest open the default web page with the
			// model's show arguments.
			if(webUrlModel.isBlank()){
				router.openUrl(webUrlModel.getUrl(), webUrlModel.isNeedUserInfo());
			}else{
				router.openWebPageDefault(webUrlModel.getUrl(), webUrlModel.isNeedUserInfo(),webUrlModel.getWeb_show_arg());
			}
		}else if(pTab.isTopic()){
			BlockInfoModel blockInfo = pTab.getBlock_info();
			if(blockInfo == null){
				return ;
			}
			router.openTopic(AdLinkRouter.toTopicModel(blockInfo));
		}else if (pTab.isDiscussion()) {
			// 跳转至小组模型
			BlockInfoModel discussionModel = pTab.getDiscussion();
			if (discussionModel != null) {
				// Uses the context field from BaseFragment, cast to Activity.
				startActivity(PostListActivity.createIntentFromUrl((Activity) ArticleListBottomFragment.this.context, discussionModel.getApi_url()));
			}
		} else if(pTab.isPost()) {
			// 跳转至单一贴子页面
			GroupPostModel groupPostModel = pTab.getGroupPostModel();
			if (groupPostModel != null) {
				startActivity(GroupPostActivity.createIntent(context, groupPostModel, "","comeFromOutSideEntrance"));
			}
		}
		
		// Reached unless a branch returned early on a null payload, in which case the previous
		// selection is kept.
		this.mSelectedIndex = tabIndex;
	}
	private void openTabInThis(ArticleTabInfoModel pTabModel,boolean isRefreshHidden){
		BlockInfoModel blockInfo = pTabModel.getBlock_info();
		if(blockInfo == null){
			return ;
		}
		ChannelModel channelModel = AdLinkRouter.toChannelModel(blockInfo);
		// Switching is allowed only if BlockManager does not list the block's pk as blocked and
		// the channel can be added to the desk.
		boolean canSwitch = (!BlockManager.getInstance().isBlocked(blockInfo.getPk()) && channelModel.isCan_addtodesk());
		if(this.mIOnTabSelect != null){
			this.mIOnTabSelect.OnTabSelectOpenBlock(channelModel, isRefreshHidden , canSwitch);
		}
	}
	public IOnTabSelect getmIOnTabSelect() {
		return mIOnTabSelect;
	}
	public void setmIOnTabSelect(IOnTabSelect mIOnTabSelect) {
		this.mIOnTabSelect = mIOnTabSelect;
	}

	public ArticleColumnInfoModel getmArticleColumnInfoModel() {
		return mArticleColumnInfoModel;
	}

	public void setmArticleColumnInfoModel(
			ArticleColumnInfoModel mArticleColumnInfoModel) {
		this.mArticleColumnInfoModel = mArticleColumnInfoModel;
		// Rebuilds the tab bar at once if the view already exists, and otherwise the rebuild waits
		// for onCreateView.
		this.initListTabBar();
	}
    @Override
    public void switchAppSkin() {
        this.initNight();
    }
	@Override
	public void onDetach() {
		super.onDetach();
		// After this, initListTabBar returns early until a new view and model are supplied.
		if (mListTabBar != null) {
			mListTabBar.removeAllViews();
		}
		this.mIOnTabSelect = null;
		this.mListTabBar = null;
		this.mArticleColumnInfoModel = null;
		this.mContext = null;
	}
}
