/*
 * Packs a page-view stat request into a Bundle for PostActionTask: a type string and an optional
 * cached model, under the keys pvType and pvCacheModel. build writes both after the base fields,
 * and parse reads the same keys back. PvCacheManager passes type "0" with a model to cache a view,
 * and type "1" alone to resend the cache.
 */
package com.zalrito.SYLATO_Phone.manager.stat;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.PVLocalCacheModel;
import com.zalrito.SYLATO_Phone.view.share.ShareParamsBase;

public class PvStatBuilder extends ShareParamsBase {


    private String pvType;
    public final PvStatBuilder setPvType(String pvType) {
        this.pvType = pvType;
        return this;
    }

    public final String getPvType() {
        return pvType;
    }

    private PVLocalCacheModel cacheModel;
    public final PvStatBuilder setCacheModel(PVLocalCacheModel cacheModel) {
        this.cacheModel = cacheModel;
        return this;
    }

    public PVLocalCacheModel getCacheModel() {
        return cacheModel;
    }

    public PvStatBuilder() {
        super(BuilderType.isSendLocalCachePV);
    }


    @Override
    public void parse(Bundle data) {
        if (data == null) {
            return;
        }
        this.pvType = data.getString("pvType");
        // The model is read back as a Parcelable and is null when none was set.
        this.cacheModel = (PVLocalCacheModel) data.getParcelable("pvCacheModel");
    }

    @Override
    public Bundle build() {
        Bundle data = super.build();
        data.putString("pvType", this.pvType);
        data.putParcelable("pvCacheModel",this.cacheModel);
        return data;
    }
}
