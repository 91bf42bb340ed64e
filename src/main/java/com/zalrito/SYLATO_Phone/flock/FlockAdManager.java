/*
 * Keeps the placement and extra ids and a load callback, then drives one FlockLoader for the
 * activity it is attached to. setParams and setListener must run before attach, because attach
 * passes those fields to the loader's request and starts loading at once. refresh reloads with the
 * same request, and submitItems reloads after a network check, passing the items already shown to
 * the loader. destroy releases the loader, after which refresh and submitItems do nothing.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.app.Activity;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.components.mediation.AppViewAdController;

import java.util.ArrayList;

public final class FlockAdManager implements FlockAdProvider {
    private Activity activity;
    private String placementId;
    private String extraId;
    private FlockLoader.LoadCallback listener;
    private FlockLoader adLoader;

    @Override
    public void attach(@NonNull Activity activity) {
        this.activity = activity;
        adLoader = new FlockLoader(activity);
        //load ad
        adLoader.setRequest(listener, placementId, "", extraId);
        // The integer tells the loader which caller started the load: 0 from attach, 1 from
        // refresh, 2 from submitItems.
        adLoader.load(0);
    }

    @Override
    public void destroy() {
        if (adLoader != null) {
            adLoader.release();
        }
        // With the loader nulled, later refresh or submitItems calls skip loading even though
        // activity is still set.
        adLoader = null;
        listener = null;
    }

    public void setListener(@NonNull FlockLoader.LoadCallback listener) {
        this.listener = listener;
    }

    /**
     * 刷新广告
     */
    public void refresh() {
        // A call before attach returns without loading.
        if (activity == null) {
            return;
        }
        if (adLoader != null) {
            adLoader.setRequest(listener, placementId, "", extraId);
            adLoader.load(1);
        }
    }

    /**
     * 刷新广告
     */
    public void submitItems(String impressions, String placId, @NonNull ArrayList<FlockItemModel> items) {
        if (activity == null) {
            return;
        }

        // When offline, a toast is shown and the current loader request is left unchanged.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, activity);
            return;
        }
        /**
         * 更新数据
         */
        if (adLoader != null) {
            // Here impressions takes the slot that attach and refresh fill with placementId, and
            // placId fills the slot they leave empty.
            adLoader.setRequest(listener, impressions, placId, extraId);
            adLoader.setExistingItems(items);
            adLoader.load(2);
        }
    }


    public void setParams(String placementId, String extraId) {
        this.placementId = placementId;
        this.extraId = extraId;
    }

    @Override
    public AppViewAdController getAdController(String type) {
        // Reads from the current loader, so this needs attach to have run and destroy not to have
        // run yet.
        return adLoader.adControllers.getController(type);
    }
}
