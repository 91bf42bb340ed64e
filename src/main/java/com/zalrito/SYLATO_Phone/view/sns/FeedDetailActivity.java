/*
 * Shows a single feed item inside a FeedDetailFragment. readArguments picks the feed model,
 * preferring saved state over the intent extra, and reads the exit animation type from the intent.
 * onSaveInstanceState stores the model again so a recreated activity restores the same item. When
 * the animation type is 1, finish() sets a custom transition, and skin changes are forwarded to
 * the fragment.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.os.Bundle;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsFeedModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

public class FeedDetailActivity extends BaseActivity {

    public static String feedModelKey = "ARG_FEED_MODEL";
    public static String animKey = "ARG_ANIM";

    private SnsFeedModel feedModel;
    private int animType = 0;

    private FeedDetailFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_detail_activity);

        readArguments(savedInstanceState);
        // Without a feed model from either source, the activity is asked to close.
        if(feedModel == null) {
            finish();
        }

        {
            fragment = FeedDetailFragment.newInstance(0, feedModel);
            fragment.setAnimated(true);
        }

        getSupportFragmentManager().beginTransaction().
            replace(R.id.feed_detail_fragment, fragment).commit();
    }

    public void onClick(View v) {
        if(null != v) {
            switch (v.getId()) {
                case R.id.actionbar_back_clickv:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void finish() {
        // Only animation type 1 overrides the transition; any other value keeps the default.
        if(animType == 1) {
            overridePendingTransition(R.anim.a_back_b_of_in_1, R.anim.a_back_b_of_out_1);
        }

        super.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(null != outState) {
            outState.putParcelable(feedModelKey, feedModel);
        }
    }

    private void readArguments(Bundle savedArgs) {
        //anim type
        {
            // Always read from the intent, because the animation type is not written to saved
            // state.
            animType = getIntent().getIntExtra(FeedDetailActivity.animKey, 0);
        }

        //feed
        if(null != savedArgs) {
            feedModel = savedArgs.getParcelable(feedModelKey);
            // Falls back to the intent extra only when saved state is absent or lacks a model.
            if(null != feedModel) {
                return;
            }
        }
        feedModel = getIntent().getParcelableExtra(feedModelKey);
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        if (null != fragment) {
            fragment.switchAppSkin();
        }
    }
}
