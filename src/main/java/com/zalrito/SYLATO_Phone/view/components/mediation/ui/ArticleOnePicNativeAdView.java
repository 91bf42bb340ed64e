/*
 * Single-picture native ad card: it inflates native_ad_article_one_pic, caches the close, title,
 * logo, description and picture views, and fixes the picture's size when it is built.
 * NativeAdViewFactory uses it for style "1" and for any style it does not match. refreshTheme sets
 * day or night colours on the title and description and swaps the close icon.
 */
package com.zalrito.SYLATO_Phone.view.components.mediation.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.recommend.HotCardUtils;

public class ArticleOnePicNativeAdView extends ConstraintLayout implements ThemeAware {
	private final ImageView closeIv;
	private final TextView titleTv;
	private final ImageView adLogoIv;
	private final TextView descTv;
	/**
	 * Not final like the other fields, but it is only assigned in the constructor.
	 */
	private RoundedImageView picIv;

	public ArticleOnePicNativeAdView(@NonNull Context context) {
		this(context, null);
	}

	public ArticleOnePicNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ArticleOnePicNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(context, R.layout.native_ad_article_one_pic, this);
		this.closeIv = findViewById(R.id.native_ad_close_iv);
		this.titleTv = findViewById(R.id.native_ad_title_tv);
		this.adLogoIv = findViewById(R.id.native_ad_logo_iv);
		this.descTv = findViewById(R.id.native_ad_desc_tv);
		this.picIv = findViewById(R.id.news_item_first_pic_iv);
		// The picture is as wide as the card width this call returns and two thirds as tall; the
		// same 2/3 ratio goes to the rounded image view and into the layout height.
		int screenWidth = HotCardUtils.getCardWidth(context);
		picIv.setNeedFixedHeightWidthRadio(true);
		picIv.setHeightWidthScale(2 / 3.0f);
		picIv.getLayoutParams().width = screenWidth;
		// The cast truncates: a card width of 1000 gives 666.67, so the height is 666; a width of
		// 1080 gives exactly 720.
		picIv.getLayoutParams().height = (int)(screenWidth * (2 / 3.0f));
	}

	public ImageView getCloseIv() {
		return closeIv;
	}

	public ImageView getAdLogo() {
		return adLogoIv;
	}

	public TextView getDescTv() {
		return descTv;
	}

	public TextView getTitleTv() {
		return titleTv;
	}

	public ImageView getPicIv() {
		return picIv;
	}

	@Override
	public void refreshTheme() {
		Resources res = getContext().getResources();
		// Night mode is read on each call, so the colours only change when this runs again.
		if (ThemeManager.NightModeHelper.isNightMode()) {
			getTitleTv().setTextColor(res.getColor(R.color.sylato_main_title_color_night));
			getDescTv().setTextColor(res.getColor(R.color.sylato_subtitle_color_night));
			getCloseIv().setImageResource(R.drawable.hot_feedback_icon_night);
		} else {
			getTitleTv().setTextColor(res.getColor(R.color.sylato_main_title_color));
			getDescTv().setTextColor(res.getColor(R.color.sylato_subtitle_color));
			getCloseIv().setImageResource(R.drawable.hot_feedback_icon);
		}
	}
}
