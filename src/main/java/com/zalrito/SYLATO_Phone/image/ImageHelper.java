/*
 * Loads theme images and tinted icons off the main thread and delivers them to views or to
 * EventBus subscribers. setBackgroundImage and loadImageAndPost share createBitmapLoader, which
 * checks BitmapCache, then loads synchronously on the io scheduler; results come back on the main
 * thread and are stored in BitmapCache under the URL. Failures fall back to a cleared image or a
 * tinted placeholder icon. applyImageLayout ties header margins, visibility and night mode to a
 * HeaderTheme before starting the image load.
 */
package com.zalrito.SYLATO_Phone.image;

import io.reactivex.Observable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.theme.config.HeaderTheme;
import com.zalrito.SYLATO_Phone.theme.config.ToolbarTheme;
import com.zalrito.SYLATO_Phone.theme.event.ThemeIconEvent;
import com.zalrito.SYLATO_Phone.theme.ThemeAwareView;
import com.zalrito.SYLATO_Phone.theme.ThemeEventListener;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.FadeInBitmapDisplayer2;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdBitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;

public class ImageHelper {
	/**
	 * Any value other than -1 with a non-null context becomes the transparent resource color; -1
	 * (opaque white as a color int) or a null context yields ThemeColors.defaultColor.
	 */
	public static int getBackgroundColor(Context context, @ColorInt int curBgColor) {
		if (curBgColor != -1 && context != null) {
			curBgColor = context.getResources().getColor(R.color.transparent);
		} else {
			curBgColor = ThemeColors.defaultColor;
		}
		return curBgColor;
	}

    /**
     * Nothing happens unless both context and listener are non-null; the listener is attached
     * before the view loads its theme.
     */
    public static void prepareTheme(Context context, ThemeEventListener listener, ThemeAwareView view) {
        if (context != null && listener != null) {
            listener.ensureThemePresentAttach();
            view.loadTheme(context);
        }
    }

    /**
     * A disabled toolbar theme always resolves to white, whatever backgroundColor holds.
     */
    @ColorInt
    public static int resolveColor(ToolbarTheme themeConfig) {
        return themeConfig.enabled ? themeConfig.backgroundColor : Color.WHITE;
    }

    public static void setBackgroundImage(final ImageView view, final String mode, @ColorInt final int backgroundColor,
                                             final String url) {
        if (view == null) {
            return;
        }
        // The color is set before the async load so the view shows it while loading and if loading
        // fails.
        view.setBackgroundColor(backgroundColor);

        // An empty or null URL clears any earlier image and skips loading.
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
            return;
        }

