/*
 * Lets the user pick one image as an article cover and checks that the file decodes. It then opens
 * the crop page and returns the cropped path to the caller under the extra cover, with result code
 * 1100.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;
import com.zalrito.SYLATO_Phone.view.post.richeditor.cropimage.CropImageActivity;

/**
 * 文件名：SelectCoverImageActivity
 * 描   述：封面图选择页
 */

public class SelectCoverImageActivity extends ShowImageActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // singleSelectMode is set before super.onCreate, so the value is already in place if the
        // parent reads it during its setup.
        singleSelectMode = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onImageSelected(@NonNull String path) {
        // A file that cannot be decoded shows the image_destroy_notice toast and never reaches the
        // crop page.
        if (!isValidImage(path)) {
            showToastTip(this.getString(R.string.image_destroy_notice), Gravity.BOTTOM);
            return;
        }
        Intent intent = CropImageActivity.createIntent(path, this);
        // 进入裁剪页
        startActivityForResult(intent, 4097);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 获取裁剪的图片路径
        if (resultCode == 1100) {
            String cropImagePath = data.getStringExtra("crop_result_image_path_key");
            // 返回封面图
            Intent resultIntent = new Intent(SelectCoverImageActivity.this, RichEditorActivity.class);
            resultIntent.putExtra("cover", cropImagePath);
            setResult(1100, resultIntent);
            finish();
        }
    }

    protected boolean isValidImage(String srcImagePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the image size and allocates no pixels. A file that
            // fails to decode leaves outWidth and outHeight at -1, and any exception also counts
            // as invalid.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcImagePath, options);
            return !(options.mCancel || options.outWidth == -1 || options.outHeight == -1);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void showToastTip(String tip, int gravity) {
        ToastBuilder customToast = new ToastBuilder(this, tip);
        customToast.setGravity(gravity);
        customToast.show();
    }
}
