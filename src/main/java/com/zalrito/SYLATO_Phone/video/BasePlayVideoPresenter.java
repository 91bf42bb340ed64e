/*
 * Holds the context, container view, model and listener handed over in attachView, then lets a
 * subclass build its views from them. Subclasses implement inflateAttachView and read the
 * protected fields it depends on.
 */
package com.zalrito.SYLATO_Phone.video;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public abstract class BasePlayVideoPresenter implements VideoPresenter<PlayVideoModel> {

    protected Context mAttachContext;//渲染context
    protected ViewGroup mAttachView;//需要渲染的View容器
    protected PlayVideoModel mPlayVideoModel;//数据model
    protected int mVideoPlayerStatus = 0;
    protected PlayVideoAttachListener mInnerCallbacks;

    public BasePlayVideoPresenter(){
    }

    @Override
    public void attachView(@NonNull Context context, @NonNull PlayVideoView videoView, @NonNull PlayVideoModel videoModel, PlayVideoAttachListener playVideoAttachListener) {
        this.mAttachContext = context;
        this.mAttachView = videoView;
        this.mPlayVideoModel = videoModel;
        this.mInnerCallbacks = playVideoAttachListener;
        // Called last, so every field above is already set when the subclass inflates into the
        // container.
        inflateAttachView();
    }

    protected abstract void inflateAttachView();

    public void setPlayVideoModel(PlayVideoModel model){
        // Replaces the model only; views built earlier are not rebuilt here.
        mPlayVideoModel = model;
    }

}
