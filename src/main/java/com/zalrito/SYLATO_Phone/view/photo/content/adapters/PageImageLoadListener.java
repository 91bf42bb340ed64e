/*
 * Image-loader listener that switches one page between a progress spinner, the loaded content
 * image and a placeholder image. On load start it checks the memory cache. On a cache miss it
 * shows the spinner, starts the animator's first phase and registers itself as the animator's
 * callback. Cancel, success and final failure then record the outcome in loaded and start the
 * second phase, and onFinished picks the view once the animation ends. On a cache hit the
 * callbacks switch views directly. The first failure on an ImageView triggers one retry with the
 * holder's url, and the retry's failure comes back into this class.
 */
package com.zalrito.SYLATO_Phone.view.photo.content.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.ProgressAnimator;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PageImageLoadListener extends SimpleImageLoadingListener implements ProgressAnimator.ProgressCallback {

    /**
     * Built by the adapter. The loading callbacks use it without a null check; only the show and
     * hide helpers tolerate null.
     */
    private PageImageHolder holder;
    /**
     * Limits each listener to one retry. Once it is set, a later failure takes the normal failure
     * path.
     */
    private boolean retried = false;
    /**
     * Recomputed at every load start. True means the bitmap was not in the memory cache, so
     * results go through the progress animator instead of switching views directly.
     */
    private boolean needsLoading = false;
    /**
     * Outcome read by onFinished: true after a successful load, false after a cancel or a final
     * failure.
     */
    private boolean loaded = false;
    /**
     * Needed for the night-mode check that chooses the placeholder drawable.
     */
    private Context context;

    public PageImageLoadListener(@NonNull Context context, PageImageHolder holder) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Must run first, because it sets the needsLoading flag tested just below.
        checkMemoryCache(imageUri);
        if (needsLoading) {
            // Only cache misses show the spinner; a cached bitmap arrives without the progress
            // animation.
            showProgress();
            this.holder.progressController.startFirstPhase();
            this.holder.progressController.setCallback(this);
        }
        // Both images stay hidden until there is an outcome, and clearing the content view drops
        // any bitmap left from an earlier load.
        holder.defaultImageView.setVisibility(View.GONE);
        holder.contentImageView.setImageBitmap(null);
        holder.contentImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        if (needsLoading) {
            // A cancelled load counts as not loaded, so onFinished shows the placeholder when the
            // animation ends.
            loaded = false;
            holder.progressController.startSecondPhase();
        } else {
            showDefaultImage();
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (needsLoading) {
            // The content view is revealed only in onFinished, after the second phase ends.
            loaded = true;
            holder.progressController.startSecondPhase();
        } else {
            showLoadedImage();
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        // Returning here leaves the page in the hidden state set at load start.
        if (context == null) {
            return;
        }

        if (failReason != null) {
            switch (failReason.getType()){
                case OUT_OF_MEMORY:
                    break;
                default:
                    if (retried) {
                        NetworkUtils.isNetworkConnected(context);
                    }
                    break;
            }
        }

        // first failure: retry once with the holder's image url
        if (!this.retried && (view instanceof ImageView)) {
            // Set before reloading so that the retry's own failure, routed back into this method,
            // takes the final-failure path instead of retrying again.
            this.retried = true;
            // If the loader is not initialized, no retry starts and no view changes.
            if (ImageLoader.getInstance().isInited()) {
                ImageView imageView = (ImageView) view;
                // This listener shows the image on success. A second failure is routed back to
                // this class.
                ImageLoaderHelper.loadImage(this.holder.imageUrl, imageView, this.holder.displayOptions, imageView.getContext(), new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        showLoadedImage();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        PageImageLoadListener.this.onLoadingFailed(imageUri, view, failReason);
                    }
                });
            }
        } else if (needsLoading) {
            // Final failure on a cache miss: the animator finishes first, and onFinished then
            // shows the placeholder. On a cache hit the placeholder is shown at once.
            loaded = false;
            holder.progressController.startSecondPhase();
        } else {
            showDefaultImage();
        }
    }

    /**
     * Checks the memory cache: loading progress is needed unless
     * the image loader is initialized and the image is already cached.
     *
     * @param url request uri
     */
    void checkMemoryCache(String url) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            Bitmap cachedBitmap = imageLoader.getMemoryCache().get(url);
            // A non-null bitmap under this exact key means the image is already available, so no
            // progress phase is needed.
            needsLoading = cachedBitmap == null;
        } else {
            // Without an initialized loader there is no cache to consult, so loading is assumed.
            needsLoading = true;
        }
    }

    /**
     * Reveals the content view that the loader has already filled, releases the placeholder bitmap
     * and hides the spinner.
     */
    void showLoadedImage() {
        if (holder == null) {
            return;
        }

        holder.defaultImageView.setVisibility(View.GONE);
        holder.defaultImageView.setImageBitmap(null);

        holder.contentImageView.setVisibility(View.VISIBLE);
        hideProgress();

    }

    /**
     * Shows the day or night placeholder, clears and hides the content view, and hides the
     * spinner.
     */
    void showDefaultImage() {
        if (holder == null) {
            return;
        }

        holder.defaultImageView.setVisibility(View.VISIBLE);
        holder.contentImageView.setImageBitmap(null);
        holder.contentImageView.setVisibility(View.GONE);
        if (PersonalizeSettings.isNightMode(context)) {
            holder.defaultImageView.setImageResource(R.drawable.photo_default_img_night);
        } else {
            holder.defaultImageView.setImageResource(R.drawable.photo_default_img);
        }
        hideProgress();
    }

    void hideProgress() {
        if (holder == null) {
            return;
        }

        // Stops the spinner as well as hiding the bar.
        holder.progressBar.hideSpinner();
        holder.progressBar.setVisibility(View.GONE);

    }

    void showProgress() {

        if (holder == null) {
            return;
        }

        holder.progressBar.showSpinner();
        holder.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Invoked by the progress animator that onLoadingStarted registers on a cache miss. It turns
     * the outcome stored in loaded into the final view state.
     */
    @Override
    public void onFinished() {
        if (this.loaded) {
            showLoadedImage();
        } else {
            showDefaultImage();
        }
    }

}
