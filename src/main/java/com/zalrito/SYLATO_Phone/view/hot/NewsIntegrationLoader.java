/*
 * Loads the app style result in the background and hands it to the caller in a Bundle, together
 * with the index of the channel integration tab. Normally the result comes from the cache; when
 * the car-tab update flag is set it is fetched from the network, saved, and the flags are cleared,
 * falling back to the cache if the request fails. The loader keeps the last Bundle, delivers it
 * again on restart, and reloads only when there is none or the content has changed.
 */
package com.zalrito.SYLATO_Phone.view.hot;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.manager.AppStyleManager;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAppStyleResult;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabUpdateFlags;

public class NewsIntegrationLoader extends AsyncTaskLoader<Bundle> {
    private AppStyleManager appStyleManager;
    private Bundle lastResult;
    private Bundle extras;

    public NewsIntegrationLoader(Context context, Bundle args) {
        super(context);
        extras = args;
        this.appStyleManager = new AppStyleManager(context);
    }

    public enum IntegrationTab {
        isNone(0), isChannelIntegrationTabLoader(1);

        public int value;

        IntegrationTab(int v) {
            value = v;
        }

        /**
         * Scans the constants for the matching value; any unknown value, e.g. 5, maps to isNone.
         */
        public static IntegrationTab fromValue(int v) {
            for (int i = 0; i < IntegrationTab.values().length; i++) {
                if (IntegrationTab.values()[i].value == v) {
                    return IntegrationTab.values()[i];
                }
            }
            return IntegrationTab.isNone;
        }
    }



    /**
     * The flags are cleared only after a successful network load is saved, so a failed load leaves
     * them set and a later load can try again. The Bundle always holds tab index 1 and the style
     * result.
     */
    public Bundle buildResult() {
        AppGetAppStyleResult appStyleResult;
        if (CarTabUpdateFlags.consumeForceUpdateFlag()) {
            CarTabThemeHelper.log("in NewsIntegrationLoader getAppStyleResult-->");
            appStyleResult = appStyleManager.loadAppStyleFromNetwork();
            if (AppBasicProResult.isNormal(appStyleResult)) {
                appStyleManager.saveAppStyle(appStyleResult);
                CarTabUpdateFlags.clearFlags();// 更新成功后才消除更新标志
            } else {// 网络请求失败，尝试读取缓存文件
                appStyleResult = appStyleManager.loadAppStyleFromCache();
            }
        } else {
            appStyleResult = appStyleManager.loadAppStyleFromCache();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("tab_selected_index", IntegrationTab.isChannelIntegrationTabLoader.value);
        bundle.putParcelable("loader_object", appStyleResult);
        return bundle;
    }

    @Override
    public void deliverResult(Bundle data) {
        // A result arriving after reset is released instead of kept. Otherwise it replaces the
        // cached one, is passed on only while started, and the previous result is released unless
        // it is the same object.
        if (isReset() && data != null) {
            onResultReleased(data);
            return;
        }
        Bundle oldResult = lastResult;
        lastResult = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (oldResult != null && oldResult != data) {
            onResultReleased(oldResult);
        }
    }

    /**
     * Release hook for results that are replaced, canceled or reset; it does nothing here.
     */
    protected void onResultReleased(Object oldResult) {
    }

    @Override
    protected void onStartLoading() {
        // A cached result is delivered at once, and a new load starts only when the content
        // changed or nothing is cached yet.
        if (lastResult != null) {
            deliverResult(lastResult);
        }

        if (takeContentChanged() || lastResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Bundle data) {
        super.onCanceled(data);
        onResultReleased(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Stops any load first, then drops the cached result so the next start loads again.
        onStopLoading();
        if (lastResult != null) {
            onResultReleased(lastResult);
            lastResult = null;
        }
    }

    @Override
    public Bundle loadInBackground() {
        return buildResult();
    }
}
