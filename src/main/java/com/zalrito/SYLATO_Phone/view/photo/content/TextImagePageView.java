/*
 * Shows one photo page: a square image area sized to the screen's shorter side with text below it,
 * plus a ZoomImageView overlay that animates the image from that area to the whole page. Tapping
 * the image, once the default image is hidden, calls startZoomIn, which feeds the bitmap and
 * bottom margin to the zoom view. Its start and end callbacks then build, add and later remove an
 * ImageViewTouch that takes over the zoomed display. The animating flag, set at each animation
 * start and cleared when the sequence settles, blocks a new zoom until the last one has finished.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.components.SYLATOProgressBar;
import com.zalrito.SYLATO_Phone.view.components.imagetouch.ImageViewTouch;

/**
 * Image,Text控件
 */
public class TextImagePageView extends FrameLayout implements ZoomImageView.PictureAnimationListener
{
    private ImageView contentImageView = null;
    private TextView titleView = null;
    private TextView contentView = null;
    private ImageView defaultImage = null;
    private SYLATOProgressBar progressBar = null;
    private ZoomImageView zoomView = null;
    /**
     * True from an animation's start callback until the zoom-in end callback or the delayed
     * removal after zoom-out; while set, taps neither start nor reverse a zoom.
     */
    boolean animating = false;
    private ViewGroup itemView = null;
    /**
     * Non-null from the start of a zoom-in until the delayed removal after zoom-out;
     * closeTouchImage uses it to tell whether the page is zoomed.
     */
    private ImageViewTouch touchImageView = null;
    private int offsetHeight;

