/*
 * Refreshes the stored auth token in the background. doInBackground picks the upgrade or normal
 * token URL from the common API info and requests it. On success, onPostExecute stores a non-empty
 * token in SecurityPrefs and posts AuthTokenRefreshEvent; a failed non-upgrade request with state
 * -1 posts AuthTokenErrorEvent with the server's tips.
 */
package com.zalrito.SYLATO_Phone.view.authtoken;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.settings.SecurityPrefs;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AuthTokenResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

public class AuthTokenTask extends BaseAsyncTask<Void, Void, AuthTokenResult> {
    private Context context;
    private boolean upgrade;


    public AuthTokenTask(Context context, boolean upgrade) {
        // Only the application context is kept, so the task holds no activity; a null context
        // makes both phases return early.
        this.context = context == null ? null : context.getApplicationContext();
        this.upgrade = upgrade;
    }

    @Override
    protected AuthTokenResult doInBackground(Void... params) {
        AppCommonApiModel info = SnsApiService.getInstance().getCommonApiResult()
                .getInfo();
        if (info == null || context == null) {
            return null;
        }
        // The upgrade flag picks the URL here and otherwise only affects error reporting after the
        // request.
        String authTokenUrl = upgrade ? info.getAuthtoken_upgrade_url() : info.getAuthtoken_handle_url();
        return new AuthTokenRequest(context).requestToken(authTokenUrl);

    }

    @Override
    protected void onPostExecute(AuthTokenResult result) {
        super.onPostExecute(result);
        // A null result covers missing info, a missing context and a URL without sign_arg.
        if (context == null || result == null) {
            return;
        }
        boolean success = AppBasicProResult.isNormal(result);
        if (success) {
            String authToken = result.getAuthToken();
            if (!TextUtils.isEmpty(authToken)) {
                SecurityPrefs.create(context).setAuthToken(authToken);
                // 发布更新token的事件
                EventBus.getDefault().post(new AuthTokenRefreshEvent());
            }
        } else {
            // Only state -1 on a non-upgrade refresh raises the error event; any other failure
            // posts nothing.
            if (!upgrade && "-1".equals(result.getState())){
                EventBus.getDefault().post(new AuthTokenErrorEvent(result.getTips(), true));
            }
        }
    }
}
