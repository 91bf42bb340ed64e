/*
 * Keeps one shared ad-block state: a blocked-rules model set from outside, and a list of allowed
 * hosts that is created on first use. ThirdAppOpener reads the model's blacklist and whitelist and
 * asks isAllowed about a URL's host. clear drops both, so later calls to setBlockedModel and
 * addAllowedUrl start from nothing.
 */
package com.zalrito.SYLATO_Phone.view.components.adblock;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ADBlockedModel;

import java.util.ArrayList;
import java.util.List;

public final class AdBlockManager {
    private ADBlockedModel blockedModel;
    private List<String> allowedUrls;

    private AdBlockManager() {
    }

    /**
     * The holder class loads on the first getInstance call, so the single instance is built lazily
     * and, through class initialisation, only once.
     */
    private static final class SingletonHolder {
        private static AdBlockManager instance = new AdBlockManager();
    }

    public static AdBlockManager getInstance() {
        return AdBlockManager.SingletonHolder.instance;
    }

    public ADBlockedModel getBlockedModel() {
        return blockedModel;
    }

    public void setBlockedModel(ADBlockedModel blockedModel) {
        this.blockedModel = blockedModel;
        if (blockedModel != null && blockedModel.getBlacklist() != null) {
            blockedModel.getWhitelist();
        }
    }

    public void addAllowedUrl(@NonNull String url) {
        if (allowedUrls == null) {
            allowedUrls = new ArrayList<>();
        }
        allowedUrls.add(url);
    }

    boolean isAllowed(String url) {
        return allowedUrls != null && !TextUtils.isEmpty(url) && allowedUrls.contains(url);
    }

    public void clear() {
        if (blockedModel != null) {
            blockedModel = null;
        }

        if (allowedUrls != null) {
            allowedUrls.clear();
            allowedUrls = null;
        }
    }
}
