/*
 * Drives an app update through task callbacks: getServiceInfo queues a VersionCheckTask with this
 * object as listener. backData turns "checked" and "downsucceed" results into handler messages, so
 * the dialog and the install intent run on the handler's thread. Accepting the dialog queues a
 * DownApkTask, and its success leads to installing the downloaded package file.
 */
package com.zalrito.SYLATO_Phone.Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.Classes.api_datasources.domain.ServiceVersionModel;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.task.DataBackListener;
import com.zalrito.SYLATO_Phone.Views.update.VersionCheckTask;

import java.io.File;

public class UpdateApk implements DataBackListener {
	private Handler handler = null;
	private Context mContent = null;
	private AppService appService = AppService.getInstance();

	public UpdateApk(Context context) {
		super();
		this.mContent = context;
		// The no-argument Handler binds to the Looper of the thread calling the constructor, which
		// must therefore have one.
		handler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				// what 1 carries a ServiceVersionModel for the update dialog; what 2 carries the
				// downloaded file path.
				switch (msg.what) {
				case 1: {
					final ServiceVersionModel model = (ServiceVersionModel) msg.obj;
					installApk(model);
					break;
				}
				case 2: {
					String path = msg.obj.toString();
					installApk(path);
					break;
				}		
				default:
					break;
				}
			}

		};

	}

	@Override
	public void backData(Object data) {
		// data must be a TransMissionData; any other type string is ignored.
		TransMissionData transData = (TransMissionData) data;
		if (transData.getType().equals("checked")) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = transData.getObject();
			handler.sendMessage(msg);
		} else if (transData.getType().equals("downsucceed")){ 
			Message msg = new Message();
			msg.what = 2;
			msg.obj = transData.getObject();
			handler.sendMessage(msg);
		}

	}

	public void getServiceInfo() {

		VersionCheckTask task = new VersionCheckTask();
		task.setContext(mContent);
		task.setDataBack(this);
		SYLATOApplication.getTaskQueue().execute(task);

	}
	
	public void installApk(final ServiceVersionModel model) {
		try {
			// Exceptions and Errors while building or showing the dialog are printed and dropped,
			// so no dialog appears.
			AlertDialog.Builder build = new AlertDialog.Builder(mContent);
			build.setTitle("Newsbox自动升级");
			build.setMessage(model.getDescription());
			build.setPositiveButton("更新", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DownApkTask task = new DownApkTask();
					task.setiDataBack(UpdateApk.this);
					task.setModel(model);
					SYLATOApplication.getTaskQueue().execute(task);
					
				}

			});
			build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			build.create().show();

		} catch (Exception e1) {
			e1.printStackTrace();
		} catch (Error e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Opens the package installer for the given file via ACTION_VIEW with the APK MIME type;
	 * mContent must be an Activity for the cast below.
	 */
	public void installApk(String path) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		((Activity) mContent).startActivityForResult(intent, 0);

	}
}
