/*
 * Holds a PostItemImageView inside the download-capable content view and sizes this container from
 * an aspect-ratio request. Measuring runs twice: first with the incoming specs to learn the width,
 * then with exact specs for the derived height. setRequest passes the same ratio to the inner
 * image view and asks for a new layout, so the container and the image agree on shape.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.view.components.ImageWithDownloadContentView;

public class PostItemImageContentView extends ImageWithDownloadContentView {

    private float heightWidthRatio = -1;
    private PostItemImageView.AspectRatio request = PostItemImageView.AspectRatio.A1to1;

    public PostItemImageContentView(Context context) {
        super(context);
    }

    public PostItemImageContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void setupContent() {
        // getPostItemImageView and setRequest cast imageView to PostItemImageView, so they depend
        // on this method having created it.
        imageView = new PostItemImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /*
    重绘：宽度不变；1:1 时高度等于宽度，4:3 时高度按比例（默认为宽度的3/4）
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height;
        switch (request) {
            // A1to1 hides the download icon and then falls through to default, so both get a
            // square height. _default keeps the icon.
            case A1to1:
                getDownloadIV().setVisibility(GONE);
            default:
                height = width;
                break;
            case B4to3:
                // If no positive custom ratio is set, a width of 400 gives 300. A ratio of 0.5
                // gives 200.
                height = heightWidthRatio>0 ? (int) (width * heightWidthRatio) : (int) (width * 3f/4);
                break;
        }
        // Exact specs make the second super.onMeasure lay the children out at the derived size.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);
    }

    public void setRequest(PostItemImageView.AspectRatio request) {
        this.request = request;
        ((PostItemImageView)getImageVIew()).setRequest(request);
        requestLayout();
    }

    public void setHeightWidthRatio(float heightWidthRatio) {
        // This does not request a layout, so the new ratio only takes effect on the next measure
        // pass.
        this.heightWidthRatio = heightWidthRatio;
        if (getPostItemImageView() != null) getPostItemImageView().setHeightWidthRatio(heightWidthRatio);
    }

    public PostItemImageView getPostItemImageView(){
        return (PostItemImageView)imageView;
    }
}
