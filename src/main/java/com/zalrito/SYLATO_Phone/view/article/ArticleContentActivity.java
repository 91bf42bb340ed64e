/*
 * Shows a paged article detail view for one channel. initData reads page and channelPk from the
 * launching intent and looks up that channel's shared ArticleFragmentData. It wires that data into
 * the pager adapter through createAdapter and places an ad page through initAD; if no data is
 * found, the activity finishes. After the state is restored, ChannelLoader reloads the channel,
 * and OnSuccessRestore rebuilds the intent extras and reruns initData and initMain. back hands the
 * content page to the caller, and onDestroy tears down the adapter, data and views.
 */
package com.zalrito.SYLATO_Phone.view.article;

import android.content.Intent;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.event.ToggleEvent;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelArticleData;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelLoader;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeiboAdMediaModel;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.ad.ArticleContentAdUtil;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleContentAdapter;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleContentFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleException;

import java.util.List;

public class ArticleContentActivity extends BaseArticleContentActivity implements ChannelLoader.RestoreListener{
	public static final int ARTICLE_IMAGE_CLICK_REQUEST_CODE=777;//跳转到文章中图片点击预览编辑的请求码
	public static final int APPLY_COMMENT_REQUEST_CODE = 333;
	/**
	 * Shared per-channel data looked up by channel key; it stays null until initData or a restore
	 * finds or builds it.
	 */
	private ArticleFragmentData mIArticleData;
	private ArticleContentFragmentData mArticleContentFragmentData;
	private List<ArticleAdInfoModel> mArticleAdInfoModels;
	private List<WeiboAdMediaModel> mWeiboAdMediaModels;
	private ChannelLoader mRestoreUtil;
	private Runnable mHideGuideRunnabel;



