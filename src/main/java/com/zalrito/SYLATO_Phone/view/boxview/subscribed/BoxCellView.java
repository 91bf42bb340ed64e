/*
 * Lays out and draws one cell of a box grid: after inflation it looks up its child views, then
 * callers fill the title, subtitle and icons and size the icon through setImgWidth. bindData loads
 * a cover image through ImageLoaderHelper, copies the result into the adapter's bitmap cache under
 * the cell's pk, and draw paints that cached bitmap at the top right above the children, followed
 * by the bottom and right divider lines. The adapter and pk must be set before bindData for the
 * cover to be cached and drawn. imgWidth sets both the requested cover size and the icon layout,
 * and isFlockIcon, set by whichever icon getter ran last, decides whether applyTheme shows the
 * night overlay.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BoxCellView extends FrameLayout {
	protected Context context = null;
	private BoxLoadGifImageView iconImageView = null;
    private ImageView topFlagImageView = null;
	private SylatoTextView titleView = null;
    public SylatoTextView subTitleView = null;
    /**
     * Key into the adapter's bitmap cache, used both when storing a loaded cover and when drawing
     * it.
     */
    private String pk = null;
    /**
     * Last cover URL bound; draw only looks up the cache while this is non-empty, and hideSubTitle
     * sets it to null.
     */
    private String imageUrl = "";
	private boolean showDivider = true;
    private boolean showRightDivider = true;
	private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RoundedImageView flockIconView;
    private ImageView mongoliaIconView;
    /**
     * Set to false by getIconImageView and to true by getFlockIconView; applyTheme reads it in
     * night mode.
     */
    private boolean isFlockIcon=false;
    private BoxAdapter adapter;

    /**
     * The loaded bitmap is copied into the adapter cache under the pk given at request time.
     * postInvalidate also works when the callback is not on the UI thread.
     */
    private ImageLoadingListener coverLoadingListener(final String key) {
        return new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null && !loadedImage.isRecycled()){
                    setCover_img(key, loadedImage);
                    postInvalidate();
                }
            }
        };
    }


	
	public BoxCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}
	
	public BoxCellView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These lookups need the inflated children, so setters that use these fields fail with a
		// null reference if they are called before inflation finishes.
		iconImageView = (BoxLoadGifImageView)findViewById(R.id.box_cell_icon);
        flockIconView = (RoundedImageView)findViewById(R.id.box_flock_icon);
		topFlagImageView = (ImageView) findViewById(R.id.box_cell_icon_select);
		titleView = (SylatoTextView)findViewById(R.id.box_cell_title);
        subTitleView = (SylatoTextView)findViewById(R.id.box_cell_subtitle);
        mongoliaIconView = (ImageView)findViewById(R.id.box_cell_icon_mongolia);
	}
	
    /**
     * Holds the context and sets the divider stroke; applyTheme later replaces the color for the
     * current day or night mode.
     */
    private void initPaints(Context context) {
    	this.context = context;
		Resources resources = this.context.getResources();
		dividerPaint.setColor(resources.getColor(R.color.sylato_list_divider_color));
		dividerPaint.setStyle(Style.FILL_AND_STROKE);
		dividerPaint.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.sylato_block_line));
	}

    public BoxAdapter getAdpter() {
        return adapter;
    }

    public void setAdpter(BoxAdapter adapter) {
        this.adapter = adapter;
    }

	public void setIconImage(int imageResId) {
		iconImageView.setImageResource(imageResId);
	}
	
	public void setIconImageScaleType(ScaleType scaleType) {
		iconImageView.setScaleType(scaleType);
	}
	
	public void setDefaultImage(Drawable drawable){
		iconImageView.setImageDrawable(drawable);
	}

	public BoxLoadGifImageView getIconImageView(){
        isFlockIcon = false;
		return iconImageView;
	}
	
	public void setTitleText(CharSequence title) {
		titleView.setText(title);
	}
	
	public void setTitleText(int string_id) {
		titleView.setText(string_id);
	}
	
	public CharSequence getTitle(){
		return titleView.getText();
	}

    public void setSubTitle(CharSequence title){
        subTitleView.setText(title);
    }

    /**
     * 群组分类icon
     */
    public RoundedImageView getFlockIconView(){
        isFlockIcon = true;
        return flockIconView;
    }
	
	public void setImageBitmap (Bitmap bitmap) {
		iconImageView.setScaleType(ScaleType.FIT_XY);
		iconImageView.setImageBitmap(bitmap);
	}
	
	public void setTopFlagImageViewDrawable (Bitmap bitmap) {
		// Null hides the flag and drops its image; any other bitmap shows it.
		if (bitmap == null) {
			topFlagImageView.setVisibility(View.GONE);
			topFlagImageView.setImageBitmap(null);
		} else {
			topFlagImageView.setVisibility(View.VISIBLE);
			topFlagImageView.setImageBitmap(bitmap);
		}
	}

    @Override
    public void draw(Canvas canvas) {
        // The cover is painted after super.draw so it sits above the children; x = width - bitmap
        // width keeps its right edge flush, e.g. a 300 px cell and an 80 px bitmap give x = 220, y
        // = 0.
        super.draw(canvas);

        //绘制tips背景图
        if(!TextUtils.isEmpty(this.imageUrl) && adapter != null){
            Bitmap bitmap = adapter.getCachedBitmaps().get(pk);
            if(bitmap != null){
                canvas.drawBitmap(bitmap,getWidth()-bitmap.getWidth(),0f,bitmapPaint);
            }
        }

		// The bottom line runs along y = height across the full width, and the right line along x
		// = width when showRightDivider is set.
		if (showDivider) {
			final int width = getWidth();
			final int height = getHeight();
			//主线
			Path path = new Path();
			path.moveTo(0, height);
			path.lineTo(width, height);
			path.lineTo(width, 0);
			canvas.drawLine(0,height,width,height, dividerPaint);
            //纵向线
            if(showRightDivider){
                canvas.drawLine(width,0,width,height,dividerPaint);
            }
		}
	}
	
	private int index = 0;
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int item_position) {
		this.index = item_position;
	}

	private int count = 0;
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * In night mode the overlay icon is shown only when getFlockIconView was the last icon getter
	 * called; day mode always hides it.
	 */
	public void applyTheme() {
		if(PersonalizeSettings.isNightMode(getContext())) {
			titleView.setTextColor(getResources().getColor(R.color.list_title_unread_night_color));
			this.setBackgroundResource(R.drawable.sylato_item_selector_night);
			dividerPaint.setColor(getResources().getColor(R.color.sylato_list_divider_color_night));
            mongoliaIconView.setVisibility((isFlockIcon)?View.VISIBLE:View.GONE);
		} else {
			titleView.setTextColor(getResources().getColor(R.color.box_cell_view_title_color));
			this.setBackgroundResource(R.drawable.sylato_item_transparent_selector);
			dividerPaint.setColor(getResources().getColor(R.color.sylato_list_divider_color));
            mongoliaIconView.setVisibility(View.GONE);
		}
	}

	public void bindData(String cover_img,String tips) {
        // With both values empty nothing changes, so the subtitle and cover from an earlier bind
        // stay as they were.
        if(TextUtils.isEmpty(cover_img) && TextUtils.isEmpty(tips)){
            return;
        }
		if(!TextUtils.isEmpty(cover_img)){
            // For the same URL a load is requested only when the cache has no entry for pk. A new
            // URL always loads, and in that case the view is not told to keep its image while
            // loading.
            if(cover_img.equals(this.imageUrl)){
                if(adapter != null) {
                    Bitmap bitmap = adapter.getCachedBitmaps().get(pk);
                    if (bitmap == null) {
                        // The request size is imgWidth by imgWidth, stretched exactly, in
                        // ARGB_8888, the format setCover_img copies into.
                        ImageLoaderHelper.loadImage(cover_img, new ImageSize(imgWidth, imgWidth), ImageOptionsFactory.createDefaultOptionsBuilder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                                .resetViewBeforeLoading(false).bitmapConfig(Bitmap.Config.ARGB_8888).build(), getContext(), coverLoadingListener(pk));
                    }
                }
            }else{
                ImageLoaderHelper.loadImage(cover_img,new ImageSize(imgWidth,imgWidth),ImageOptionsFactory.createDefaultOptionsBuilder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.ARGB_8888).build(), getContext(), coverLoadingListener(pk));
            }
            this.imageUrl = cover_img;
		}

		if(!TextUtils.isEmpty(tips)){
            // Tips are cut to their first 8 characters, e.g. "ABCDEFGHIJ" becomes "ABCDEFGH";
            // shorter text is kept whole.
            tips = (tips.length() >= 8 ? tips.substring(0,8) : tips);
            setSubTitle(tips);
            // Raises the title's bottom margin to make room for the subtitle; hideSubTitle puts
            // back the normal margin.
            setTitleBottomMargin(getResources().getDimensionPixelSize(R.dimen.box_item_show_tips_title_margin_bottom));
            subTitleView.setVisibility(View.VISIBLE);
		}

	}

    /**
     * INVISIBLE keeps the subtitle's space in the layout. Clearing imageUrl stops draw from
     * painting the cover, and a later bindData with the same URL takes the new-URL branch and
     * loads again.
     */
    public void hideSubTitle(){
        subTitleView.setVisibility(View.INVISIBLE);
		subTitleView.setText("");
        setTitleBottomMargin(getResources().getDimensionPixelSize(R.dimen.box_item_margin_bottom));
        imageUrl = null;
    }
	
	private void setTitleBottomMargin(int margin_bottom){
		// The cast requires the title to be a direct child of a FrameLayout; when it has no
		// params, full-size params are created.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
		if(layoutParams == null){
			layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		}
		layoutParams.bottomMargin = margin_bottom;
		titleView.setLayoutParams(layoutParams);
	}

    /**
     * 复制一份位图存入适配器的缓存
     */
    public void setCover_img(String key, Bitmap bitmap) {
        if(adapter == null){
            return;
        }
        int bitmap_width = bitmap.getWidth();
        int bitmap_height = bitmap.getHeight();
        // Four bytes per pixel, e.g. 100 x 100 needs 40000 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap_width * bitmap_height * 4);
        bitmap.copyPixelsToBuffer(buffer);
        Bitmap current_bitmap = Bitmap.createBitmap(bitmap_width,bitmap_height, Config.ARGB_8888);
        ((Buffer) buffer).position(0);
        current_bitmap.copyPixelsFromBuffer(buffer);
        adapter.getCachedBitmaps().put(key, current_bitmap);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setIsShowDivider(boolean show) {
		this.showDivider = show;
	}

    public void setShowRightDivider(boolean showRightDivider) {
        this.showRightDivider = showRightDivider;
    }

    public void hideIconImage(){
        if(iconImageView != null)
            iconImageView.setVisibility(View.GONE);
    }

    public void hideFlockIcon(){
        if(flockIconView != null)
            flockIconView.setVisibility(View.GONE);
    }

    /**
     * 群组分类内容展示
     */
    public void layoutFlockIcon(){
        if(imgWidth <=0 || flockIconView == null)
            return;
        int w = imgWidth/3;

        if(iconImageView != null){
            iconImageView.setVisibility(View.GONE);
        }
        flockIconView.getLayoutParams().width = w;
        flockIconView.getLayoutParams().height = w;

        // The overlay is given the same params object, so it takes the same size and position as
        // the flock icon.
        mongoliaIconView.setLayoutParams(flockIconView.getLayoutParams());

        requestLayout();

    }

    /**
     * Edge length used for cover requests and for the icon's height.
     */
    private int imgWidth;

    public void setImgWidth(int imgWidth){
        // Works only when the value changes. applyImgWidth hides the flock icon and the overlay,
        // and then layoutFlockIcon hides the main icon and sizes the flock icon when the width is
        // positive.
        if(this.imgWidth != imgWidth){
            this.imgWidth = imgWidth;

            this.applyImgWidth(imgWidth);

            layoutFlockIcon();

        }

    }

    /**
     * Negative widths are ignored. Zero lets the icon's height wrap its content, and a positive
     * value fixes the height, e.g. 200 gives MATCH_PARENT by 200.
     */
    public void applyImgWidth(int imgRealWidth){

        if(imgRealWidth < 0){
            return;
        }
        imgWidth = imgRealWidth;

        if (flockIconView != null){
            flockIconView.setVisibility(View.GONE);
        }

        if(iconImageView != null){
            FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,imgRealWidth == 0?ViewGroup.LayoutParams.WRAP_CONTENT: imgWidth);
            iconImageView.setLayoutParams(layoutParams);
        }

        mongoliaIconView.setVisibility(View.GONE);

        requestLayout();
    }

    /**
     * Clears the flag image and, through clearGifImage, stops any running GIF load and empties the
     * icon.
     */
    public void resetIconImage(){
        if(topFlagImageView != null)
            topFlagImageView.setImageDrawable(null);
        if(iconImageView != null)
            iconImageView.clearGifImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
		boolean dealed = super.onTouchEvent(event);
		isClickable();
		return dealed;
    }

	@Override
	public boolean performLongClick() {
		return super.performLongClick();
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * Keeps the listener given to setOnClickListener, which also passes it to the base view.
	 */
	View.OnClickListener clickListener = null;

	@Override
	public void setOnClickListener(@Nullable OnClickListener onClickListener) {
		this.clickListener = onClickListener;
		super.setOnClickListener(onClickListener);
	}
}
