/*
 * Builds a vertical, white list header with an auto-switching banner on top and a horizontally
 * scrolling gallery below. Both children are created in code during construction. The header's own
 * layout params are AbsListView ones, so it is sized as a ListView header row. Getters expose the
 * two children so the owning screen can fill them.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.HorizontalGalleryView;

//生活圈一级列表顶部bannerview渲染;
public class LifeListHeaderContentView extends LinearLayout {
	private BannerSwitchView bannerView;
	private HorizontalGalleryView galleryView;
	private DisplayMetrics displayMetrics;
	private Context context;

	public LifeListHeaderContentView(Context context) {
		super(context);
		init(context);
	}

	public LifeListHeaderContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundResource(R.color.white);
		this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

		displayMetrics = getResources().getDisplayMetrics();

		/** banner */
		bannerView = new BannerSwitchView(this.context);
		bannerView.setSwitchTime(5000L);
		ViewGroup.LayoutParams lp = bannerView.getLayoutParams();
		int w = displayMetrics.widthPixels;
		// The banner keeps a fixed aspect of full screen width over 2.34375, truncated: a 1080 px
		// wide screen gives 1080 / 2.34375 = 460.8, so 460 px tall.
		int h = (int) (w / 2.34375F);
		// A freshly constructed view normally has no params yet, so the else branch creates
		// AbsListView params of the same size.
		if (lp != null) {
			lp.width = w;
			lp.height = h;
		} else {
			lp = new AbsListView.LayoutParams(w, h);
		}
		bannerView.setPadding(0, 0, 0, 0);
		bannerView.setLayoutParams(lp);
		this.addView(bannerView);

		/** horizontalGalleryView 滚动推荐模块 */
		galleryView = new HorizontalGalleryView(this.context);
		int padding = getResources().getDimensionPixelSize(R.dimen.life_list_header_content_padding);
		galleryView.setPadding(padding, padding, padding, padding);
		// Full width, height wrapping the gallery content plus the equal padding applied above.
		galleryView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		this.addView(galleryView);
	}

	public void setLoopShow(boolean showLoop) {
		if (bannerView != null) {
			bannerView.setLoopShow(showLoop);
		}
	}

	/**
	 * galleryView is created in init, so it is non-null for any constructed instance; the listener
	 * is handed straight through.
	 */
	public void setHorizontalGalleryViewListener(LifeListItemView.ItemClickListener mListener) {
		galleryView.setItemViewClickListener(mListener);
	}

	public BannerSwitchView getBannerSwitchView() {
		return bannerView;
	}

	public HorizontalGalleryView getHorizontalScrollImageView() {
		return galleryView;
	}


}
