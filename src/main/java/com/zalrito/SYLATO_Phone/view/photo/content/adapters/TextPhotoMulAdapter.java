/*
 * ViewPager adapter for pages that pair an image with a text note; it builds on PhotoMulAdapter's
 * items, urls and display options. instantiateItem reuses or creates a TextImagePageView for the
 * position and sets its note. It then fills a PageImageHolder and starts the image load with a
 * PageImageLoadListener, which keeps the fallback url for one retry. destroyItem drops the page
 * from the position map and the container, recycles its image and resets it. The map lets callers
 * reach a live page through getPageView.
 */
package com.zalrito.SYLATO_Phone.view.photo.content.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.view.components.ProgressAnimator;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.photo.content.TextImagePageView;
import com.zalrito.SYLATO_Phone.view.photo.content.callbacks.ContentCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 有文字的多图适配器
 *
 */
public class TextPhotoMulAdapter extends PhotoMulAdapter {

    /**
     * Pages currently instantiated, keyed by pager position. destroyItem removes their entries.
     */
    private Map<Integer, TextImagePageView> pageViews;

    /**
     * @param items 数据源
     */
    public TextPhotoMulAdapter(List<PhotoScanBaseData> items, Context context, ImageLoader imageLoader, ContentCallback callback) {
        super(items, context, imageLoader, callback);
        this.pageViews = new HashMap<>();
    }

    /**
     * Returns null when no page is instantiated at that position.
     */
    public TextImagePageView getPageView(int position){
        return pageViews.get(position);
    }

    /**
     * Returns null when items is null or the position is past the end; the note itself may also be
     * null.
     */
    private String getPageContent(int position) {
        if (items != null && items.size() > position) {
            return items.get(position).getNote();
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null && object instanceof TextImagePageView) {
            TextImagePageView v = (TextImagePageView) object;
            if (v != null) {
                // Removing the entry means a later instantiateItem for this position builds a new
                // view instead of reusing the reset one.
                pageViews.remove(position);
                container.removeView(v);
                ImageLoaderHelper.recycleImage(v.getContentImageView());
                v.reset();
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewPager pager = (ViewPager) container;
        // A view still mapped to this position is reused, but it is refilled and its image is
        // reloaded.
        TextImagePageView pageView = pageViews.get(position);
        if (pageView == null) {
            pageView = new TextImagePageView(context);
            pageViews.put(position, pageView);
        }
        pageView.setContent(getPageContent(position));
        // The primary url is loaded first. The fallback url goes into the holder and is used only
        // by the listener's single retry.
        String imgUrl = getUrl(position);
        DisplayImageOptions displayImageOptions = this.buildOptions(pageView.getContentImageView());
        PageImageHolder holder = new PageImageHolder();
        holder.defaultImageView = pageView.getDefaultImage();
        holder.displayOptions = displayImageOptions;
        holder.contentImageView = pageView.getContentImageView();
        holder.imageUrl = this.getFallbackUrl(position);
        holder.progressBar = pageView.getProgressBar();
        // Each instantiation gets a new animator bound to this page's progress bar.
        holder.progressController = new ProgressAnimator(pageView.getProgressBar());
        holder.progressController.configure(context);
        PageImageLoadListener listener = new PageImageLoadListener(context, holder);
        ImageLoaderHelper.loadImage(imgUrl, pageView.getContentImageView(), displayImageOptions, context, listener);
        pager.addView(pageView, 0);
        // The page view itself is the key object that destroyItem's instanceof check expects.
        return pageView;
    }
}
