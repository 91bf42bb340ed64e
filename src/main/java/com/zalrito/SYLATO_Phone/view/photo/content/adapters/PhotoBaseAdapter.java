/*
 * Shows a list of pictures as ViewPager pages, while subclasses choose each page's primary and
 * fallback address and whether it is a GIF. instantiateItem inflates a page and records it in
 * views, keyed by position. It starts loading at once only on Wi‑Fi or when forceLoad is set;
 * otherwise a caller must invoke loadImage later. loadImage hands the address to ImageLoaderHelper
 * with an ImageLoadListener, which chooses between the ImageViewTouch bitmap, the tiled view, the
 * GIF view and a placeholder. For pictures not in any cache, the listener holds the result until
 * its ProgressAnimator ends and shows it in onFinished.
 */
package com.zalrito.SYLATO_Phone.view.photo.content.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.ProgressAnimator;
import com.zalrito.SYLATO_Phone.view.components.SYLATOProgressBar;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.imagetouch.ImageViewTouch;
import com.zalrito.SYLATO_Phone.view.components.subscaleview.SubsamplingScaleImageView;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanBaseActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.callbacks.ContentCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 图片详情页
 * List<T>
 * 泛型为String 表示这个图集有多张图片，但是每张图片的类型
 * PhotoScanBaseData表示一张图片
 */
public abstract class PhotoBaseAdapter<T> extends PagerAdapter {
    /**
     * Pictures backing the pages; when null, getCount reports zero pages.
     */
    protected List<T> items;
    protected Context context;
    protected ImageLoader imageLoader;
    protected LayoutInflater inflater;
    protected ImageViewTouch.SingleTapListener touchListener;
    protected ContentCallback scaleListener;
    /**
     * Page roots keyed by position, filled in instantiateItem and cleared in destroyItem;
     * loadImage does nothing for a position missing here.
     */
    private SparseArray<View> views;
    /**
     * Whether loadImage already started for a position; instantiateItem resets it to false, so a
     * page built again after being destroyed can load again.
     */
    private SparseBooleanArray loaded;
    /** Keyed by pager position: the listener of the page's load, which knows the address the page shows. */
    private SparseArray<ImageLoadListener> listeners;
    /**
     * One-shot switch: the next instantiateItem loads even without Wi‑Fi and then clears it, so
     * each call to setForceLoad helps a single page.
     */
    private boolean forceLoad = false;

