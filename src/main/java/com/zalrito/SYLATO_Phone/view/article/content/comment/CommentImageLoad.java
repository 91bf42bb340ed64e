/*
 * Loads comment avatar bitmaps. A hit comes from the in-memory LRU cache. A miss becomes a task on
 * the shared ArticleContentQueue, which tries a local file path first and an online path second,
 * then decodes, caches and posts the bitmap through a Handler. Each view is tagged with its URL,
 * and a result is applied only if the tag still matches, so a recycled row never shows another
 * row's avatar. close sets isClose, closes this loader's CommentImage tasks on the queue, closes
 * the cache and drops the handler.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.ImageUtils;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleQueue;
import com.zalrito.SYLATO_Phone.view.article.tools.BaseQueue;
import com.zalrito.SYLATO_Phone.view.article.tools.QueueManage;

public class CommentImageLoad {
	// 内存缓存对象
	private CommentLruCache mCommentLruCache = null;
	// 图片加载任务队列
	private BaseQueue qm = null;
	public Context mContext = null;
	/**
	 * 通过handler+message实现线程间消息传递，进行UI线程和新线程之间的通信
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHander = new Handler() {
		// The Handler is created without a Looper argument, so it runs on the thread that built
		// this object. The loader must therefore be created on the UI thread for this code to
		// touch views.
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after close are dropped.
			if (!isClose) {
				switch (msg.what) {
				case 0x01:
					DownloadResult mDownloadResult = (DownloadResult) msg.obj;
					mDownloadResult.loadImage();
					break;
				}
			}
		}
	};
	public boolean isClose = false;

	public CommentImageLoad(Context context) {
		mCommentLruCache = new CommentLruCache();
		// Reuses the shared queue if it exists. Otherwise it registers a new ArticleQueue and
		// looks it up again by name, which relies on ArticleQueue registering under that name.
		qm = QueueManage.getInstance().getQueue("ArticleContentQueue");
		if(qm == null)
		{
			ArticleQueue queue = new ArticleQueue();
			QueueManage.getInstance().addQueue(queue);
			qm = QueueManage.getInstance().getQueue("ArticleContentQueue");
		}
		mContext = context;
	}

	public void loadImage(String urlString, ImageView imageView) {
		if (!isClose && mCommentLruCache != null) {
			Bitmap clickBitmap = mCommentLruCache.getBitmap(urlString);
			if (clickBitmap != null) {
				imageView.setImageBitmap(clickBitmap);
				// Clearing the tag makes any earlier task still running for this view fail the tag
				// check, so it cannot overwrite this cached bitmap.
				imageView.setTag(null);
			} else {
				BitmapTask mBitmapTask = new BitmapTask(urlString, imageView);
				// All tasks share the CommentImage tag, so close can address them together.
				qm.addTask("CommentImage", mBitmapTask);
			}
		}
	}

	public void loadImageForLocal(String urlString, ImageView imageView) {
		if (!isClose) {
			Bitmap clickBitmap = mCommentLruCache.getBitmap(urlString);
			if (clickBitmap != null) {
				imageView.setImageBitmap(clickBitmap);
				imageView.setTag(null);
			} else {
				imageView.setImageResource(R.drawable.weibo_head);
				// The tag records the wanted URL so a later matching result is accepted.
				imageView.setTag(urlString);
			}
		}
	}

	/**
	 * URL is the file path to decode; url is the original address, used as the cache key and for
	 * the tag check.
	 */
	final void pathToBitmap(String URL, String url, ImageView mImageView) {
		if (!isClose) {
			Bitmap optionBitmap = ImageUtils.getInstance().decodeScaledBitmap(URL);
			if (mCommentLruCache != null) {
				mCommentLruCache.putBitmap(url, optionBitmap);
				// Only a decoded bitmap is posted to the UI thread.
				if (optionBitmap != null) {
					sendMessageBack(mImageView, optionBitmap, url);
				}
			}
		}
	}

	private void sendMessageBack(ImageView mImageView, Bitmap mBitmap, String url) {
		DownloadResult mDownloadResult = new DownloadResult();
		mDownloadResult.mImageView = mImageView;
		mDownloadResult.mBitmap = mBitmap;
		mDownloadResult.url = url;

		// Read into a local because close may set the field to null from another thread.
		Handler handler = mHander;
		if (!isClose && handler != null) {
			Message mMessage = handler.obtainMessage();
			mMessage.what = 0x01;
			mMessage.obj = mDownloadResult;
			handler.sendMessage(mMessage);
		}
	}

	final String loadImgaeFromDisk(String url) {
		return AppService.getInstance().getPicPath(url);
	}

	final String loadImageFrom_OL(String url) {
		return AppService.getInstance().getPicPath_OL(url);
	}

	/**
	 * 关闭
	 */
	public void close() {
		isClose = true;
		if (qm != null) {
			qm.close("CommentImage");
		}
		if (mCommentLruCache != null) {
			mCommentLruCache.close();
		}
		mHander = null;
	}

	class BitmapTask implements Runnable {
		public BitmapTask(String url,ImageView imageView) {
			this.url = url;
			this.mImageView = imageView;
		}

		@Override
		public void run() {
			if (this.url != null && this.mImageView != null) {
				// Tagging here marks this URL as the one wanted for the view when the result comes
				// back.
				this.mImageView.setTag(this.url);
				String diskPath = loadImgaeFromDisk(this.url);
				if (diskPath != null) {
					pathToBitmap(diskPath, this.url, this.mImageView);
				} else {
					String onlinedPath = loadImageFrom_OL(this.url);
					if (onlinedPath != null) {
						pathToBitmap(onlinedPath, this.url, this.mImageView);
					}
				}
				// References are dropped once the task has run, so the task no longer holds the
				// view.
				this.url = null;
				this.mImageView = null;
			}
		}

		private ImageView mImageView;
		private String url;
	}

	class DownloadResult {

		public ImageView mImageView;
		public Bitmap mBitmap;
		public String url;

		public void loadImage() {
			if (this.mImageView != null) {
				Object mTag = this.mImageView.getTag();
				// The tag no longer matching means the row was reused for another comment, so the
				// bitmap is discarded.
				if (mTag != null && mTag.equals(this.url)) {
					Resources mResources = mContext.getResources();

					Drawable[] drawables = new Drawable[2];
					drawables[0] = mResources.getDrawable(R.drawable.weibo_head);
					drawables[1] = new BitmapDrawable(this.mBitmap);
					TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);
					this.mImageView.setImageDrawable(transitionDrawable);
					// Cross-fades from the placeholder head to the loaded bitmap over 350 ms.
					transitionDrawable.startTransition(350);
				}
			}
		}
	}

}
