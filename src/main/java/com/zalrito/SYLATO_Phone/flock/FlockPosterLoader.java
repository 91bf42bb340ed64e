/*
 * Renders a poster bitmap for a FlockPosterModel at screen width with a 9:16 portrait height. It
 * loads a blank bundled asset through Glide and lets PosterTransformation draw the model onto it
 * with a FlockPosterRenderer of the same size. The finished bitmap goes to the caller's target.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockPosterModel;
import com.zalrito.SYLATO_Phone.modules.flock.FlockPosterRenderer;
import com.zalrito.SYLATO_Phone.modules.flock.posterrender.PosterTransformation;
import com.zalrito.SYLATO_Phone.view.components.image.NoOpTarget;
import com.sylato.support.imerssive.WindowLayoutUtils;

public class FlockPosterLoader {

    public static void loadPoster(Context context, FlockPosterModel posterModel, NoOpTarget<Bitmap> noOpTarget) {
        int width = WindowLayoutUtils.getScreenWidth(context);
        // Example: a width of 1080 gives 1080 / 0.5625 = 1920, and the int cast truncates any
        // fraction.
        int height = (int) (width / 0.5625f);
        FlockPosterRenderer flockPosterRenderer = new FlockPosterRenderer(context, width, height);
        String url = "file:///android_asset/flock/blank.jpg";
        // Memory and disk caching are off, so each call decodes and transforms again instead of
        // reusing an earlier result for the same asset URL.
        GlideProvider.with(context).asBitmap().load(url).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new PosterTransformation(posterModel, flockPosterRenderer))
                .override(width, height).into(noOpTarget);
    }
}
