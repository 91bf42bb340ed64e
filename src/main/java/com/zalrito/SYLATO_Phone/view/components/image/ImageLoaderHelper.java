/*
 * Puts Universal Image Loader behind static calls. Every load goes through loader(), which sets
 * the loader up with the application context on first use, and every address passes through
 * toImageUrl before the loader sees it. Most public names forward unchanged to a few core methods:
 * the displayImage and loadImage overloads, cancelDisplayTask, clearImage, destroy and toImageUrl.
 * A change to a core method therefore reaches all its aliases. Cancel, pause, resume and clear
 * calls check ready() and do nothing before setup instead of starting the loader. The Glide
 * helpers only set the disk cache strategy on a request the caller built.
 */
package com.zalrito.SYLATO_Phone.view.components.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

/**
 * The app's one door to the image loaders: Universal Image Loader for views and bitmaps (set up
 * once with SylatoImageDownloader), and the shared defaults for Glide requests.
 */
public class ImageLoaderHelper {

    /**
     * Held only so the instance method get can be reached; every other member is static.
     */
    private static final ImageLoaderHelper instance = new ImageLoaderHelper();
    /**
     * Set by each init with a non-null context, and null until then. loader(null) and getDiskCache
     * fall back on it.
     */
    private static Context appContext;

    public static ImageLoaderHelper getInstance() {
        return instance;
    }

    /** The disk cache file of an image, or null when it was never stored. */
    public File get(String url) {
        // The url is used as the disk key exactly as given, so callers pass the toImageUrl form,
        // as loadCachedBitmap does. An empty url or no cache gives null.
        DiskCache diskCache = getDiskCache();
        return diskCache == null || TextUtils.isEmpty(url) ? null : diskCache.get(url);
    }

    /**
     * Synchronized so that two first calls on different threads cannot both configure the loader.
     * A null context returns with nothing changed. Each later call replaces appContext, but the
     * loader keeps the configuration, and the downloader, of the call that first found it
     * uninitialised.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        // The application context is preferred so the downloader holds no activity. The given
        // context is used only when there is no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            // Requests that pass null options get these defaults: memory and disk caching on, with
            // every address handed to SylatoImageDownloader to fetch.
            imageLoader.init(new ImageLoaderConfiguration.Builder(appContext)
                    .imageDownloader(new SylatoImageDownloader(appContext))
                    .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                            .cacheInMemory(true).cacheOnDisk(true).build())
                    .build());
        }
    }

    public static void with(Context context) {
        init(context);
    }

    private static ImageLoader loader(Context context) {
        // Falls back on the stored application context when context is null. If neither exists,
        // init returns early and the loader stays uninitialised.
        init(context != null ? context : appContext);
        return ImageLoader.getInstance();
    }

    private static boolean ready() {
        // Only reports the state; unlike loader(), it never sets the loader up.
        return ImageLoader.getInstance().isInited();
    }

    // ---- display into views ----

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options, Context context) {
        displayImage(url, imageView, options, context, null, null);
    }

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options, Context context,
                                    ImageLoadingListener listener) {
        displayImage(url, imageView, options, context, listener, null);
    }

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options, Context context,
                                    ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        // A null view is ignored here; the ImageAware overloads below have no such check.
        if (imageView == null) {
            return;
        }
        loader(context).displayImage(toImageUrl(url), imageView, options, listener, progressListener);
    }

    public static void displayImage(String url, ImageAware imageAware, ImageLoadingListener listener, Context context) {
        loader(context).displayImage(toImageUrl(url), imageAware, listener);
    }

    /**
     * From here down to the round-picture method, each method forwards its arguments to one of the
     * displayImage overloads above.
     */
    public static void displayImageWithListener(String url, ImageView imageView, DisplayImageOptions options,
                                                Context context, ImageLoadingListener listener) {
        displayImage(url, imageView, options, context, listener);
    }

