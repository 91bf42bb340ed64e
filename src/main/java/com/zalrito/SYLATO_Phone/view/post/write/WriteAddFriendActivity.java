/*
 * Shows the add-friend search screen by placing a WriteAddFriendFragment, built from the search
 * type and text extras, into R.id.content. Its onDestroy clears the shared at-user selection
 * through PostSelection.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

public class WriteAddFriendActivity extends BaseActivity {

    WriteAddFriendFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_user);
        addFragment(savedInstanceState);
    }

    private void addFragment(Bundle savedInstanceState) {
        if (fragment == null) {
            // After recreation the fragment manager restores the fragment itself, so it is only
            // added when there is no saved state.
            if (savedInstanceState == null) {
                fragment = WriteAddFriendFragment.newInstance(getIntent().getIntExtra("add_friend_search_type_key",0),getIntent().getStringExtra("add_friend_search_text_key"));
                // commitAllowingStateLoss does not throw if the state was already saved.
                getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear cache data
        PostSelection.clearAtUsers();
    }
}