    public PhotoBaseAdapter(List<T> items, Context context, ImageLoader imageLoader, ContentCallback scaleListener) {
        this.items = items;
        this.context = context;
        this.imageLoader = imageLoader;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.scaleListener = scaleListener;
        views = new SparseArray<>();
        loaded = new SparseBooleanArray();
        listeners = new SparseArray<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewPager pager = (ViewPager) container;
        // Inflated without a parent and added to the pager below; the same root is returned as the
        // page key, which isViewFromObject compares by identity.
        View root = inflater.inflate(R.layout.image_scanner_item1, null);

        ImageViewTouch image = (ImageViewTouch) root.findViewById(R.id.image);
        SubsamplingScaleImageView tileView = (SubsamplingScaleImageView) root.findViewById(R.id.imageView);
        ImageView defaultImg = (ImageView) root.findViewById(R.id.default_image);

        ImageView gif = (ImageView) root.findViewById(R.id.gifImage);
        gif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GIF taps are forwarded only when the context is a PhotoScanBaseActivity; other
                // hosts get no reaction.
                if (context instanceof PhotoScanBaseActivity) {
                    ((PhotoScanBaseActivity) context).onPhotoClick();
                }
            }
        });
        defaultImg.setVisibility(View.GONE);
        // Subclasses returning true from isLongScreen get long-screen fitting instead of
        // fit-to-screen; PhotoViewPager reads the same flag to turn off its swipe-down detection.
        if (isLongScreen()) {
            image.setFitLongScreen(true);
            image.setFitToScreen(false);
        } else {
            image.setFitLongScreen(false);
            image.setFitToScreen(true);
        }
        image.setmOnScaleListener(scaleListener);
        image.setmOnSingleTapListener(touchListener);
        pager.addView(root, 0);
        // Must happen before loadImage, which looks the root up in views and gives up if it is
        // absent.
        views.put(position, root);
        loaded.put(position, false);
        // Without Wi‑Fi and without forceLoad, the page stays empty until loadImage is called for
        // its position.
        boolean iswifiConnected = NetworkUtils.isWifiConnected(context);
        if (iswifiConnected || forceLoad) {
            loadImage(position);
            if (forceLoad) {
                forceLoad = false;
            }
        }

        return root;
    }

    //加载图片获取图片资源
    public void loadImage(int position) {
        // Also covers pages never built or already removed by destroyItem, since both leave no
        // entry in views.
        if (position < 0 || views.get(position) == null || loaded.get(position)) {
            return; //positon 无效或者已加载
        }
        View root = views.get(position);
        //ImageViewTouch图片框，加载完的图片到没加载的图片的容器
        ImageViewTouch image = (ImageViewTouch) root.findViewById(R.id.image);
        SubsamplingScaleImageView tileView = (SubsamplingScaleImageView) root.findViewById(R.id.imageView);
        // imageView设置做图片框,图片填充
        ImageView defaultImg = (ImageView) root.findViewById(R.id.default_image);
        ImageView gif = (ImageView) root.findViewById(R.id.gifImage);
        SYLATOProgressBar progressBar = (SYLATOProgressBar) root.findViewById(R.id.horizontal_loading);
        progressBar.setMax(100L);

        String url = getUrl(position); //获取图片地址
        // The options are sized from the tile view, which reports 0 by 0 if it has not been laid
        // out yet.
        DisplayImageOptions options = buildOptions(tileView);
        ProgressAnimator progress = new ProgressAnimator(progressBar);
        progress.configure(context);

        // The listener receives the fallback address, not the primary one, and uses it only if the
        // first attempt fails; keeping it in listeners lets getShownUrl report which address ended
        // up shown.
        ImageLoadListener listener = new ImageLoadListener(gif, isGif(position), image, getFallbackUrl(position), options, progress, progressBar, defaultImg, tileView);
        listeners.put(position, listener);
        ImageLoaderHelper.displayImage(url, image, options, context, listener); //加载图片
        // Marked as loaded when the request is issued, not when it succeeds, so calling loadImage
        // again after a failure does nothing until the page is rebuilt.
        loaded.put(position, true); //标签变为已加载
    }

    //图片存储优化方案
    DisplayImageOptions buildOptions(View imageView) {
        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, halving bitmap memory;
        // considerExifParams makes the loader honour the EXIF orientation.
        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        decodingOptions.outWidth = imageView.getWidth();
        decodingOptions.outHeight = imageView.getHeight();
        decodingOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodingOptions.inSampleSize = 2;

        return ImageOptionsFactory.createDefaultOptionsBuilder()
                .decodingOptions(decodingOptions)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .considerExifParams(true)
                .build();

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the View roots returned by instantiateItem are handled; any other object is
        // ignored.
        if (!(object instanceof View)) {
            return;
        }
        View view = (View) object;
        ImageView image = (ImageView) view.findViewById(R.id.image);

        // Clearing the tile file and GIF drawable and cancelling any pending display release the
        // page's image data before the view leaves the pager.
        SubsamplingScaleImageView tileView = (SubsamplingScaleImageView) view.findViewById(R.id.imageView);
        if (tileView != null) {
            tileView.setImageFile(null);
        }

        ImageView gif = (ImageView) view.findViewById(R.id.gifImage);
        if (gif != null) {
            gif.setImageDrawable(null);
        }
        if (image != null) {
            ImageLoaderHelper.cancelDisplay(image);
        }

        container.removeView(view);
        if (position < 0 || views == null) {
            return;
        }
        // Dropping the listener makes getShownUrl fall back to getUrl for this position; loaded
        // keeps its entry until the next instantiateItem resets it.
        views.remove(position);
        listeners.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public void setTouchListener(ImageViewTouch.SingleTapListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Fit-to-screen by default; subclasses override this to switch to long-screen fitting.
     */
    protected boolean isLongScreen() {
        return false;
    }

    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    /** The address whose picture the page shows: its fallback once the first address gave none. */
    public String getShownUrl(int position) {
        ImageLoadListener listener = listeners.get(position);
        // With no listener (page never loaded, or destroyed) or no load started yet, the primary
        // address from getUrl is returned.
        return listener == null || listener.loadedUrl == null ? getUrl(position) : listener.loadedUrl;
    }

    /**
     * Primary address of the page, passed to the image loader first.
     */
    protected abstract String getUrl(int position);

    /**
     * Address tried once after the primary fails; null is accepted and then only loadedUrl
     * satisfies the listener's null guards.
     */
    protected abstract String getFallbackUrl(int position);

    /**
     * When true, the listener shows the disk-cached file as a GifDrawable instead of the decoded
     * bitmap.
     */
    protected boolean isGif(int position) {
        return false;
    }

    //图片加截监听事件
    //报错了就重新加载一遍，加载两次就算了返回失败
    class ImageLoadListener extends SimpleImageLoadingListener implements ProgressAnimator.ProgressCallback {
        /**
         * isGif comes from the adapter's isGif for this position; isLongImage makes showImage use
         * the tiled view and recycle the bitmap.
         */
        boolean isLongImage = false, isGif = false;
        DisplayImageOptions options;
        ImageViewTouch photoView;
        ImageView defaultView, gifView;
        SubsamplingScaleImageView tileView;
        ProgressAnimator loader;
        /**
         * url holds the fallback address; loadedUrl is the URI of the latest attempt, set when
         * loading starts and replaced by the fallback's URI when the retry succeeds.
         */
        String url, loadedUrl;
        SYLATOProgressBar progressBar;
        /**
         * retried limits the fallback to one attempt; fromNetwork is decided in onLoadingStarted
         * from the caches; pendingSuccess carries the outcome until the progress animation ends
         * and onFinished reads it.
         */
        private boolean retried = false, fromNetwork = false, pendingSuccess = false;

        public ImageLoadListener(ImageView gifView, boolean isGif, ImageViewTouch photoView, String url, DisplayImageOptions
                options, ProgressAnimator loader, SYLATOProgressBar bar, ImageView defaultView, SubsamplingScaleImageView tileView) {
            this.gifView = gifView;
            this.isGif = isGif;
            this.photoView = photoView;
            this.url = url;
            this.options = options;
            this.loader = loader;
            this.defaultView = defaultView;
            this.tileView = tileView;
            this.progressBar = bar;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // Recorded before anything else, so getShownUrl and the null guards in showImage and
            // its siblings see an address even when the fallback is null.
            this.loadedUrl = imageUri;
            // Only a miss in both memory and disk cache counts as a download, and only then do the
            // progress bar and two-phase animation run; cached pictures are shown at once.
            checkCache(imageUri);
            if (fromNetwork) {
                showProgress();
                loader.startFirstPhase();
                // Registering this listener as the callback links the animator to onFinished,
                // which shows either the picture or the placeholder.
                loader.setCallback(this);
            }
            // Every view is cleared and hidden while loading, so a previous picture or placeholder
            // does not stay on screen.
            defaultView.setVisibility(View.GONE);
            tileView.setImageFile(null);
            photoView.setImageBitmap(null);
            photoView.setVisibility(View.INVISIBLE);
            tileView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            // A cancelled download ends the animation as a failure, so onFinished shows the
            // placeholder; a cancelled cached load shows it at once.
            if (fromNetwork) {
                pendingSuccess = false;
                loader.startSecondPhase();
            } else {
                showDefault();
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // For a download the picture is not shown yet: pendingSuccess makes onFinished call
            // showImage once the animation ends.
            if (fromNetwork) {
                pendingSuccess = true;
                loader.startSecondPhase();
            } else {
                // Cached path: plain pictures go straight into the zoom view, and showImage then
                // settles which view stays visible.
                if (loadedImage != null && !isLongImage && !isGif) {
                    photoView.setImageBitmap(loadedImage);
                }
                boolean showGifSuccess = showImage(imageUri, loadedImage);
                // When the tile view or a GIF drawable took over, the decoded bitmap is no longer
                // needed, so it is detached and recycled; if the GIF failed, showImage put the
                // bitmap back in the zoom view and it is kept.
                if (loadedImage != null && (isLongImage || (isGif && showGifSuccess))) {
                    photoView.setImageBitmap(null);
                    loadedImage.recycle();
                    photoView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Without a context nothing is shown, since showDefault reads the night-mode setting
            // through it.
            if (context == null) {
                return;
            }
            if (failReason != null) {
                switch (failReason.getType()) {
                    case OUT_OF_MEMORY:
                        break;
                    default:
                        if (retried) {
                            NetworkUtils.isNetworkConnected(context);
                        }
                }
            }
            //第一次加载失败就用备用地址再加载一次
            if (!retried && view instanceof ImageView) {
                // The retry uses its own listener, so it neither restarts the progress animation
                // nor comes back here; on success it updates loadedUrl so getShownUrl reports the
                // fallback. If the loader is not initialised no retry is made, but retried is
                // still set.
                if (ImageLoader.getInstance().isInited()) {
                    ImageLoaderHelper.displayImage(url, (ImageView) view, options, ((ImageView) view).getContext(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            loadedUrl = imageUri;
                            showImage(imageUri, loadedImage);
                        }

                        //第二次加载还要加载失败
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            showDefault();
                        }
                    });
                }
                retried = true;
            } else if (fromNetwork) {
                // Reached on a later failure or when the view is not an ImageView: a download is
                // closed as failed through the animation.
                pendingSuccess = false;
                loader.startSecondPhase();
            } else {
                showDefault();
            }
        }

        //显示gif图片
        private void showGif(String url) throws IOException {
            // Reads the GIF from the image loader's disk cache, not the network, so the file must
            // already be stored; when it is absent the method returns without setting a drawable.
            if (TextUtils.isEmpty(url)) {
                return;
            }

            //在磁盘缓存中查找图片文件
            File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
            if (file == null) return;
            String filePath = file.getAbsolutePath();

            //加载Gif图片
            if (!TextUtils.isEmpty(filePath)) {
                // The GifDrawable constructor throws IOException for a file it cannot read, which
                // propagates to showImage.
                GifDrawable gifDrawable = new GifDrawable(filePath);
                gifView.setImageDrawable(gifDrawable);
            }
        }

        void checkCache(String url) {
            // Example: a memory hit sets both flags; a memory miss with an existing disk file sets
            // diskCache; an uninitialised loader leaves both false, so the load counts as a
            // download.
            boolean memoryCache = false;
            boolean diskCache = false;
            ImageLoader loader = ImageLoader.getInstance();
            if (loader.isInited()) {
                memoryCache = loader.getMemoryCache().get(url) != null;
                if (!memoryCache) {
                    File cache = loader.getDiscCache().get(url);
                    diskCache = (cache != null && cache.exists() && cache.isFile());
                } else {
                    diskCache = memoryCache;
                }
            }
            fromNetwork = !(memoryCache || diskCache);
        }

        //显示图片
        boolean showImage(String url, Bitmap loadedImage) {
            // Nothing happens when neither the fallback nor a started URI is known; showDefault,
            // hideProgress and showProgress keep the same guard.
            if (this.url == null && loadedUrl == null) {
                return false;
            }

            defaultView.setVisibility(View.GONE);
            defaultView.setImageBitmap(null);
            boolean with2Gif = false;
            if (isLongImage) {
                tileView.setVisibility(View.VISIBLE);
                tileView.setImageFile(DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache()).getAbsolutePath());
            } else if (isGif) {
                photoView.setVisibility(View.GONE);
                gifView.setVisibility(View.VISIBLE);
                // onFinished passes a null url, so a downloaded GIF is looked up under loadedUrl,
                // the URI recorded when loading started.
                if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(loadedUrl)) {
                    url = loadedUrl;
                }
                try {
                    gifView.setImageDrawable(null);
                    showGif(url);
                    // showGif may return quietly when the file is absent; checking the drawable
                    // turns that case into the same fallback as a decoding error: the GIF view is
                    // hidden and the bitmap, if still usable, goes into the zoom view.
                    if (!(gifView.getDrawable() instanceof GifDrawable)) {
                        throw new IOException("GIF file not found in disk cache");
                    }
                    with2Gif = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    gifView.setVisibility(View.GONE);
                    if (loadedImage != null && !loadedImage.isRecycled()) {
                        photoView.setImageBitmap(loadedImage);
                    }
                    photoView.setVisibility(View.VISIBLE);
                }
            } else {
                // After a download onFinished passes no bitmap, so only visibility changes here.
                if (loadedImage != null && !loadedImage.isRecycled()) {
                    photoView.setImageBitmap(loadedImage);
                }
                photoView.setVisibility(View.VISIBLE);
            }
            hideProgress();
            // True only when a GIF drawable was set; onLoadingComplete uses it to decide whether
            // to recycle the bitmap.
            return with2Gif;
        }

        void showDefault() {
            if (this.url == null && loadedUrl == null) {
                return;
            }
            defaultView.setVisibility(View.VISIBLE);
            photoView.setImageBitmap(null);
            tileView.setImageFile(null);
            photoView.setVisibility(View.GONE);
            tileView.setVisibility(View.GONE);
            // The placeholder drawable follows the night-mode setting read from
            // PersonalizeSettings.
            if (PersonalizeSettings.isNightMode(context)) {
                defaultView.setImageResource(R.drawable.photo_default_img_night);
            } else {
                defaultView.setImageResource(R.drawable.photo_default_img);
            }
            hideProgress();
        }

        void hideProgress() {
            if (this.url == null && loadedUrl == null) {
                return;
            }
            progressBar.hideSpinner();
            progressBar.setVisibility(View.GONE);
        }

        void showProgress() {
            if (this.url == null && loadedUrl == null) {
                return;
            }
            progressBar.showSpinner();
            progressBar.setVisibility(View.VISIBLE);
        }


        @Override
        public void onFinished() {
            // Runs when the animator ends after a download: pendingSuccess set by
            // onLoadingComplete shows the picture, while a failure or cancel leaves it false and
            // shows the placeholder.
            if (pendingSuccess) {
                showImage(null, null);
            } else {
                showDefault();
            }
        }
    }
}