    public TextImagePageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews();
    }

    public TextImagePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public TextImagePageView(Context context) {
        super(context);
        this.initViews();
    }

    /**
     * Returns true whenever a touch image exists, even if restoreZoomView then ignores the request
     * because an animation is running.
     */
    public boolean closeTouchImage(){
        if (touchImageView != null){
            this.restoreZoomView();
            return true;
        }
        return false;
    }
    
    /**
     * 使ZoomView缩小恢复原位置
     */
    private void restoreZoomView(){
    	if(this.animating){
    		return;
    	}
    	// zoomOut returns without animating unless a zoom-in has finished; this visibility change
    	// happens either way.
    	this.zoomView.setVisibility(VISIBLE);
    	this.zoomView.zoomOut();
    }

    /**
     * 获取图片
     */
    public ImageView getContentImageView() {
        return contentImageView;
    }

    /**
     * 获取标题文本View
     */
    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    /**
     * 获取内容文本View
     */
    public TextView getContentView() {
        return contentView;
    }

    public void setContentView(TextView contentView) {
        this.contentView = contentView;
    }

    /**
     * 获取默认图
     */
    public ImageView getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(ImageView defaultImage) {
        this.defaultImage = defaultImage;
    }

    /**
     * 获取进度条
     */
    public SYLATOProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(SYLATOProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Runs after itemView is added, so the zoom view is stacked above the page content; it starts
     * invisible and reports back to this view through PictureAnimationListener.
     */
    private void initZoomView() {
        // init zoom image view
        this.zoomView = new ZoomImageView(this.getContext());
        LayoutParams paras = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(this.zoomView, paras);
        // The invisible placeholder at index 0 never shows; the zoom animations are started on it
        // and each frame rewrites the zoom view's matrix.
        View fake = new View(this.getContext());
        fake.setVisibility(INVISIBLE);
        addView(fake, 0);
        this.zoomView.setFakeView(fake);
        this.zoomView.setVisibility(INVISIBLE);
        this.zoomView.setIPictureAnimating(this);
    }
    
    /**
     * 从当前SrcImageView的位置开始放大
     */
    protected void startZoomIn(ImageView srcImageView){
    	//防止在ZoomView放大和缩小的时候再次点图片进行放大操作
    	if (this.animating || null == srcImageView.getDrawable()) return;
    	// Order matters: setBottomMargin computes the fitted matrix from the bitmap, so
    	// setImageBitmap must come first, and zoomIn starts from the matrix setBottomMargin
    	// applied.
    	this.zoomView.setVisibility(View.VISIBLE);
    	this.zoomView.setImageSource(srcImageView);
        // The source drawable must be a BitmapDrawable for this cast to hold.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) srcImageView.getDrawable();
        Bitmap bit = bitmapDrawable.getBitmap();
        this.zoomView.setImageBitmap(bit);
        //初始化时获取整个PageContainer的高度与TopPart的高度差
        offsetHeight = this.getHeight() - this.findViewById(R.id.image_text_scanner_top_part).getHeight();
        // Example: an 1800 px page with a 1080 px top part gives 720, so the zoom view rests over
        // the top 1080 px and the zoom-in grows it to the full 1800.
        this.zoomView.setBottomMargin(offsetHeight);
        this.zoomView.zoomIn();
    }
    

    /**
     * 初始化视图
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        this.itemView = (ViewGroup) inflater.inflate(
                R.layout.image_text_scanner_item, null);
        //计算图片部分的高度，并设置
        FrameLayout topPart = (FrameLayout) itemView.findViewById(R.id.image_text_scanner_top_part);
        //根据长宽中较小的值设置图片的高度，即ImageView的FitCenter的方式显示图片
        int [] screenSize = SystemUtils2.getScreenInfo(this.getContext());
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];
        // Example: a 1080 x 1920 screen gives 1080, so the image area is a 1080 px square in
        // either orientation.
        int minLength = Math.min(screenWidth, screenHeight);
        ViewGroup.LayoutParams topPartLayoutParams = topPart.getLayoutParams();
        topPartLayoutParams.height = minLength;
        this.contentImageView = (ImageView) itemView
                .findViewById(R.id.image_text_scanner_item_image);
        this.contentImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.contentImageView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // No zoom while the default image is visible.
                if(defaultImage.getVisibility()!=View.VISIBLE){
                    startZoomIn(contentImageView);
                }
                
            }
        });
        this.titleView = (TextView) itemView.findViewById(R.id.image_text_scanner_item_title);
        this.titleView.setVisibility(View.GONE);
        this.contentView = (TextView) itemView.findViewById(R.id.image_text_scanner_item_content);
        this.defaultImage = (ImageView) itemView.findViewById(R.id.image_text_scanner_item_default_image);
        this.progressBar = (SYLATOProgressBar) itemView.findViewById(R.id.image_text_scanner_item_progressbar);
        this.addView(this.itemView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        initZoomView();
        // 夜间模式更新
        if (PersonalizeSettings.isNightMode(this.getContext())) {
            // In night mode the zoom view's white background from its constructor is replaced; in
            // day mode it stays white.
            this.titleView.setTextColor(this.getResources().getColor(
                    R.color.topic_list_subtitle_night_color));
            this.contentView.setTextColor(this.getResources().getColor(
                    R.color.topic_list_title_night_color));
            this.zoomView.setBackgroundColor(this.getResources().getColor(
                    R.color.photo_backgroud_night));
        } else {
            this.titleView.setTextColor(this.getResources().getColor(
                    R.color.topic_list_subtitle_color));
            this.contentView.setTextColor(this.getResources().getColor(
                    R.color.topic_list_title_color));
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    /**
     * 设置内容文本
     */
    public void setContent(String contentStr) {
        this.contentView.setText(contentStr);
    }

    /**
     * 重置控件状态
     */
    public void reset() {
        // Prepares the view for reuse: texts and bitmap cleared, any touch image removed at once
        // and the zoom view hidden; the animating flag is left as it is.
        this.titleView.setText(null);
        this.contentView.setText(null);
        this.contentImageView.setImageBitmap(null);
        if(touchImageView != null){
            this.removeView(touchImageView);
            touchImageView = null;
        }
        this.zoomView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPictureAnimationStart(boolean zoomedOut) {
        // Called with false when zoom-in starts and true when zoom-out starts. The touch image is
        // built only for zoom-in and shares the content image's drawable; a single tap on it
        // reverses the zoom.
        this.animating = true;
        if(!zoomedOut){
            touchImageView = new ImageViewTouch(this.getContext());
            touchImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            touchImageView.setImageDrawable(this.contentImageView.getDrawable());
            touchImageView.setmOnSingleTapListener(new ImageViewTouch.SingleTapListener(){
                @Override
                public boolean onSingleTap() {
                    restoreZoomView();
                    return true;
                }
            });
        }
        
    }

    @Override
    public void onPictureAnimationEnd(boolean zoomedIn) {
        // True arrives when zoom-out has finished, false when zoom-in has finished. After zoom-in
        // the touch image is inserted at index 0 and then raised above every sibling, the zoom
        // view included, and only then are taps accepted again.
        if (zoomedIn) {
            this.removeTouchImageDelayed();
        } else {
            this.addView(this.touchImageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            this.touchImageView.bringToFront();
            this.animating = false;
        }
    }
    
    /**
     * 隐藏并延迟移除ImageViewTouch
     */
    private void removeTouchImageDelayed(){
        // Hidden at once, but removed 10 ms later through the view's message queue; animating
        // stays true until then, so a tap in between is ignored.
        this.touchImageView.setVisibility(View.GONE);
        this.zoomView.setVisibility(View.INVISIBLE);
        Runnable runnable = new Runnable() {
            
            @Override
            public void run() {
                removeView(touchImageView);
                touchImageView = null;
                animating = false;
            }
        };
        
        this.postDelayed(runnable, 10);
    }
}
