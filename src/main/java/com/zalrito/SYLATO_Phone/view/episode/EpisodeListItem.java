/*
 * Binds one article to an EpisodeBase row: title, relative time, author, comment count, a picture
 * sized from the article's size string, and text that can be expanded. The picture loads through
 * the shared ImageLoader with FadeBottomProcessor, and this item acts as decoder listener to
 * adjust subsampling for tall images. Text over 200 characters shows a summary and a show-more
 * control, whose click animates the text view between its current height and its fully laid-out
 * height. resetLayout clears state for reuse, and recycle drops all view references and child
 * views.
 */
package com.zalrito.SYLATO_Phone.view.episode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.article.tools.ImageSelectUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ImageDecoderListener;

public class EpisodeListItem extends EpisodeBase implements ImageDecoderListener{


	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4. The options are built per item because they
	 * carry this item as listener.
	 */
	private DisplayImageOptions imageOptions = ImageOptionsFactory.createDefaultOptionsBuilder()
			.preProcessor(new FadeBottomProcessor())
			.imageDecoderListener(this)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		
	public EpisodeListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EpisodeListItem(Context context){
		super(context);
	}
	@Override
	public void setData(ArticleModel model) {

		//解析文章信息
		this.article = model;
		if(article!=null){
			RelativeLayout.LayoutParams linkRLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
			String text = null; 
			// The thumbnail title wins over the full title when set; a blank result hides the
			// title and zeroes its margins.
			if(article.getThumbnail_title() == null){
				text = article.getTitle();
			}else{
				text = article.getThumbnail_title();
			}
			if(text == null || text.trim().length() == 0){
				titleView.setVisibility(View.GONE);
				linkRLayoutParams.bottomMargin = 0;
				linkRLayoutParams.topMargin = 0;
			}else{
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(text);
			}
			
			//解析时间
			timeView.setText(DateUtils2.formatRelativeDateTime(article.getDate()));

			//判断是否有图片，设置图片的比例
			String imgSize = article.getThumbnail_picsize();
			if(imgSize != null){
				try{
					// Expects "width,height", e.g. "600,400". A string with any other number of
					// parts is ignored, and non-numbers are caught.
					String [] imgSizes = imgSize.split(",");
					if(imgSizes != null && imgSizes.length == 2){
						int w = Integer.parseInt(imgSizes[0]);
						int h = Integer.parseInt(imgSizes[1]);
						picImage.setAspectRatio(w,h);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			String url = ImageSelectUtil.getEpisodeImageUrl(context,article);
			if(url!=null && url.length()>0){
				ImageLoader.getInstance().displayImage(url,picImage,
						imageOptions);
				picImage.setVisibility(View.VISIBLE);
				// The divider next to the title takes the second value, so it shows only when
				// there is no picture.
				updateMoreButton(View.VISIBLE, View.INVISIBLE);
			}else{
				picImage.setVisibility(View.GONE);
				updateMoreButton(View.INVISIBLE, View.VISIBLE);
			}
			
			if(hasGifMedia(article)){
				imageTagView.setVisibility(View.VISIBLE);
				imageTagView.setText(R.string.episode_isgif);
			}else if(article.getMedia_list().size()>1){
				imageTagView.setVisibility(View.VISIBLE);
				imageTagView.setText(R.string.episode_multi_pics);
			}
			String content  =  null;
			// A blank thumbnail content hides the text, while a null one falls back to the full
			// content.
			if(article.getThumbnail_content()!=null&&article.getThumbnail_content().trim().length()==0){
				contentView.setVisibility(View.GONE);
				RelativeLayout.LayoutParams contentViewLayoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
				contentViewLayoutParams.bottomMargin = 0;
				contentViewLayoutParams.topMargin = 0;
			}else{
				if(article.getThumbnail_content()  == null ){
					content = article.getContent();
				}else{
					content = article.getThumbnail_content();
				}
				if(content!=null && content.trim().length()>0){
					this.fullContent = content;
					// E.g. 350 characters: the first 200 become the summary and show-more is
					// enabled, while the full text is kept for expansion.
					if(content.length()>200){
						this.summaryText = content.substring(0,200);
						this.showMoreView.setVisibility(View.VISIBLE);
						showMoreView.setEnabled(true);
					}else{
						this.summaryText = content;
					}
					contentView.setText(this.summaryText);
					contentView.setVisibility(View.VISIBLE);
				}
			}
			linkView.setText(article.getAuther_name());
			int commentsNum = article.getComment_counts();
			if(commentsNum > 0 ){
				String commentsText = null;
				// 99 or more gets a plus, e.g. 150 gives "150+ "; 1 to 98 show the plain number; 0
				// leaves the view unchanged.
				if(commentsNum >= 99 ){
					commentsText = commentsNum + "+" + " ";
				}else{
					commentsText = commentsNum + " ";
				}
				commentsNumView.setText(commentsText);
				commentsNumView.setVisibility(View.VISIBLE);
			}
		}
	}
	void updateMoreButton(int topVisibi,int botVisiiib){
		if(titleView.getVisibility() == View.VISIBLE){
			textDividerView.setVisibility(botVisiiib);
		}else{
			textDividerView.setVisibility(View.GONE);
		}
		
	}
	String summaryText;
	String fullContent;
	boolean collapsed = true;
	@Override
	protected void onShowMoreClicked() {
		super.onShowMoreClicked();
		// collapsed starts true, so the first click passes open=false, which here means expand.
		animateSummary(!collapsed,this.summaryText,fullContent);
	}
	int expandedHeight = 0;
	int collapsedHeight = 0;
	/**
	 * open=false grows the text from collapsedHeight to expandedHeight and sets the full text at
	 * the start; open=true shrinks it back. The show-more control is disabled once the animation
	 * starts.
	 */
	private void animateSummary(final boolean open, final String text,final String fullContent){
		// 并且上次textiew高度没有计算，那么进行预设，以便能够计算出展开后，文本框应该展示到多高
		if (0 == expandedHeight) { 
			// Measured once per binding: the current height is taken as collapsed, and the full
			// text is laid out with the view's width, paint and spacing to get the expanded
			// height. resetLayout zeroes both.
			collapsedHeight = contentView.getHeight();
			Layout ll = contentView.getLayout();
			StaticLayout layout = new StaticLayout(fullContent,
					contentView.getPaint(),
					contentView.getWidth(),
					ll.getAlignment(),
					ll.getSpacingMultiplier(),
					ll.getSpacingAdd(),
					true);
			expandedHeight = layout.getHeight();
		}
		// 开始动画
		Animation a = new ExpandAnimation(contentView, open,
				(open ? expandedHeight : collapsedHeight),
				(open ? collapsedHeight : expandedHeight));
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if(!open){
					contentView.setText(fullContent);
					showMoreView.setText("");
					showMoreView.setVisibility(View.GONE);
				}else{
					showMoreView.setText(R.string.episode_show_more);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The state flips only when the animation ends, so it still holds the old value
				// during playback.
				collapsed = !collapsed;
			}
		});
		// The duration is 250 ms for each started multiple of collapsedHeight that the text grows,
		// e.g. heights 200 and 500 differ by 300, ceil(1.5) = 2, so 500 ms.
		int animatedHeight = Math.abs(expandedHeight - collapsedHeight);   //要增高度
        int baseTime = 250;               //基准时间
        // 动画时间与展开后增加的高度有关
        int duration = (int) (Math.ceil(animatedHeight * 1.0f /collapsedHeight) * baseTime);
        a.setDuration(duration);
        
		// The animation runs on commentLayout but changes contentView's height through
		// ExpandAnimation.
		commentLayout.startAnimation(a);
		showMoreView.setEnabled(false);
	}
	class ExpandAnimation extends Animation {
		boolean expanding = false;
		TextView target;
		int startHeight;
		int endHeight;
		public ExpandAnimation(TextView v, boolean expanding, int startHeight, int endHeight) {
			this.expanding = expanding;
			this.startHeight = startHeight;
			this.endHeight = endHeight;
			target = v;
			setInterpolator(new DecelerateInterpolator());
		}
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			android.view.ViewGroup.LayoutParams p = target.getLayoutParams();
			// Blends the two heights by the decelerating time and requests a layout pass each
			// frame.
			p.height = (int) ((endHeight-startHeight) * interpolatedTime
					+ startHeight);
			target.requestLayout();
		}
	}
	@Override
	public void resetLayout() {
		collapsed = true;
		ImageLoader.getInstance().cancelDisplayTask(picImage);
		// Cancels any running load so a reused row does not receive the previous article's
		// picture.
		imageOptions.getDecodingOptions().requestCancelDecode();
		collapsedHeight = 0;
		expandedHeight = 0;
		super.resetLayout();
	}
	/**
	 * 解码前针对长图调整采样参数
	 * */
	@Override
	public BitmapFactory.Options onPrepareDecodingOptions(
			BitmapFactory.Options options,
			ImageSize currentSize,
			ImageSize targetSize) {
		// Images taller than 1.5 times their width are sampled by width only, never more than
		// the computed sampling, before FadeBottomProcessor crops them.
		if(currentSize.getWidth()!=0 && currentSize.getHeight() > currentSize.getWidth()*1.5f ){
			int widthScale = targetSize.getWidth() > 0 ? currentSize.getWidth() / targetSize.getWidth() : 1;
			// E.g. a 1000x3000 source for a 480-wide target gives widthScale 2, so a planned
			// inSampleSize of 4 becomes 2; the result is never below 1.
			options.inSampleSize = Math.max(1, Math.min(options.inSampleSize, widthScale));
		}
		return options;
	}
	public void recycle(){
		this.mainView = null;
		this.likeAction = null;
		this.imageTagView = null;
		if(this.picImage != null){
			this.picImage.setImageDrawable(null);
			this.picImage = null;
		}
		
		if(this.textDividerView != null){
			this.textDividerView.setImageDrawable(null);
			this.textDividerView = null;
		}
		this.timeView = null;
		this.titleView = null;
		this.commentLayout = null;
		this.commentsNumView = null;
		this.contentView = null;
		this.context = null;
		this.summaryText = null;
		this.fullContent = null;
		this.likeView = null;
		this.repostView = null;
		this.imageOptions = null;
		this.bottomDividerView = null;
		this.showMoreView = null;
		if(this.interactionExecuter!=null){
			this.interactionExecuter.release();
			this.interactionExecuter = null;
		}
		this.removeAllViews();
	}
	
}
