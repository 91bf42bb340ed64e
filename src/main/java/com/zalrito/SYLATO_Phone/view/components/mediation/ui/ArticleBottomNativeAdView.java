/*
 * Bottom-of-article native ad card that works like the big-picture card: it inflates
 * native_ad_article_bottom, exposes the close, mute and logo views, and takes the ad media into a
 * frame container. It has no title view, so only the description and the close icon follow the
 * theme. NativeAdViewFactory creates this card for the "above_pic_blow_text" style, and for
 * "video" when the position is "article_bottom".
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

public class ArticleBottomNativeAdView extends ConstraintLayout implements ThemeAware {

	//mute
	private boolean muted = true;
	private final ImageView closeIv;
	private final ImageView muteIv;
	private final ImageView adLogoIv;
	private final FrameLayout contentContainer;
	private final TextView descTv;

	public ArticleBottomNativeAdView(@NonNull Context context) {
		this(context, null);
	}

	public ArticleBottomNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ArticleBottomNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(context, R.layout.native_ad_article_bottom, this);
		this.closeIv = findViewById(R.id.native_ad_close_iv);
		this.muteIv = findViewById(R.id.native_ad_mute_iv);
		this.adLogoIv = findViewById(R.id.native_ad_logo_iv);
		this.contentContainer = findViewById(R.id.native_ad_content_ll);
		this.descTv = findViewById(R.id.native_ad_desc_tv);
	}

	public void setMuteButton(boolean isVisible, @Nullable OnClickListener onClickListener) {
		// Hidden means GONE, so the button frees its space; passing null as the listener clears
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


	public void setAdContent(View view) {
		// Removing old children first means repeated calls replace the media instead of stacking
		// it; the view is sized MATCH_PARENT both ways.
		contentContainer.removeAllViews();
		contentContainer.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		));
	}

	@Override
	public void refreshTheme() {
		Resources res = getContext().getResources();
		if (ThemeManager.NightModeHelper.isNightMode()) {
			// With no title here, the description takes the title colour, not the subtitle colour
			// the other cards use.
			getDescTv().setTextColor(res.getColor(R.color.sylato_title_color_night));
			getCloseIv().setImageResource(R.drawable.hot_feedback_icon_night);
		} else {
			getDescTv().setTextColor(res.getColor(R.color.sylato_title_color));
			getCloseIv().setImageResource(R.drawable.hot_feedback_icon);
		}
	}
}
