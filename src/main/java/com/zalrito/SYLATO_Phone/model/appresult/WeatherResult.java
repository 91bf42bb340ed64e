/*
 * Parses the weather response into one weather model taken from the "datas" object, after the
 * parent reads the common fields.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.WeatherModel;

import org.json.JSONObject;

public class WeatherResult extends AppGetBasicResult {

	private static final long serialVersionUID = 1L;
	private WeatherModel mWeatherModel;

	public WeatherModel getmWeatherModel() {
		return mWeatherModel;
	}

	public void setmWeatherModel(WeatherModel mWeatherModel) {
		this.mWeatherModel = mWeatherModel;
	}

	public boolean isUnSupportRegion() {
		// A state of 0, inherited from the parent, marks the region as unsupported; any other
		// state, such as 1, returns false.
		return state == 0 ? true : false;
	}

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);
		if (jsonObject != null) {
			JSONObject mDataObject = jsonObject.optJSONObject("datas");
			// Without a "datas" object, the earlier model, possibly null, is kept.
			if (mDataObject != null) {
				mWeatherModel = new WeatherModel();
				mWeatherModel.fillWithJSONObject(mDataObject);
			}

		}
	}
}
