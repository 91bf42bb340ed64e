/*
 * ImageView that shows a picture named by a string key. load decodes AppService's local file for
 * the key at once via loadFromFile, or else hands an ImageLoadTask with this view, the key and the
 * cache flag to ThreadUtils. downloadAndNotify fetches with getPicPath_OL and posts a what-0
 * message carrying the key to the ImageLoadHandler made in the constructor. Bounds from setBounds
 * or onLayout set the crop size used when scaling is enabled.
 */
package com.zalrito.SYLATO_Phone.Components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.Helper.ThreadUtils;
import com.zalrito.SYLATO_Phone.R;

public class SYLATOImage extends ImageView {
	private int[] bounds = new int[4];
	private Bitmap bitmap = null;
	AppService articleDataManager = AppService.getInstance();
	String path = null;
	Handler handler = null;
	private boolean scalingEnabled = false;
	private int loadingResId = 0;
	private ScaleType defaultScaleType = ScaleType.CENTER;
	private ScaleType loadingScaleType = ScaleType.CENTER;
	private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
	private ImageLoadListener listener = null;

	private boolean locked = false;

	public SYLATOImage(Context context) {
		this(context, null);
	}
	public SYLATOImage(Context context,AttributeSet atts) {
		super(context, atts);
		handler = new ImageLoadHandler(this);
	}

	private Bitmap scaleAndCrop(Bitmap bitmap, int dstWidth, int dstHeight) {
		if (dstWidth > 0 && dstHeight > 0&&bitmap!=null) {
			Bitmap sbmp = null;
			try {
				float w = bitmap.getWidth(), h = bitmap.getHeight();
				// Uses the larger ratio so the image covers the target: 400x200 into 100x100 gives
				// 2 >= 1, so scale = 100/200 = 0.5, yielding 200x100.
				float scale = (w / h >= (float) dstWidth / (float) dstHeight) ? dstHeight
						/ h
						: dstWidth / w;
				// 对图片进行缩放
				Matrix matrix = new Matrix();
				// 缩放图片动作
				matrix.postScale(scale, scale);
				sbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				// createBitmap can return its input, so a source is recycled only when a copy was
				// made; nulling the local keeps finally from recycling it again.
				if (sbmp != bitmap) {
					bitmap.recycle();
				}
				bitmap = null;
				// 居中截取
				this.bitmap = Bitmap.createBitmap(sbmp, (int) ((sbmp.getWidth()==dstWidth?0:sbmp.getHeight()==dstHeight?(sbmp.getWidth() - dstWidth) * 1.0f / 2:0)),(int) ((sbmp.getHeight()==dstHeight?0:sbmp.getWidth()==dstWidth?(sbmp.getHeight() - dstHeight) * 1.0f / 2:0)), dstWidth,dstHeight, null, true);
				// The crop trims only the overshooting side: 200x100 has a matching height, so x =
				// (200-100)/2 = 50 and y = 0.
				if (sbmp != this.bitmap) {
					sbmp.recycle();
				}
				sbmp = null;
			} catch (Exception e) {
				// Any Exception or Error, such as running out of memory, clears the view and the
				// bitmap field; finally recycles any remaining intermediate and null is returned.
				releaseBitmap();
				e.printStackTrace();
			} catch (Error e) {
				releaseBitmap();
				e.printStackTrace();
			} finally {
				// 回收未使用的位图
				if (bitmap != null) {
					bitmap.recycle();
				}
				if(sbmp!=null){
					sbmp.recycle();
				}
			}
			bitmap = this.bitmap;
		} else if (bitmap != null) {
			bitmap.recycle();
		}
		return bitmap;
	}

	/**
	 * 后台线程中获取图片，完成后通知handler
	 */
	void downloadAndNotify(String url, boolean useCache) {
		// The handler is notified even for an empty key, and gets the key itself, not a local
		// path, under "path".
		if (url != null && url.length() > 0) {
			articleDataManager.getPicPath_OL(url);
		}
		if (handler != null) {
			Message message = new Message();
			message.what = 0;
			Bundle bundle = new Bundle();
			bundle.putString("path", url);
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}

	public final void showLoading(){
		loadingResId = R.drawable.content_loading;
		this.setImageResource(R.drawable.content_loading);
	}
	public final void setPlaceholderResource(int resId){
		this.setScaleType(loadingScaleType);
		setImageResource(resId);
	}
	
	public final void setBounds(int x, int y, int width, int height) {
		this.setFrame(x, y, x + width, y + height);
		this.bounds[0] = x;
		this.bounds[1] = y;
		this.bounds[2] = width;
		this.bounds[3] = height;
	}
	public final void setBitmapConfig(Bitmap.Config config){
		this.bitmapConfig = config;
	}
	public final void setDefaultScaleType(ScaleType type){
		defaultScaleType = type;
	}
	
	public final void load(String pic, boolean useCache) {
		this.path = pic;
		String localPath = articleDataManager.getPicPath(pic);
		if(localPath!=null&&localPath.length()>0){
			loadFromFile(localPath);
		}else{
			if (listener != null) {
				ImageLoadListener currentListener = listener;
			}
			ThreadUtils.getInstance().getThread(new ImageLoadTask(this, this.path, useCache));
		}
	}

	
	public final boolean loadFromFile(String path){
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = this.bitmapConfig;
			options.inPurgeable = true;
			options.inInputShareable = true;
			this.bitmap = BitmapFactory.decodeFile(path, options);
			if(scalingEnabled){
				// scaleAndCrop stores its result in the bitmap field itself and recycles the
				// decoded source, so its return value is not needed here.
				this.scaleAndCrop(this.bitmap,this.bounds[2],this.bounds[3]);
			}
			if (this.bitmap != null) {
				this.setScaleType(this.defaultScaleType);
				this.setImageBitmap(this.bitmap);
				if (this.listener != null) {
					ImageLoadListener currentListener = this.listener;
				}
				return true;
			}
		}catch (Error e) {
			releaseBitmap();
			e.printStackTrace();
		}
		return false;
	}
	public final void releaseBitmap() {
			// Detached first so the view never draws a recycled bitmap.
			setImageBitmap(null);
			if (this.bitmap != null) {
				this.bitmap.recycle();
			}
			this.bitmap = null;
	}
	public final void setLoadingScaleType(ScaleType scaleType){
		this.loadingScaleType = scaleType;
	}
	public final void enableScaling(){
		this.scalingEnabled = true;
	}

	public final void lock(){
		this.locked = true;
	}
	@Override
	protected void onLayout(boolean changed,int left,int top,int right,int bottom){
		// Left 10 and right 110 give width 100, the crop width used when scaling is enabled.
		this.bounds[0] = left;
		this.bounds[1] = top;
		this.bounds[2] = right - left;
		this.bounds[3] = bottom - top;
	}
}
