/*
 * Shows a single button that fetches the user's current authentication status and opens the upload
 * screen with it. A tap runs requestAuthentication, which checks the network and login state,
 * replaces any earlier fetch task, shows the loading view and starts an AuthenticationTask with
 * the "get" action. The task reports through resultCallback, which hides the loading view and
 * either opens AuthenticationUploadActivity with the result or shows a network-error toast. When
 * login is required, the login screen starts instead, and a RESULT_FIRST_USER result in
 * onActivityResult repeats the request.
 */
package com.zalrito.SYLATO_Phone.view.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AuthenticationResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;

/**
 * 认证
 */
public class AuthenticationFragment extends BaseFragment {
    private Button authButton;
    /**
     * The fetch in progress, if any; it is replaced on each request and cancelled in onDestroy.
     */
    private AuthenticationTask fetchTask;
    private GlobalLoadingView loadingView;
    @NonNull
    public static AuthenticationFragment newInstance(){
        return new AuthenticationFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.authentication_layout, container, false);
        initViews(view);
        return view;
    }

    private void initViews(@NonNull View view){

        authButton=(Button)view.findViewById(R.id.authentication_btn);
        loadingView=(GlobalLoadingView)view.findViewById(R.id.authentication_loading_view);
        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAuthentication();
            }
        });
    }
    //请求认证信息
    private void requestAuthentication(){
        if(!NetworkUtils.isNetworkConnected(getContext())){
            DialogUtils.showToastResId(R.string.article_network_error, Gravity.BOTTOM, getContext());
            return;
        }
        // Without a stored login uid the user is sent to the login screen instead of fetching; the
        // request resumes from onActivityResult.
        if(!isLoggedIn()){
            SnsLoginNavigator.startSnsLoginForResult(getContext(),17,2);
            return;
        }
        // Cancel any earlier fetch so repeated taps leave only one task referenced by this
        // fragment.
        if (fetchTask!=null && !fetchTask.isCancelled()){
            fetchTask.cancel(true);
            fetchTask=null;
        }
        //显示加载菊花
        if(loadingView!=null){
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        }
        fetchTask=new AuthenticationTask(getContext(),"get",resultCallback);
        fetchTask.execute();
    }

    AuthenticationTask.AuthenticationCallback resultCallback=new AuthenticationTask.AuthenticationCallback() {
        @Override
        public void onResult(AuthenticationResult result) {
            if (loadingView!=null){
                loadingView.hideWithAnimation();
                loadingView.setVisibility(View.GONE);
            }
            // A result not judged normal gets the same network-error toast as a missing
            // connection.
            if (AppBasicProResult.isNormal(result)){
                openUploadPage(result);
            }else{
                DialogUtils.showToastResId(R.string.article_network_error, Gravity.BOTTOM, getContext());
            }
        }
    };

    private void openUploadPage(@NonNull AuthenticationResult result){
        Intent intent= AuthenticationUploadActivity.newIntent(getActivity());
        // The result travels as a Parcelable extra under "authentication_key", which
        // AuthenticationUploadActivity reads to choose which screen to show.
        intent.putExtra("authentication_key",(Parcelable) result);
        startActivity(intent);
        ActivityTransitions.applyPushLeftIn(getActivity());
    }
    /**
     * 用户是否登录
     */
    private boolean isLoggedIn(){
        AppSettings appSettings=AppSettings.getInstance(getActivity());
        return appSettings.hasLoginUid();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_FIRST_USER retries the request; other result codes are ignored here.
        if(resultCode== Activity.RESULT_FIRST_USER){
            requestAuthentication();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        authButton=null;
        if (fetchTask!=null){
            fetchTask.cancel(true);
        }
        fetchTask=null;
        loadingView=null;
    }
}
