/*
 * Public mutable fields with no logic; callers read and write them directly, and only lastIndex
 * starts non-null, as an empty map.
 */
package com.zalrito.SYLATO_Phone.view.article.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 阅读器还原用模型
 * 
 */
public class ArticleRestoredModel {

	/**
	 * 保存(阅读器页中途退出时)相关阅读位置信息
	 */
	public int lastQuitPage;

	public int lastQuitBatch;

	public long lastQuitTime;

	public long lastUpdateTime;

	public Map<Integer, Integer> lastIndex = new HashMap<Integer, Integer>();
}
