/*
 * Inflates its video layout into itself on construction and keeps the video child; the
 * two-argument constructor used by XML inflation is its only one.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;

public class ArticleContentVideoView extends RelativeLayout{

    private View customVideoView;

    public ArticleContentVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children directly to this RelativeLayout.
        inflate(this.getContext(), R.layout.article_content_video_view_layout,this);
        customVideoView = this.findViewById(R.id.custom_video_v);
    }

}
