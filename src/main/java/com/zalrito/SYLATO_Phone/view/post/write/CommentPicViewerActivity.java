/*
 * Shows one picture attached to a comment full screen, taking its path and numeric id from the
 * launching intent's extras. The user can go back, delete the picture, or pick a replacement
 * through ShowImageActivity. Every exit runs onBackPressed, which returns the current path and id
 * with RESULT_CANCELED while the picture is kept, or with result code 9283 after deletion. A
 * replacement that comes back with result 1000 updates the path and id and then leaves the viewer
 * straight away.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.subscaleview.SubsamplingScaleImageView;

public class CommentPicViewerActivity extends BaseActivity{
	SubsamplingScaleImageView imageView;
    private String imageUrl;
    /**
     * -1 means no id; it stays -1 when the extra is missing, empty or not a number.
     */
    private int imageId = -1;
    /**
     * Request code for the picker; onActivityResult handles only results carrying this code.
     */
    final int requestCode = 4694;
    /**
     * Chooses the result code in onBackPressed; set to true once the image is shown and cleared
     * only by deletePic.
     */
    private boolean isPicKept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_pic_viewer);

        Bundle bundle = getIntent().getExtras();
        String url;

        // With no extras, imageUrl keeps its null default and imageId stays -1.
        if(bundle != null){
           url = bundle.getString("show_image_url");
            String sId = bundle.getString("show_image_id");
            // A missing or empty path is normalised to "" so it is never null after this point.
            imageUrl = TextUtils.isEmpty(url) ? "" : url;
            if (TextUtils.isEmpty(sId)) {
                imageId = -1;
            }else {
                try {
                    // For example "42" gives 42, while "4a" throws and falls back to -1.
                    imageId = Integer.parseInt(sId);
                }catch (NumberFormatException nfe){
                    imageId = -1;
                    nfe.printStackTrace();
                }
            }
         }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.repick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repickImage();
            }
        });
        findViewById(R.id.delete_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePic();
            }
        });
        imageView = (SubsamplingScaleImageView)findViewById(R.id.selected_img);
        imageView.setImageFile(imageUrl);
        isPicKept = true;
    }

    private void deletePic(){
        // The flag must be cleared before onBackPressed runs, because that method reads it to pick
        // the result code.
        isPicKept = false;
        onBackPressed();
        // Clears the displayed image after the result has already been set and the activity has
        // started finishing.
        imageView.setImageFile(null);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("show_image_url",imageUrl);
        intent.putExtra("show_image_id",imageId);
        // Both branches return the current path and id, so the caller can tell keep from delete
        // only by the result code.
        if (isPicKept) {
            setResult(Activity.RESULT_CANCELED,intent);
        }else {
            setResult(9283,intent);
        }
        super.onBackPressed();
    }

    private void repickImage() {
        // The brightness setting becomes the alpha of a black tint; for example, 128 gives
        // argb(128, 0, 0, 0).
        int brightness = AppSettings2.getInstance(this).getBrightness();
        int bgColor = Color.argb(brightness, 0, 0, 0);
        Intent showImageActivity = new Intent(this, ShowImageActivity.class);
        // Limits the picker to a single image and marks the request as coming from a comment.
        showImageActivity.putExtra("KEY_MAX_IMAGE_SELECT", 1);
        showImageActivity.putExtra("KEY_ISNIGHTMODE",PersonalizeSettings.isNightMode(this));
        showImageActivity.putExtra("is_from_comment", true);
        showImageActivity.putExtra("KEY_NIGHTMODE_ALPHA",bgColor);
        showImageActivity.putExtra("KEY_HEADERBAR_BG_COLOR",getResources().getColor(ThemeManager.themeColor));
        startActivityForResult(showImageActivity, requestCode);
        overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        // Only result 1000 from this request is acted on; any other result leaves the viewer open
        // on the old picture.
        if (requestCode == this.requestCode) {
            if (result == 1000) {
                if (data != null) {
                    String imgePath = data.getStringExtra("show_image_url");
                    // A null path keeps the current image. The id is replaced only when it is
                    // positive, so a missing extra (default -1) or 0 keeps the old id.
                    if(imgePath != null){
                        imageUrl = imgePath;
                        imageView.setImageFile(imageUrl);
                    }
                    int id = data.getIntExtra("show_image_id", -1);
                    if (id > 0) {
                        imageId = id;
                    }
                }
                // Returns at once with the picture still marked as kept, so the caller gets
                // RESULT_CANCELED together with the new path and id.
                onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
