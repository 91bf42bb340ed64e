/*
 * Loads remote images into ImageViews through Glide. The three static helpers start a load with a
 * fixed transform only when the URL is valid, and otherwise leave the view untouched. loadImage
 * instead loads into a VerticalImageTarget and records that target. The target scales the drawable
 * to the view's width and resizes the view to keep the image's aspect ratio. clearTargets clears
 * those loads through Glide and empties the list, which otherwise grows with every loadImage call.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;

import java.util.ArrayList;

public final class VerticalImageLoader {

	/**
	 * The dimension is read as pixels. CenterCrop runs first, so the rounded border is drawn on
	 * the already cropped bitmap.
	 */
	static void loadBorderedImage(@NonNull ImageView target, @Nullable String url) {
		Context context = SYLATOApplication.getInstance();
		int radiusInDp = context.getResources().getDimensionPixelSize(R.dimen.v_live_shop_icon_radius);
		if (URLUtil.isValidUrl(url)) {
			int color = context.getResources().getColor(R.color.v_live_border_color);
			GlideProvider.with(context).load(url)
					.transform(new Transformation[]{new CenterCrop(),
							new RoundedBorderTransformation(context, radiusInDp, 0, 1, color, 15)})
					.into(target);
		}
	}

	static void loadCircleImage(@NonNull ImageView target, @Nullable String url) {
		SYLATOApplication app = SYLATOApplication.getInstance();
		if (URLUtil.isValidUrl(url)) {
			GlideProvider.with(app).load(url)
					.transform(new CircleCrop())
					.into(target);
		}
	}

	static void loadCenterCropImage(@NonNull ImageView target, @Nullable String url) {
		SYLATOApplication app = SYLATOApplication.getInstance();
		if (URLUtil.isValidUrl(url)) {
			GlideProvider.with(app).load(url)
					.transform(new CenterCrop())
					.into(target);
		}
	}

	/**
	 * Holds every target started by loadImage until clearTargets, so they can be cleared together.
	 */
	@NonNull
	private final ArrayList<CustomTarget> targets = new ArrayList<>();

	void loadImage(@NonNull ImageView imageView, @Nullable String url) {
		SYLATOApplication context = SYLATOApplication.getInstance();
		if (URLUtil.isValidUrl(url)) {
			VerticalImageTarget target = new VerticalImageTarget(imageView);
			GlideProvider.with(context).load(url).into(target);
			targets.add(target);
		} else {
			// INVISIBLE rather than GONE keeps the view's layout space when the URL is invalid.
			imageView.setVisibility(View.INVISIBLE);
		}
	}

	public void clearTargets() {
		SYLATOApplication context = SYLATOApplication.getInstance();
		for (CustomTarget target : targets) {
			if (target != null) {
				// Clearing through Glide cancels a pending load and calls onLoadCleared on the
				// target.
				GlideProvider.with(context).clear(target);
			}
		}
		targets.clear();
	}

	/**
	 * imageView becomes null after onDestroy, which turns every later callback into a no-op.
	 */
	class VerticalImageTarget extends CustomTarget<Drawable> {
		@Nullable
		private ImageView imageView;

		VerticalImageTarget(@NonNull ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
			VerticalImageTarget.this.applyDrawable(resource, transition);
		}

		public void applyDrawable(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
			if (imageView == null) {
				return;
			}
			imageView.setVisibility(View.VISIBLE);

			//使用矩阵等比缩放
			imageView.setScaleType(ImageView.ScaleType.MATRIX);

			Matrix matrix = new Matrix();
			//获取图片的宽和高
			int dWidth = resource.getIntrinsicWidth();
			int dHeight = resource.getIntrinsicHeight();

			int vWidth = imageView.getWidth();
			int vHeight = imageView.getHeight();
			// A width of 0 means the view has not been laid out yet, so the screen width from
			// getScreenInfo is used instead.
			if (vWidth == 0) {
				int[] p = SystemUtils2.getScreenInfo(imageView.getContext());
				vWidth = p[0];
			}
			float scaleValue = 1f;
			if (vWidth != 0) {
				//计算缩放比
				scaleValue = 1f * vWidth / dWidth;
				//设置宽高
				vHeight = (int) (dHeight * scaleValue);
				matrix.setScale(scaleValue, scaleValue);

				//设置imageview的宽和高
				ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
				layoutParams.width = vWidth;
				layoutParams.height = vHeight;
				imageView.setLayoutParams(layoutParams);
			}
			VerticalLivePresenter.log("dWidth: " + dWidth + " dHeight: " + dHeight + " vWidth: " + vWidth +
					" vHeight: " + vHeight + " scaleValue: " + scaleValue);

			// The view applies this matrix only because its ScaleType was set to MATRIX above.
			imageView.setImageMatrix(matrix);
			imageView.setImageDrawable(resource);
		}

		@Override
		public void onLoadCleared(@Nullable Drawable placeholder) {
			if (imageView != null) {
				imageView.setImageDrawable(placeholder);
			}
		}

		@Override
		public void onLoadFailed(@Nullable Drawable errorDrawable) {
			// A failed load hides the view, the same as the invalid-URL case in loadImage.
			super.onLoadFailed(errorDrawable);
			if (imageView == null) {
				return;
			}
			imageView.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			imageView = null;
		}
	}

}
