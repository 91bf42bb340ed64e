/*
 * Serializable index holding running page and batch totals, a first index, and a map from integer
 * keys to NewsIndexItemModel entries. The getters hand out the live map, and the setters store
 * values without any checks.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.HashMap;

public class NewsIndexModel implements Serializable{

	private static final long serialVersionUID = -4131068948771939822L;
	
	/**
	 * All three counters start at zero in a new model.
	 */
	private int curTotalPageNum = 0;
	private int curTotalBatchNum = 0;
	private int firstIndex = 0;
	
	/**
	 * A HashMap is used instead of SparseArray, with the lint warning suppressed; HashMap is
	 * Serializable, so the whole model can be serialized.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, NewsIndexItemModel> newsIndexItems = new HashMap<Integer, NewsIndexItemModel>();
	
	public NewsIndexModel() {
		super();
	}

	public final int getCurTotalBatchNum() {
		return curTotalBatchNum;
	}
	public final void setCurTotalBatchNum(int curTotalBatchNum) {
		this.curTotalBatchNum = curTotalBatchNum;
	}
	public final HashMap<Integer, NewsIndexItemModel> getNewsIndexItems() {
		return newsIndexItems;
	}
	public final void setNewsIndexItems(
			HashMap<Integer, NewsIndexItemModel> newsIndexItems) {
		this.newsIndexItems = newsIndexItems;
	}
	public final int getCurTotalPageNum() {
		return curTotalPageNum;
	}
	public final void setCurTotalPageNum(int curTotalPageNum) {
		this.curTotalPageNum = curTotalPageNum;
	}

	public int getFirstIndex() {
		return firstIndex;
	}

	public void setFirstIndex(int firstIndex) {
		this.firstIndex = firstIndex;
	}
}