    public static void display(String url, ImageView imageView, DisplayImageOptions options, Context context) {
        displayImage(url, imageView, options, context);
    }

    public static void display(String url, ImageAware imageAware, ImageLoadingListener listener, Context context) {
        displayImage(url, imageAware, listener, context);
    }

    public static void load(String url, ImageView imageView, DisplayImageOptions options, Context context) {
        displayImage(url, imageView, options, context);
    }

    public static void load(String url, ImageView imageView, DisplayImageOptions options, Context context,
                            ImageLoadingListener listener) {
        displayImage(url, imageView, options, context, listener);
    }

    public static void loadImage(String url, ImageView imageView, DisplayImageOptions options, Context context) {
        displayImage(url, imageView, options, context);
    }

    public static void loadImage(String url, ImageView imageView, DisplayImageOptions options, Context context,
                                 ImageLoadingListener listener) {
        displayImage(url, imageView, options, context, listener);
    }

    public static void loadImage(String url, ImageAware imageAware, ImageLoadingListener listener, Context context) {
        displayImage(url, imageAware, listener, context);
    }

    /**
     * A round picture: corners of the radius dimen, inset by the space dimen. An empty url shows
     * the default avatar.
     */
    public static void displayImage(Context context, ImageView imageView, String url, int radiusResId, int spaceResId) {
        if (context == null || imageView == null) {
            return;
        }
        // Dimens are read in whole pixels, for example an 8dp radius at density 2 gives 16.
        int radius = context.getResources().getDimensionPixelSize(radiusResId);
        int space = context.getResources().getDimensionPixelSize(spaceResId);
        // Options are built fresh on each call and replace the defaults from init, which is why
        // caching is turned on again here.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(radius, space))
                .build();
        displayImage(TextUtils.isEmpty(url) ? "drawable://" + com.zalrito.SYLATO_Phone.R.drawable.ic_circle_avatar : url,
                imageView, options, context);
    }

    /**
     * This and the next six methods forward unchanged to the round-picture displayImage.
     */
    public static void displayRoundImage(Context context, ImageView imageView, String url, int radiusResId, int spaceResId) {
        displayImage(context, imageView, url, radiusResId, spaceResId);
    }

    public static void displayRoundedImage(Context context, ImageView imageView, String url, int radiusResId, int spaceResId) {
        displayImage(context, imageView, url, radiusResId, spaceResId);
    }

    public static void displayRoundIcon(Context context, ImageView imageView, String url, int radiusResId, int spaceResId) {
        displayImage(context, imageView, url, radiusResId, spaceResId);
    }

    public static void displayCircleImage(Context context, ImageView imageView, String url, int radiusResId, int spaceResId) {
        displayImage(context, imageView, url, radiusResId, spaceResId);
    }

    public static void displayImageWithRadius(Context context, ImageView imageView, String url, int radiusResId, int spaceResId) {
        displayImage(context, imageView, url, radiusResId, spaceResId);
    }

    public static void displayDefaultAvatar(Context context, ImageView imageView, String url, int radiusResId, int spaceResId) {
        displayImage(context, imageView, url, radiusResId, spaceResId);
    }

    public static void loadCircleAvatar(Context context, ImageView imageView, String url, int radiusResId, int spaceResId) {
        displayImage(context, imageView, url, radiusResId, spaceResId);
    }

    // ---- bitmaps without a view ----

    public static void loadImage(String url, ImageLoadingListener listener, Context context) {
        // The decoded bitmap reaches only the listener; no view is involved.
        loader(context).loadImage(toImageUrl(url), listener);
    }

    /**
     * load and preloadImage both forward to loadImage with the same arguments, so preloading does
     * no more than a plain load.
     */
    public static void load(String url, ImageLoadingListener listener, Context context) {
        loadImage(url, listener, context);
    }

    public static void preloadImage(String url, ImageLoadingListener listener, Context context) {
        loadImage(url, listener, context);
    }

