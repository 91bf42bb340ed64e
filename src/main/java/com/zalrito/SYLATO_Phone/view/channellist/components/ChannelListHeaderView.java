package com.zalrito.SYLATO_Phone.view.channellist.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Vertical header of promotion images. It holds either one image from a URL or rows of recommended
 * items, with each row spread across the width.
 */
public class ChannelListHeaderView extends LinearLayout{

	/**
	 * The rows last passed to layoutRows, or null before the first call.
	 */
	private List<List<RecommendItemModel>> rows;
	
	public List<List<RecommendItemModel>> getList()
	{
		return rows;
	}
	public ChannelListHeaderView(Context context) {
		super(context);
	}
	
	public ChannelListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void refresh() {
		
	}
	
	public boolean canDismiss()
	{
		return false;
	}

	private boolean findTabUsed = false;
	
	public void setFindTabUsed(boolean value)
	{
		findTabUsed = value;
	}
	
	/**
	 * Returns null and adds nothing for a null or empty source. The height follows the image's
	 * aspect ratio, unless reSize is set or either size is zero; then it is screen width /
	 * 5.1666665.
	 */
	public ChannelListHeaderView addImageHeader(Context context, String source, String title, int nImageW, int nImageH, boolean reSize)
	{
		if(source==null||"".equals(source))
		{
			return null;
		}
		this.setOrientation(LinearLayout.VERTICAL);
		int[] screenInfo = SystemUtils2.getScreenInfo(context);
		int defaultWidth = screenInfo[0];
		// For example, 1080 / 5.1666665 gives 209 px.
		int defaultHeight = (int)(defaultWidth/5.1666665f);
		final int padding = context.getResources().getDimensionPixelSize(R.dimen.channellist_header_padding);
		this.setPadding(padding, padding, padding, padding);
		int contentWidth = SystemUtils2.getScreenInfo(context)[0] - padding*2;
		// The width is multiplied before dividing, so integer division keeps the ratio: 1040 * 120
		// / 620 = 201 for a 620x120 image.
		int contentHeight = contentWidth*nImageH;
		if (!reSize) {
			if(nImageW!=0&&nImageH!=0)
			{
				contentHeight/=nImageW;
			}else{
				contentHeight = defaultHeight;
			}
		}else{
			contentHeight = defaultHeight;
		}
		View imageview = createImageView(context, contentWidth, contentHeight, source, reSize);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		if(imageview!=null)
		{
			this.addView(imageview,lp);
			return this;
		}else{
			return null;
		}
	}
	/**
	 * Returns null for an empty URL. Otherwise the image is wrapped in a FrameLayout, scaled
	 * toward w x h by ScaleBitmapProcessor using reSize, and faded in over 300 ms.
	 */
	private View createImageView(Context context, int w, int h, String url, boolean reSize)
	{
		if(url==null||"".equals(url))return null;
		FrameLayout result = new FrameLayout(context);
		HeaderBorderImageView imageView = new HeaderBorderImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ImageLoaderHelper.displayImage(url, imageView, createImageOptions(w, h, reSize), context);
		Animation startAnimation = createFadeInAnimation(context);
		imageView.startAnimation(startAnimation);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		result.addView(imageView,lp);
		return result;
	}

	/**
	 * Returns null for zero width before changing anything. Rows with several items are split
	 * evenly. A single-item row takes the full content width and headerWidth / 5.1666665 height.
	 * Empty rows and rows whose images all failed are not added. Every row except the last gets
	 * itemSpace below it.
	 */
	public ChannelListHeaderView layoutRows(final int headerWidth, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, final int itemSpace, List<List<RecommendItemModel>> rows, Context context)
	{
		if(headerWidth==0)return null;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		this.rows = rows;
		for(int i=0;i<rows.size();i++)
		{
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			List<RecommendItemModel> rowItems = rows.get(i);
			LinearLayout linearLayout = null;
			if(rowItems.size()>1)
			{
				linearLayout = createRowLayout(rowItems, headerWidth, paddingLeft, paddingRight, itemSpace, context);
			}else if(rowItems.size()==1){
				final int height = (int)(headerWidth /5.1666665f);
				int width = headerWidth - paddingRight - paddingLeft;
				linearLayout = createSingleRowLayout(rowItems,width,height,context);
			}
			if(i!=rows.size()-1)
			{
				lp.setMargins(0, 0, 0, itemSpace);
			}
			if(linearLayout!=null&&linearLayout.getChildCount()>0)
			{
				this.addView(linearLayout, lp);
			}
		}
		return this;
	}
	private LinearLayout createRowLayout(List<RecommendItemModel> rowItems, int headerWidth, int paddingLeft, int paddingRight, int itemSpace, Context context)
	{
		LinearLayout result = new LinearLayout(context);
		result.setOrientation(LinearLayout.HORIZONTAL);
		// Example: width 1080, paddings 20 and 20, gap 10, three items gives (1080 - 20 - 20 - 20)
		// / 3 = 340 px wide and 340 / 2.541666666 = 133 px high. Leftover pixels from the division
		// are dropped.
		int itemWidth = (headerWidth - (rowItems.size()-1)*itemSpace - paddingRight - paddingLeft)/rowItems.size();
		for(int index = 0;index<rowItems.size();index++)
		{
			RecommendItemModel recommendItemModel = rowItems.get(index);
			int itemHeight = (int)(itemWidth/2.541666666f);
			View imageView = createItemView(context, recommendItemModel, itemWidth, itemHeight, true, true);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			if(index != (rowItems.size() -1)){
				lp.setMargins(0, 0, itemSpace, 0);
			}
			if(imageView!=null)
			{
				result.addView(imageView,lp);
			}
		}
		return result;
	}
	private LinearLayout createSingleRowLayout(List<RecommendItemModel> rowItems, int w, int h, Context context)
	{
		LinearLayout result = new LinearLayout(context);
		result.setOrientation(LinearLayout.HORIZONTAL);
		View itemView = createItemView(context, rowItems.get(0), w, h, true, true);
		if(itemView!=null)
		{
			result.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
			return result;
		}else{
			return null;
		}
		
	}
	private DisplayImageOptions createImageOptions(int width, int height, boolean reSize)
	{
		return ImageOptionsFactory.createDefaultOptionsBuilder()
				.postProcessor(new ScaleBitmapProcessor(width,height,reSize))
				.build();
	}
	
	/**
	 * nightBg is forwarded as the reSize flag of createImageView. Clickable items carry their
	 * model as the view tag, for itemClickListener.
	 */
	private View createItemView(Context context, RecommendItemModel recommendItemModel, int width, int height, boolean nightBg, boolean needClick)
	{
		if(recommendItemModel==null)return null;
		View result = createImageView(context, width, height, recommendItemModel.getPromotion_img(), nightBg);
		if(needClick&&result!=null)
		{
			result.setTag(recommendItemModel);
			result.setOnClickListener(itemClickListener);
		}
		return result;
	}

	/**
	 * The open type depends on setFindTabUsed.
	 */
	OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			RecommendItemModel mInstance = (RecommendItemModel)v.getTag();
			if(mInstance != null)
			{
				RecommendItemRouter.openItemWithMode(mInstance,v.getContext(),null,findTabUsed? OpenBlockType.OpenFromDiscoveryPromotion:OpenBlockType.OpenDefault);
			}
		}
	};
	
	private Animation createFadeInAnimation(Context context) {
		Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha);
		// This overrides whatever duration the alpha resource declares.
		mAnimation.setDuration(300);
		return mAnimation;
	}
}
