/*
 * A list-item card that shows an article's author avatar and name, its title, one thumbnail and an
 * optional special icon, and recolors itself for night mode and read state. bind fills the
 * children only when the article differs from the last one or the card was hidden since. It then
 * loads images through ImageLoaderHelper and applies theme colors. Measuring is delegated: each
 * onMeasure hands every child view and the current content type to NewsFlashCardLayoutHelper and
 * uses the height it reports. The list callbacks drop bitmaps when the item is hidden or recycled.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class NewsFlashListItemCardView extends FrameLayout
		implements ArticleListCallback {

	private ImageView avatarView;
	private TextView authorNameView;
	private ImageView specialIconView;
	private TextView titleView;
	private RoundedImageView thumbRightView;
	private RoundedImageView thumbView;
	private boolean readNightMode = true;
	/**
	 * Set by onItemHidden so the next bind reloads even the same article, since hiding cleared its
	 * bitmaps.
	 */
	private boolean needsRebind = false;
	private View separatorView;
	private ArticleModel article;
	BlockInfoModel blockInfo;
	/**
	 * "1_q_s" selects the right-hand thumbnail, anything else (including null) the bottom one; it
	 * is also passed to the layout helper on every measure.
	 */
	private String hotDailyContentType;
	private DisplayImageOptions defaultAvatarOptions, nightAvatarOptions;
	private NewsFlashCardLayoutHelper cardMeasureHelper;
	public NewsFlashListItemCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.news_flash_listitem_cardview_layout_n, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		avatarView = (ImageView) findViewById(R.id.auther_avatar_iv);
		authorNameView = (TextView) findViewById(R.id.auther_name_tv);
		specialIconView = (ImageView) findViewById(R.id.special_icon);
		titleView = (TextView) findViewById(R.id.summary_tv);
		thumbRightView = (RoundedImageView) findViewById(R.id.summary_right_iv);
		thumbRightView.setNeedDrawBorder(true);
		thumbRightView.setHeightWidthScale(2.0f / 3f);
		Resources resources = getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		// The right thumbnail takes a third of the screen width less two title margins and two
		// dividers: a 1080-pixel screen with 40-pixel margins and 10-pixel dividers gives (1080 -
		// 80 - 20) / 3 = 326 pixels.
		int thumbRightLayoutWidth = displayMetrics.widthPixels - resources.getDimensionPixelOffset(R.dimen.hot_daily_cardview_title_margin)*2 - resources.getDimensionPixelOffset(R.dimen.hot_daily_cardview_image_divier_width)*2;
		thumbRightLayoutWidth = thumbRightLayoutWidth/3;
		thumbRightView.getLayoutParams().width = thumbRightLayoutWidth;

		thumbView = (RoundedImageView) findViewById(R.id.summary_iv);
		thumbView.setNeedDrawBorder(true);
		thumbView.setHeightWidthScale(9.0f / 16f);
		separatorView = findViewById(R.id.news_flash_separator);
		// Both avatar option sets are built once here; loadAvatar picks one per call by the
		// current night mode.
		loadAvatarOptions();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The helper is created once, but views and style are handed over on every pass, so a
		// content type set after the first measure still applies.
		if(cardMeasureHelper == null){
			cardMeasureHelper = new NewsFlashCardLayoutHelper(this);
		}
		cardMeasureHelper.setTagView(authorNameView);
		cardMeasureHelper.setAvatarImageView(avatarView);
		cardMeasureHelper.setBottomImageView(thumbView);
		cardMeasureHelper.setRightImageView(thumbRightView);
		cardMeasureHelper.setSpecialImageView(specialIconView);
		cardMeasureHelper.setTitleView(titleView);
		cardMeasureHelper.setFooterView(separatorView);
		cardMeasureHelper.setCardView(this);
		cardMeasureHelper.setLayoutStyle(hotDailyContentType);
		cardMeasureHelper.layoutCard(widthMeasureSpec,heightMeasureSpec);

		// resolveSize keeps the helper's content height for an unspecified spec, caps it at the
		// spec size under AT_MOST and replaces it under EXACTLY; the width always takes the spec's
		// size.
		int resolveSizeAndHeight = resolveSize(cardMeasureHelper.getContentHeight(), heightMeasureSpec);
		int resolveSizeAndWidth = resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec);
		setMeasuredDimension(resolveSizeAndWidth,
				resolveSizeAndHeight);
	}
	public void bind(ArticleModel article, BlockInfoModel blockInfo) {
		// A null article is ignored, and an equal article is skipped unless onItemHidden asked for
		// a rebind; equality is whatever ArticleModel.equals defines.
		if (article != null
				&& (!article.equals(this.article) || needsRebind)) {
			needsRebind = false;
			this.article = article;
			this.blockInfo = blockInfo;
			authorNameView.setText(this.article.getAuther_name());
			if (TextUtils.isEmpty(this.article.getTitle())) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(this.article.getTitle());
				// Full titles are unlimited; other titles are capped at four lines.
				if (this.article.getIsFullTitle()) {
					titleView.setMaxLines(Integer.MAX_VALUE);
				} else {
					titleView.setMaxLines(4);
				}

			}

			refreshSummary();
			// 加载右上角图标
			loadSpecialIcon();
			// 加载用户相关
			loadAvatar();

			// initGesture applies the theme's text and background colors, so it runs last and
			// overrides read-state colors left from an earlier bind.
			initGesture();

		}
	}

	void loadAvatar() {
		// Any pending load into the avatar is cancelled first so a reused card never shows the
		// previous article's avatar.
		ImageLoaderHelper.cancelDisplayTask(avatarView);
		if (this.article == null) {
			return;
		}
		String autherIcon = this.article.getAuther_icon();
		if (TextUtils.isEmpty(autherIcon)) {
			String drawableUri = "drawable://" + getAvatarIconResourceId();
			ImageLoaderHelper.displayRoundedImage(getContext(), avatarView, drawableUri, R.dimen.personal_center_header_radius, R.dimen.personal_center_header_space);
		} else {
			DisplayImageOptions options = ThemeManager.NightModeHelper.isNightMode() ? nightAvatarOptions : defaultAvatarOptions;
			ImageLoaderHelper.displayImage(autherIcon, avatarView, options,  getContext(), new SimpleImageLoadingListener() {

				// On cancel or failure the theme's default avatar replaces the image; on success
				// the view is tagged with the loaded URI.
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					// 加载取消则显示默认样式
					((ImageView) view).setImageResource(getAvatarIconResourceId());
					super.onLoadingCancelled(imageUri, view);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// 加载失败则显示默认样式
					((ImageView) view).setImageResource(getAvatarIconResourceId());
					super.onLoadingFailed(imageUri, view, failReason);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (avatarView != null)
						avatarView.setTag(imageUri);
				}
			});
		}
	}


	void refreshSummary() {
		loadThumbnail();
	}

	void loadThumbnail() {
		if (this.article == null) {
			return;
		}
		// Both thumbnails are hidden when PersonalizeSettings.isSupported() is false, unless the
		// article is an ad, whose image is still loaded.
		if (!PersonalizeSettings.isSupported()
				&& !this.article.isIs_ad()) {
			// 不支持无图模式 & 非广告
			thumbView.setVisibility(View.GONE);
			thumbRightView.setVisibility(View.GONE);
		} else {
			List<ArticleMediaModel> medias = this.article
					.getThumbnail_medias();
			String url = null;
			// Only the first media entry's URL is used; with no media the URL stays null and
			// loadImage hides the chosen view.
			if (medias != null && medias.size() > 0) {
				ArticleMediaModel mediaModel = medias.get(0);
				url = mediaModel
						.getUrl();
			}

			// Exactly one thumbnail view ends up in use: the other is hidden before loading.
			if ("1_q_s".equals(hotDailyContentType)) {
				thumbView.setVisibility(View.GONE);
				loadSummaryImage(thumbRightView, url, this.article.isIs_ad());
			} else {
				thumbRightView.setVisibility(View.GONE);
				loadSummaryImage(thumbView, url, this.article.isIs_ad());
			}

		}
	}

	protected void loadSummaryImage(ImageView imageView, String imageUrl, boolean isAd) {
		loadImage(imageView, imageUrl, isAd, true);
	}

	protected void loadImage(final ImageView imageView, String imageUrl, boolean isAd, boolean hasThumbnail) {
		if (TextUtils.isEmpty(imageUrl)) {
			imageView.setVisibility(GONE);
			return;
		}
		imageView.setVisibility(VISIBLE);
		// Small-image mode is used for non-ad items except on tablets without forceSmallImage: a
		// phone article gives true, a tablet article with forceSmallImage off gives false, and an
		// ad always gives false.
		boolean isSmallImage = !isAd && !(SYLATOApplication.isTabletDevice && !AppConstants.forceSmallImage);
		imageView.setImageBitmap(null);
		ImageLoaderHelper.cancelDisplayTask(imageView);
		final DisplayImageOptions.Builder optionBuilder = ImageOptionsFactory.createDefaultOptionsBuilder()
				.showImageForEmptyUri(R.drawable.content_loading)
				.imageDecoderListener(ImageOptionsFactory.createDecodingListener())
				.displayer(new FadeInBitmapDisplayer(300,true, false, false) {
					// This override replaces the fade animation: the bitmap is set on the UI
					// thread via post, and only while the view is still visible and the bitmap not
					// recycled, since the card may have been hidden meanwhile.
					@Override
					public void display(final Bitmap bitmap, ImageAware imageAware,
							LoadedFrom loadedFrom) {
						post(new Runnable() {
							@Override
							public void run() {
								// 已经隐藏了不用显示了
								if(imageView!=null && imageView.getVisibility()==View.VISIBLE && bitmap != null && !bitmap.isRecycled()){
									imageView.setImageBitmap(bitmap);
								}
							}
						});
					}
				})
				.bitmapConfig(Bitmap.Config.RGB_565);
		DisplayImageOptions options;
		// Thumbnails get an ArticleImageProcessor pre-processing step; the special icon is loaded
		// without it.
		if (hasThumbnail) {
			options = optionBuilder
					.preProcessor(new ArticleImageProcessor(imageView, ItemCoordinateInfo.ViewType.ImageText, isSmallImage, true))
					.build();
		} else {
			options = optionBuilder.build();
		}
		imageView.setImageBitmap(null);
		ImageLoaderHelper.cancelDisplayTask(imageView);
		ImageLoaderHelper.displayImage(imageUrl, imageView, options, getContext());
	}

	/**
	 * 加载右上角图标
	 */

	private void loadSpecialIcon() {
		if (this.article == null) {
			return;
		}
		SpecialInfoModel specialInfoModel = article
				.getSpecial_info();
		// An article without special info, or with an empty icon URL, hides the icon view.
		if (specialInfoModel == null) {
			specialIconView.setVisibility(View.GONE);
			return;
		}
		String iconUrl = specialInfoModel.getIcon_url();
		if (!TextUtils.isEmpty(iconUrl)) {
			RecommendCardView.applyScaledSize(getContext(), specialIconView, 30, 13);
			specialIconView.setVisibility(View.VISIBLE);

			loadImage(specialIconView, iconUrl, false, false);
		} else {
			specialIconView.setVisibility(View.GONE);
		}
	}

	@Override
	public void initGesture() {
		// Only title, author name and separator colors differ by mode; the thumbnail background
		// uses the same color in both.
		if (ThemeManager.NightModeHelper.isNightMode()) {
			titleView.setTextColor(resolveColor(R.color.sylato_title_color_night));
			thumbView.setBackgroundColor(resolveColor(R.color.hotdaily_image_border));
			authorNameView.setTextColor(resolveColor(R.color.sylato_title_color_night));
			separatorView.setBackgroundColor(resolveColor(R.color.hot_daily_night_background));
		} else {
			titleView.setTextColor(resolveColor(R.color.sylato_title_color));
			thumbView.setBackgroundColor(resolveColor(R.color.hotdaily_image_border));
			authorNameView.setTextColor(resolveColor(R.color.flash_news_auther_text_color));
			separatorView.setBackgroundColor(resolveColor(R.color.channel_list_search_bar_bg));
		}

	}
	private void applyReadTextColor(){
		// The night check here reads PersonalizeSettings, whereas initGesture and loadAvatar read
		// ThemeManager.NightModeHelper.
		if(PersonalizeSettings.isNightMode(getContext()) && readNightMode){
			titleView.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_read_text_night));
			authorNameView.setTextColor(ContextCompat.getColor(getContext(),R.color.hotdaily_list_title_read_text_night));
		}else {
			titleView.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_read_text));
			authorNameView.setTextColor(ContextCompat.getColor(getContext(),R.color.hotdaily_list_author_read_text));
		}
	}
	protected int resolveColor(int resourceId) {
		return getContext().getResources().getColor(resourceId);
	}
	private int getAvatarIconResourceId() {
		return ThemeManager.NightModeHelper.isNightMode() ? R.drawable.ic_circle_avatar_night : R.drawable.ic_circle_avatar;
	}
	void loadAvatarOptions() {
		defaultAvatarOptions = ImageOptionsFactory.createRoundedAvatarOptions(getContext(), R.drawable.ic_circle_avatar);
		nightAvatarOptions = ImageOptionsFactory.createRoundedAvatarOptions(getContext(), R.drawable.ic_circle_avatar_night);
	}

	@Override
	public void onItemHidden() {
		// 回收内存
		if (avatarView != null) {
			// Releases the images of all four image views while keeping the article reference.
			avatarView.setImageBitmap(null);
		}
		if (specialIconView != null) {
			specialIconView.setImageBitmap(null);
		}
		if (thumbView != null) {
			thumbView.setImageBitmap(null);
		}
		if (thumbRightView != null) {
			thumbRightView.setImageBitmap(null);
		}
		needsRebind = true;//隐藏后下次显示bind不能优化
	}

	@Override
	public void onItemRecycled() {
		// 释放图片并移除子View
		if (avatarView != null) {
			avatarView.setImageBitmap(null);
		}
		if (specialIconView != null) {
			specialIconView.setImageBitmap(null);
		}
		if (thumbView != null) {
			thumbView.setImageBitmap(null);
		}
		if (thumbRightView != null) {
			thumbRightView.setImageBitmap(null);
		}
		// Unlike onItemHidden, the children are also detached from the card and needsRebind is
		// left unchanged.
		this.removeAllViews();
	}
	public void setHotDailyContentType(String hotDailyContentType) {
		this.hotDailyContentType = hotDailyContentType;
	}

	public void measureChild(View child, int parentWidthMeasureSpec, int widthUsed,
								int parentHeightMeasureSpec, int heightUsed) {
		// The child must carry MarginLayoutParams or the cast throws ClassCastException; the used
		// space is subtracted from the parent spec, but the child's margins are not.
		final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

		final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
				widthUsed, lp.width);
		final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
				heightUsed, lp.height);

		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	}
	public void refreshReadState() {
		// Only read articles are recolored; unread ones keep the colors initGesture applied during
		// bind.
		if(NewsFlashListItemCardView.this.article != null){
			if(ReadStateRecoder.getInstance().isRead(NewsFlashListItemCardView.this.article.getPk())){
				this.applyReadTextColor();
			}
		}

	}
}
