/*
 * Shows a dialog-styled screen asking whether to give up a running large-file download. The title
 * is the file name from the download_file_name_key extra, and the notification to remove is the id
 * from download_file_notify_id, or 0 when absent. Yes cancels that notification, stops the
 * download through LargeFileDownloadProService, then closes; No only closes.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;
import com.zalrito.SYLATO_Phone.view.largefiledownload.LargeFileDownloadProService;

/**
 * 取消下载的提示对话框
 * 
 */
public class CancelDownLoadApkActivity extends TransparentBaseActivity implements View.OnClickListener{
	
	private TextView contentText = null;
	private TextView titleText = null;
	private Button yesButton = null;
	private Button noButton = null;
	private String fileName =null;
	private int notifyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_dialog_activity);
		
		//得到文件的名字
		fileName = getIntent().getStringExtra("download_file_name_key");
		notifyId = getIntent().getIntExtra("download_file_notify_id",0);
		
		
		initViews();
	}
	
	private void initViews(){

		contentText = (TextView)findViewById(R.id.update_dialog_content_text);
		contentText.setText(getResources().getString(R.string.give_up_apk_download));
		
		titleText = (TextView)findViewById(R.id.update_dialog_title_text);
		// A missing file-name extra gives a null title, which TextView shows as empty.
		titleText.setText(fileName);
	
		yesButton = (Button)findViewById(R.id.update_dialog_updateyes);
		yesButton.setText(getResources().getString(R.string.give_up_apk_download_yes));
		yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
				//关闭通知
				NotificationHelper.cancelNotification(CancelDownLoadApkActivity.this, notifyId);
				
				//关闭下载
				LargeFileDownloadProService.cancelDownload(CancelDownLoadApkActivity.this.getApplicationContext());
				finish();
            }
        });
		
		noButton = (Button)findViewById(R.id.update_dialog_updateno);
		noButton.setText(getResources().getString(R.string.give_up_apk_download_no));
		noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	finish();
            }
        });

	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

    /**
     * The buttons register their own listeners in initViews, not this one.
     */
    @Override
    public void onClick(View view) {

    }
}
