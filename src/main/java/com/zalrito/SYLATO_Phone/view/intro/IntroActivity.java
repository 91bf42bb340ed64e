/*
 * Shows the intro screen by adding an intro fragment to the content view, and records through
 * AppLaunchState that the intro was seen when the screen is created, when enter is clicked and
 * when back is pressed.
 */
package com.zalrito.SYLATO_Phone.view.intro;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.zalrito.SYLATO_Phone.model.appstate.AppLaunchState;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

public class IntroActivity extends BaseActivity {
    private Fragment introFragment;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // After the activity is recreated, the fragment manager restores the existing fragment, so
        // adding one only when none is present avoids a duplicate.
        if(getSupportFragmentManager().findFragmentById(android.R.id.content) == null){
            introFragment = IntroFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, introFragment).commit();
        }

        // Each markIntroSeen call in this class comes after an init with the application context.
        AppLaunchState.init(getApplicationContext());
        AppLaunchState.markIntroSeen();
	}
    @Override
    protected boolean statusBarWithTheme(){
        return false;
    }

    /**
     * The public signature with a View parameter matches an android:onClick handler. It records
     * the intro as seen, then closes the screen.
     */
    public void onEnterClickEvent(View view){
        AppLaunchState.init(getApplicationContext());
        AppLaunchState.markIntroSeen();
        finish();
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
        AppLaunchState.init(getApplicationContext());
        AppLaunchState.markIntroSeen();
	}

	
}
