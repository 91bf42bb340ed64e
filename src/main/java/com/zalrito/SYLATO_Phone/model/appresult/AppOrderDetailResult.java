/*
 * Holds a Gson-decoded order detail response with one LifeOrderModel. The field named data is
 * matched to the JSON key data, while its accessors are named getLifeOrderModel and
 * setLifeOrderModel.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderModel;

import java.lang.reflect.Type;

public class AppOrderDetailResult extends AppBasicProResult {
    private static final long serialVersionUID = -8140713575064495553L;

    @Override
    public Type getGsonType() {
        return new TypeToken<AppOrderDetailResult>(){}.getType();
    }

	private LifeOrderModel data;

	public AppOrderDetailResult() {
	}

	public final LifeOrderModel getLifeOrderModel() {
		return data;
	}

	public final void setLifeOrderModel(LifeOrderModel data) {
		this.data = data;
	}

}
