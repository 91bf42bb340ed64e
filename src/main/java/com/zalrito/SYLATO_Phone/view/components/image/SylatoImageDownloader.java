/*
 * Universal Image Loader downloader that sends network URIs and URIs in other schemes through
 * RequestHelper. When the device is offline it returns a null stream instead of failing.
 */
package com.zalrito.SYLATO_Phone.view.components.image;

import android.content.Context;

import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

public class SylatoImageDownloader extends BaseImageDownloader{
    public SylatoImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        boolean connected = NetworkUtils.isNetworkConnected(context);
        if (!connected) {
            // Offline is reported as a null stream, not an IOException.
            return null;
        }
        return new RequestHelper(imageUri).openStream();
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        boolean connected = NetworkUtils.isNetworkConnected(context);
        if (!connected) {
            return null;
        }
        // URIs without a standard scheme are first turned into a fetchable address by
        // ImageLoaderHelper.buildUrl.
        String connectURL = ImageLoaderHelper.buildUrl(imageUri);
        return new RequestHelper(connectURL).openStream();
    }
}
