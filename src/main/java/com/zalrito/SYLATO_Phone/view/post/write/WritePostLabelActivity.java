/*
 * Shows WritePostLabelFragment under the label-choosing title and clears the topic selections held
 * in PostSelection when the activity is destroyed.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

public class WritePostLabelActivity extends BaseToolbarActivity {
    WritePostLabelFragment labelFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        mToolbar.setTitle(R.string.write_post_choose_label_title);
        showLabelFragment();
    }


    private void showLabelFragment() {
        // The field is null on each new activity instance, so replace runs and swaps out anything
        // already in fragment_layout.
        if (labelFragment == null) {
            labelFragment = WritePostLabelFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, labelFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Topic choices in PostSelection are cleared when this screen is destroyed.
        PostSelection.clearTopics();
    }
}
