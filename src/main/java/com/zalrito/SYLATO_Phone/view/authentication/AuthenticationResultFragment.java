/*
 * Shows the outcome of an authentication submission and, while review is pending, lets the user
 * cancel it. The arguments carry the status text and a pending flag. Once the views exist,
 * applyState reads them and, for a pending state with text, builds a message with the bracketed
 * text colored, relabels the close button and swaps the status image. The close button either goes
 * back or, when pending, asks for confirmation through a YesNoDialogFragment whose yes button
 * starts an AuthenticationTask with the "cancel" action. This fragment is that task's callback and
 * goes back after a normal result.
 */
package com.zalrito.SYLATO_Phone.view.authentication;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AuthenticationResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

/**
 * 认证结果
 */
public class AuthenticationResultFragment extends BaseFragment implements AuthenticationTask.AuthenticationCallback{
    private ImageView statusImage;
    private TextView messageView;
    /**
     * Read from the arguments in applyState and used later by handleCloseRequest to choose between
     * asking to cancel and going back.
     */
    private boolean pending;
    private AuthenticationTask cancelTask;
    private Button closeButton;
    private GlobalLoadingView loadingView;

    /**
     * Passing pending=false, or empty content, leaves the layout's default text, image and button
     * label in place.
     */
    @NonNull
    public static AuthenticationResultFragment newInstance(String content,boolean pending){
        Bundle bundle=new Bundle();
        bundle.putString("content_key",content);
        bundle.putBoolean("state_key",pending);
        AuthenticationResultFragment fragment=new AuthenticationResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.authentication_result_layout, container, false);
        initViews(view);
        return view;
    }

    private void initViews(@NonNull View view){
        closeButton=(Button)view.findViewById(R.id.authentication_close_btn);
        closeButton.setOnClickListener(closeClickListener);
        statusImage=(ImageView)view.findViewById(R.id.authentication_success_iv);
        messageView=(TextView)view.findViewById(R.id.authentication_message_tv);
        loadingView=(GlobalLoadingView)view.findViewById(R.id.authentication_loading_view);
        applyState();
    }

    private void applyState(){
        String content=getArguments().getString("content_key");
        pending=getArguments().getBoolean("state_key",false);
        if (!pending){
            return;
        }
        if (TextUtils.isEmpty(content)){
            return;
        }
        // The brackets mark the span that buildHighlightedText colors; a template such as "A []"
        // with content "x" becomes "A [x]".
        String hintText="["+content+"]";
        String pendingText=getResources().getString(R.string.authentication_pending_text);
        if (!TextUtils.isEmpty(pendingText) && pendingText.contains("[]")){
            pendingText=pendingText.replace("[]",hintText);
        }else{
            // Without a "[]" slot the raw content is shown, and any highlight then depends on
            // brackets the content itself holds.
            pendingText=content;
        }

        int pendingColor=getResources().getColor(R.color.authentication_pending_color);
        SpannableStringBuilder spannableStringBuilder=buildHighlightedText(pendingColor,pendingText);

        messageView.setText(spannableStringBuilder);
        closeButton.setText(R.string.authentication_cancel_btn_text);
        statusImage.setImageResource(R.drawable.authentication_pending);
    }
    //文字高亮变色
    private SpannableStringBuilder buildHighlightedText(int color,String text){
        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder();
        StringBuilder builder=new StringBuilder(text);
        spannableStringBuilder.append(builder);
        // The span runs from the first "[" through the first "]" inclusive; for "ab[cd]" start is
        // 2 and end is 5+1=6, so "[cd]" is colored.
        int start=text.indexOf("[");
        int end=text.indexOf("]")+1;
        // Text without any "[" is returned uncolored.
        if (start<0 || end>text.length()){
            return spannableStringBuilder;
        }
        ForegroundColorSpan span=new ForegroundColorSpan(color);
        spannableStringBuilder.setSpan(span,start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
    private void handleCloseRequest(){
        //在等待认证中显示取消认证提示框
        if (pending){
            // Cancelling needs the network, so while offline the confirmation dialog is not shown
            // at all.
            if(!NetworkUtils.isNetworkConnected(getContext())){
                DialogUtils.showToastResId(R.string.article_network_error, Gravity.BOTTOM, getContext());
                return;
            }
            YesNoDialogFragment dialogFragment=new YesNoDialogFragment();
            dialogFragment.setMessageString(getString(R.string.authentication_cancel_message));
            dialogFragment.setListener(dialogListener);
            dialogFragment.show(getFragmentManager(),YesNoDialogFragment.YES_NO_DIALOG_TAG);
        }else{
            // Outside the pending state, closing behaves like the back key and leaves leaving the
            // screen to the host activity.
            if (getActivity()!=null){
                getActivity().onBackPressed();
            }
        }
    }
    YesNoDialogFragment.OnYesNoClickListener dialogListener=new YesNoDialogFragment.OnYesNoClickListener() {
        @Override
        public void onYesButtonClick(View v) {
            if (loadingView!=null){
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showLoading();
            }
            // The task reports to this fragment's onResult, and the loading view stays visible
            // until then.
            cancelTask=new AuthenticationTask(getContext(),"cancel",AuthenticationResultFragment.this);
            cancelTask.execute();
        }

        @Override
        public void onNoButtonClick(View v) {

        }

        @Override
        public void onCloseButtonClick(View v) {

        }
    };
    View.OnClickListener closeClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleCloseRequest();
        }
    };

    @Override
    public void onResult(AuthenticationResult result) {
        if (loadingView!=null){
            loadingView.setVisibility(View.GONE);
            loadingView.hideWithAnimation();
        }
        // Only a normal result shows the server message and leaves the screen; otherwise the
        // loading view is hidden and the user stays here.
        if (AppBasicProResult.isNormal(result)){
            DialogUtils.showToast(result.getMsg(), Gravity.BOTTOM, getContext());
            if (getActivity()!=null){
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadingView=null;
        // Cancels a cancel request that is still running when the fragment is destroyed.
        if (cancelTask!=null){
            cancelTask.cancel(true);
        }
        cancelTask=null;
    }
}
