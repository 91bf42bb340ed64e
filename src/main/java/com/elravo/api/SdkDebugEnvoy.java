/*
 * Holds the one process-wide debug delegator that SDK code queries for debug hooks and flags. If
 * nothing has been attached, getInstance lazily builds a default whose hook methods do nothing and
 * whose queries return false, null or empty strings. attachDebugger swaps in another delegator,
 * which every later getInstance call returns.
 */
package com.elravo.api;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.remote.ShellAdContext;
import com.elravo.remote.ShellAdTask;

import org.json.JSONObject;

public class SdkDebugEnvoy {

    /**
     * Stays null until getInstance builds the default or attachDebugger stores a delegator; it is
     * protected, so subclasses and package code can also assign it directly.
     */
    protected static ISdkDebugDelegator sInstance;

    /**
     * Returns the attached delegator if there is one; otherwise it creates the default once and
     * caches it in sInstance, so later calls return the same object.
     */
    public static ISdkDebugDelegator getInstance() {
        if (sInstance == null) {
            // In this default every hook method has an empty body, so the task or JSON passed in
            // is left unchanged, and every boolean query returns false.
            sInstance = new ISdkDebugDelegator() {
                @Override
                public void hookTemplate(JSONObject mediationContentObject) {

                }

                @Override
                public void hookSlotKeyOnFetchSlotKey(ShellAdTask adTask) {
                }

                @Override
                public void hookSlotKey(ShellAdTask adTask) {
                }

                @Override
                public void hookMockkUrl(ShellAdTask adTask) {
                }

                @Override
                public boolean isUcIflowXSSMockOneApi() {
                    return false;
                }

                @Override
                public boolean isHcMockOneApi() {
                    return false;
                }


                @Override
                public void hookMockkRealTimeConfigUrl(ShellAdTask adTask) {
                }

                @Override
                public void hookMediationRequestBody(JSONObject json) {
                }

                @Override
                public void hookMediationData(JSONObject json) {

                }

                @Override
                public void showTriggerFloat(Context context) {
                }

                @Override
                public void dismissTriggerFloat() {
                }

                @Override
                public void init(ShellAdContext shellAdContext) {
                }

                @Override
                public boolean isInit() {
                    return false;
                }

                @Override
                public void releaseFloat() {
                }

                @Override
                public void createDebugUI(Activity activity) {
                }

                @Override
                public void resumeDebugUI(Activity activity) {
                }

                @Override
                public void releaseDebugUI(Activity activity) {
                }

                @Override
                public boolean isDebugEnable() {
                    return false;
                }

                @Override
                public boolean isWinAdnEnable() {
                    return false;
                }

                @Override
                public boolean isDDDOpen() {
                    return false;
                }

                @Override
                public boolean isEnableHCNativeTestMode() {
                    return false;
                }

                // These two URL getters return null, while getWinAdnId and the mock URL getters
                // below return "", so callers must handle both kinds of empty value.
                @Override
                public String getHCNativeTestServerUrl() {
                    return null;
                }

                @Override
                public String getHCXssTestServerUrl() {
                    return null;
                }

                @Override
                public boolean isFirstDebugEnable() {
                    return false;
                }

                @Override
                public boolean isLogEnable() {
                    return false;
                }

                @Override
                public boolean enableAppLifecycleStatUpload() {
                    return false;
                }

                @Override
                public boolean enableAppLifecycleTestEnv() {
                    return false;
                }

                @Override
                public String getWinAdnId() {
                    return "";
                }

                @Override
                public String getDebugXSSMockUrl() {
                    return "";
                }

                @Override
                public String getDebugHCMockUrl() {
                    return "";
                }

                // Stores nothing, so the matching fetch below has nothing to return.
                @Override
                public void recordAdProcessDebugInfo(@NonNull String posId, @NonNull String info) {

                }

                // Returns "" whether or not removeAfterGetDebugInfo is set.
                @Override
                public String fetchAdProcessDebugInfo(@NonNull String posId, boolean removeAfterGetDebugInfo) {
                    return "";
                }

                // Like the other flags, this default returns false. With no debugger attached,
                // the floor price filter is therefore reported as enabled.
                @Override
                public boolean disableFloorPriceFilter() {
                    return false;
                }

                @Override
                public boolean isWinAdnSetPrice(int price) {
                    return false;
                }

                // With null here and false from isHookTemplate, the default never offers a
                // template to substitute.
                @Override
                public JSONObject getHookTemplate() {
                    return null;
                }

                @Override
                public boolean isHookTemplate() {
                    return false;
                }
            };
        }
        return sInstance;
    }

    /**
     * Replaces the shared delegator for every caller. Passing null makes the next getInstance
     * build a fresh default rather than reuse the earlier one.
     */
    public static void attachDebugger(ISdkDebugDelegator delegator) {
        sInstance = delegator;
    }
}
