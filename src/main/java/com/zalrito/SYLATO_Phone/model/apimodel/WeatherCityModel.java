/*
 * Fills a weather city entry from an org.json object by reading four string keys.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import java.util.Map;

import org.json.JSONObject;

/**
 * 天气城市：显示名、城市、省份和索引字母
 */
public class WeatherCityModel extends BasicModel {
	private static final long serialVersionUID = 1L;
	private String name;
	private String city;
	private String province;
	private String letter;//城市列表的索引字母

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		// A null object leaves all four fields as they were; otherwise optString turns each
		// missing key into an empty string.
		if (jsonObject == null) {
			return;
		}
		name = jsonObject.optString("name");
		city = jsonObject.optString("city");
		province = jsonObject.optString("province");
		letter = jsonObject.optString("letter");
	}

	@Override
	public Map<String, Object> toMap() {
		return null;
	}

	public String getName() {
		return name;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getLetter() {
		return letter;
	}

	/**
	 * The only setter, so letter can be reassigned after parsing while the other fields stay as
	 * parsed.
	 */
	public void setLetter(String letter) {
		this.letter = letter;
	}
}
