/*
 * Adds a user to the blacklist from a profile. For a non-null model it logs an analytics event,
 * starts a BlacklistUpdateTask with true and the user's id, and posts an SnsUserStateEvent on the
 * default EventBus. A null model does nothing.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.event.SnsUserStateEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import de.greenrobot.event.EventBus;

public class SnsUserBlocker {

    public static void addToBlacklist(@NonNull Context context, SnsUserModel snsUserModel) {
        if (snsUserModel != null) {
            AnalyticsManager.getInstance().trackEvent(context, "ShieldUserClickfromProfile", "addBlacklist");
            String userId = snsUserModel.getUid();
            new BlacklistUpdateTask(context, true, userId, snsUserModel).execute();
            // The event is posted right after execute is called, without using any result from the
            // task.
            SnsUserStateEvent snsUserStateEvent = new SnsUserStateEvent(snsUserModel, true, true);
            EventBus.getDefault().post(snsUserStateEvent);
        }
    }
}
