/*
 * Hosts the comment detail screen. newIntent packs the API URL, feed id and feed uid into extras.
 * onCreate reads them back, titles the toolbar, and places a SnsCommentDetailFragment built from
 * them into R.id.fragment_layout. Activity results are forwarded to that fragment.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

public class SnsCommentActivity extends BaseToolbarActivity {

    private String apiUrl;
    private String feedId;
    private String feedUid;
    private Fragment fragment;

    public static Intent newIntent(Context context, String api_url, String feed_id, String feed_uid) {
        Intent intent = new Intent(context, SnsCommentActivity.class);
        intent.putExtra("api_url_key", api_url);
        intent.putExtra("api_feed_id_key", feed_id);
        intent.putExtra("api_feed_uid_key", feed_uid);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        // This must run before attachFragment, which passes these fields to the fragment.
        readIntentExtras();
        setToolbarTitle();
        attachFragment();
    }

    void setToolbarTitle(){
        mToolbar.setTitle(R.string.sns_comment_title);
    }

    void readIntentExtras(){
        apiUrl = getIntent().getStringExtra("api_url_key");
        feedUid = getIntent().getStringExtra("api_feed_uid_key");
        feedId = getIntent().getStringExtra("api_feed_id_key");
    }

    void attachFragment() {
        // The field is null on every new activity instance, including after recreation, so a fresh
        // fragment replaces whatever the container holds.
        if (fragment == null) {
            fragment = SnsCommentDetailFragment.newInstance(apiUrl, feedId, feedUid);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment).commit();
        }
    }

    /**
     * Finishes the screen whichever view was clicked.
     */
    public void  onClick(View view){ finish(); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment !=null) {
            fragment.onActivityResult(requestCode,resultCode,data);
        }
    }
}
