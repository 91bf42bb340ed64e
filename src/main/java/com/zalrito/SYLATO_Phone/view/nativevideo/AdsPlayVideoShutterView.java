package com.zalrito.SYLATO_Phone.view.nativevideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoShutterView;

/**
 * Shutter of an embedded ad video: the cover comes from the ad's video model, and a tap on the
 * play button goes to the listener AdsNativeVideoPresenter gives, which opens the ad.
 */
public class AdsPlayVideoShutterView extends PlayVideoShutterView {
    public AdsPlayVideoShutterView(Context context) {
        super(context);
    }

    public AdsPlayVideoShutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null model keeps the current cover.
     */
    public void setEmbedVideoModel(EmbedVideoModel embedVideoModel) {
        if (embedVideoModel != null) {
            setPreviewImage(embedVideoModel.getPicUrl());
        }
    }

    public void setPreParePlayPositionClickListener(View.OnClickListener clickListener) {
        if (playWaitIv != null) {
            playWaitIv.setOnClickListener(clickListener);
        }
    }
}
