/*
 * Big-picture native ad card for article pages: the constructor inflates native_ad_article_big_pic
 * into this layout and caches its child views for a NativeAdViewFactory subclass to fill through
 * the getters. The ad media goes into a frame container via setAdContent, and the caller can show
 * and wire a mute button. refreshTheme recolours the title, the description and the close icon for
 * day or night mode.
 */
package com.zalrito.SYLATO_Phone.view.components.mediation.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class ArticleBigPicNativeAdView extends ConstraintLayout implements ThemeAware {

	//mute
	private boolean muted = true;
	private final ImageView closeIv;
	private final ImageView muteIv;
	private final ImageView adLogoIv;
	private final FrameLayout contentContainer;
	/**
	 * Starts true; only setMuteState changes it, and that call also swaps the icon, so go through
	 * it to keep the flag and the drawable in step.
	 */
	private final TextView descTv;
	private final TextView titleTv;

	public ArticleBigPicNativeAdView(@NonNull Context context) {
		this(context, null);
	}

	public ArticleBigPicNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, -1);
	}

	/**
	 * The shorter constructors chain here; the fields are final, so every child is looked up right
	 * after inflate attaches the layout to this view.
	 */
	public ArticleBigPicNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(context, R.layout.native_ad_article_big_pic, this);
		this.closeIv = findViewById(R.id.native_ad_close_iv);
		this.muteIv = findViewById(R.id.native_ad_mute_iv);
		this.adLogoIv = findViewById(R.id.native_ad_logo_iv);
		this.contentContainer = findViewById(R.id.native_ad_content_ll);
		this.descTv = findViewById(R.id.native_ad_desc_tv);
		this.titleTv = findViewById(R.id.native_ad_title_tv);
	}

	public void setMuteButton(boolean isVisible, @Nullable OnClickListener onClickListener) {
		// GONE rather than INVISIBLE, so a hidden button takes no space; a null listener removes
		// any earlier one.
		muteIv.setVisibility(isVisible ? VISIBLE : GONE);
		muteIv.setOnClickListener(onClickListener);
	}

	public void setMuteState(boolean muted) {
		muteIv.setImageResource(muted ? R.drawable.ad_gdt_video_voice_off : R.drawable.ad_gdt_video_voice_on);
		this.muted = muted;
	}

	public boolean isMuted() {
		return muted;
	}

	public ImageView getCloseIv() {
		return closeIv;
	}

	public ImageView getAdLogo() {
		return adLogoIv;
	}

	public ImageView getMuteIv() {
		return muteIv;
	}

	public TextView getDescTv() {
		return descTv;
	}

	public TextView getTitleTv() {
		return titleTv;
	}

	public void setAdContent(View view) {
		// Clearing first keeps at most one child in the container; the new view fills it both ways
		// and must not already have a parent, or addView throws.
		contentContainer.removeAllViews();
		contentContainer.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		));
	}

	@Override
	public void refreshTheme() {
		Resources res = getContext().getResources();
		// Night mode is read at call time, so call this again after the mode changes.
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