    public static void loadImage(String url, ImageSize size, DisplayImageOptions options, Context context,
                                 ImageLoadingListener listener) {
        // The loader decodes for the given target size, so the bitmap the listener gets may be
        // smaller than the source.
        loader(context).loadImage(toImageUrl(url), size, options, listener);
    }

    public static void loadImageWithSize(String url, ImageSize size, DisplayImageOptions options, Context context,
                                         ImageLoadingListener listener) {
        loadImage(url, size, options, context, listener);
    }

    /** The bitmap of url held in the memory cache, or null. */
    public static Bitmap getBitmap(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The memory cache keeps one entry per address and decoded size, so several bitmaps can
        // match one url. The first one found is returned, whatever its size.
        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(toImageUrl(url),
                loader(context).getMemoryCache());
        return bitmaps.isEmpty() ? null : bitmaps.get(0);
    }

    /** The bitmap of url from the memory cache, else decoded from the disk cache, else null. */
    public static Bitmap loadCachedBitmap(String url, Context context) {
        Bitmap bitmap = getBitmap(url, context);
        if (bitmap == null) {
            // When nothing is in memory, the disk copy is decoded at full size on the calling
            // thread.
            File file = getInstance().get(toImageUrl(url));
            if (file != null && file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
            }
        }
        return bitmap;
    }

    /** The ImageView a displayer draws into, or null for a view-less target or no bitmap. */
    public static ImageView getImageView(Bitmap bitmap, ImageAware imageAware) {
        if (bitmap == null || imageAware == null) {
            return null;
        }
        // The wrapped view may be null, which also gives null.
        View view = imageAware.getWrappedView();
        return view instanceof ImageView ? (ImageView) view : null;
    }

    // ---- cancelling and clearing ----

    public static void cancelDisplayTask(ImageView imageView) {
        // Before setup there is nothing to cancel, so the loader is not started just for this.
        if (imageView != null && ready()) {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
        }
    }

    public static void cancelDisplayTask(ImageAware imageAware, Context context) {
        if (imageAware != null && ready()) {
            ImageLoader.getInstance().cancelDisplayTask(imageAware);
        }
    }

    /**
     * This and the following aliases up to onImageSetFromCache forward to a cancelDisplayTask
     * overload.
     */
    public static void cancelDisplay(ImageView imageView) {
        cancelDisplayTask(imageView);
    }

    public static void cancelDisplay(ImageAware imageAware, Context context) {
        cancelDisplayTask(imageAware, context);
    }

    public static void cancelLoading(ImageView imageView) {
        cancelDisplayTask(imageView);
    }

    public static void cancelLoading(ImageAware imageAware, Context context) {
        cancelDisplayTask(imageAware, context);
    }

    public static void cancelImage(ImageAware imageAware, Context context) {
        cancelDisplayTask(imageAware, context);
    }

    /** A bitmap was set from the app's own cache: a pending load must not overwrite it. */
    public static void onImageSetFromCache(ImageView imageView) {
        cancelDisplayTask(imageView);
    }

