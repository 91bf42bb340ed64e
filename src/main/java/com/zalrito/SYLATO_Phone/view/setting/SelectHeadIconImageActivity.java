/*
 * Image picker used for choosing a head icon, run in single-selection mode. A picked file is first
 * checked by decoding only its bounds. A readable image goes to the crop screen, and an unreadable
 * one shows a bottom toast. When the crop screen returns result code 1100, the picker closes too.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;
import com.zalrito.SYLATO_Phone.view.components.subscaleview.CropImageActivity;

public class SelectHeadIconImageActivity extends ShowImageActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // One tap picks the picture to crop; set before super.onCreate builds the picker.
        singleSelectMode = true;
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onImageSelected(String filepath) {
        if(isValidImage(filepath)){
            Intent intent = CropImageActivity.createIntent(filepath, this);
            startActivityForResult(intent, 0);
        } else {
            showToastTip(getString(R.string.image_destroy_notice), Gravity.BOTTOM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1100 closes the picker; any other result leaves it open so another
        // image can be chosen.
        if(resultCode == 1100){
            this.finish();
        }
    }
    //判断图片是否有效
    protected boolean isValidImage(String filepath){
        // Decoding with inJustDecodeBounds reads only the width and height. A width or height of
        // -1, a cancelled decode, or any exception marks the file as invalid.
        boolean bool = true;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // 这里设置为true 那么BitmapFactory.decodeFile(filepath, options)将不会返回bitmap 但是可以获得bitmap的宽高

            BitmapFactory.decodeFile(filepath, options);
            if(options.mCancel || options.outWidth == -1 || options.outHeight == -1){
                bool = false;
            }
        } catch (Exception e) {
            bool = false;
        }
        return bool;
    }

    @Override
    protected void showToastTip(String tip,int gravity){
        // Overrides the base toast with the app's own toast builder so the requested gravity is
        // applied.
        ToastBuilder toast = new ToastBuilder(this, tip);
        toast.setGravity(gravity);
        toast.show();
    }

}
