/*
 * Adds nothing to ArticleVideoPlayController; it only passes the context and player view to the
 * parent constructor, giving live screens their own type.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;

import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleVideoPlayController;

public class LiveVideoView extends ArticleVideoPlayController {

    public LiveVideoView(Context context, PlayVideoView videoPlayView) {
        super(context, videoPlayView);
    }
}
