/*
 * Hosts the crop screen: it reads a source image path from its launch intent, shows that image in
 * a CropImageView under a HighlightView band, and meanwhile compresses a copy of the source on a
 * background runner. The confirm view stays hidden and the loading view shown until the crop view
 * reports through onCropStart that its image is ready. A crop started by onCropImageEvent reads
 * from resultPath, so it has to wait for compression to finish. A saved crop sends its file path
 * back to the caller with result code 1100; otherwise a toast is shown.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.cropimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.launcher.AsyncTaskRunner;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.post.richeditor.SelectCoverImageActivity;
import com.zalrito.SYLATO_Phone.view.post.richeditor.util.RichEditUtils;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.util.concurrent.Callable;

public class CropImageActivity extends BaseActivity implements CropImageView.CropListener {
    /**
     * Private key, so callers build the launch intent with createIntent, which stores the path
     * under this key for readSourcePath to find.
     */
    private static final String SOURCE_PATH_KEY=  "crop_source_image_path_key";
    /**
     * Key under which the result intent carries the saved crop file path.
     */
    public static final String RESULT_PATH_KEY = "crop_result_image_path_key";

    private CropImageView cropView;
    private HighlightView highlightView;
    private ImageView backView;
    private SylatoLoading loadingView;
    private View sureView;

    private String sourcePath;
    /**
     * Empty until the compression callback runs. After that it holds the compressed file path, or
     * sourcePath when compression returned null or an empty string.
     */
    private String resultPath;


    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);

        this.setContentView(R.layout.activity_crop_image);

        // Must run before initialViews, which hands sourcePath to the crop view.
        this.readSourcePath();
        BaseFragment.switchViewSkin(findViewById(R.id.crop_image_main_content));
        this.initialViews();

        AsyncTaskRunner<String> taskExecutor = new AsyncTaskRunner<>();
        Callable<String> compressTask = new Callable<String>(){
            @Override
            public String call() throws Exception {

                return RichEditUtils.compressImage(sourcePath, CropImageActivity.this);
            }
        };

        AsyncTaskRunner.CompleteCallback compressComplete = new AsyncTaskRunner.CompleteCallback() {
            @Override
            public void onCompleteExecute(@Nullable Object result) {
                this.setResultPath((String) result);
            }

            private void setResultPath(@Nullable String result){
                if(result == null || TextUtils.isEmpty(result)){
                    CropImageActivity.this.resultPath = CropImageActivity.this.sourcePath;
                }else{
                    CropImageActivity.this.resultPath = result;
                }
            }
        };

        // The compression result arrives later through compressComplete. Until then resultPath is
        // still empty, so onCropImageEvent ignores clicks.
        taskExecutor.execute(compressTask , compressComplete);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.loadingView != null){
            this.loadingView.stopAnimation();
        }
        // Clears the back icon's image as part of teardown, alongside stopping the loading
        // animation.
        if(this.backView!=null){
            this.backView.setImageBitmap(null);
        }
        if (this.loadingView != null){
            this.loadingView.stopAnimation();
        }
    }

    private void initialViews(){

        this.cropView = (CropImageView) this.findViewById(R.id.crop_imageview);
        this.highlightView = (HighlightView) this.findViewById(R.id.highlight_view);
        this.loadingView = (SylatoLoading) this.findViewById(R.id.crop_image_loadingv);
        this.sureView = this.findViewById(R.id.crop_image_sure_tv);

        // Stays hidden until onCropStart reports the image ready, so no crop can start while the
        // view has no image.
        this.sureView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);

        cropView.setHighlightView(highlightView);
        cropView.setImageFile(sourcePath);
        cropView.setOnCropListener(this);

        this.backView = (ImageView)this.findViewById(R.id.crop_back_iv);
        this.backView.setImageResource(ThemeColors.backIconRes);

    }


    /**
     * Click handler that swaps the confirm view for the loading view while the crop runs;
     * onCropResult swaps them back.
     */
    public void onCropImageEvent(View clickView){

        // Does nothing while compression has not finished.
        if(TextUtils.isEmpty(resultPath)){
            return;
        }
        this.sureView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        // Crops from the compressed file, not from sourcePath.
        this.cropView.startCrop(resultPath);
    }

    public void onCropImageBackEvent(View view){
        this.finish();
    }

    private void readSourcePath(){

        this.sourcePath = getIntent().getStringExtra(SOURCE_PATH_KEY);
    }

    @Override
    public void onCropStart() {
        this.sureView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onCropResult(Bitmap result, String resultFilePath ,Object cropEntry , Object isFirst) {
        this.sureView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        if (!(cropEntry instanceof String)){
            this.showToastTip(R.string.net_error , Gravity.BOTTOM);
            return ;
        }
        // getCropExtras always supplies "1", so every saved crop ends here; the else branch would
        // show cropEntry as the toast text.
        if ("1".equals(isFirst)){

            Intent intent = new Intent(this, SelectCoverImageActivity.class);
            Bundle extras = new Bundle();
            extras.putString(RESULT_PATH_KEY , resultFilePath);
            intent.putExtras(extras);

            // The calling screen receives result code 1100 with the path under RESULT_PATH_KEY.
            // The intent's target class only serves to carry the extras.
            this.setResult(1100, intent);
            this.finish();
        }else{
            this.showToastTip(((String) cropEntry) , Gravity.BOTTOM);
        }
    }

    @Override
    public Object[] getCropExtras(String resultImgPath) {

        Object[] wast = new Object[2];
        wast[0] = "";
        wast[1] = "1";
        return wast;
    }

    public static Intent createIntent(String sourcePath , Context context){

        Intent intent = new Intent(context, CropImageActivity.class);
        Bundle extras = new Bundle();
        extras.putString(SOURCE_PATH_KEY, sourcePath);
        intent.putExtras(extras);

        return intent;
    }

}
