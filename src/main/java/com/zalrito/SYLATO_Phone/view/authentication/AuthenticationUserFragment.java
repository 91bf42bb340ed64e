/*
 * Shows the user's approved verification: the description from the arguments, plus the name and
 * avatar of the locally stored user. While binding, the description and picture are also written
 * into the stored user's flag info, so the local copy matches the approved verification. The
 * update button replaces this screen with AuthenticationUploadFragment and hands it the loaded
 * user.
 */
package com.zalrito.SYLATO_Phone.view.authentication;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserVerifyModel;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;

/**
 * 用户认证信息展示页
 */

public class AuthenticationUserFragment extends BaseFragment {
    private Button updateButton;
    private SnsAvatarIcon avatarIcon;
    private TextView nameView;
    private TextView descriptionView;
    /**
     * Loaded from SnsUserStore in bindUser; it stays null when no user is stored and is then
     * passed as null to the upload form.
     */
    private SnsUserModel user;
    @NonNull
    public static AuthenticationUserFragment newInstance(String content,String pic){
        Bundle bundle=new Bundle();
        bundle.putString("content",content);
        bundle.putString("pic",pic);
        AuthenticationUserFragment fragment=new AuthenticationUserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.authentication_user_layout,container,false);
        initViews(view);
        return view;
    }
    private void initViews(@NonNull View view){
        updateButton=(Button)view.findViewById(R.id.authentication_update_btn);
        updateButton.setOnClickListener(clickListener);
        avatarIcon=(SnsAvatarIcon)view.findViewById(R.id.authentication_icon);
        nameView=(TextView)view.findViewById(R.id.authentication_name_tv);
        descriptionView=(TextView)view.findViewById(R.id.authentication_description_tv);
        bindUser();
    }
    private void bindUser(){
        if (descriptionView==null || nameView==null || avatarIcon==null ){
            return;
        }
        String content=getArguments().getString("content");
        String pic=getArguments().getString("pic");
        // The description is set before the user lookup, so it shows even when no user is stored.
        descriptionView.setText(content);
        user= SnsUserStore.getSnsUser(getContext());
        if (user==null){
            return;
        }
        // Saving comes before showing the name and avatar, and happens only when a stored user
        // exists.
        saveVerification(content,pic);
        nameView.setText(user.getName());
        avatarIcon.setValue(user);
    }
    //保存认证信息
    private void saveVerification(String content,String pic){
        // Empty content writes nothing, so any verification already stored is kept.
        if (TextUtils.isEmpty(content) || user==null){
            return;
        }
        UserFlagInfoModel userFlagInfoModel=user.getUserFlagInfoModel();
        // Flag info is created when missing so the verification has somewhere to go; any previous
        // verify model inside it is replaced.
        if (userFlagInfoModel==null){
            userFlagInfoModel=new UserFlagInfoModel();
        }
        UserVerifyModel userVerifyModel=new UserVerifyModel();
        userVerifyModel.setContent(content);
        userVerifyModel.setPic(pic);
        userFlagInfoModel.setUserVerifyModel(userVerifyModel);
        user.setUserFlagInfoModel(userFlagInfoModel);
        // The changed user is written back to the store, and the user field keeps pointing at that
        // same object.
        SnsUserStore.saveSnsUser(getContext(),user);
    }
    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openUploadPage();
        }
    };
    //修改认证信息
    private void openUploadPage(){
        AuthenticationUploadFragment fragment=AuthenticationUploadFragment.newInstance(user);
        // Replaces this fragment in the shared container, so the form appears in place of the
        // details screen.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.push_left_in,R.anim.nothing_anim)
                .replace(R.id.fragment_layout,fragment).commit();
    }

}
