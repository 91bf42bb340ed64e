/*
 * Carries the parameters of a picture download, a url and a gif flag, to and from an Android
 * Bundle under the keys picUrl and isGif. ShareLauncher maps this builder type to SavePhotoTask.
 */
package com.zalrito.SYLATO_Phone.view.share.builder;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.share.ShareParamsBase;

public final class DownloadPicBuilder extends ShareParamsBase {

    private String picUrl;
    private boolean isGif;

    public DownloadPicBuilder() {
        super(BuilderType.isDonwloadPicBuilder);
    }

    @Override
    public void parse(Bundle bundle) {
        // A null bundle leaves both fields unchanged; parse does not call super.parse, so it reads
        // only these two keys.
        if (bundle == null) {
            return;
        }

        this.picUrl = bundle.getString("picUrl");
        this.isGif = bundle.getBoolean("isGif");
    }

    @Override
    public Bundle build() {
        // Starts from the base class's bundle, then adds the two keys; a missing isGif reads back
        // as false.
        Bundle bundle = super.build();
        bundle.putString("picUrl", this.picUrl);
        bundle.putBoolean("isGif", this.isGif);
        return bundle;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public DownloadPicBuilder setPicUrl(String picUrl) {
        this.picUrl = picUrl;
        return this;
    }

    public boolean isGif() {
        return isGif;
    }

    public DownloadPicBuilder setGif(boolean isGif) {
        this.isGif = isGif;
        return this;
    }
}
