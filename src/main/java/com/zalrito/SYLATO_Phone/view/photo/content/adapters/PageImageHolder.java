/*
 * Plain mutable container that bundles one page's placeholder and content image views, its
 * progress bar and animator, the display options and the retry url.
 */
package com.zalrito.SYLATO_Phone.view.photo.content.adapters;

import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.view.components.ProgressAnimator;
import com.zalrito.SYLATO_Phone.view.components.SYLATOProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Views and options used while loading the image of one page.
 */
public class PageImageHolder {

    public ImageView defaultImageView;
    public ImageView contentImageView;
    public SYLATOProgressBar progressBar;
    public ProgressAnimator progressController;
    public DisplayImageOptions displayOptions;
    /**
     * Read only for the single retry after a first load failure.
     */
    public String imageUrl;

}
