/*
 * Deprecated abstract base for serializable models: subclasses must turn themselves into a map and
 * may override a no-op hook that fills fields from a JSONObject.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/**
 * 模块类基类，抽象类
 *
 */
@Deprecated
public abstract class BasicModel implements Serializable{

	private static final long serialVersionUID = -1111111111111L;
	/**
	 * JSONObject转成模块类，默认不做处理，子类可覆盖该方法
	 * @param entryJsonObject JSONObject对象
	 */

	public void fillWithJSONObject(JSONObject entryJsonObject) {
	}
	/**
	 * 模块类转成map，模块类对象需要实现该方法
	 * @return Map对象
	 */

	public abstract Map<String,Object> toMap();
}
