/*
 * Shows a timed ad as an overlay on a parent view group, either as a GIF decoded in one step or as
 * a folder of numbered image frames played on a thread-pool worker. The constructor inflates,
 * sizes and attaches the popup; show() picks the playback path, and run() decodes each frame and
 * posts a message so the handler puts it on screen through showFrame(). The running flag is shared
 * by both threads: dismiss() clears it to stop the frame loop and frees the shown animation.
 * Closing and clicking the ad send statistics URLs through EventStatManager.
 */
package com.zalrito.SYLATO_Phone.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.InteractionManager;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.CallBackModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LocationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TimeAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetInteractionResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleFileCache;
import com.zalrito.SYLATO_Phone.view.components.ContentLoadTask;
import com.zalrito.SYLATO_Phone.view.components.EggsFrameLayout;
import com.zalrito.SYLATO_Phone.view.pushpro.AdScheduleTask;
import com.zalrito.SYLATO_Phone.view.snspro.RecommendItemOpener;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class EggPopupView implements Runnable {
	public static final String PUSH_PRO_CLASS_NAME = AdScheduleTask.class.getName();
	/**
	 * Holds the popup weakly, so a queued message neither keeps a discarded popup alive nor acts
	 * on one that has been collected.
	 */
	private static class EggPopupHandler extends Handler {
	    WeakReference<EggPopupView> eggRef;

	    EggPopupHandler(EggPopupView view){
	    	eggRef = new WeakReference<>(view);
	    }


		@Override
		public void handleMessage(Message msg) {
			if (eggRef == null || eggRef.get() == null) {
				return;
			}
			EggPopupView eggPopupView = eggRef.get();
			switch (msg.what) {
				// Queued by handleCallback() after it starts loading the callback URL; runs
				// reportTimedAdShown() on the thread that built the popup.
				case 1638:
					eggPopupView.reportTimedAdShown();
					break;

				// Posted by run() 500 ms after the last frame of a one-shot auto-close ad.
				case 1911:
					eggPopupView.dismiss();
					break;

				// Posted by run() after each decoded frame; shows whatever frameDrawable holds
				// when the message is handled, with duration 0.
				case 2184:
					eggPopupView.showFrame(eggPopupView.frameDrawable, 0);
					break;

				// Sent by the held-press timer or by requestClose(): dismisses, then reports a
				// close with category forward, using the app ID as position and the location type
				// when the app ID is empty; the close button does the same with category close.
				case 39321:
					eggPopupView.dismiss();
					HashMap<String, String> params = ApiParamsUtils.getBaseParams(eggPopupView.context, true);
					params.put("ads_category", "forward");
					if (TextUtils.isEmpty(eggPopupView.location.getAppId())) {
						params.put("ads_position", eggPopupView.location.getType());
					} else {
						params.put("ads_position", eggPopupView.location.getAppId());
					}
					if (eggPopupView.adModel != null) {
						EventStatManager.getInstance(eggPopupView.context).sendWithParams(eggPopupView.adModel.getStatCloseUrl(), params);
					}
					break;
			}
		}
	}

	private Context context;
	private EggsFrameLayout eggLayout;
	private EggPopupHandler handler;
	/**
	 * Set by show() and run(), read by the frame loop on the worker thread; dismiss() clears it so
	 * playback ends before the next frame.
	 */
	private boolean running;
	private boolean hidden = false;
	private TimeAdModel adModel;
	private ImageView closeButton;
	private ImageView tipImage;
	/**
	 * Latest frame decoded by run(), handed to showFrame() through message 2184.
	 */
	private Drawable frameDrawable;
	private LocationModel location;
	/**
	 * Guards the read stat and AdScheduleTask.recordAdShow so they run once per popup, although
	 * showFrame() runs once per frame.
	 */
	private boolean statReported;

	public EggPopupView(ViewGroup parent, LocationModel location){
		context= parent.getContext();
		this.location = location;
		eggLayout = (EggsFrameLayout) LayoutInflater.from(context).inflate(R.layout.pop_egg, null);
		handler = new EggPopupHandler(this);
		// Unless the ad holds swipes, a down event starts a 500 ms close timer and any other
		// event, such as a move or an up, cancels it; so a press with no further event for half a
		// second closes the popup. Returning false leaves the event unconsumed.
		eggLayout.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (adModel != null && adModel.isSwipeHold()) {
					return false;
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					handler.removeMessages(39321);
					handler.sendEmptyMessageDelayed(39321, 500);
				} else {
					handler.removeMessages(39321);
				}
				return false;
			}
		});
		FrameLayout popWindows = (FrameLayout) eggLayout.findViewById(R.id.pop_windows);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popWindows.getLayoutParams();
		int margin = DensityUtils.dip2px(context, 18);
		int margin_bottom = DensityUtils.dip2px(context, 72);
		// Position "1" and any unknown value give a centered 306x326 dp box; "2" and "3" give an
		// 86x106 dp box at bottom left or bottom right, 18 dp in from the side and 72 dp up. The
		// params object is changed in place before the view is added. A null position throws
		// NullPointerException, as a switch on a null String does.
		switch (location.getPosition()) {
			case "1":
				params.width = DensityUtils.dip2px(context, 306);
				params.height = DensityUtils.dip2px(context, 326);
				params.gravity = Gravity.CENTER;
				break;
			case "2":
				params.width = DensityUtils.dip2px(context, 86);
				params.height = DensityUtils.dip2px(context, 106);
				params.gravity = Gravity.LEFT|Gravity.BOTTOM;
				params.setMargins(margin, 0, 0, margin_bottom);
				break;
			case "3":
				params.width = DensityUtils.dip2px(context, 86);
				params.height = DensityUtils.dip2px(context, 106);
				params.gravity = Gravity.RIGHT|Gravity.BOTTOM;
				params.setMargins(0, 0, margin, margin_bottom);
				break;
			default:
				params.width = DensityUtils.dip2px(context, 306);
				params.height = DensityUtils.dip2px(context, 326);
				params.gravity = Gravity.CENTER;
				break;
		}
		closeButton = (ImageView) eggLayout.findViewById(R.id.egg_close);
		tipImage = (ImageView) eggLayout.findViewById(R.id.pop_egg_tip_iv);

		// -1 for both sides is MATCH_PARENT, so the overlay fills the parent and the sized
		// pop_windows box sits inside it.
		parent.addView(eggLayout, -1, -1);
	}

	/**
	 * While hidden, show() and showFrame() return without touching the view; content already shown
	 * stays.
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void dismiss() {
		running = false;
		// instanceof also fails on null, so a missing layout is skipped.
		if (eggLayout instanceof EggsFrameLayout) {
			eggLayout.release();
		}
		if (tipImage != null) {
			Drawable d = tipImage.getDrawable();
			// Only an AnimationDrawable has its bitmaps recycled; any other drawable is just
			// cleared from the image view.
			if (d instanceof AnimationDrawable) {
				recycleFrames((AnimationDrawable) d);
			}
			tipImage.setImageDrawable(null);
		}
	}

	public void requestClose(){
		if(handler!=null){
			// Removing the pending message first keeps a held-press timer from sending a second
			// close stat after this one.
			handler.removeMessages(39321);
			handler.sendEmptyMessage(39321);
		}
	}
	private void recycleFrames(AnimationDrawable ad) {
		if (ad != null) {
			ad.stop();

			// Stops the animation, recycles each BitmapDrawable frame's bitmap and clears every
			// frame's callback, so the drawable must not be shown again.
			for (int i = 0; i < ad.getNumberOfFrames(); i++) {
				Drawable frame = ad.getFrame(i);
				if (frame instanceof BitmapDrawable) {
					((BitmapDrawable) frame).getBitmap().recycle();
				}
				frame.setCallback(null);
			}
			ad.setCallback(null);
		}
	}

	/**
	 * adModel must be non-null, since isSwipeHold is called on it before any check. A GIF is
	 * decoded from filePath and shown at once, and an IOException leaves nothing shown; a zip ad
	 * queues run() on the thread pool, which reads frames from the cache directory for the ad's
	 * source URL, not from filePath; other ads show nothing.
	 */
	public void show(String filePath, TimeAdModel adModel){
		if (hidden) {
			return;
		}
		this.adModel = adModel;
		eggLayout.setSwipeHold(this.adModel.isSwipeHold());
		eggLayout.setTag(this);
		if(adModel.isGif()) {
			try {
				showFrame(new pl.droidsonroids.gif.GifDrawable(filePath), 0);
				running = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (adModel.isZip()){
	      ThreadPoolManager.getInstance().postTask(this);
	    }
	}

	/**
	 * Runs once per frame during playback, so the click listener is replaced and the close button
	 * set up again on every frame; only the first call sends the read stat.
	 */
	private void showFrame(Drawable drawable, int duration){
		if(eggLayout==null||adModel==null||hidden){
			return;
		}

		tipImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Callback ads call a URL instead of opening the item, and dismiss only when no
				// login is needed; see handleCallback().
				if ("callback".equals(adModel.getType())) {
					handleCallback();
					return;
				}
				dismiss();
				RecommendItemOpener recommendItemOpener = new RecommendItemOpener(context);
				recommendItemOpener.open(adModel);
				EventStatManager.getInstance(context).send(adModel.getStatClickUrl());
			}
		});
		if (!adModel.isHiddenButton()) {
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (eggLayout != null) {
						dismiss();
						HashMap<String, String> params = ApiParamsUtils.getBaseParams(context, true);
						params.put("ads_category", "close");
						if (TextUtils.isEmpty(location.getAppId())) {
							params.put("ads_position", location.getType());
						} else {
							params.put("ads_position", location.getAppId());
						}
						EventStatManager.getInstance(context).sendWithParams(adModel.getStatCloseUrl(), params);
					}
				}
			});
		}
		if (!statReported) {
			EventStatManager.getInstance(context).send(adModel.getStat_read_url());
			AdScheduleTask.recordAdShow(context, adModel.getPk());
			statReported = true;
		}
		tipImage.setImageDrawable(drawable);
		// The one-shot auto-close timer only starts for an AnimationDrawable and fires after
		// duration ms; both calls in this class pass 0, so the dismiss is posted with no delay.
		if(drawable instanceof AnimationDrawable){
			((AnimationDrawable)drawable).start();
			if(this.adModel.isOneShotAutoClose()){
				tipImage.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				}, duration);
			}
		}
	}

	/**
	 * Does nothing without a callback model. When the URL asks for login and no user is logged in,
	 * it starts the login screen with codes 8 and 27 and leaves the popup up; otherwise it loads
	 * the URL with ContentLoadTask, dismisses, sends the click stat and queues message 1638.
	 */
	private void handleCallback() {
		if (context == null || adModel == null || eggLayout == null) {
			return;
		}
		CallBackModel callbackModel = adModel.getCallbackModel();
		if (callbackModel == null) {
			return;
		}
		if (needsLogin(callbackModel.getUrl())) {
			SnsLoginNavigator.startSnsLoginForResult(context, 8, 27);
		} else {
			ContentLoadTask contentLoadTask = new ContentLoadTask(context, callbackModel.getUrl());
			contentLoadTask.execute();
			onAdClicked();
			if (handler != null) {
				handler.sendEmptyMessage(1638);
			}
		}
	}

	/**
	 * 将pk对应的限时广告的showNum置为0。
	 */
	private void reportTimedAdShown() {
		// Changes the matching ad inside the cached interaction result and writes that result back
		// only when a match was found.
		if (adModel == null || context == null) {
			return;
		}
		InteractionManager interactionManager = new InteractionManager(context);
		AppGetInteractionResult interactionResult = interactionManager.readCachedInteraction();
		List<TimeAdModel> timedAdModels = interactionResult.getTimed_ad_list();
		if (timedAdModels == null) {
			return;
		}

		if (resetShowCount(adModel.getPk(), timedAdModels)) {
			interactionManager.saveInteraction(interactionResult);
		}
	}

	/**
	 * Stops at the first ad with an equal pk. Example: pk "A" in [B, A] sets A's showNum to "0"
	 * and returns true; pk "C" returns false and nothing is saved.
	 */
	private boolean resetShowCount(String pk, List<TimeAdModel> timedAdModels) {
		if (timedAdModels == null || timedAdModels.isEmpty()) {
			return false;
		}
		for (TimeAdModel model : timedAdModels) {
			if (model.getPk().equals(pk)) {
				model.setShowNum("0");
				return true;
			}
		}
		return false;
	}

	/**
	 * Lets code outside the popup run the same callback handling as a tap on a callback ad.
	 */
	public void onCallbackClick() {
		handleCallback();
	}

	/**
	 * True only when context is present, no login UID is stored, the URL is non-empty and its
	 * query has need_login equal to Y in any case; for example ...?need_login=y needs login, and a
	 * URL without the parameter does not.
	 */
	private boolean needsLogin(String url) {
		if (context == null || AppSettings.getInstance(context).hasLoginUid() || TextUtils.isEmpty(url)) {
			return false;
		}
		HashMap<String, String> urlParam = UrlUtils.parseQueryParams(url);
		return urlParam != null && "Y".equalsIgnoreCase(urlParam.get("need_login"));
	}

	private void onAdClicked() {
		if (eggLayout == null || adModel == null || context == null) {
			return;
		}
		dismiss();
		EventStatManager.getInstance(context).send(adModel.getStatClickUrl());
	}

	/**
	 * Reports the shared running flag, which show() or run() sets and dismiss() clears.
	 */
	protected boolean isPlaying() {
		return running;
	}

	/**
	 * Runs on a thread-pool worker for zip ads. With no cached directory or an unreadable listing
	 * it returns with running still true and nothing shown.
	 */
	@Override
	public void run() {
		if(context==null){
			return;
		}
		running = true;
		File dir = ArticleFileCache.getTimedAdFile(context, adModel.getSourceUrl());
		if (dir != null) {
			File[] files = dir.listFiles();
			if (files != null) {
				// Sorts by the number before the last dot, so 2.png comes before 10.png, unlike a
				// name sort; a name with no dot or a non-numeric stem counts as 0.
				Arrays.sort(files, new Comparator<File>() {
					@Override
					public int compare(File file1, File file2) {
						return getImageIndex(file1.getName()) - getImageIndex(file2.getName());
					}

					private int getImageIndex(String fileName) {
						int index;
						try {
							index = Integer.parseInt(fileName.substring(0, fileName.lastIndexOf('.')));
						} catch (Exception ignore) {
							index = 0;
						}
						return index;
					}
				});
				// Frame time in ms from frames per second: "25" gives 40; "0", null or a
				// non-number throws and falls back to 30.
				int frameDuration;
				try {
					frameDuration = 1000 / Integer.parseInt(adModel.getFramePerSecond());
				} catch (Exception e) {
					frameDuration = 30;
				}
				// The running flag is checked before each file, so dismiss() stops playback before
				// the next frame. Decode time counts toward the frame time: at 40 ms a 15 ms
				// decode sleeps 25 ms, and a decode over 40 ms doesn't sleep. Files that fail to
				// decode are skipped, and subdirectories are ignored.
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					if (file.isFile()) {
						if (!running) {
							return;
						}
						long start = System.currentTimeMillis();
						frameDrawable = Drawable.createFromPath(dir.getPath() + File.separator + file.getName());
						long duration = System.currentTimeMillis() - start;
						if (frameDrawable != null) {
							if (frameDuration > duration) {
								try {
									Thread.sleep(frameDuration - duration);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							handler.sendEmptyMessage(2184);
						}
					} else if (file.isDirectory()) {
						//do nothing
					}
				}
				// After the last frame, a one-shot auto-close ad closes 500 ms later; an ad that
				// is not one-shot and is still running queues this task again to loop; a one-shot
				// ad without auto-close stays on its last frame.
				if(adModel.isOneShotAutoClose()){
			        handler.sendEmptyMessageDelayed(1911, 500);
				}else if(!adModel.isOneShot() && running){
					ThreadPoolManager.getInstance().postTask(this);
				}
			}
		}
	 }

}
