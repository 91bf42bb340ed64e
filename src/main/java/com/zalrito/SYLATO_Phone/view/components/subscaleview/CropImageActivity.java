/*
 * Hosts the avatar crop screen. It reads the source image path from its launch intent, shows the
 * image in a CropImageView under a HighlightView mask, and acts as that view's crop listener. The
 * confirm button stays hidden behind a loading view until the view reports the image ready, and
 * again while a crop runs. Cropping and upload run on a background task that calls resolveAvatar.
 * onCropFinished then either returns the new icon URL to the caller with result code 1100, sends a
 * local broadcast and closes, or shows an error toast.
 */
package com.zalrito.SYLATO_Phone.view.components.subscaleview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.SnsEditAvatarResult;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.setting.SelectHeadIconImageActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

/**
 * 裁剪界面
 */
public class CropImageActivity extends BaseActivity implements CropImageView.OnCropListener{

    private CropImageView cropView;
    private HighlightView highlightView;
    private SylatoLoading loadingView;
    private View sureView;
    private String sourcePath;//源文件读取路径
    private ImageView backIcon;//返回按钮
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        // Must run before setImageFile below, which reads sourcePath.
        loadSourcePath();
        BaseFragment.switchViewSkin(findViewById(R.id.crop_image_main_content));
        cropView = (CropImageView) findViewById(R.id.crop_imageview);
        highlightView = (HighlightView) findViewById(R.id.highlight_view);
        loadingView = (SylatoLoading) findViewById(R.id.crop_image_loadingv);
        sureView = findViewById(R.id.crop_image_sure_tv);
        // Stays hidden until onCropStart fires once the image has loaded.
        sureView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        cropView.setHighlightView(highlightView);
        cropView.setImageFile(sourcePath);
        cropView.setOnCropListener(this);
        backIcon = (ImageView)findViewById(R.id.crop_back_iv);
        backIcon.setImageResource(ThemeColors.backIconResId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(loadingView != null) {
            loadingView.stopAnimation();
        }
        if(backIcon != null) {
            // Drops the back icon image so the view no longer references the themed drawable.
            backIcon.setImageBitmap(null);
        }

        if(loadingView != null) {
            loadingView.stopAnimation();
        }
    }

    // 根据 sourcePath 开始裁剪
    public void onCropImageEvent(View view){
        // Without a path there is nothing to crop. The network check follows because the crop ends
        // in an avatar upload.
        if (TextUtils.isEmpty(sourcePath)) {
            return;
        }
        if (NetworkUtils.isNetworkConnected(this)) {
            // Swapped back in onCropFinished when the background task returns.
            sureView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            cropView.startCrop(sourcePath);
        }else {
            showToastTip(R.string.net_error, Gravity.BOTTOM);
        }

    }

    // 裁剪页面返回事件
    public void onCropImageBackEvent(View view) {
        finish();
    }

    @Override
    public void onCropStart() {
        // Posted to the main thread once the image has loaded, which makes the confirm button
        // usable.
        sureView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onCropFinished(Bitmap resultBitmap, String resultImagePath, Object resultImageUrl, Object isSuccessObj) {
        sureView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // resultImageUrl holds the icon URL when isSuccessObj is "1" and the server message when
        // it is "0". It is null if saving the temp file failed, if an IO or memory error stopped
        // the crop, or if the upload was normal but no local picture path was found; all of those
        // cases land on the network error toast.
        if (resultImageUrl instanceof String) {
            if ("1".equals(isSuccessObj)) {// 头像修改成功
                // 设置页面触发更新状态
                Intent intent = new Intent(this, SelectHeadIconImageActivity.class);
                Bundle bundle = new Bundle();
                // The caller receives the uploaded icon URL under this key, together with result
                // code 1100.
                bundle.putString("crop_result_image_path_key", (String) resultImageUrl);
                intent.putExtras(bundle);
                setResult(1100,intent);

                // Notifies receivers registered with the local broadcast manager for this action;
                // the flag value 3 is for those receivers to read.
                Intent clearIntent = new Intent();
                clearIntent.setAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
                clearIntent.putExtra("intent_action_dlosedid_flag_key", 3);
                LocalBroadcastManager.getInstance(this).sendBroadcast(clearIntent);
                Toast.makeText(this,getString(R.string.setting_user_icon_success),Toast.LENGTH_SHORT).show();
                finish();
            }else{
                showToastTip(resultImageUrl.toString(), Gravity.BOTTOM);
            }
        }else{// 头像修改失败
            showToastTip(R.string.net_error, Gravity.BOTTOM);
        }
    }

    // 上传头像
    @Override
    public Object[] resolveAvatar(String resultImagePath) {
        // Runs on the crop task's background thread, so the blocking editAvatar upload stays off
        // the UI thread and no views may be touched here. Slot 0 gets the icon URL or the server
        // message, and slot 1 gets the flag "1" or "0". If the result is normal but getPicPath_OL
        // gives an empty path, both slots stay null.
        Object[] resultObject = new Object[2];
        SnsEditAvatarResult xResult = SnsApiService.getInstance().editAvatar(resultImagePath);
        if (AppBasicProResult.isNormal(xResult)) {
            String picURL_OLString = xResult.getIcon();
            String picPath_OL = AppService.getInstance().getPicPath_OL(picURL_OLString);
            if (!TextUtils.isEmpty(picPath_OL)) {
                resultObject[0] = picURL_OLString;
                resultObject[1] = "1";
            }
        }else {
            resultObject[0] =  xResult.getMsg();
            resultObject[1] = "0";
        }
        return resultObject;
    }

    public static Intent createIntent(String sourceImagePath, Context context){
        // The extra key must match the one loadSourcePath reads.
        Intent intent = new Intent(context,CropImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("crop_source_image_path_key", sourceImagePath);
        intent.putExtras(bundle);
        return intent;
    }

    // 加载源文件string
    private void loadSourcePath(){
        Intent intent = getIntent();
        sourcePath = intent.getStringExtra("crop_source_image_path_key");
    }
}
