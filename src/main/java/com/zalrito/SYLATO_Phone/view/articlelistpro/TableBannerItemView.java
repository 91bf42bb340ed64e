/*
 * A list-row view that draws either a loaded banner image or, when no usable banner is available,
 * one line of vertically centred text with a bottom divider. setBannerUri clears the old image and
 * calls loadBanner, which waits for the next global layout pass before requesting the bitmap, so
 * the view's size is known when the image bounds are set. On success it posts the colour of pixel
 * (1,1) and an IndexHolder over EventBus. On failure the view registers itself, so the next
 * IndexHolder posted triggers one retry. onItemRecycled cancels pending work and drops the bitmap
 * so the row can be reused.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

public class TableBannerItemView extends View implements ArticleListCallback {
	/**
	 * Target of the current image request, kept so a pending display task can be cancelled before
	 * a new load or on recycle.
	 */
	private ImageAware imageAware;
	private Drawable bannerDrawable;
	private String text;
	private TextPaint textPaint;
	private Paint dividerPaint;
	private int textColor;
	private int dividerColor;
	private int nightTextColor;
	private int nightDividerColor;
	private String bannerUri;
	private boolean isAd;
	/**
	 * Black overlay that dims the banner in the black theme; its alpha comes from the brightness
	 * setting.
	 */
	private Drawable maskDrawable;

    /**
     * Deferred image request: set by loadBanner, run once by the layout listener and then nulled,
     * or dropped by onItemRecycled.
     */
    private Runnable loadTask;

	public TableBannerItemView(Context context) {
		super(context);
		init();
	}

	public TableBannerItemView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	private void init() {
		textPaint = new TextPaint(Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(FontManager.getInstance(getContext()).getTraditionalTypeface());
		textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sylato_headbar_text_size));

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textPaint.setLetterSpacing(0.05f);
        }

		dividerPaint = new Paint();
		dividerPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.sylato_divider_width));
		textColor = getResources().getColor(R.color.article_item_title);
		nightTextColor = getResources().getColor(R.color.article_item_title_night);
		nightDividerColor = getResources().getColor(R.color.divider_color_night);
		dividerColor = getResources().getColor(R.color.divider_color);


        int brightness = AppSettings2.getInstance(getContext()).getBrightness();
		// The brightness value becomes the alpha channel, so 0 leaves the banner undimmed and
		// larger values darken it more.
		maskDrawable = new ColorDrawable(Color.argb(brightness, 0, 0, 0));

		// Only applies theme colours to the paints, so it must run after the colours above are
		// loaded.
		initGesture();
		setPadding(ArticleListScreenAdapterConstant.articlelistTextPaddlrSize, 0, 0, 0);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Registration exists only after a failed load, so check before unregistering.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// In the day theme any banner is drawn; in the black theme only an ad banner is drawn,
		// dimmed by the mask. Otherwise the text is drawn, and with no text nothing is drawn.
		if (bannerDrawable != null && (!ThemeManager.currentTheme.isBlackTheme() || isAd)) {
			bannerDrawable.draw(canvas);
			if(ThemeManager.currentTheme.isBlackTheme() && maskDrawable != null) {
				maskDrawable.setBounds(0, 0, getWidth(), getHeight());
				maskDrawable.draw(canvas);
			}
		} else if (!TextUtils.isEmpty(text)) {
			//画文本
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			float textHeight = fm.descent - fm.ascent;
			// Example: height 100, ascent -30, descent 10 gives textHeight 40, y 30 and baseline
			// 60, so the glyphs span 30 to 70.
			float y = (getHeight() - textHeight) / 2f;
			float x = getPaddingLeft();
			canvas.drawText(text, x, y - fm.ascent, textPaint);
			//画底边
			canvas.drawLine(0, getHeight(), getWidth(), getHeight(), dividerPaint);
		}
	}

	/**
	 * Reached only while registered, that is after a failed load. Unregistering first means one
	 * event triggers one retry, and loadBanner does nothing if a banner has since loaded.
	 */
	public void onEventMainThread(IndexHolder event){
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		loadBanner();
	}

	public void setText(String text) {
		this.text = text;
	}


	public void setBannerUri(String bannerUri){
		// The same URI with a loaded bitmap is skipped; if the bitmap is still null, the request
		// is made again.
		if (TextUtils.equals(this.bannerUri,bannerUri) && bannerDrawable != null) {
			return;
		}
		this.bannerUri = bannerUri;
		// Clearing the drawable makes onDraw fall back to text until the new image arrives.
		bannerDrawable = null;
		invalidate();
		loadBanner();
	}

	private void loadBanner() {
		// An empty URI or an already loaded bitmap means there is nothing to fetch.
		if (!TextUtils.isEmpty(bannerUri) && bannerDrawable == null) {
			if (imageAware != null) {
				// Cancels the previous request so its bitmap does not arrive after the new one.
				ImageLoaderHelper.cancelDisplayTask(imageAware, getContext());
			}

            if(loadTask != null) {
                removeCallbacks(loadTask);
            }

            loadTask = new Runnable() {
                @Override
                public void run() {
                    ImageSize size = new ImageSize(-1 ,-2);
                    imageAware = new NonViewAware(size, ViewScaleType.FIT_INSIDE);
                    ImageLoaderHelper.displayImage(bannerUri, imageAware, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                            //只处理宽高都大于1像素的图片
                            if(loadedImage.getWidth() > 1 && loadedImage.getHeight() > 1) {
                                bannerDrawable = new BitmapDrawable(getResources(), loadedImage);
                                // Bounds are set only here, so this relies on layout having
                                // happened, which is why the request runs from onGlobalLayout.
                                bannerDrawable.setBounds(0, 0, getWidth(), getHeight());
                                //发送(1,1)像素点的颜色值
                                ItemIndex itemIndex = new ItemIndex(loadedImage.getPixel(1, 1));
                                EventBus.getDefault().post(itemIndex);

                                invalidate();
                                // Wakes views that registered after a failed load so they retry.
                                EventBus.getDefault().post(new IndexHolder(hashCode()));
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            // Registers once, so the next IndexHolder event retries the load.
                            if(!EventBus.getDefault().isRegistered(TableBannerItemView.this)) {
                                EventBus.getDefault().register(TableBannerItemView.this);
                            }

                        }
                    }, getContext());
                }
            };

			// Each call adds a listener, and whichever fires first runs and clears loadTask.
			// Removal happens only on API 16 and later; older listeners stay attached but find
			// loadTask null.
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
                    if(loadTask != null) {
                        loadTask.run();
                        loadTask = null;
                    }
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});
		}
	}

	public void setIsAd(boolean isAd) {
		this.isAd = isAd;
	}

	/**
	 * Picks the paint colours for the current theme but does not redraw the view.
	 */
	@Override
	public void initGesture() {
		if (ThemeManager.currentTheme.isBlackTheme()) {
			dividerPaint.setColor(nightDividerColor);
			textPaint.setColor(nightTextColor);
		} else {
			dividerPaint.setColor(dividerColor);
			textPaint.setColor(textColor);
		}
	}

	@Override
	public void onItemRecycled() {
		// Recycle order: cancel the image request, clear the bitmap, rebuild the mask, drop the
		// deferred task, then leave the bus.
		onItemHidden();
		if (imageAware != null) {
			ImageLoaderHelper.cancelDisplayTask(imageAware, getContext());
			imageAware = null;
		}
		bannerDrawable = null;
		// Rebuilt so a brightness change since init applies when the row is reused.
		maskDrawable = new ColorDrawable(Color.argb(AppSettings2.getInstance(getContext()).getBrightness(), 0, 0, 0));
        if(loadTask != null) {
            removeCallbacks(loadTask);
            loadTask = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
	}

	/**
	 * Intentionally empty; called at the start of onItemRecycled.
	 */
	@Override
	public void onItemHidden() {

	}
}
