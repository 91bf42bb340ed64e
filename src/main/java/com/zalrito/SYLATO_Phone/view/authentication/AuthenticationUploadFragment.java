/*
 * Collects a short description and one picture and submits them for authentication. Tapping the
 * picture area or preview opens ShowImageActivity for a single image. onActivityResult then stores
 * the chosen ImageBean and its path, shows a rotated preview and reveals a reset button that
 * clears the choice and reopens the picker. The submit button runs validateAndSubmit, which checks
 * the network, that both fields are filled and that the text is at most 12 characters. startSubmit
 * then sends them through an AuthenticationTask with the "submit" action, and a normal result
 * replaces this form with a non-pending AuthenticationResultFragment in the same container.
 */
package com.zalrito.SYLATO_Phone.view.authentication;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AuthenticationResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectedimage.tasks.ImageDisplayUtil;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

/**
 * 用户认证提交页
 */

public class AuthenticationUploadFragment extends BaseFragment {
    private Button submitButton;
    private View picArea;
    private EditText contentInput;
    private ImageView picPreview;
    /**
     * The text actually submitted: trimmed and length-checked in validateAndSubmit, then stripped
     * of spaces and newlines.
     */
    private String contentText;
    private ImageBean selectedImage;
    /**
     * Set only from a picked image and cleared by resetPicture; an empty path blocks submission.
     */
    private String picPath;
    private AuthenticationTask submitTask;
    private ImageView resetButton;
    private GlobalLoadingView loadingView;
    @NonNull
    public static AuthenticationUploadFragment newInstance(SnsUserModel userModel){
        AuthenticationUploadFragment fragment=new AuthenticationUploadFragment();
        Bundle bundle=new Bundle();
        bundle.putParcelable("user_model_key",userModel);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.authentication_upload_layout, container, false);
        initViews(view);
        return view;
    }

    private void initViews(@NonNull View view){
        submitButton=(Button)view.findViewById(R.id.authentication_upload_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
        contentInput=(EditText)view.findViewById(R.id.authentication_edit_tv);
        // The filter rejects any input containing surrogate characters, as most emoji are.
        contentInput.setFilters(new InputFilter[]{emojiFilter});
        picArea=view.findViewById(R.id.authentication_pic_area);
        picArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        picPreview=(ImageView)view.findViewById(R.id.authentication_upload_iv);
        picPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        loadingView=(GlobalLoadingView)view.findViewById(R.id.authentication_loading_view);
        resetButton=(ImageView)view.findViewById(R.id.authentication_reset_btn);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset first so the form is back to its empty state even if the picker is closed
                // without a choice.
                resetPicture();
                pickImage();
            }
        });
    }
    //清除已选图片
    private void resetPicture(){
        // Restores the placeholder, clears the stored image and path and re-enables both pick
        // targets; it does nothing unless all three views are bound.
        if (picArea==null || picPreview==null || resetButton==null){
            return;
        }
        picPreview.setBackground(getResources().getDrawable(R.drawable.authentication_upload_shape));
        picPreview.setImageBitmap(null);
        picPath=null;
        selectedImage=null;
        picArea.setVisibility(View.VISIBLE);
        picArea.setEnabled(true);
        picPreview.setEnabled(true);
        resetButton.setVisibility(View.GONE);
    }
    //选择图片
    private void pickImage(){
        // The brightness setting becomes the alpha of a black overlay color passed to the picker;
        // a brightness of 128 gives 0x80000000.
        int nightModeAlpha=Color.argb(AppSettings2.getInstance(getActivity()).getBrightness(), 0, 0, 0);
        Intent intent=new Intent(getActivity(), ShowImageActivity.class);
        intent.putExtra("KEY_MAX_IMAGE_SELECT", 1);
        intent.putExtra("is_from_comment",true);
        intent.putExtra("KEY_ISNIGHTMODE", PersonalizeSettings.isNightMode(getContext()));
        intent.putExtra("KEY_NIGHTMODE_ALPHA", nightModeAlpha);
        intent.putExtra("KEY_HEADERBAR_BG_COLOR", getResources().getColor(ThemeManager.themeColor));
        // Request code 1 is matched in onActivityResult together with the picker's result code
        // 1000.
        startActivityForResult(intent, 1);
        ActivityTransitions.applyPushLeftIn(getActivity());
    }
    //提交认证
    private void validateAndSubmit(){
        // The 12-character limit is checked on the trimmed text before inner spaces are removed,
        // so "ab cd" counts as 5 and is then sent as "abcd".
        contentText=contentInput.getText().toString().trim();
        if(!NetworkUtils.isNetworkConnected(getContext())){
            DialogUtils.showToastResId(R.string.article_network_error, Gravity.BOTTOM, getContext());
            return;
        }
        if (TextUtils.isEmpty(contentText) || TextUtils.isEmpty(picPath)){
            DialogUtils.showToastResId(R.string.authentication_upload_message,Gravity.BOTTOM,getContext());
            return;
        }
        int contentLength=contentText.length();
        if (contentLength>12){
            String errorMessage=getResources().getString(R.string.authentication_hint_text);
            DialogUtils.showToast(errorMessage, Gravity.BOTTOM, getContext());
            return;
        }
        contentText=contentText.replace(" ","").replace("\n","");
        startSubmit();
    }
    private void showResult(){
        // Null content with pending false makes the result screen keep its default layout, and its
        // close button simply goes back.
        AuthenticationResultFragment fragment=AuthenticationResultFragment.newInstance(null,false);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.push_left_in,R.anim.nothing_anim)
                .replace(R.id.fragment_layout,fragment).commit();
    }

    //开始提交
    private void startSubmit(){
        // Cancels a submit still in flight so only the newest task stays referenced and gets
        // cancelled on destroy.
        if (submitTask!=null && !submitTask.isCancelled()){
            submitTask.cancel(true);
            submitTask=null;
        }
        if (loadingView!=null){
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        }
        submitTask=new AuthenticationTask(getContext(),"submit",submitCallback);
        submitTask.setContent(contentText);
        submitTask.setImage(selectedImage);
        submitTask.execute();
    }
    AuthenticationTask.AuthenticationCallback submitCallback=new AuthenticationTask.AuthenticationCallback() {
        @Override
        public void onResult(AuthenticationResult result) {
            if (loadingView!=null){
                loadingView.setVisibility(View.GONE);
                loadingView.hideWithAnimation();
            }
            // A result that is not normal only hides the loading view; the form and its inputs
            // stay for another try.
            if (AppBasicProResult.isNormal(result)){

                DialogUtils.showToast(result.getMsg(),Gravity.BOTTOM,getContext());
                showResult();
            }
        }
    };
    //不能输入表情
    InputFilter emojiFilter=new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Each inserted character from start to end is checked. One surrogate rejects the
            // whole insertion by returning "", while null keeps the input as typed, so pasting
            // "ab" plus an emoji inserts nothing.
            for(int index=start;index<end;index++){
                int type = Character.getType(source.charAt(index));
                if (type == Character.SURROGATE) {
                    String emojiString = getResources().getString(R.string.authentication_emoji_message);
                    DialogUtils.showToast(emojiString, Gravity.BOTTOM, getContext());
                    return "";
                }
            }
            return null;
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result for request 1 with code 1000 is handled; the picked ImageBean
        // arrives under "show_image_bean".
        if(requestCode == 1 && resultCode == 1000){
            if(null == picPreview || data == null || picArea==null){
                return;
            }
            selectedImage = data.getParcelableExtra("show_image_bean");
            if(selectedImage==null){
                return;
            }
            picPath = selectedImage.getImagePath();
            if (TextUtils.isEmpty(picPath)){
                return;
            }
            ImageDisplayUtil
                    .displayRotated("file://" + picPath, picPreview, 0,
                            selectedImage.getDegree());
            // Hiding the area and disabling the preview leave the reset button as the only way to
            // pick another picture.
            picArea.setVisibility(View.GONE);
            picPreview.setEnabled(false);
            resetButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        submitButton=null;
        // Cancels a submit still running when the fragment is destroyed.
        if (submitTask!=null){
            submitTask.cancel(true);
        }
        submitTask=null;
        loadingView=null;
    }
}