    /** Stops the view's load and empties it, so a recycled view shows no old picture. */
    public static void clearImage(ImageView imageView) {
        // Cancelling comes first so a load still running cannot fill the view after it has been
        // emptied.
        cancelDisplayTask(imageView);
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * These five aliases all forward to clearImage.
     */
    public static void clear(ImageView imageView) {
        clearImage(imageView);
    }

    public static void resetImage(ImageView imageView) {
        clearImage(imageView);
    }

    public static void resetImageView(ImageView imageView) {
        clearImage(imageView);
    }

    public static void recycleImage(ImageView imageView) {
        clearImage(imageView);
    }

    public static void releaseImage(ImageView imageView, Context context) {
        clearImage(imageView);
    }

    // ---- the loader as a whole ----

    public static void pauseLoading() {
        // Pausing holds back tasks until resumeLoading. Both calls do nothing before setup.
        if (ready()) {
            ImageLoader.getInstance().pause();
        }
    }

    public static void resumeLoading() {
        if (ready()) {
            ImageLoader.getInstance().resume();
        }
    }

    /**
     * pause, resume, clearMemory, release and getFileCache below are plain aliases.
     */
    public static void pause() {
        pauseLoading();
    }

    public static void resume() {
        resumeLoading();
    }

    public static void clearMemoryCache() {
        if (ready()) {
            // Empties only the memory cache; files on disk stay.
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    public static void clearMemory() {
        clearMemoryCache();
    }

    /** Stops the running and waiting tasks; the loader starts again with the next request. */
    public static void destroy() {
        if (ready()) {
            ImageLoader.getInstance().stop();
        }
    }

    public static void release() {
        destroy();
    }

    /** Quit: the loader lets go of its configuration and is set up again on the next use. */
    public static void shutdown() {
        if (ready()) {
            ImageLoader.getInstance().destroy();
        }
    }

    public static DiskCache getDiskCache() {
        // Null only when the loader is not set up and no application context is stored. Otherwise
        // loader(null) sets it up from appContext if needed.
        return ready() || appContext != null ? loader(null).getDiskCache() : null;
    }

    public static DiskCache getFileCache() {
        return getDiskCache();
    }

    /** The file name the disk cache gives to key. */
    public static String getCachePath(String key) {
        // Gives only the name, without the cache directory. It matches the stored files because
        // init keeps the loader's default name generator, which is this hash-code one.
        return new HashCodeFileNameGenerator().generate(key);
    }

    // ---- urls ----

    /**
     * The loaders' form of an image address: a bare path becomes file://, a scheme-less
     * "//host/x" or "host/x" becomes http://; others stay as they are.
     */
    public static String toImageUrl(String url) {
        // Null and empty are returned as they are, so callers must still handle them.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        url = url.trim();
        // The "//" test keeps a scheme-less network address out of the file branch.
        if (url.startsWith("/") && !url.startsWith("//")) {
            return "file://" + url;
        }
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        return url.contains("://") ? url : "http://" + url;
    }

    /**
     * This and the next four methods are aliases of toImageUrl.
     */
    public static String buildUrl(String url) {
        return toImageUrl(url);
    }

    public static String normalizeUrl(String url) {
        return toImageUrl(url);
    }

    public static String resolveUrl(String url) {
        return toImageUrl(url);
    }

    public static String resolveImageUrl(String url) {
        return toImageUrl(url);
    }

    public static String toImageUri(String url) {
        return toImageUrl(url);
    }

    // ---- Glide requests ----

    /** The app's defaults on a Glide request: the disk cache keeps the source and the result. */
    @SuppressWarnings("unchecked")
    public static <R extends RequestBuilder<?>> R load(Context context, R request) {
        // The cast hands the same builder back as R, so callers keep their concrete request type.
        return (R) request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC);
    }

    /**
     * This and the next six methods forward unchanged to load.
     */
    public static <R extends RequestBuilder<?>> R applyDefaults(Context context, R request) {
        return load(context, request);
    }

    public static <R extends RequestBuilder<?>> R applyDefaultOptions(Context context, R request) {
        return load(context, request);
    }

    public static <R extends RequestBuilder<?>> R applyOptions(Context context, R request) {
        return load(context, request);
    }

    public static <R extends RequestBuilder<?>> R prepare(Context context, R request) {
        return load(context, request);
    }

    public static <R extends RequestBuilder<?>> R prepareRequest(Context context, R request) {
        return load(context, request);
    }

    public static <R extends RequestBuilder<?>> R from(Context context, R request) {
        return load(context, request);
    }

    public static <R extends RequestBuilder<?>> R wrap(Context context, R request) {
        return load(context, request);
    }
}
