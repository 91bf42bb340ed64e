/*
 * Copies a shared picture into a new image file, registers that file with the gallery and reports
 * the outcome with notifications from NotifyShareTask. parseParams reads the picture key and a
 * flag from a DownloadPicBuilder. runTask looks for a locally cached copy first and asks
 * AppService for another path only when none exists and a network is connected. onResult shows
 * success with a sound, or a failure that clears itself after 5 seconds.
 */
package com.zalrito.SYLATO_Phone.view.share.forward;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.modules.sharecard.d.ImageGalleryUtils;
import com.zalrito.SYLATO_Phone.utils.AudioPlayer;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ImageFileCreator;
import com.zalrito.SYLATO_Phone.view.share.builder.DownloadPicBuilder;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 保存图片
 */
@SuppressLint("SimpleDateFormat")
public class SavePhotoTask extends NotifyShareTask<String> {
	final int cardTag = 12512512;
	public Context taskContext;
	FileStorage imageDownloader;
	String picPk;
	/**
	 * Set from the builder's isGif flag and passed to ImageFileCreator.createImageFile as its
	 * second argument.
	 */
	boolean useSdCard;

	public SavePhotoTask(Context context, boolean canIgnoreOldBundle,
			Intent intent) {
		super(context, intent);

		taskContext = context;
		imageDownloader = FileStorage.getInstance();
	}

	@Override
	protected void onResult(String path) {
		if (path != null) {
			showSuccessNotification();
			AudioPlayer mAudioPlayer = new AudioPlayer(taskContext);
			mAudioPlayer.loadResource(R.raw.sharedforwarded);
			mAudioPlayer.play();
		} else {
			// path is always null here, so applyFailText returns false and the timer below clears
			// the fail notification.
			boolean isNetError = applyFailText(path);
			showFailNotification();
			if (!isNetError) {
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						clearNotification();
						timer.cancel();
					}
				}, 5000);
			}
		}
	}

	@Override
	protected String runTask() {
		return downloadPicture(picPk);
	}

	private String downloadPicture(String sourcePath) {

		if (sourcePath != null) {// 如果本地的sdcard获取图片源错误，则从网络上读取图片
			String tmpPath = null;
			String localPath = AppService.getInstance().getPicPath(sourcePath);
			// 写图片
			File cacheTemp = null;
			// The target file is created before either source is known, so it is made even when
			// the copy later fails.
			cacheTemp = ImageFileCreator.createImageFile(taskContext, useSdCard);
			if (localPath != null) {
				if (imageDownloader.copyToMedia(localPath, cacheTemp.toString(),
						taskContext)) {
					tmpPath = localPath;
				} else {
					return null;
				}
			} else if (NetworkUtils.isNetworkConnected(taskContext)) {
				// Reached only when no local copy exists and a network is connected; offline, the
				// task fails at the else below even though execute already checked connectivity.
				localPath = AppService.getInstance().getPicPath_OL(sourcePath);
				if (localPath != null) {
					if (imageDownloader.copyToMedia(localPath,
							cacheTemp.toString(), taskContext)) {
						tmpPath = localPath;
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
			// Only a successful copy reaches this point; the returned value is the source path,
			// not the new file, and onResult only tests it for null.
			addToShareCard(cacheTemp.toString());
			return tmpPath;
		}
		return null;
	}

	protected void addToShareCard(String picUrl) {

		ImageGalleryUtils.addToGallery(taskContext, picUrl);
	}

	@Override
	protected void parseParams(Bundle arguments) {
		Bundle params = arguments;

		DownloadPicBuilder shareParams = new DownloadPicBuilder();
		shareParams.parse(params);
		this.picPk = shareParams.getPicUrl();
		this.useSdCard = shareParams.isGif();
		loadStrings(taskContext);
	}

	private void loadStrings(Context context) {
		startTicker = context.getString(R.string.photo_saving);
		startTitle = context.getString(R.string.photo_saving);
		startText = "";

		failTicker = context.getString(R.string.save_cover_fail);
		failTitle = context.getString(R.string.save_cover_fail);
		failText = context.getString(R.string.save_cover_fail_subtitle);

		successTicker = context.getString(R.string.save_seuss_page);
		successTitle = context.getString(R.string.save_seuss_page);
		successText = "";

		netErrorTicker = context.getString(R.string.save_cover_fail);
		netErrorTitle = context.getString(R.string.save_cover_fail);
		netErrorText = context
				.getString(R.string.save_cover_fail_neterror);
	}

}
