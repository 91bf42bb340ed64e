/*
 * Hosts the authentication entry screen. It inflates a single-container layout, places an
 * AuthenticationFragment in it and sets the toolbar title. It also adds a slide-out transition on
 * back and passes activity results on to that fragment.
 */
package com.zalrito.SYLATO_Phone.view.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

/**
 * 认证页
 */

public class AuthenticationActivity extends BaseToolbarActivity {
    @NonNull
    public static Intent newIntent(Activity activity){
        return new Intent(activity,AuthenticationActivity.class);
    }
    private AuthenticationFragment fragment;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        if (fragment==null){
            fragment=AuthenticationFragment.newInstance();
        }
        // replace, not add, so the container holds only this fragment after each onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout,fragment).commit();
        mToolbar.setTitle(R.string.authentication_title);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitions.applyPushRightOut(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the fragment react to results delivered to this activity, including the
        // login result it checks for RESULT_FIRST_USER.
        if (fragment!=null){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
