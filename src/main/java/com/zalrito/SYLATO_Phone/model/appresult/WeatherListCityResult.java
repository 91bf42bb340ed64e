/*
 * Parses a city-list response into all cities, hot cities and an optional location-based city,
 * after the parent reads the common fields.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.WeatherCityModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherListCityResult extends AppGetBasicResult {

	private static final long serialVersionUID = 1L;
	private List<WeatherCityModel> cities = new ArrayList<>();
	private List<WeatherCityModel> hot_cities = new ArrayList<>();
	private WeatherCityModel lbs_city;

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);
		if (jsonObject != null) {
			JSONArray mCityArray = jsonObject.optJSONArray("cities");
			if(mCityArray != null){
				for (int i = 0; i < mCityArray.length(); i++) {
					// Entries are not checked. An element that is not an object still yields a
					// model filled from null, so the list grows by exactly the array length.
					JSONObject mJsonItem = mCityArray.optJSONObject(i);
					WeatherCityModel mAreaCity = new WeatherCityModel();
					mAreaCity.fillWithJSONObject(mJsonItem);
					cities.add(mAreaCity);
				}
			}

			JSONArray mHotCityArray = jsonObject.optJSONArray("hot_cities");
			if (mHotCityArray != null) {
				for (int i = 0; i < mHotCityArray.length(); i++) {
					JSONObject mJsonItem = mHotCityArray.optJSONObject(i);
					WeatherCityModel mHotAreaCity = new WeatherCityModel();
					mHotAreaCity.fillWithJSONObject(mJsonItem);
					// Every hot city gets the letter "#", whatever the JSON held; for example,
					// three hot cities all end up with "#".
					mHotAreaCity.setLetter("#");
					hot_cities.add(mHotAreaCity);
				}
			}

			// The check is on the key, not on an object value, so a "lbs_city" key holding a
			// non-object still creates a model filled from null.
			if (jsonObject.has("lbs_city")) {
				JSONObject jsonObject2 = jsonObject.optJSONObject("lbs_city");
				lbs_city = new WeatherCityModel();
				lbs_city.fillWithJSONObject(jsonObject2);
			}
		}
	}

	public List<WeatherCityModel> getCities() {
		return cities;
	}

	public void setCities(List<WeatherCityModel> mCities) {
		this.cities = mCities;
	}

	public List<WeatherCityModel> getHot_cities() {
		return hot_cities;
	}

	public void setHot_cities(List<WeatherCityModel> mHotCities) {
		this.hot_cities = mHotCities;
	}

	public final WeatherCityModel getLbs_city() {
		return lbs_city;
	}

	public final void setLbs_city(WeatherCityModel lbs_city) {
		this.lbs_city = lbs_city;
	}
}