	@Override
	protected void initData() {
		mPagerAdapter=new ArticleContentAdapter(this);
		// With no intent, the adapter exists but stays unwired and no ad is placed.
		if(getIntent()==null)return;
		page=getIntent().getIntExtra("page", 0);
		currPage=page;
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			String channelPk = bundle.getString("channelPk");
			getIntent().putExtra("channel_model_pk", channelPk);//保存到intent
			mIArticleData=(ArticleFragmentData) BaseNewsFragmentData.get(channelPk);
			if(mIArticleData!=null){
				mArticleContentFragmentData=mIArticleData.getArticleContentFragmentData();
			}
		}
		if(mIArticleData!=null){
			mArticleAdInfoModels=mIArticleData.getArticleContentAdArray();
			mWeiboAdMediaModels=mIArticleData.getWeiboAdMediaModels();//微博广告
			createAdapter();//第一次创建
			initAD(mArticleAdInfoModels,mWeiboAdMediaModels,true);//首次显示广告
		}else{
			// The exception is thrown and caught on the spot only to log a stack trace before the
			// activity closes.
			try {
				throw new ArticleException("~~~~~~~~~~~~~~~~~~~~content data exception~~~~~~~~~~~~~~~~~~~");
			} catch (ArticleException e) {
				e.printStackTrace();
				finish();
			}
		}
	}

	/**
	 * Lets only the first ToggleEvent that arrives after the adapter exists trigger a second ad
	 * placement.
	 */
	private boolean mHasReceived = false;//是否接受过触发事件,只有首次才执行
	public void onEventMainThread(ToggleEvent event){
		if(!mHasReceived&&mPagerAdapter!=null){//首次且适配器不为空时执行
			mHasReceived = true;
			// A disabled toggle reruns initAD in non-first mode, which moves the ad one page
			// further on.
			if (!event.getEnabled()) {
				initAD(mArticleAdInfoModels,mWeiboAdMediaModels,false);
			}
		}

	}

	/**
	 * Picks an ad through ArticleContentAdUtil and, if it has media and the target page qualifies,
	 * records that page in showAdPage and in the adapter. The target is currPage+1 on first load
	 * and currPage+2 otherwise. For example, currPage 3 gives 4 on first load, or 5 on the toggle
	 * path. Nothing happens if the list is null or empty, if no ad is chosen, or if the ad has no
	 * media.
	 */
	private void initAD(List<ArticleAdInfoModel> list,List<WeiboAdMediaModel> weiboAdMediaModels,boolean isFirstLoad){
		//设置广告初始化数据
		if(list!=null&&list.size()>0){
			ArticleContentAdUtil util = new ArticleContentAdUtil(this);
			util.setmArticleAdInfoModels(list);
			util.setmWeiboAdMediaModels(weiboAdMediaModels,screenWidth,screenHeight);
			ArticleAdInfoModel adInfoModel=util.getShowAd(isFirstLoad);//获取要显示的广告,首次,次页
			if(adInfoModel==null){
				return;
			}else{
				WeiboAdMediaModel adMediaModel = util.getAdMedia(adInfoModel);//获取广告
				if(adMediaModel==null)return;
				int page = currPage;
				if(!isFirstLoad)page++;
				page++;
				// isShowPage is given the content page mapped from the pager index, converted to a
				// string.
				if(util.isShowPage(mIArticleData.getContentPage(page)+"", adInfoModel)){
					showAdPage=page;
					mPagerAdapter.setShowAdPage(showAdPage);//设置广告页码到pageradapter
					mPagerAdapter.setmArticleAdInfoModel(adInfoModel);//设置广告
					mPagerAdapter.setmWeiboAdMediaModel(adMediaModel);//设置广告
					mPagerAdapter.notifyDataSetChanged();
				}
			}

		}
	}


	/**
	 * Copies the channel settings into fields and the adapter, then registers the adapter as the
	 * content data-change listener so that later data updates reach the pager.
	 */
	protected void createAdapter() {
		if(mIArticleData!=null){
			isSecondPage=mIArticleData.isSecondPage();
			mChannelUrlModel=mIArticleData.getChannelUrlModel();
			channelShareModelList=mIArticleData.getListChannelShareModel();
			IpadConfigModel mIpadConfigModel=mIArticleData.getIpadConfigModel();
			mPagerAdapter.setmIpadConfigModel(mIpadConfigModel);
			mPagerAdapter.setmAppGetRecommendResult(mIArticleData.getAppGetRecommendResult());
			mPagerAdapter.setmIData(mArticleContentFragmentData);
			mPagerAdapter.setmISettingCurPage(this);
			mPagerAdapter.setmChannelUrlModel(mChannelUrlModel);
			mPagerAdapter.setChannelShareModelList(channelShareModelList);
			mPagerAdapter.setCollect(true);//支持收藏
			mPagerAdapter.setSecondPage(isSecondPage);
			mIArticleData.setOnDataChangeListenerForContent(mPagerAdapter);
			mPagerAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void close() {
		// Clears the shared channel data and closes the adapter; afterwards mPagerAdapter is null,
		// so any later use must check for it.
		super.close();
		if(mIArticleData!=null){
			mIArticleData.clear();
		}
		if(mPagerAdapter!=null){
			mPagerAdapter.close();
		}
		mPagerAdapter=null;
	}
	@Override
	public void back() {
		Intent intent=new Intent();
		if(mIArticleData!=null){
			if(showAdPage!=-1){//有广告页时, 索引需扣除广告所占的页
				// Example with the ad at index 4: currPage 6 reports getContentPage(6), while
				// currPage 2 reports getContentPage(3). When showAdPage is -1, currPage+1 is used.
				if(currPage>=showAdPage){
					intent.putExtra("curPage", mIArticleData.getContentPage(currPage));
				}else{
					intent.putExtra("curPage", mIArticleData.getContentPage(currPage+1));
				}
			}else{
				intent.putExtra("curPage", mIArticleData.getContentPage(currPage+1));
			}
		}
		// Result code 1 and isReflush are always returned; curPage is set only when data exists.
		intent.putExtra("isReflush",true);
		setResult(1, intent);
		super.back();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the channel and current page are saved. Without content data nothing of this
		// activity's own is stored, so on restore channelModel is null and the activity finishes.
		if(mArticleContentFragmentData!=null){
			outState.putSerializable("channelModel", mArticleContentFragmentData.getmIDataTransport().getChannel());
			outState.putInt("currPage", currPage);
		}
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void initRestoreData(Bundle savedInstanceState) {
		
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		ChannelModel channelModel=(ChannelModel) savedInstanceState.getSerializable("channelModel");
		if(channelModel==null){
			finish();
			return;
		}
		// The outcome comes back through the RestoreListener callbacks below.
		mRestoreUtil=new ChannelLoader(this);
		mRestoreUtil.setListener(this);
		mRestoreUtil.load(channelModel, false);
		// Removes the cached entry under this channel's key before the restore result is looked up
		// by key.
		if(mArticleContentFragmentData!=null){
			String channelPk=mArticleContentFragmentData.getmIDataTransport().getChannel().getPk();
			ArticleFragmentData.remove(channelPk);
		}
		currPage = savedInstanceState.getInt("currPage");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void OnStartRestore() {
	}

	@Override
	public void OnEndRestore() {
	}

	@Override
	public void OnSuccessRestore(Object object) {
		ChannelArticleData data = null;
		if (object instanceof ChannelArticleData) {
			data = (ChannelArticleData) object;
		}
		if(data==null){
			finish();
			return;
		}
		ChannelModel channelModel=data.getChannel();
		mIArticleData=(ArticleFragmentData) ArticleFragmentData.get(channelModel.getPk());
		if(mIArticleData==null){
			mIArticleData=new ArticleFragmentData(this,channelModel,data.getArticles(),data.getIndex());
			mIArticleData.initDSPResult();
		}
		getIntent().putExtra("page", currPage);
		Bundle bundle=new Bundle();
		bundle.putString("channelPk", channelModel.getPk());
		getIntent().putExtra("channel_model_pk", channelModel.getPk());//保存到intent
		getIntent().putExtras(bundle);
		initData();
		initMain();
	}

	@
	Override
	public void OnFailRestore(String error) {
	}

	@Override
	protected void onDestroy() {
		// The guide runnable is removed before the views are cleared, so it cannot run against a
		// dismantled view.
		if (mContentView != null && mHideGuideRunnabel != null) {
			mContentView.removeCallbacks(mHideGuideRunnabel);
			mHideGuideRunnabel = null;
		}

		super.onDestroy();
		// close sets mPagerAdapter to null, so the destory call below is skipped after it.
		close();
		
		if(mRestoreUtil!=null)mRestoreUtil.release();
		if(mPagerAdapter!=null)mPagerAdapter.destory();
		if(mArticleContentFragmentData!=null)mArticleContentFragmentData.close();
		
		if(mAdUrls!=null)mAdUrls.clear();

		if(mContentView!=null)mContentView.removeAllViews();
		if(mContentVp!=null)mContentVp.removeAllViews();

		mRestoreUtil=null;
		mWeiboAdMediaModels=null;
		mContentVp=null;
		mContentView=null;
		mIArticleData=null;
		mArticleAdInfoModels=null;;
		mAdUrls=null;
		mArticleContentFragmentData=null;
		mPagerAdapter=null;
	}

}
