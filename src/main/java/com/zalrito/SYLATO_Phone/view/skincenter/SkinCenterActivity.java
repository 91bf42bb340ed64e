/*
 * Hosts the skin center screen. It puts a SkinCenterFragment in R.id.fragment_layout and sets the
 * toolbar title. Activity results with request code 17 go to that fragment, and each theme label
 * is turned into a SkinPlaceholder event on EventBus. Leaving by back plays the push-right-out
 * transition.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.theme.event.ThemeLabel;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

import de.greenrobot.event.EventBus;

public class SkinCenterActivity extends BaseToolbarActivity {
    @NonNull
    public static Intent createIntent(Activity activity) {
        return new Intent(activity, SkinCenterActivity.class);
    }

    private SkinCenterFragment fragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        // A fragment restored into the container is reused; a new one is created only when none exists.
        fragment = (SkinCenterFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        if (this.fragment == null) {
            fragment = SkinCenterFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_layout, fragment)
                    .commit();
        }

        // The toolbar is set up by the base activity and may be absent, so the title is set only
        // when it exists.
        if(mToolbar != null){
            mToolbar.setTitle(R.string.personal_center_skin_center);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive while no fragment is bound are dropped. Only request code 17 is
        // forwarded; other codes stop at the base activity.
        if (this.fragment == null) {
            return;
        }
        if ((requestCode == 17)) {
            this.fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onEventMainThread(ThemeLabel themeLabel) {
        // After the base class handles the theme label, a SkinPlaceholder is posted so other
        // EventBus subscribers can react to the change.
        super.onEventMainThread(themeLabel);
        EventBus.getDefault().post(new SkinPlaceholder());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is applied after the base back handling has run.
        ActivityTransitions.applyPushRightOut(this);
    }
}
