/*
 * Static helpers that set the enter and exit animations of an activity's next transition through
 * overridePendingTransition, each pairing one slide animation with nothing_anim on the other side.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.app.Activity;
import android.content.Context;

import com.zalrito.SYLATO_Phone.R;

public final class ActivityTransitions {

    public static final void applyPushLeftIn(Activity activity){
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.nothing_anim);
    }
    /**
     * Acts only when the context is an Activity; any other context, such as an application
     * context, is silently ignored.
     */
    public static final void applyPushLeftInForContext(Context context){
        if(context instanceof Activity){
            applyPushLeftIn((Activity) context);
        }
    }
    /**
     * Like the other helpers, this takes effect only when called right after startActivity or
     * finish, so the pair applies to that transition.
     */
    public static final void applyPushRightOut(Activity activity){
        activity.overridePendingTransition(R.anim.nothing_anim,R.anim.push_right_out);
    }
    public static final void applyPushRightIn(Activity activity){
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.nothing_anim);
    }
    public static final void applyPushLeftOut(Activity activity) {
        activity.overridePendingTransition(R.anim.nothing_anim, R.anim.push_left_out);
    }
}
