/*
 * Static key-value store shared by every caller in the process until clear() empties it.
 */
package com.zalrito.SYLATO_Phone.view.article.old.data;

import java.util.HashMap;
import java.util.Map;

public class ArticleDataProvider {
	private static Map<String, Object> articleProvider= new HashMap<String, Object>();
	public static void put(String key, Object value){
		articleProvider.put(key, value);
	}
	
	public static void clear(){
		articleProvider.clear();
	}
	
	
	public static Object get(String key){
		return articleProvider.get(key);
	}
}
