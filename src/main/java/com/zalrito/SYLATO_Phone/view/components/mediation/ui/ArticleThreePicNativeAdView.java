/*
 * Three-picture native ad card: it inflates native_ad_article_three_pic and caches the close,
 * title, logo and description views. It also collects the three picture views into a list in fixed
 * order for a NativeAdViewFactory subclass to load images into. NativeAdViewFactory creates it for
 * ad style "3_b". refreshTheme applies day or night colours and the matching close icon.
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

import java.util.ArrayList;
import java.util.List;

public class ArticleThreePicNativeAdView extends ConstraintLayout implements ThemeAware {

	private final ImageView closeIv;
	private final TextView titleTv;
	private final ImageView adLogoIv;
	private final TextView descTv;
	/**
	 * Holds exactly three views once the constructor runs, in layout order: first, second, then
	 * third picture, so index 0 is the leftmost slot in the layout's id naming.
	 */
	private final List<ImageView> picList = new ArrayList<>(3);

	public ArticleThreePicNativeAdView(@NonNull Context context) {
		this(context, null);
	}

	public ArticleThreePicNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ArticleThreePicNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(context, R.layout.native_ad_article_three_pic, this);
		this.closeIv = findViewById(R.id.native_ad_close_iv);
		this.titleTv = findViewById(R.id.native_ad_title_tv);
		this.adLogoIv = findViewById(R.id.native_ad_logo_iv);
		this.descTv = findViewById(R.id.native_ad_desc_tv);
		// The order of these adds sets the list indexes that binders rely on when they load images
		// by position.
		picList.add((ImageView) findViewById(R.id.news_item_first_pic_iv));
		picList.add((ImageView) findViewById(R.id.news_item_second_pic_iv));
		picList.add((ImageView) findViewById(R.id.news_item_third_pic_iv));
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

	/**
	 * Returns the live list, not a copy, so a caller that adds or removes entries changes what
	 * later callers see.
	 */
	public List<ImageView> getPicList() {
		return picList;
	}

	@Override
	public void refreshTheme() {
		Resources res = getContext().getResources();
		if (ThemeManager.NightModeHelper.isNightMode()) {
			// Night mode is read on each call; the card keeps its colours until this runs again.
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
