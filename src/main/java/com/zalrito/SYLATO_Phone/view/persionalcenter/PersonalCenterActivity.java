/*
 * Hosts the personal-center fragment inside a toolbar activity. createIntent builds the intent
 * that launches it, and onCreate puts a new PersonalCenterFragment into the single container
 * layout. onActivityResult passes every result on to that fragment, so the fragment can handle
 * requests it started.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

public class PersonalCenterActivity extends BaseToolbarActivity {

    private PersonalCenterFragment fragment;

    public static Intent createIntent(Activity activity) {
        return new Intent(activity, PersonalCenterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);

        // The field starts null on each new activity instance, so a new fragment is created here
        // and replaces whatever the container holds.
        if (this.fragment == null) {
            this.fragment = PersonalCenterFragment.newInstance();
            this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, this.fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If no fragment has been attached yet, the result is simply dropped.
        if (this.fragment != null) {
            this.fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