        // Callbacks run on the main thread because of observeOn below; an error clears the image,
        // leaving only the background color.
        io.reactivex.observers.DisposableObserver observer = new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onError(Throwable t) {
                view.setImageDrawable(null);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Object o) {
                Bitmap bitmap = (Bitmap) o;
                BitmapCache.getInstance().putBitmap(url, bitmap);
                applyBitmapScale(view, mode, backgroundColor, bitmap);
            }
        };
        // The map step runs on the io scheduler, so the blocking load in createBitmapLoader never
        // runs on the main thread.
        Observable.just(url).map(createBitmapLoader()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(observer);
    }

    /**
     * Shared by both loaders: a cache hit returns at once; otherwise ImageLoader loads the URL
     * synchronously on the calling thread.
     */
    private static io.reactivex.functions.Function createBitmapLoader() {
        return new io.reactivex.functions.Function() {
            @Override
            public Object apply(Object o) throws Exception {
                String url = (String) o;
                Bitmap cached = BitmapCache.getInstance().getBitmap(url);
                if(cached != null) {
                    return cached; // hit cache
                }

                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url, createDisplayOptions());
                // A zero-area result, such as 0×100 giving 0, is treated like a missing file, so
                // subscribers take their onError fallback.
                if (bitmap == null || bitmap.getWidth() * bitmap.getHeight() == 0) {
                    throw new FileNotFoundException();
                }
                return bitmap;
            }
        };
    }

    /**
     * ImageLoader keeps its own memory copy but writes nothing to disk; BitmapCache is a separate
     * cache on top of it.
     */
    private static DisplayImageOptions createDisplayOptions() {
        DisplayImageOptions.Builder showImageOptionsBuilder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .resetViewBeforeLoading(true);
        // The fade-in displayer is only set on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            showImageOptionsBuilder.displayer(new FadeInBitmapDisplayer2());
        }
        return showImageOptionsBuilder.build();
    }

    /**
     * The background color is set again because the "tile" case replaces the background with the
     * tiled drawable.
     */
    private static void applyBitmapScale(@NonNull ImageView imageView, String mode, @ColorInt int backgroundColor, @NonNull Bitmap bitmap) {
        imageView.setBackgroundColor(backgroundColor);
        switch (mode) {
            case "auto":
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageBitmap(bitmap);
                break;
            case "stretch":
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(bitmap);
                break;
            // Tiling clears the foreground bitmap and repeats the image as the view background in
            // both directions, with dithering on.
            case "tile":
                BitmapDrawable tile = new BitmapDrawable(imageView.getResources(), bitmap);
                tile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                tile.setDither(true);
                imageView.setImageBitmap(null);
                imageView.setBackground(tile);
                break;
            case "left":
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                imageView.setImageBitmap(bitmap);
                break;
            case "right":
                imageView.setScaleType(ImageView.ScaleType.FIT_END);
                imageView.setImageBitmap(bitmap);
                break;
            // Any unknown mode is drawn like "auto", centered and scaled to fit.
            default:
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageBitmap(bitmap);
                break;
        }
    }

    /**
     * Both paths post a ThemeIconEvent under imageKey, so subscribers get a bitmap either way.
     * With an empty URL the tinted icon is built and posted at once on the caller's thread.
     */
    public static void loadAndPostImage(final Context context, final String url, // 图片地址
                                        @ColorInt final int backgroundColor, @DrawableRes final int targetResId,
                                        final String imageKey) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Bitmap backgroundColorBitmap = ImageHelper.createColorBitmap(context, backgroundColor, targetResId);
            EventBus.getDefault().post(new ThemeIconEvent(imageKey, backgroundColorBitmap));
            return;
        }
        loadImageAndPost(context, url, backgroundColor, targetResId, imageKey);
    }

    /**
     * Builds a tinted copy of a drawable resource and caches it in the same BitmapCache that holds
     * URL-keyed images.
     */
    public static Bitmap createColorBitmap(@NonNull Context context, @ColorInt int backgroundColor, @DrawableRes int targetResId) {
        // The key hashes the color and resource id joined as text; for example, color -1 and id 5
        // hash "-15".
        final String cacheKey = Md5Utils.md5Half(backgroundColor + "" + targetResId);
        Bitmap bitmap = BitmapCache.getInstance().getBitmap(cacheKey);
        if (bitmap == null) {
            Drawable drawable = context.getResources().getDrawable(targetResId);
            bitmap = AdBitmapUtils.drawableToBitmap(drawable);
            // Only the red, green and blue channels are passed, so the alpha of backgroundColor
            // has no effect on the tint.
            bitmap = BitmapUtils.tintBitmap(bitmap, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
            BitmapCache.getInstance().putBitmap(cacheKey, bitmap);
        }
        return bitmap;
    }

    /**
     * On success the bitmap is cached under the URL and posted; on any error, including an empty
     * bitmap from createBitmapLoader, the tinted icon for backgroundColor and targetResId is
     * posted instead.
     */
    private static void loadImageAndPost(@NonNull final Context context, @NonNull final String url, // 图片地址
                                         @ColorInt final int backgroundColor, @DrawableRes final int targetResId,
                                         final String imageKey) {
        io.reactivex.observers.DisposableObserver observer = new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onError(Throwable t) {
                Bitmap backgroundColorBitmap = createColorBitmap(context, backgroundColor, targetResId);
                EventBus.getDefault().post(new ThemeIconEvent(imageKey, backgroundColorBitmap));
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Object o) {
                Bitmap bitmap = (Bitmap) o;
                BitmapCache.getInstance().putBitmap(url, bitmap);
                EventBus.getDefault().post(new ThemeIconEvent(imageKey, bitmap));
            }
        };
        // Same pipeline as setBackgroundImage: the load runs on the io scheduler and callbacks run
        // on the main thread.
        Observable.just(url).map(createBitmapLoader()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(observer);
    }

    /**
     * 设置主题Header下的图片背景
     *
     * @param headerView      主题背景Header
     * @param imageTopMargin  图片距离标题栏Top
     * @param themeInfoConfig HeaderTheme实例
     * @param context         上下文对象
     */
    public static void applyImageLayout(ImageView headerView, int imageTopMargin,
                                        HeaderTheme themeInfoConfig, @NonNull Context context) {

        if (headerView == null) {
            return;
        }
        // The layout params are cast to MarginLayoutParams, so the header must sit in a parent
        // whose params support margins. Below KitKat the top margin is always 0; from KitKat on,
        // the margin is imageTopMargin only when the theme is null or disabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
            // 4.4以下top为0
            layoutParams.topMargin = 0;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean enabled = themeInfoConfig != null && themeInfoConfig.enabled;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
            // 4.4及以上，主题未启用时设置top
            layoutParams.topMargin = enabled ? 0 : imageTopMargin;
        }

        // The header shows only for an enabled theme outside night mode; otherwise it is hidden
        // and no image load starts.
        boolean themeEnable = themeInfoConfig != null && themeInfoConfig.enabled;
        if (themeEnable) {
            if (PersonalizeSettings.isNightMode(context)) {
                headerView.setVisibility(View.GONE);
            } else {
                // Takes searchHint when useSearchHint() is true, else subtitle, and passes it as
                // the image URL with the theme mode and titleColor as background.
                String searchHint = themeInfoConfig.useSearchHint() ? themeInfoConfig.searchHint : themeInfoConfig.subtitle;
                setBackgroundImage(headerView, themeInfoConfig.mode, themeInfoConfig.titleColor, searchHint);
                headerView.setVisibility(View.VISIBLE);
            }
        } else {
            headerView.setVisibility(View.GONE);
        }

        // Forces a redraw after the margin and visibility changes.
        headerView.invalidate();
    }
}
