/*
 * Text-only native ad card: it inflates native_ad_article_text and exposes the close, title, logo
 * and description views for a NativeAdViewFactory subclass to fill. NativeAdViewFactory creates it
 * for ad style "1_h". refreshTheme recolours the title and the description and picks the close
 * icon that matches day or night mode.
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

public class ArticleTextNativeAdView extends ConstraintLayout implements ThemeAware {
	private final ImageView closeIv;
	private final TextView titleTv;
	private final ImageView adLogoIv;
	private final TextView descTv;

	public ArticleTextNativeAdView(@NonNull Context context) {
		this(context, null);
	}

	public ArticleTextNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, -1);
	}

	/**
	 * The shorter constructors chain here, so inflation and the view lookups happen in one place
	 * before the final fields are set.
	 */
	public ArticleTextNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(context, R.layout.native_ad_article_text, this);
		this.closeIv = findViewById(R.id.native_ad_close_iv);
		this.titleTv = findViewById(R.id.native_ad_title_tv);
		this.adLogoIv = findViewById(R.id.native_ad_logo_iv);
		this.descTv = findViewById(R.id.native_ad_desc_tv);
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

	@Override
	public void refreshTheme() {
		Resources res = getContext().getResources();
		// The mode is checked when this is called, not when the card is built, so call it again
		// after a theme switch.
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
