/*
 * Routes the upload screen to one of three fragments according to the AuthenticationResult in the
 * "authentication_key" extra. A missing result or an unauthenticated status shows the submission
 * form. A pending status shows the result screen with its cancel option, and an authenticated
 * status shows the user's verification details. Each fragment replaces the single container's
 * content with a slide-in animation.
 */
package com.zalrito.SYLATO_Phone.view.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AuthenticationResult;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

/**
 * 用户认证页
 */

public class AuthenticationUploadActivity extends BaseToolbarActivity {
    @NonNull
    public static Intent newIntent(Activity activity){
        return new Intent(activity,AuthenticationUploadActivity.class);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        mToolbar.setTitle(R.string.authentication_title);

        Intent intent=getIntent();
        AuthenticationResult result=intent.getParcelableExtra("authentication_key");
        // Built up front so the missing-result case and the final fallback both show the same
        // form.
        AuthenticationUploadFragment fragment=AuthenticationUploadFragment.newInstance(null);
        if (result==null){
            showFragment(fragment);
            return;
        }
        //显示认证信息页
        if(result.isAuthenticationPending()){
            //待审核
            AuthenticationResultFragment resultFragment=AuthenticationResultFragment.newInstance(result.getContent(),true);
            showFragment(resultFragment);
            return;
        }
        if (result.isAuthentication()){
            //审核通过，已认证
            AuthenticationUserFragment userFragment=AuthenticationUserFragment.newInstance(result.getContent(),result.getPic());
            showFragment(userFragment);
            return;
        }
        //未认证，显示提交页
        showFragment(fragment);

    }

    private void showFragment(@NonNull BaseFragment fragment){
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.push_left_in,R.anim.nothing_anim)
                .replace(R.id.fragment_layout,fragment).commit();
    }

    /**
     * Adds the slide-out exit transition after the default back handling, which may finish the
     * activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitions.applyPushRightOut(this);
    }
}
