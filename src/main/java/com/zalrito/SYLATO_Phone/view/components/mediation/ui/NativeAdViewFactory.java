/*
 * Picks and binds the article native ad card for an ad. createView reads the style and position
 * name from the ad's parameters and builds the matching card. bindView(View, AdContext) then sends
 * that card to the typed abstract bindView overload that a subclass implements to fill it with ad
 * data. All cards are built with the context given to the constructor.
 */
package com.zalrito.SYLATO_Phone.view.components.mediation.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.view.components.mediation.AdParamsBuilder;
import com.zalrito.SYLATO_Phone.view.components.mediation.AdContext;

public abstract class NativeAdViewFactory {
	private final Context context;

	public abstract void bindView(@NonNull ArticleBigPicNativeAdView adView, @NonNull AdContext adContext);

	public abstract void bindView(@NonNull ArticleBottomNativeAdView adView, @NonNull AdContext adContext);

	public abstract void bindView(@NonNull ArticleOnePicNativeAdView adView, @NonNull AdContext adContext);

	public abstract void bindView(@NonNull ArticleTextNativeAdView adView, @NonNull AdContext adContext);

	public abstract void bindView(@NonNull ArticleThreePicNativeAdView adView, @NonNull AdContext adContext);

	public NativeAdViewFactory(Context context) {
		this.context = context;
	}

	@Nullable
	public  View createView(AdContext adContext) {
		AdParamsBuilder paramsBuilder = adContext.getAdParams();
		String positionName = paramsBuilder.get("s_ad_position_name_key", "");
		String adStyle = paramsBuilder.get("s_ad_style_key", "");
		View adView;
		// A style that matches no case goes to default, which sits directly above case "1" and
		// falls through into it, so an unknown style yields the single-picture card.
		switch (adStyle) {
			//可复用的广告组件
			case "1_b":
				adView = new ArticleBigPicNativeAdView(context);
				break;
			case "1_h":
				adView = new ArticleTextNativeAdView(context);
				break;
			case "3_b":
				adView = new ArticleThreePicNativeAdView(context);
				break;
			default:
			case "1":
				adView = new ArticleOnePicNativeAdView(context);
				break;
			//需要单独处理每个位置的广告逻辑
			case "video":
				// Video ads depend on where they sit: at position "article_bottom" they get the
				// bottom card, anywhere else the big-picture card.
				adView = "article_bottom".equals(positionName) ? new ArticleBottomNativeAdView(context) : new ArticleBigPicNativeAdView(context);
				break;
			case "above_pic_blow_text":
				adView = new ArticleBottomNativeAdView(context);
				break;
		}
		return adView;
	}

	/**
	 * A null view or a view of any other type matches no branch and is ignored; none of the five
	 * cards extends another, so the branch order does not change the result.
	 */
	public void bindView(@Nullable View adView, @NonNull AdContext adContext) {
		if (adView instanceof ArticleBottomNativeAdView) {
			// The cast picks the typed abstract overload at compile time; without it the call
			// would resolve back to this method and recurse.
			bindView((ArticleBottomNativeAdView) adView, adContext);
		} else if (adView instanceof ArticleOnePicNativeAdView) {
			bindView((ArticleOnePicNativeAdView) adView, adContext);
		} else if (adView instanceof ArticleBigPicNativeAdView) {
			bindView((ArticleBigPicNativeAdView) adView, adContext);
		} else if (adView instanceof ArticleThreePicNativeAdView) {
			bindView((ArticleThreePicNativeAdView) adView, adContext);
		} else if (adView instanceof ArticleTextNativeAdView) {
			bindView((ArticleTextNativeAdView) adView, adContext);
		}
	}
}
