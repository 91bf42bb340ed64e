/*
 * Hosts a FeedProfilesFragment for one user. onCreate reads the user and a "from" type, then
 * builds the fragment with mode 1. If no user is found, the activity finishes and no fragment is
 * added. Back clicks pop the fragment back stack, and the activity finishes only when that stack
 * is empty.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.os.Bundle;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

public class FeedFriendActivity extends BaseActivity {
	public static String userKeyArg = "arg_user_key";
	public static String toKeyArg = "arg_to_key";
	
	private SnsUserModel user;
	private FeedProfilesFragment fragment;
	
	private int fromType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_profiles_framgment);
		
		readArguments(savedInstanceState);
		// A missing user means readArguments has already called finish(), so setup stops here.
		if(null == user) {
			return;
		}
		
		{
			fragment = FeedProfilesFragment.newInstance(user.getUid());
            Bundle args = fragment.getArguments();
            // newInstance may leave the fragment without arguments, so a new bundle is made and
            // attached with setArguments below.
            if (null == args) {
                args = new Bundle();
            }
            args.putInt(FeedProfilesFragment.argFromType, this.fromType);
            args.putInt(FeedProfilesFragment.argFragmentMode, 1);
            fragment.setArguments(args);
		}
		
		getSupportFragmentManager().beginTransaction().
			replace(R.id.feed_profiles_framgment, fragment).commit();
	}
	
	public void onClick(View v) {
		if(null == v) {
			return;
		}
		switch(v.getId()) {
		case R.id.actionbar_back_clickv:
			goBack();
		}
	}
	
	public void goBack() {
		if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        finish();
	}
	
	private void readArguments(Bundle savedArgs) {
        //user
        if(null != savedArgs) {
            user = savedArgs.getParcelable(userKeyArg);
        }

        if(null == user) {
            user = (SnsUserModel)getIntent().getParcelableExtra(FeedFriendActivity.userKeyArg);
        }

        if(null == user) {
            finish();
        }

        {
            // The value comes from the extra stored under toKeyArg and is passed to the fragment
            // as argFromType; it defaults to 0.
            fromType = getIntent().getIntExtra(FeedFriendActivity.toKeyArg, 0);
        }
    }
}
