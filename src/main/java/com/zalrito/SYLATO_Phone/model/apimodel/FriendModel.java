/*
 * Holds a friend's name and a letter, both read from JSON or set directly.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;

import java.util.Map;

import org.json.JSONObject;

public class FriendModel extends BasicModel {
	private String name;
	private String letter;

	/**
	 * Needs a non-null object, since the keys are read here with no null check. A missing key
	 * gives Contant.DEFAULT_NULL.
	 */
	@Override
	public void fillWithJSONObject(JSONObject jsonObj) {
		super.fillWithJSONObject(jsonObj);
		name = jsonObj.optString("name", Contant.DEFAULT_NULL);
		letter = jsonObj.optString("letter", Contant.DEFAULT_NULL);
	}

	public String getName() {
		return name;
	}

	public String getLetter() {
		return letter;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	@Override
	public Map toMap() {
		return null;
	}

}
