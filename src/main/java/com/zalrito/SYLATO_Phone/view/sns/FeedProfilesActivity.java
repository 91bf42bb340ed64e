/*
 * Shows a user's feed through a FeedMyFeedFragment in mode 2, built from the "accessUser" extra.
 * On recreation the fragment comes back from saved state under "mContent" instead. Back presses,
 * the toolbar back click and the ProfileActionListener onBack callback all go to goBack. goBack
 * pops the fragment back stack and otherwise finishes with the exit transition chosen by the
 * animation type.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.graphics.PixelFormat;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

public class FeedProfilesActivity extends BaseActivity implements ProfileActionListener {
    public static String fromAnimKey = "ARG_FROM_ANIM_TYPE";

    private int animType = 0;
    private SnsUserModel user;

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	this.getWindow().setFormat(PixelFormat.RGBA_8888);
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_profiles_framgment);

        // read argument.
        {
            readArguments();
        }

        // get or create fragments
        {
            // The fragment is set up only when the layout contains the container.
            if (findViewById(R.id.feed_profiles_framgment) != null) {
                // restore the fragment from the saved state if there is one
                if (savedInstanceState != null) {
                    fragment = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
                } else {
                    fragment = FeedMyFeedFragment.newInstance(this.user, 2);
                }

                // add fragment
                if (!fragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().
                            add(R.id.feed_profiles_framgment, fragment).commit();
                }
            }
        }
    }

    private void readArguments() {
        Bundle start = getIntent().getExtras();
        if (start != null) {
            // Defaults to 0, which gives the system's default exit transition in exitActivity.
            this.animType = start.getInt(FeedProfilesActivity.fromAnimKey, 0);
            this.user = start.getParcelable("accessUser");
        }
    }

    public void onClick(View v) {
        if (null == v) {
            return;
        }

        switch(v.getId()) {
            case R.id.actionbar_back_clickv:
                goBack();
                break;
        }
    }
    
    private void goBack() {
    	if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
    		getSupportFragmentManager().popBackStack();
        } else {
        	exitActivity();
        }
    }
    
    /**
     * Types 1, 2 and 3 each pick a transition pair applied right after finish(). Any other value
     * keeps the default.
     */
    void exitActivity() {
        finish();

        if (this.animType == 1) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else if (this.animType == 2) {
            overridePendingTransition(R.anim.nothing_anim, R.anim.sns_detail_sidebar_exit);
        } else if (this.animType == 3) {
            overridePendingTransition(R.anim.a_back_b_of_in_1, R.anim.a_back_b_of_out_1);
        }
    }
    
    @Override
    public void onBackPressed () {
    	goBack();
    }

	@Override
	public void onBack() {
		goBack();
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save Fragment instance
        getSupportFragmentManager().putFragment(outState, "mContent", fragment);
    }

	@Override
	public void setSuccessResult(boolean reloadList) {
		if(reloadList) {
			setResult(5);
		}
	}
}
