/*
 * Opens the feature square screen. It sets the layout and toolbar title, then places a
 * FeatureSquareFragment, built from the launching intent's extras, into the content container.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

/**
 * 专题广场: hosts FeatureSquareFragment under the toolbar.
 */
public class FeatureSquareActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_square_layout);
        mToolbar.setTitle(R.string.feature_square_title);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment, so a new one is
        // added only on first creation.
        if (fragmentManager.findFragmentById(R.id.feature_square_fragment_content) == null) {
            fragmentManager.beginTransaction().replace(R.id.feature_square_fragment_content,
                    FeatureSquareFragment.newInstance(getIntent().getExtras())).commit();
        }
    }
}
