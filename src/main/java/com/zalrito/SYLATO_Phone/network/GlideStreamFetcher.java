/*
 * Lets Glide download image bytes through RequestHelper. loadData fetches the normalized URL and
 * hands the stream to Glide's callback. cleanup closes that stream after Glide is done with it.
 */
package com.zalrito.SYLATO_Phone.network;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.model.GlideUrl;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoadException;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;

import java.io.IOException;
import java.io.InputStream;

public class GlideStreamFetcher implements com.bumptech.glide.load.data.DataFetcher<InputStream> {

    @NonNull
    private final GlideUrl glideUrl;
    /**
     * Kept so cleanup can close the stream that loadData handed out.
     */
    private InputStream stream;

    GlideStreamFetcher(@NonNull GlideUrl url) {
        this.glideUrl = url;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        String url = ImageLoaderHelper.normalizeUrl(glideUrl.toStringUrl());
        RequestHelper requestHelper = new RequestHelper(url);
        try {
            stream = requestHelper.openStream();
            callback.onDataReady(stream);
        } catch (ImageLoadException e) {
            callback.onLoadFailed(e);
            e.printStackTrace();
        }
    }

    @Override
    public void cleanup() {
        try {
            if(stream != null)
                stream.close();
        } catch (IOException e) {

        }
    }

    @Override
    public void cancel() {

    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
