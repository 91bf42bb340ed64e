/*
 * Shows one list tile: an image with a translucent strip along its bottom and an optional title,
 * with clicks on either reported to an ArticleListener. setItem must run first because it finds
 * the children by index (0 image, 1 strip, 2 title), sets the style's placeholder and hides the
 * strip and title. layoutViews then sizes them and gives the image and title one id; showImage and
 * setTitle reveal them, and onClick reports that id.
 */
package com.zalrito.SYLATO_Phone.view.old.image.imagearticlelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.old.image.listener.ArticleListener;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;

public class ImageArcileView extends RelativeLayout implements View.OnClickListener{
	public ImageView imageView = null;
	public TextView titleView = null;
	private Context context = null;
	private TextView bottomView = null;
	public ArticleListener clickListener;

	public ImageArcileView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}
	public ImageArcileView(Context context) {
		super(context);
	}
	public final void setItem(ChannelStyle item){
		setBackgroundResource(item.itemBackgroundResId);
		imageView = (ImageView)getChildAt(0);
		titleView = (TextView)getChildAt(2);
		imageView.setOnClickListener(this);
		titleView.setOnClickListener(this);
		// 0 is View.VISIBLE and 8 is View.GONE, here and below.
		imageView.setVisibility(0);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setImageResource(item.defaultImageResId);
		titleView.setVisibility(8);
		bottomView = (TextView)getChildAt(1);
		// Alpha 75 of 255 makes the strip roughly 29% opaque.
		bottomView.getBackground().setAlpha(75);
		bottomView.setVisibility(8);
		titleView.setShadowLayer(1, 2, 2, Color.rgb(0, 0, 0));
	}
	
	public final void layoutViews(int width, int height, int id){
		//绑定图片ImageView的大小
		RelativeLayout.LayoutParams imageLayoutParams;
		imageLayoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
		// The strip gets a third of the tile height, e.g. 100px for a 300px tile.
		imageLayoutParams.height = height;
		imageLayoutParams.width = width;
		//图片的重新绑定
		imageView.setLayoutParams(imageLayoutParams);
		//绑定底部半透明背景的大小
		RelativeLayout.LayoutParams but_traLayoutParams;
		but_traLayoutParams = (RelativeLayout.LayoutParams)bottomView.getLayoutParams();
		but_traLayoutParams.height = height / 3;
		but_traLayoutParams.width = width;
		bottomView.setLayoutParams(but_traLayoutParams);
		
		//绑定标题栏的大小
		RelativeLayout.LayoutParams titleLayoutParams;
		titleLayoutParams = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
		titleLayoutParams.width = width;
		titleView.setLayoutParams(titleLayoutParams);
		// Image and title share one id, so a click on either reports the same value.
		imageView.setId(id);
		titleView.setId(id);
	}
	
	public final void showImage(Bitmap bitmap){
		//位图不为空时才显示
		if(bitmap != null) {
			imageView.setImageBitmap(null);
			imageView.setVisibility(8);
			imageView.setImageBitmap(bitmap);
			Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha);
			alphaAnimation.setDuration(150);
			imageView.setVisibility(0);
			imageView.startAnimation(alphaAnimation);
			bottomView.setVisibility(0);
		}
	}
	
	public final void setTitle(String title){
		// A null or empty title leaves the title hidden.
		if(title != null && title.length() > 0){
			titleView.setText(null);
			titleView.setVisibility(0);
			titleView.setText(title);	
		}
	}
	
	public final void setClickListener(ArticleListener clickListener){
		this.clickListener = clickListener;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks from any other child are ignored, and nothing happens until a listener is set.
		if(v.equals(imageView)){
			if(clickListener != null) clickListener.onImageClick(imageView.getId());
		}else if(v.equals(titleView) && clickListener != null){
			clickListener.onImageClick(titleView.getId());
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);  
        p.setColor(Color.rgb(225, 225, 225));  
        // A new light-grey stroke Paint on each draw outlines the tile, starting one pixel down
        // and ending one pixel inside the right and bottom edges.
        canvas.drawRect(0, 1, getWidth() - 1, getHeight() - 1, p); 
	}
}
