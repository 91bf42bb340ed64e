/*
 * Keeps article content results in one static map keyed by pk and shared across the process. The
 * map is created on the first put, so before that gets return null and removes do nothing.
 */
package com.zalrito.SYLATO_Phone.view.feature;

import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;

import java.util.HashMap;
import java.util.Map;

public class FeatureContentResultCache {

	private static Map<String, BaseArticleContentResult> resultCache;
	
	public static BaseArticleContentResult getResult(String pk){
		if(resultCache != null){
			return resultCache.get(pk);
		}
		return null;
	}
	
	/**
	 * A later put with the same pk replaces the earlier result.
	 */
	public static void putResult(BaseArticleContentResult result,String pk){
		if(resultCache == null){
			resultCache = new HashMap<>();
		}
		resultCache.put(pk, result);
	}
	
	public static void removeResult(String pk){
		if(resultCache != null){
			resultCache.remove(pk);
		}
	} 
}
