/*
 * Full-screen container for an interstitial ad. It builds one ArticleContentAdView that fills the
 * layout, then can stack two optional overlays above it: a tag image loaded from a TagInfoModel,
 * and a close hint pinned to the bottom centre. Overlays are added only when setTagInfoModel gets
 * a non-null model or setNeedShowCloseMsg(true) is called, and since they are added after the ad
 * view they draw over it. destory clears the overlay bitmaps, calls destory on the ad view and
 * drops all references.
 */
package com.zalrito.SYLATO_Phone.view.article.content.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.TagInfoModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 插页广告详细 页面
 */

public class ArticleAdContentView extends RelativeLayout {

	private Context mContext;

	//标记
	private ImageView mTagView;
	private TagInfoModel mTagInfoModel;

	private ImageView mCloseMsgView;

	//广告
	private ArticleContentAdView mAdView;

	/**
	 * Shared decode options for the tag image, which is scaled down by an integer sample factor.
	 */
	DisplayImageOptions options = ImageOptionsFactory.createDefaultOptionsBuilder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	public ArticleAdContentView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public ArticleAdContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	private void initView() {

		// Default fill-parent params; a parent that adds this view with its own params replaces
		// them.
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// No XML attributes are passed. It is added before any overlay, so the overlays draw on
		// top of it.
		mAdView = new ArticleContentAdView(mContext,null);

		this.addView(mAdView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	}

	public ImageView getTagView() {
		return mTagView;
	}

	public void setTagView(ImageView mTagView) {
		this.mTagView = mTagView;
	}

	public ImageView getCloseMsgView() {
		return mCloseMsgView;
	}

	public void setCloseMsgView(ImageView mCloseMsgView) {
		this.mCloseMsgView = mCloseMsgView;
	}

	public ArticleContentAdView getAdView() {
		return mAdView;
	}

	public void setmAdView(ArticleContentAdView mAdView) {
		this.mAdView = mAdView;
	}

	/**
	 * Every call with a non-null model adds a new tag view, so a second call leaves the first tag
	 * in the layout while mTagView points to the newest.
	 */
	public void setTagInfoModel(TagInfoModel mTagInfoModel) {
		this.mTagInfoModel = mTagInfoModel;
		initTag();
	}

	private void initTag(){

		if(mTagInfoModel == null){
			return;
		}

		mTagView = new ImageView(mContext);
		this.addView(mTagView, BoxPromoteItemView.createTagLayoutParams(mContext, mTagInfoModel.getTag_position(), false));

		ImageLoaderHelper.displayImage(mTagInfoModel.getImage_url(), mTagView, options, mContext);

	}

	/**
	 * Passing false does nothing and does not remove an existing hint; each true call adds another
	 * hint view.
	 */
	public void setNeedShowCloseMsg(boolean needShowCloseMsg){
		if(!needShowCloseMsg){
			return;
		}
		mCloseMsgView = new ImageView(mContext);
		mCloseMsgView.setImageResource(R.drawable.article_ad_close_hint);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

		layoutParams.addRule(ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(CENTER_HORIZONTAL);

		// The dimension resource lifts the hint off the bottom edge.
		layoutParams.bottomMargin = this.getResources().getDimensionPixelSize(R.dimen.ad_close_msg_bottom);

		this.addView(mCloseMsgView,layoutParams);
	}

	/**
	 * The views stay attached as children; only their bitmaps and this object's references are
	 * cleared, so the getters return null afterwards.
	 */
	public void destory() {
		
		if(mTagView != null){
			mTagView.setImageBitmap(null);
			mTagView = null;
		}
		
		mTagInfoModel = null;

		if (mCloseMsgView != null){
			mCloseMsgView.setImageBitmap(null);
			mCloseMsgView = null;
		}

		if(mAdView != null){
			mAdView.destory();
			mAdView = null;
		}
	}

}
