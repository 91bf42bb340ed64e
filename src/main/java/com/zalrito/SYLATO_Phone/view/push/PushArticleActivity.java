/*
 * Shows a single pushed article in the shared article pager, fetching it in the background from
 * whatever the launching intent supplies. onCreate turns the extras into a PushDataModel from one
 * of three sources: a pk from a URL launch, an article URL from the message box, or a parcelled
 * push model. It then shows a loading overlay and starts LoadPushArticleTask. On success the
 * result is stored in articleResult, initData builds the adapter from it and the pager is
 * attached. On failure the overlay switches to a network error whose retry button reruns the task
 * with the same model, and every exit goes through close.
 */
package com.zalrito.SYLATO_Phone.view.push;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPushArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.UrlHelper;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.content.ad.ArticleAdContentView;
import com.zalrito.SYLATO_Phone.view.article.content.relative.RelativeArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleContentAdapter;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.feature.FeatureArticleDataSource;
import com.zalrito.SYLATO_Phone.view.setting.PushToggleActivity;

import java.util.ArrayList;
import java.util.List;

public class PushArticleActivity extends BaseArticleContentActivity{
	private PushDataModel pushData;
	/**
	 * Set only by a successful load; setupAdapter does nothing while it is null.
	 */
	private RelativeArticleContentResult articleResult;
	FeatureArticleDataSource feature;
	private GlobalLoadingView loadingView;
	/**
	 * Guards showCurrPage so the pager is not read before the adapter has data; it is cleared
	 * again whenever a new load starts.
	 */
	private boolean contentLoaded=false;
	/**
	 * Kept so onDestroy can cancel the most recent load, including one started from the retry
	 * button.
	 */
	private LoadPushArticleTask loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Chooses the window background from the night-mode setting before the base class builds
		// its content.
		if(PersonalizeSettings.isNightMode(this)){
			getWindow().setBackgroundDrawableResource(R.color.article_item_bg_night);
		}else {
			getWindow().setBackgroundDrawableResource(R.color.article_item_bg);
		}
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			boolean isFromUrl = bundle.getBoolean("isFromUrl");
			// URL launches carry only a pk and an optional type. A missing pk, or a type other
			// than a, closes the screen, while a null type is accepted. The pk serves as both push
			// pk and push id, and the static URL is built from it.
			if(isFromUrl){
				String pk = bundle.getString("pk");
				String type = bundle.getString("type");
				if(pk==null){
					close();
					return;
				}
				if(type!=null&&!type.equals("a")){
					close();
					return;
				}
				pushData = new PushDataModel();
				pushData.setPushPk(pk);
				pushData.setPushId(pk);
				String url = "http://push.newsapp.example/push/" + pk + ".htm";
				pushData.setArticleStaticUrl(url);
			}else {
				// A message-box launch has a URL but no pk, so the task below can only load by
				// URL.
				if(bundle.getBoolean("FROM_BOX_MSG_TYPE_KEY")){
					// 跳转到从信息盒子的 文章
					String articleUrl = bundle.getString("BOX_MSG_URL_KEY");
					if(articleUrl == null) {
						close();
						return;
					}
					pushData = new PushDataModel();
					pushData.setArticleStaticUrl(articleUrl);
				} else {
					// pushData can still be null here if the extra is missing; the task then
					// returns null and the error view is shown.
					pushData = bundle.getParcelable("pushmodel");
				}
			}
			setupLoadingView();
			loadTask = new LoadPushArticleTask(pushData);
			loadTask.execute();
		}else {
			// Without extras there is nothing to load.
			close();
		}
	}

	@Override
	protected void onPageChanged(int fromPage, int toPage) {
		super.onPageChanged(fromPage, toPage);
	}

	@Override
	protected void initRestoreData(Bundle savedInstanceState) {
	}

	@Override
	protected void showCurrPage() {
		// For an article page this copies the visible article's pk and complaint bundle into the
		// inherited fields; an ad page only forwards the call to its ad view.
		if(contentLoaded){
			View currView = mContentVp.findViewById(currPage);
			if(currView!=null){
				if(currView instanceof ArticleContentView){
					ArticleContentView articleContentView =((ArticleContentView)currView);
					articleContentView.showCurrPage();
					mArticlePk = articleContentView.getArticlePK();
					mComplaintParams = articleContentView.getComplaintBundle();
				}
				else if (currView instanceof ArticleAdContentView){
					ArticleAdContentView articleAdContentView = (ArticleAdContentView)currView;
					articleAdContentView.getAdView().showCurrPage();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// cancel(false) lets a running request finish but makes AsyncTask call onCancelled instead
		// of onPostExecute, so the pager is not set up after destruction.
		if (loadTask!=null){
			loadTask.cancel(false);
		}
		super.onDestroy();
		if (mPagerAdapter!=null){
			mPagerAdapter.destory();
		}
        AppSettings2.getInstance(this).setCountArticleContent(true);
	}

	@Override
	protected void initData() {
		// With articleResult still null, the new adapter gets no data source.
		mPagerAdapter = new ArticleContentAdapter(this);
		mPagerAdapter.setCurrentShowItem(currPage);
		setupAdapter();

	}

	protected void setupAdapter(){
		if(articleResult != null){
			mChannelUrlModel = articleResult.getmChannelUrlModel();
            ChannelModel channel = new ChannelModel();
            channel.setPk(articleResult.getmPk());
			// The data source holds the single fetched article in a one-item list, under a channel
			// whose only field set is the block pk, plus the comment list URL. The channel URL
			// model must be non-null at this point.
			feature = new FeatureArticleDataSource(articleResult.getmFeatureAllContent(), channel,articleResult.getmChannelUrlModel().getComment_list_url());
			mPagerAdapter.setmIData(feature);
			mPagerAdapter.setmChannelUrlModel(this.mChannelUrlModel);
			//TODO: 是否可收藏
			mPagerAdapter.setCollect(true);
			mPagerAdapter.setSecondPage(false);
			mPagerAdapter.setmISettingCurPage(this);
			mPagerAdapter.setOpenFrom("Push");
			mPagerAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
		// The tips dialog appears only when the screen was opened from a push, which
		// PushIntentBuilder marks with this extra, and the tips flag is still set; otherwise back
		// simply closes.
		boolean openFromPush = intent.getBooleanExtra("args_open_from_push", false);
		AppSettings2 appSettings = AppSettings2.getInstance(PushArticleActivity.this);
		if(!appSettings.isNeedPushSettingTips() || !openFromPush){
			this.close();
			return;
		}

		this.showPushTipsDialog(new YesNoDialogFragment.YesNoDefaultListener(){
				@Override
				public void onYesButtonClick(View v) {
					Intent intent = new Intent(PushArticleActivity.this,PushToggleActivity.class);
					intent.putExtra("options", "font_type");
					startActivity(intent);
					PushArticleActivity.this.close();
				}

				@Override
				public void onNoButtonClick(View v) {
					PushArticleActivity.this.close();
				}
			});

		// The flag is cleared as soon as the dialog is shown, before the user answers, so the tips
		// appear at most once.
		AppSettings2.getInstance(PushArticleActivity.this).setNeedPushSettingTips(false);
	}


	@Override
	public void close(){
		submitInfo();
		this.finish();
		// overridePendingTransition is called right after finish, which is the point at which it
		// replaces the closing animation.
		this.overridePendingTransition(R.anim.a_back_b_of_in_1,R.anim.a_back_b_of_out_1);
	}
	/**
	 * 载入推送文章数据
	 *
	 */
	class LoadPushArticleTask extends AsyncTask< Void, Void, RelativeArticleContentResult > {
		private PushDataModel pushData;
		public LoadPushArticleTask(PushDataModel pushData) {
			this.pushData=pushData;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the request, so showCurrPage ignores the pager until
			// this load succeeds.
			contentLoaded=false;
			super.onPreExecute();
		}

		/*获取数据*/
		@Override
		protected RelativeArticleContentResult doInBackground(Void... params) {
			if(pushData == null) {
				return null;
			}
			AppGetPushArticleResult pushArticleResult = new AppGetPushArticleResult();
			PushDataModel pushModel = pushData;
			String pushPk = pushModel.getPushPk();
			String url = pushModel.getArticleStaticUrl();
			// The URL is rewritten first, and a non-blank rewritten URL takes priority over the
			// pk. If both are blank, the default result built above is used, and its isNormal
			// decides the outcome.
			url = UrlHelper.rewritePushUrl(url,PushArticleActivity.this.getApplicationContext());
			if(url!=null&&!url.trim().equals("")){
				pushArticleResult = AppService.getInstance().getAllPushMsgDetailByUrl(url);
			}else if(pushPk!=null&&!pushPk.trim().equals("")){
				pushArticleResult = AppService.getInstance().getAllPushMsgDetailByPk(pushPk);
			}
			// Only the article, the block pk, the URL model and the shares are copied; block info
			// must be present whenever the result is normal.
			if(pushArticleResult.isNormal()){
				ArticleModel articleModel = pushArticleResult.getArticle();
				BlockInfoModel blockInfoModel = pushArticleResult.getBlockInfo();
				ChannelUrlModel infoUrlModel = pushArticleResult.getInfoUrlModel();
				List<ChannelShareModel> shareModels = pushArticleResult.getChannelShares();
				RelativeArticleContentResult articleContentResult = new RelativeArticleContentResult();
				articleContentResult.setmPk(blockInfoModel.getPk());
				articleContentResult.setmChannelShares(shareModels);
				articleContentResult.setmChannelUrlModel(infoUrlModel);
				ArrayList<ArticleModel> articleModels = new ArrayList<ArticleModel>();
				articleModels.add(articleModel);
				articleContentResult.setmFeatureAllContent(articleModels);
				return articleContentResult;
			}else{
				return null;
			}
		}

		/*显示更新UI*/
		@Override
		protected void onPostExecute(RelativeArticleContentResult articleContentResult) {
			super.onPostExecute(articleContentResult);
			// The adapter is created and attached only after success. showCurrPage is then posted
			// so that it runs after the pager has laid out its pages and findViewById can find the
			// current one.
			if(articleContentResult != null){
				hideLoadingView();
				contentLoaded=true;
				articleResult=articleContentResult;
				initData();
				mContentVp.setAdapter(mPagerAdapter);
				mPagerAdapter.notifyDataSetChanged();
				mContentVp.post(new Runnable() {
					@Override
					public void run() {
						showCurrPage();
					}
				});
			}else {
				showErrorView();
			}
		}
	}

	/**
	 * 设置 loading界面
	 */
	void setupLoadingView(){
		// The overlay sits on top of the existing content in its own full-screen layout.
		RelativeLayout parentLayout = new RelativeLayout(this);
		addContentView(parentLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		loadingView = new GlobalLoadingView(this);
		loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingView();
				// Retry replaces loadTask with a new task, because an AsyncTask instance can
				// execute only once.
				loadTask = new LoadPushArticleTask(pushData);
				loadTask.execute();
			}
		});
		RelativeLayout.LayoutParams relLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		parentLayout.addView(loadingView,relLp);
		showLoadingView();
	}

	void showErrorView(){
		loadingView.showNetError();
	}

	void showLoadingView(){
		loadingView.showLoading();
	}

	void hideLoadingView(){
		loadingView.hideWithAnimation();
	}
}
