/*
 * Fetches the sign-in reminder in the background at most once per day and, on the main thread,
 * shows it in a dialog. fetchRemindResult runs off the main thread and records today's date in
 * SignInPrefs only after a normal result. showRemindDialog then requires isShowRemindDialog and
 * that stored date before it shows the fragment under the tag "sign_in_dialog".
 */
package com.zalrito.SYLATO_Phone.view.signin;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

import java.lang.ref.WeakReference;

public class SignInRemindTask2 extends BaseAsyncTask {
    private Context context;
    private FragmentManager fragmentManager;

    public SignInRemindTask2(Context context, FragmentManager fragmentManager) {
        this.context = new WeakReference<>(context).get();
        this.fragmentManager = new WeakReference<>(fragmentManager).get();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchRemindResult();
    }

    @Override
    protected void onPostExecute(Object result) {
        showRemindDialog((AppSignRemindResult) result);
    }

    /**
     * Returns null when there is no context, no stored user info or no network, or when a fetch
     * already succeeded today. A non-normal fetch result also yields null and leaves the stored
     * date untouched, so a later run tries again.
     */
    protected AppSignRemindResult fetchRemindResult(Void... voids) {
        if (context == null) {
            return null;
        }
        if (SnsUserStore.readSylatoInfo(context) != null
                && NetworkUtils.isNetworkConnected(context)
                && !isUpdatedToday()) {
            SignInRemindTask signInRemindTask = new SignInRemindTask(context);
            AppSignRemindResult result = signInRemindTask.fetchSignInRemind();
            if (!AppBasicProResult.isNormal(result)) {
                return null;
            }
            // Storing the date here is what makes isUpdatedToday true, both for the dialog check
            // and for blocking further fetches today.
            SignInPrefs.getInstance(context).setLastUpdateTime(DateUtils.getTodayDate());
            return result;
        }
        return null;
    }

    private boolean isUpdatedToday() {
        if (context == null) {
            return false;
        }
        String today = DateUtils.getTodayDate();
        String lastUpdateTime = SignInPrefs.getInstance(context).getLastUpdateTime();
        // Compares two DateUtils.getTodayDate strings; an empty stored value from a first run does
        // not match.
        return today.equals(lastUpdateTime);
    }

    protected void showRemindDialog(AppSignRemindResult remindResult) {
        // The base onPostExecute runs with the result before any early return.
        super.onPostExecute(remindResult);
        if (remindResult == null
                || fragmentManager == null) {
            return;
        }
        // A non-null result means today's date was just stored, so this check normally holds; it
        // can fail if the date changed between the fetch and this call.
        if (remindResult.isShowRemindDialog() && isUpdatedToday()) {
            SignInRemindDialogFragment signInRemindDialogFragment = SignInRemindDialogFragment.newInstance(remindResult);
            signInRemindDialogFragment.show(fragmentManager, "sign_in_dialog");
        }
    }
}
