/*
 * Refreshes the signed-in social user's profile at most once per calendar day, off the main
 * thread. On a day already recorded, it restores the current user from the stored display user and
 * makes no request. Otherwise, if Sylato info is stored, it fetches the user info, merges the
 * name, icon and flag info into that record, saves both records and sets the current user. Only a
 * fetched result reaches onUserInfoLoaded, which asks a live BoxViewActivity to refresh
 * interactions.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsUserInfoResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolUserHelper;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

import java.lang.ref.WeakReference;

public class SnsUserInfoTask extends BaseAsyncTask {

    /**
     * Weak, so a pending task does not keep the activity alive.
     */
    WeakReference<BoxViewActivity> activityRef;

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchSnsUser(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        onUserInfoLoaded((SnsUserInfoResult) o);
    }

    public SnsUserInfoTask(BoxViewActivity activity) {
        activityRef = new WeakReference<BoxViewActivity>(activity);
    }


    protected SnsUserInfoResult fetchSnsUser(Object... params) {
        if (activityRef == null) {
            return null;
        }
        BoxViewActivity activity = activityRef.get();
        String lastUpdateTime = AppSettings.getInstance(activity).getLastUpdateUserInfoTime();
        // The check compares today's date string with the stored one, so a second run on the same
        // day makes no request.
        if (DateUtils.getTodayDate().equals(lastUpdateTime)) {
            KolUserHelper.setCurrentUser(activity, SnsUserStore.getShowSnsUser(activity));
            return null;
        }
        SylatoInfoModel sylatoInfoModel = SnsUserStore.readSylatoInfo(activity);
        // Without stored Sylato info, no request is made.
        if (sylatoInfoModel != null) {
            SnsApiService apiService = SnsApiService.getInstance();
            SnsUserInfoResult snsUserInfoResult = apiService.getUserInfo();
            // A result that is not normal returns null. The update time is not saved, so the next
            // run tries again.
            if (AppBasicProResult.isNormal(snsUserInfoResult)) {
                SnsUserModel kolModel = snsUserInfoResult.getUser();
                if (kolModel != null) {
                    sylatoInfoModel.setUsername(kolModel.getName());
                    sylatoInfoModel.setIcon(kolModel.getIcon());
                    // Name and icon are always overwritten from the fetched user. Flag info is
                    // replaced only when the fetched value is non-null.
                    if (kolModel.getUserFlagInfoModel() != null) {
                        sylatoInfoModel.setUserFlagInfoModel(kolModel.getUserFlagInfoModel());
                    }
                }
                // The day is stamped for any normal result, even one whose user is null, and that
                // null user is then set as current.
                AppSettings.getInstance(activity).saveLastUpdateUserInfoTime();
                SnsUserStore.saveSylatoInfo(sylatoInfoModel, activity);
                SnsUserStore.saveShowSnsUser(snsUserInfoResult, activity);
                KolUserHelper.setCurrentUser(activity, kolModel);
                return snsUserInfoResult;
            }
        }
        return null;
    }

    protected void onUserInfoLoaded(SnsUserInfoResult userInfoResult) {
        // A null result, meaning the same-day path or a failed or skipped fetch, triggers no
        // refresh.
        if (userInfoResult == null) {
            return;
        }

        if (activityRef == null) {
            return;
        }

        BoxViewActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.sendInteractionRefresh();
    }
}
