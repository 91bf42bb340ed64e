/*
 * Abstract serializable model base that subclasses may fill from a JSONObject and must turn into a
 * Map.
 */
package com.zalrito.SYLATO_Phone.Classes.api_datasources.domain;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public abstract class BasicModel implements Serializable{
	private static final long serialVersionUID = -1111111111111L;

	/**
	 * The default body is empty, so a subclass that does not override it ignores the JSON.
	 */
	public void fillWithJSONObject(JSONObject jsonObject){
		
	};
	public abstract Map toMap();
}
