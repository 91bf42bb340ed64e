/*
 * Hosts the discover screen. onCreate inflates the layout, binds the title bar and places a
 * DiscoverTabFragment in the container, reusing one that is already there. Skin switches reach
 * both the base activity and the bound views. Every finish plays a push-right-out transition.
 */
package com.zalrito.SYLATO_Phone.view.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import binding.DiscoverBinding;

import com.google.android.material.R;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

public class DiscoverActivity extends BaseActivity {
    private DiscoverBinding binding;

    @Override
    public void finish() {
        super.finish();
        // The transition runs right after the activity finishes, so the title bar's back button
        // gets it as well.
        ActivityTransitions.applyPushRightOut(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558440);
        View root = findViewById(2131362731);
        binding = DiscoverBinding.bind(root);
        binding.getTitleView().setText(2131886580);
        binding.getBackView().setOnClickListener(this::onBackClicked);

        // A fragment already sitting in the container, such as one restored after recreation, is
        // reused rather than stacking a second instance.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if(fragment == null){
            fragment = new DiscoverTabFragment();
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();

        switchAppSkin();
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        // The bound views restyle themselves after the base activity has switched its skin.
        binding.switchSkin();
    }

    private void onBackClicked(View v){
        finish();
    }

    public static Intent createIntent(Context context){
        return new Intent(context, DiscoverActivity.class);
    }
}
