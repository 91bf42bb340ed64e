/*
 * Composes a new post with an optional picture. onCreate builds the layout, wires listener objects
 * that point back to this activity, stores the postUrl extra and loads the author image from the
 * authorUrl extra. A picture arrives either from the gallery (request 12) or from startCamera
 * (request 13), and onActivityResult routes both into loadImageFromUri, which shows a downscaled
 * preview and seeds empty text with a default tag. imagePath is the shared state: startCamera sets
 * it before launching the camera so the camera result reuses it, while a gallery result overwrites
 * it. sendWeibo checks connectivity and runs a WeiboSendTask through ThreadUtils.
 */
package com.zalrito.SYLATO_Phone.Components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.Helper.CountTextLength;
import com.zalrito.SYLATO_Phone.Helper.ThreadUtils;
import com.zalrito.SYLATO_Phone.R;

import java.io.File;

public class NewWeiBoActivity extends Activity {

	Context context;
	public String imageMimeType = "image/*";
	/**
	 * Holds the chosen picture's file path. startCamera and loadImageFromUri write it, and it is
	 * read back when the camera result arrives.
	 */
	public String imagePath;
	public ImageView checkPictureView;
	/**
	 * Made visible by loadImageFromUri once a picture is chosen.
	 */
	private View pictureContainer = null;
	AppService dataManager = AppService.getInstance();
	Handler handler = null;
	String postUrl = null;
	private SYLATOImage pictureImage = null;
	EditText contentEditText = null;
	CountTextLength textCounter = null;
	TextView countTextView = null;
	MessageDialog messageToaster = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.messageToaster = new MessageDialog(this.context);
		
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View weiboView = inflater.inflate(R.layout.fabiao_weibo, null);
		setContentView(weiboView);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		countTextView = (TextView)weiboView.findViewById(R.id.weibo_textView);
		contentEditText = (EditText)weiboView.findViewById(R.id.weibo_editText);
		
		ImageView closeImageView = (ImageView)weiboView.findViewById(R.id.weibo_close);
		closeImageView.setScaleType(ImageView.ScaleType.CENTER);
		closeImageView.setImageResource(R.drawable.selector_back_btn);
		
		pictureImage = (SYLATOImage)weiboView.findViewById(R.id.pic1);
		closeImageView.setOnClickListener(new WeiboCloseClickListener(this));
		
		ImageView atImageView = (ImageView)weiboView.findViewById(R.id.weibo_at);
		atImageView.setScaleType(ImageView.ScaleType.CENTER);
		atImageView.setImageResource(R.drawable.at);
		atImageView.setOnClickListener(new WeiboAtClickListener(this));
		
		ImageView topicImageView = (ImageView)weiboView.findViewById(R.id.weibo_jing);
		topicImageView.setScaleType(ImageView.ScaleType.CENTER);
		topicImageView.setImageResource(R.drawable.jing);
		topicImageView.setOnClickListener(new WeiboTopicClickListener(this));
		
		this.textCounter = new CountTextLength();
		this.contentEditText.addTextChangedListener(new WeiboTextWatcher(this));
		
		ImageView sendButton = (ImageView)weiboView.findViewById(R.id.weibo_send);
		sendButton.setScaleType(ImageView.ScaleType.CENTER);
		sendButton.setImageResource(R.drawable.send);
		sendButton.setEnabled(true);
		sendButton.setOnClickListener(new WeiboSendClickListener(this));
		
		ImageView cameraImageView = (ImageView)weiboView.findViewById(R.id.weibo_photo);
		cameraImageView.setScaleType(ImageView.ScaleType.CENTER);
		cameraImageView.setImageResource(R.drawable.camera);
		cameraImageView.setOnClickListener(new WeiboCameraClickListener(this));
		
		ImageView pictureImageView = (ImageView)weiboView.findViewById(R.id.weibo_picture);
		pictureImageView.setScaleType(ImageView.ScaleType.CENTER);
		pictureImageView.setImageResource(R.drawable.picture);
		pictureImageView.setOnClickListener(new WeiboPicturePickClickListener(this));
		
		
		this.pictureContainer = weiboView.findViewById(R.id.pic2);
		this.checkPictureView = (ImageView)weiboView.findViewById(R.id.checkpicture);
		this.checkPictureView.setOnClickListener(new WeiboCheckPictureClickListener(this));
		
		
		this.handler = new WeiboSendStateHandler(this, sendButton);
		
		Intent localIntent = getIntent();
		Bundle extras = localIntent.getExtras();
		// This local postUrl shadows the field until it is copied into it below, and extras must
		// be non-null or this line throws.
		String postUrl = extras.getString("postUrl");
		String authorUrl = extras.getString("authorUrl");
		this.postUrl = postUrl;
		// A placeholder drawable is set before the author image load starts.
		this.pictureImage.setDefaultScaleType(ImageView.ScaleType.FIT_CENTER);
		pictureImage.setImageResource(R.drawable.weibo_head);
		pictureImage.load(authorUrl, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only delegates to the default key handling.
		return super.onKeyDown(keyCode, event);
	}
	
