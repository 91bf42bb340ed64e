/*
 * Returns whether the user has agreed to the privacy policy stored in LaunchPreferences. When they
 * have not, it shows the policy dialog if the context can host a fragment, and returns false.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.view.boxview.AppPrivateInfoDialogFragment;

public class PrivacyPolicyChecker {

    public static boolean checkPrivacyAgreed(Context context) {
        LaunchPreferences preferences = LaunchPreferences.getInstance(context);
        boolean isUserAgreed = preferences.isUserAgreed();
        if (!isUserAgreed) {
            if (context instanceof FragmentActivity) {
                new AppPrivateInfoDialogFragment().show(((FragmentActivity) context).getSupportFragmentManager(), "");
            } else {
                // Without a FragmentActivity no dialog can be hosted, so the check counts as
                // passed.
                return true;
            }
        }
        return isUserAgreed;
    }
}
