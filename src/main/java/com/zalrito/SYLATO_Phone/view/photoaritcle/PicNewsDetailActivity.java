/*
 * Shows a swipeable full-screen gallery of the pictures of several articles, with the title,
 * description and author of the current picture on a board beneath it. The picture list comes from
 * the intent; failing that, it is built by flattening the articles cached by PicNewsActivity, and
 * the gallery opens on the first picture of the chosen article. The inherited field index marks
 * the current page. onPageSelected moves it, and every getter, the like setup and the read-stat
 * tracking read photoList at index. A read stat is sent on opening, and again whenever paging
 * reaches a picture whose web address differs from the one being left.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.stat.ReadStatReporter;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeAction;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.PageCountSpans;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanBaseActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;

import java.util.ArrayList;
import java.util.List;

public class PicNewsDetailActivity extends PhotoScanBaseActivity<PhotoScanBaseData> {
	/**
	 * Flat list of the pictures of all articles in order. It stays null until the intent or
	 * buildPhotoList supplies it.
	 */
	protected ArrayList<PhotoScanBaseData> photoList = null;
	/**
	 * Position of the chosen article, from the intent's current_index. buildPhotoList turns it
	 * into a picture position.
	 */
	int startIndex;
	/**
	 * Number of pictures in the articles before startIndex. It starts at 0 and is summed in
	 * buildPhotoList.
	 */
	int indexOffset;
	String appId;
	protected BlockInfoModel blockInfo;
	protected ChannelUrlModel urlInfo;

	/**
	 * True until the first trackPhotoSelection call. That call sends a stat for the opening page
	 * even though the article has not changed.
	 */
	boolean statPending = true;
	TextView titleView,contentView,authorView;
	View boardView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Asks for a 32-bit RGBA window surface before super.onCreate sets up the content.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		super.onCreate(savedInstanceState);
		// Intent extras are read first. A list passed in the intent skips the rebuild below.
		readIntentExtras();
		boardView = findViewById(R.id.picnews_board);
		titleView = ((TextView) findViewById(R.id.picnews_title));
		contentView = ((TextView) findViewById(R.id.picnews_content));
		authorView = ((TextView) findViewById(R.id.picnews_author));

		boardView.setVisibility(View.VISIBLE);
		
		if (photoList == null) {
			// These values are restored before buildPhotoList because it copies appId, blockInfo
			// and urlInfo into every picture.
			if(savedInstanceState!=null){
				appId = savedInstanceState.getString("app_id");
				index = savedInstanceState.getInt("current_index");
				blockInfo = (BlockInfoModel) savedInstanceState.getSerializable("block_info");
				urlInfo = (ChannelUrlModel) savedInstanceState.getSerializable("url_info");
			}
			
			buildPhotoList();
			// buildPhotoList overwrites index with the computed offset, so the saved page is
			// applied again after it.
			if(savedInstanceState!=null){
				index = savedInstanceState.getInt("current_index");
			}
		}
	
		// An empty or missing list ends the screen at once, so the later get(index) calls
		// only run on a non-empty list.
		if (photoList != null && !photoList.isEmpty()) {
			adapter = new PicNewsViewpagerAdapter(photoList, this,
					imageLoader, this);
			adapter.setTouchListener(this);
			viewPager.setAdapter(adapter);
			setCurrentPage(index);
			
			final PhotoScanBaseData data = photoList.get(index);
			// At this point index already equals the page, so trackPhotoSelection compares the
			// page with itself and sends a stat only because statPending is set.
			trackPhotoSelection(data);
			bindPhotoInfo(data);
		} else {
			finishActivity();
		}
	}

	// 将所有文章的图片展开成一个列表，起始页为所选文章的第一张图片
	protected void buildPhotoList(){
		// Returns with photoList still null when nothing is cached, and onCreate then finishes the
		// screen.
		ArrayList<ArticleModel> articles  = PicNewsActivity.getCachedArticles();
		if(articles==null){
			return ;
		}
		photoList = new ArrayList<PhotoScanBaseData>();
		
		int size = articles.size();
		for (int i = 0; i < size; i++) {
			ArticleModel articleModel = articles.get(i);
			List<ArticleMediaModel> mediaModels = articleModel.getMedia_list();
			// getMedia_list must not return null. An article with no pictures adds no pages and
			// adds 0 to the offset.
			int mediaCount = mediaModels.size();
			for(int j = 0; j< mediaCount;j++){
				ArticleMediaModel media = mediaModels.get(j);
				PhotoScanBaseData data = new PhotoScanBaseData();
				data.setAppId(appId);
				data.setPk(articleModel.getPk());
				data.setWebUrl(articleModel.getWeburl());
				data.setUrl(media.getUrl());
				data.setLabel(media.getM_url());
				data.setOriginal(media.getRaw_url());
				data.setMediaId(media.getId());
				// Size is the picture count of this article and index is 1-based within the
				// article, so the second of four pictures shows 2 of 4 in the page counter.
				data.setSize(mediaModels.size());
				data.setArticleIndex(i);
				data.setIndex(j+1);
				data.setTitle(articleModel.getTitle());
				data.setDescription(media.getComment());
				data.setAuthor(articleModel.getAuther_name());
				data.setAppIds(articleModel.getApp_ids());
				// A like setting on the block, when present, overrides each article's own setting.
				if(blockInfo!=null&&blockInfo.getDisable_like()!=null){
					data.setDisableLike(blockInfo.getDisable_like());
				}
				else{
					data.setDisableLike(articleModel.getDisable_like());
				}
				if(urlInfo!=null){
					data.setLikeCountUrl(urlInfo.getLike_count_url());
					data.setLikeSaveUrl(urlInfo.getLike_save_url());
					data.setLikeRemoveUrl(urlInfo.getLike_remove_url());
					data.setReadStat(urlInfo.getReadstat());
				}
				photoList.add(data);
			}
			
			// Example: articles with 3, 2 and 4 pictures and startIndex 2 give indexOffset 5, so
			// the pager opens on the first picture of the third article.
			if(i< startIndex){
				indexOffset+=mediaModels.size();
			}
		}
		index = indexOffset;
		
	}
	protected void readIntentExtras() {
		Intent intent = this.getIntent();
		if (intent != null) {
			appId = intent.getStringExtra("app_id");
			startIndex = intent.getIntExtra("current_index", 0);
			blockInfo = (BlockInfoModel) intent.getSerializableExtra("block_info");
			urlInfo = (ChannelUrlModel) intent.getSerializableExtra("url_info");
			photoList = intent.getParcelableArrayListExtra("PICNEWSMODEL");
			// current_index is an article position when the list is rebuilt. When the list arrives
			// with the intent it is used directly as a picture position, because index is set to
			// it here.
			index = startIndex;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		if(photoList!=null){
			// Tracking runs before index moves, so it compares the new page with the page
			// being left.
			final PhotoScanBaseData data = photoList.get(position);
			trackPhotoSelection(data);
			this.index = position;
			bindPhotoInfo(photoList.get(this.index));
			// setupLikeAction reads photoList at index, so it must run after the index update.
			setupLikeAction();
			refreshToolbar();
		}
	}

	/** The like of the picture shown, with the like addresses buildPhotoList gave it. */
	@Override
	protected void setupLikeAction() {
		super.setupLikeAction();
		PhotoScanBaseData data = photoList != null ? photoList.get(index) : null;
		// Without a list, or when likes are disabled for this picture, likeAction stays as the
		// base method left it.
		if (data != null && data.isLikeEnabled()) {
			likeAction = new LikeAction(data.getAppId(), data.getPk());
			likeAction.setImgType();
			likeAction.setMedia_pk(data.getMediaId());
			likeAction.setLike_count_url(data.getLikeCountUrl());
			likeAction.setLike_save_url(data.getLikeSaveUrl());
			likeAction.setLike_remove_url(data.getLikeRemoveUrl());
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	/**
	 * Fills the board's text. When the base screen has a subtitle view, it also pins the board 15
	 * dp above the bottom edge and writes the per-article page counter into the subtitle.
	 */
	private void bindPhotoInfo(PhotoScanBaseData data){
		if (subtitleView != null){
			
			RelativeLayout.LayoutParams subtitleParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
			// A value of 0 removes the ALIGN_PARENT_BOTTOM rule from the subtitle.
			subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			
			View parent = this.findViewById(R.id.picnews_board);
			final RelativeLayout.LayoutParams definedParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
			// Drops any ABOVE rule so the board anchors to the parent's bottom instead.
			definedParams.addRule(RelativeLayout.ABOVE,0);
			definedParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			int margin = DensityUtils.dpToPx(this, 15);
			definedParams.bottomMargin = margin;
			
		int textColor = ThemeManager.NightModeHelper.isNightMode()?this.getResources().getColor(R.color.topic_list_subtitle_night_color):this.getResources().getColor(R.color.topic_list_subtitle_color);
			showPageNumber(data.getIndex() , data.getSize());
			
			final int bigsize = getResources().getDimensionPixelSize(R.dimen.photo_page_big_font);
			final int smallsize = getResources().getDimensionPixelSize(R.dimen.photo_page_small_font);
			CharSequence subtitle = PageCountSpans.buildCountText(data.getIndex(), data.getSize(), textColor, textColor, bigsize, smallsize);
			subtitleView.setText(subtitle);
			
		}
		titleView.setText(data.getTitle());
		contentView.setText(data.getDescription());
		authorView.setText(data.getAuthor());
		// Text colours are set only in night mode. Otherwise they keep the colour they already
		// have.
		if (ThemeManager.NightModeHelper.isNightMode()) {
			titleView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
			contentView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
			authorView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
		}
	}
	
	@Override
	protected String getCurrentUrl() {
		// Returns null without a list. Otherwise index has to be a valid index into
		// photoList.
		if(photoList!=null)return photoList.get(index).getUrl();
		return null;
	}

	@Override
	protected String getShareDesc() {
		// Shares the caption of the current picture, not its description.
		if(photoList!=null)return photoList.get(index).getCaption();
		return null;
	}

	@Override
	public void onConfigurationChanged(
			android.content.res.Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if(getResources().getConfiguration().orientation!=Configuration.ORIENTATION_LANDSCAPE){}
		} catch (Exception e) {
		}
	}

	@Override
	protected String getItemPk() {
		if(photoList!=null)return photoList.get(index).getPk();
		return null;
	}

	@Override
	protected String getWebUrl() {
		if(photoList!=null)return photoList.get(index).getWebUrl();
		return null;
	}

	@Override
	protected String getMediaPk() {
		if(photoList!=null)return photoList.get(index).getMediaId();
		return null;
	}

	@Override
	protected String getPageTitle() {
		if(photoList!=null)return photoList.get(index).getTitle();
		return null;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match the ones read back in onCreate.
		outState.putString("app_id", appId);
		outState.putInt("current_index", index);
		outState.putSerializable("block_info", blockInfo);
		outState.putParcelable("url_info", urlInfo);
	}


	/**
	 * Sends a read stat for data when its web address differs from that of the picture at index,
	 * which is the page being left. Otherwise it sends a stat for the current picture, but only on
	 * the first call. A null web address on data never counts as a change.
	 */
	void trackPhotoSelection(PhotoScanBaseData data) {
		PhotoScanBaseData currentData = this.photoList.get(this.index);
		// A null entry at index skips tracking and leaves statPending set.
		if (currentData == null) {
			return;
		}

		// 检查是否需要发送统计
		String webUrl = data.getWebUrl();
		if (webUrl != null && !webUrl.equals(currentData.getWebUrl())) {
			sendStat(data);
		} else if (statPending) {
			// 文章没有改变，但发送数据
			this.sendStat(currentData);
		}
		statPending = false;
	}

	/**
	 * Reports a page view using article-level fields. When the picture carries no stat address, a
	 * fixed default address is used.
	 */
	private void sendStat(PhotoScanBaseData data) {
		String statUrl = data.getReadStat();
		if (statUrl == null) {
			statUrl = "http://stat.newsapp.example/stat.php";
		}

			ReadStatReporter.reportPageView(data.getAppId(), data.getPk(), data.getTitle(), data.getWebUrl(), data.getAppIds(), statUrl, null, this);
	}
	
	@Override
	protected void finishActivity() {
		if(photoList!=null&&photoList.size()!=0)
		{
			// Only sent for a non-empty list.
			setResult(RESULT_OK);
			ReadStatReporter.sendDefault(PicNewsDetailActivity.this);
		}
		
		super.finishActivity();
	}
}
