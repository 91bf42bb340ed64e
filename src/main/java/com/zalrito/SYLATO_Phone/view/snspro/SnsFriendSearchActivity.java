/*
 * Hosts SnsFriendSearchFragment in a plain container layout. createIntent packs a search type and
 * a search text as extras. onCreate builds the fragment from those extras. Activity results are
 * handed on to that fragment, which acts on login and bind results.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

public class SnsFriendSearchActivity extends BaseActivity {
    private Fragment fragment;

    public static Intent createIntent(Context context, int searchType, String searchText) {
        Intent intent = new Intent(context, SnsFriendSearchActivity.class);
        intent.putExtra("friend_search_type_key", searchType);
        intent.putExtra("friend_search_text_key", searchText);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        initFragment();
    }

    void initFragment() {
        // Only the first call creates and attaches the fragment. The extras are read with a
        // default type of 0 and may hold a null text.
        if (this.fragment == null) {
            this.fragment = SnsFriendSearchFragment.newInstance(getIntent().getIntExtra("friend_search_type_key", 0), getIntent().getStringExtra("friend_search_text_key"));
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, this.fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment starts login screens through its host activity, so their results arrive
        // here first and must be forwarded for a pending follow or invite to resume.
        if (this.fragment != null) {
            this.fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
    }
}
