/*
 * Header bar for a web channel page that loads one large header image and runs its right button in
 * one of two modes. loadImage starts an ImageLoadTask only when the URL differs from the last one
 * requested, and onBitmapLoaded shows the bitmap or falls back to the default header.
 * onRefreshClick sends mode 3 to refreshCurrentView and mode 2 to onClickAdd on the listener set
 * through setListener.
 */
package com.zalrito.SYLATO_Phone.view.olympic;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.view.olympic.listener.OlympicHeaderData;
import com.zalrito.SYLATO_Phone.view.weibo.util.ImageLoadTask;
import com.zalrito.SYLATO_Phone.view.weibo.util.HeaderImageListener;

public final class OlympicFinalHeaderView extends OlympicHomeHeaderView implements HeaderImageListener {

	public OlympicFinalHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OlympicFinalHeaderView(Context context) {
		super(context);

	}

	private String requestUrl = null;

	private OlympicHeaderData headListener = null;

	/**
	 * Mode 3 means refresh and 2 means add, the same values as OlympicWebView's modeRefresh and
	 * modeAdd; the default is refresh.
	 */
	private int headerMode = 3;

	public final void setHeaderMode(int type) {
		headerMode = type;
	}

	public final String getImageUrl() {
		return requestUrl;
	}

	/**
	 * 加载顶部大图片
	 * 
	 * @param imageUrl
	 *            大图片地址
	 */
	public final void loadImage(String imageUrl) {
		// The first request always starts a download, even with a null URL; after that a null URL
		// or the same URL is skipped.
		if (requestUrl == null || requestUrl.length() <= 0) {
            ImageLoadTask task = new ImageLoadTask();
            task.setListener(this);
			requestUrl = imageUrl;
			// The task is started with id 1, and onBitmapLoaded ignores the returned id.
			task.defExecute(imageUrl, 1);
			return;
		}
		if (imageUrl == null || requestUrl.equals(imageUrl)) {
			return;
		}

        ImageLoadTask imageDownloader = new ImageLoadTask();
        imageDownloader.setListener(this);
		requestUrl = imageUrl;
		imageDownloader.defExecute(imageUrl, 1);
	}

	/**
	 * 显示顶部大图片
	 * 
	 * @param btm
	 *            图片
	 */
	@Override
	public final void onBitmapLoaded(Bitmap btm, int id) {
		// A failed download delivers a null bitmap, which brings back the default header image.
		if (btm != null) {
			setHeaderImage(btm);
		} else {
			showDefaultHeader();
		}
	}

    @Override
    public final void onRefreshClick(View v) {
        if (headListener == null) {
            return;
        }
        switch (headerMode) {
            case 3: {
                headListener.refreshCurrentView();
                break;
            }
            case 2: {
                headListener.onClickAdd(v);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void setListener(OlympicHeaderData listener) {
        // The parent also keeps the listener, in a private field, so this class stores its own
        // reference for onRefreshClick.
        super.setListener(listener);
        headListener = listener;
    }

    public final void startRefresh() {
        startRefreshAnim();
    }
}
