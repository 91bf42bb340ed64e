/*
 * Draws the header of one life list section: either a text title or a banner image scaled to the
 * banner's aspect ratio, plus an optional "more" icon and a grey divider. bindItem decides what is
 * shown from the model and skips a model equal to the one already bound. loadImage defers each
 * image request with post and skips a URL equal to the last one requested. The banner width starts
 * as the screen width and is replaced by the real width in onSizeChanged. recycle cancels loads,
 * drops the listener and removes the children.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemModel;
import com.zalrito.SYLATO_Phone.utils.ArticleImageHelper;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class LifeListItemHeadView extends RelativeLayout {
	private ImageView topImage;
	private TextView titleView;
	private ImageView moreIcon;
	private View dividerView;
	private LifeItemModel item;

	private View contentContainer;

	/**
	 * Fallback content height in pixels, used for text banners and for image banners without valid
	 * dimensions.
	 */
	private int headerHeight;
	/**
	 * Starts as the screen width and is overwritten with the view's width in onSizeChanged; it
	 * drives the banner height and the placeholder bitmap width.
	 */
	private int viewWidth;

	private Drawable loadingDrawable = null;

	/**
	 * One record shared by topImage and moreIcon, so the duplicate check in loadImage compares
	 * against whichever of the two was requested last.
	 */
	private CharSequence lastImageUrl;

	private boolean showMore = false;

	private LifeListItemView.ItemClickListener clickListener;

	public LifeListItemHeadView(Context context) {
		super(context);
		inflate(context, R.layout.life_list_new_item_view_layout, this);
	}

	public LifeListItemHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.life_list_new_item_view_layout, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		topImage = (ImageView) this.findViewById(R.id.life_list_item_top_image);
		moreIcon = (ImageView) this.findViewById(R.id.life_list_item_right);
		contentContainer = findViewById(R.id.life_list_item_top_content);
		dividerView = this.findViewById(R.id.life_list_item_divider_grey);
		titleView = (TextView) this.findViewById(R.id.life_list_item_header_title);
		headerHeight = getResources().getDimensionPixelSize(R.dimen.life_list_header_height);
		viewWidth = SystemUtils2.getScreenInfo(getContext())[0];
	}

	public void bindItem(Boolean isNormal, final LifeItemModel model) {
		// Rebinding an equal model does nothing, so images are not reloaded for the same data.
		// isNormal must be non-null because it is unboxed below.
		if (model == null || model.equals(this.item)) {
			return;
		}
		String tpl_cell_style = model.getStyle();
		// The divider is hidden for normal headers and for the all_pic and over_pic styles, and
		// shown for every other style, including a null style.
		if (isNormal
				|| LifeListItemView.TemplateStyle.allPic.getValue().equals(tpl_cell_style)//
				|| LifeListItemView.TemplateStyle.overPic.getValue().equals(tpl_cell_style)) {
			dividerView.setVisibility(View.GONE);
		} else {
			dividerView.setVisibility(View.VISIBLE);
		}
		this.item = model;
		showMore = model.isShowMore();

		if (model.isShowBanner()) {
			contentContainer.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams headerParams = contentContainer.getLayoutParams();
			int h = headerHeight;// 头图高度
			if (model.isTextBanner()) {
				topImage.setVisibility(View.GONE);
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(model.getTitle());
			} else {
				topImage.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.GONE);
				ArticleMediaModel banner = model.getBanner();
				// A null banner leaves topImage with its previous image but still applies
				// headerHeight.
				if (banner != null) {
					int w = viewWidth;
					int orignal_w = banner.getW();
					int orignal_h = banner.getH();
					if (orignal_w > 0 && orignal_h > 0 && w > 0) {
						// Scales the banner's height to the view width, truncated: a 750 x 300
						// banner on a 1080 px view gives 300 / 750 * 1080 = 432 px. Missing or
						// zero sizes keep headerHeight.
						h = (int) (orignal_h * 1.0F / orignal_w * w);
					}
					String url = ArticleImageHelper.getInstance(getContext()).getImageUrl(banner, true);
					loadImage(topImage, url);
				}
			}

			// Text banners always use headerHeight; the container params are rewritten only when
			// the height is positive.
			if (h > 0) {
				headerParams.height = h;
				contentContainer.setLayoutParams(headerParams);
			}
			if (showMore) {
				moreIcon.setVisibility(View.VISIBLE);
				contentContainer.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is read at click time, so one set after bindItem still
						// applies, and a null one makes the tap do nothing.
						if (clickListener != null) {
							clickListener.onItemClick(model);
						}
					}
				});
				this.loadImage(moreIcon, model.getMore_icon());
			} else {
				moreIcon.setVisibility(View.GONE);
				// Without this, a listener left by a previous model with showMore would stay on
				// the container.
				contentContainer.setOnClickListener(null);
			}
		} else {
			contentContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
	}

	protected void loadImage(final ImageView view, final String url) {
		// A null or empty last URL always loads. The request runs in a posted Runnable, but
		// lastImageUrl is updated at once, so a second call with the same URL before it runs is
		// skipped.
		if (TextUtils.isEmpty(lastImageUrl) || !lastImageUrl.equals(url)) {
			view.setImageBitmap(null);
			post(new Runnable() {
				@Override
				public void run() {
					DisplayImageOptions options = getNormalDisplayImageOptions();
					ImageLoaderHelper.cancelDisplay(view);
					ImageLoaderHelper.display(url, view, options, getContext());
				}
			});
			lastImageUrl = url;
		}
	}

	/**
	 * 用于返回图片的属性，比如占位图、动画特效等
	 * 
	 * @return 返回图片加载配置
	 */
	private DisplayImageOptions getNormalDisplayImageOptions() {
		// Built once and cached. If getLoadingDrawable returns null because no size is known yet,
		// it is retried on the next call; once built, its size stays fixed even if viewWidth
		// changes.
		if (loadingDrawable == null) {
			loadingDrawable = getLoadingDrawable();
		}
		return ImageOptionsFactory.createDefaultOptionsBuilder().showImageOnLoading(loadingDrawable)
				.imageDecoderListener(ImageOptionsFactory.createDecodingListener()).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}

	private Drawable getLoadingDrawable() {
		Drawable drawable = null;
		ViewGroup.LayoutParams lp = topImage.getLayoutParams();
		// Needs a known width and a positive fixed height on topImage's params; e.g. width 1080
		// and height 400 give a 1080 x 400 RGB_565 bitmap filled with
		// life_list_circle_img_bg_color.
		if (lp != null && viewWidth > 0 && lp.height > 0) {
			Bitmap bmp = Bitmap.createBitmap(viewWidth, lp.height, Bitmap.Config.RGB_565);
			Canvas c = new Canvas(bmp);
			Paint paint = new Paint();
			paint.setColor(getResources().getColor(R.color.life_list_circle_img_bg_color));
			paint.setAntiAlias(true);
			c.drawRect(0, 0, viewWidth, lp.height, paint);
			drawable = new BitmapDrawable(getResources(), bmp);
		}
		return drawable;
	}

	public LifeListItemView.ItemClickListener getLifeItemSubClickListener() {
		return clickListener;
	}

	public void setLifeItemClickListener(LifeListItemView.ItemClickListener lifeItemClickListener) {
		this.clickListener = lifeItemClickListener;
	}

	/**
	 * Cancels both image requests before clearing the views so a finishing load cannot repaint
	 * them, then detaches every child.
	 */
	public void recycle() {
		clickListener = null;
		if (moreIcon != null) {
			ImageLoaderHelper.cancelDisplay(moreIcon);
			moreIcon.setImageDrawable(null);
		}
		if (topImage != null) {
			ImageLoaderHelper.cancelDisplay(topImage);
			topImage.setImageDrawable(null);
		}
		removeAllViews();
	}

}