	// Request code 12: picture picked from the gallery, 13: photo taken with the camera
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{	
		// -1 is Activity.RESULT_OK, so cancelled or failed results are ignored.
		if(resultCode == -1)
		{
			if(requestCode == 12)
			{
				Uri data = intent.getData();
				loadImageFromUri(data);
			}
			else if(requestCode == 13)
			{
				// The camera wrote to the imagePath that startCamera set, so passing null skips
				// the Uri lookup and reuses that path.
				loadImageFromUri(null);
			}
		}
	}
	/**
	 * With a Uri, the path is read from the MediaStore data column of the first row. Any failure there, such as a
	 * null cursor or no rows, falls back to data.getPath(). With null, imagePath is used as
	 * already set.
	 */
	private void loadImageFromUri(Uri data) {
		if(data!=null)
		{
		Cursor cursor = null;
		try{
        cursor = context.getContentResolver().query(data, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst(); 
        imagePath = cursor.getString(0);  
        }catch(Exception e)
        {
        	imagePath = data.getPath();
        }
        finally
        {
        	if(cursor != null)
        		cursor.close();
        }
		}

		String path = imagePath;
		
		try
		{
			// 0 is View.VISIBLE.
			this.pictureContainer.setVisibility(0);
			this.checkPictureView.setImageBitmap(null);
			
			BitmapFactory.Options options=new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // The decoder rounds a sample size down to a power of two, so 6 acts as 4: a 4000x3000
            // photo decodes to 1000x750, about 1.5 MB at RGB_565's 2 bytes per pixel.
            options.inSampleSize = 6;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // decodeFile returns null for a missing or undecodable file, which leaves the preview
            // empty instead of throwing.
            Bitmap bitmap = BitmapFactory.decodeFile(path,options);
            this.checkPictureView.setImageBitmap(bitmap);

			this.checkPictureView.setClickable(true);
			
			// Only empty text gets the default tag, and existing text is kept. The counter then
			// shows what countText returns for the 140 limit.
			if(this.contentEditText.getText().toString().length()<=0)
			{
				this.contentEditText.setText("#分享图片#");
				int length140 = this.textCounter.countText(this.contentEditText.getText().toString(), 140);
				this.countTextView.setText(String.valueOf(length140));
			}
		}
		catch (Exception e)
		{
			try
			{
				this.checkPictureView.setImageBitmap(null);
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				this.checkPictureView.setImageBitmap(bitmap);
			}catch (Exception e2) {
				e2.printStackTrace();
			} catch (Error e3) {
				e3.printStackTrace();
			}
		}
		catch (Error e2) {
			try {
				this.checkPictureView.setImageBitmap(null);
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				this.checkPictureView.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}catch (Error e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * With no network only a message is shown. Otherwise content and picturePath go to
	 * WeiboSendTask without any null check here.
	 */
	static void sendWeibo(NewWeiBoActivity activity, String content, String picturePath) {
		if (!NetworkUtils.isNetworkConnected(activity.context)) {
			activity.messageToaster.showMessage(activity.context.getString(R.string.webservice_network_exception));
		} else {
			ThreadUtils.getInstance().getThread(new WeiboSendTask(activity, content, picturePath));
		}
	}
	
	public static boolean isExternalStorageMounted()
	{
		String externalStorageState = Environment.getExternalStorageState();
		// "mounted" is the value of Environment.MEDIA_MOUNTED.
		return externalStorageState.equals("mounted");
	}
	
	/**
	 * Creates DCIM/Camera under external storage if needed and stores a unique file path in
	 * imagePath before launching; millis 12345 gives .../DCIM/Camera/sylato-12345.png. The
	 * "output" extra is MediaStore.EXTRA_OUTPUT, so the camera writes the full image to that file,
	 * and request code 13 brings control back to onActivityResult.
	 */
	static void startCamera(NewWeiBoActivity activity) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		long currentTimeMillis = System.currentTimeMillis();
		File cameraDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");
		if (!cameraDir.exists()) {
			cameraDir.mkdirs();
		}
		activity.imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/DCIM/Camera/sylato-" + currentTimeMillis + ".png";
		intent.putExtra("output", Uri.fromFile(new File(activity.imagePath)));
		((Activity) activity.context).startActivityForResult(intent, 13);
	}
	
	public final void closeWithAnimation() {
		if(this != null){
			// Calling overridePendingTransition right after finish makes the slide animations
			// replace the default close transition.
			this.finish();
			this.overridePendingTransition(R.anim.channel_slide_up_in, R.anim.channel_slide_down_out);
		}
	}
}
