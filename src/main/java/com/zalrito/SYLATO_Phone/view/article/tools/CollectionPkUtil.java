/*
 * Keeps two static PK sets, one of collected articles and one of cancelled collections, each
 * capped at 1000 entries when single PKs are added. findData fills the collection set from
 * ArticleFileStore only when the set is empty, and saveData writes the whole set back. Getters
 * return the live sets, so callers' changes show up everywhere.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.utils.theme.ArticleFileStore;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Process-wide static PK sets, free of duplicates, kept in insertion order.
 */
public class CollectionPkUtil {
	/**
	 * 收藏ＰＫ SET
	 */
	private static Set<String> collectionPKSet = new LinkedHashSet<String>();
	
	private static Set<String> cancelCollectionPKSet = new LinkedHashSet<String>();
	public static Set<String> getCancelCollectionPKSet() {
		return cancelCollectionPKSet;
	}

	/**
	 * This replaces the set object itself, so a set passed in is what later adds and clears act
	 * on.
	 */
	public static void setCancelCollectionPKSet(Set<String> pkSet) {
		cancelCollectionPKSet = pkSet;
	}
	
	public static void clearCancelList(){
		cancelCollectionPKSet.clear();
	}

	/**
	 * 设置取消收藏集合
	 * @param cancelCollectionPK 取消收藏PK
	 */
	public static void setCancelCollectionPKSet(String  cancelCollectionPK) {
		if (cancelCollectionPKSet == null) {
			return;
		}
		// Adding a PK that is already present does not move it to the end, since a LinkedHashSet
		// keeps the first insertion position. That PK can still be dropped as the oldest.
		cancelCollectionPKSet.add(cancelCollectionPK);
		// Capped at 1000. The copied list is in insertion order, so remove(0) drops the oldest PK.
		if (cancelCollectionPKSet.size() > 1000) {
			List<String> cancelCollectionPKList = new ArrayList<String>();
			cancelCollectionPKList.addAll(cancelCollectionPKSet);
			cancelCollectionPKList.remove(0);
			// The set is emptied and refilled from the trimmed list. Example: 1001 entries lose
			// index 0 and keep the newest 1000 in order.
			cancelCollectionPKSet.removeAll(cancelCollectionPKSet);
			cancelCollectionPKSet.addAll(cancelCollectionPKList);
		}
	}
	
	/**
	 * 根据文章PK，删除取消收藏文章列表中对应的pk
	 * @param pk 文章PK
	 */
	public static void removeCancelCollection(String pk) {
		
		Set<String> cancelCollectionPKSet = getCancelCollectionPKSet();
		if (cancelCollectionPKSet != null && pk != null && cancelCollectionPKSet.contains(pk)
				) {
			cancelCollectionPKSet.remove(pk);
		}
	}

	public static Set<String> getCollectionPKSet() {
		return collectionPKSet;
	}

	public static void setCollectionPKSet(Set<String> pkSet) {
		// Unlike the cancel-set setter, this merges into the existing set and skips the 1000 cap.
		collectionPKSet.addAll(pkSet);
	}
	
	/**
	 * 设置PK收藏集合中
	 * @param pk 当前PK
	 */
	public static void setCollectionPKSet(String pk) {
		if (collectionPKSet == null) {
			return;
		}
		collectionPKSet.add(pk);
		// Same cap as the cancel set: once past 1000, the oldest inserted PK is dropped.
		if (collectionPKSet.size()>1000) {
			
			List<String> colletionPkList = new ArrayList<String>();
			colletionPkList.addAll(collectionPKSet);
			colletionPkList.remove(0);
			collectionPKSet.removeAll(collectionPKSet);
			collectionPKSet.addAll(colletionPkList);
		}
	}
	
	/**
	 * 根据文章PK，删除收藏集合中对应的pk
	 * @param pk 文章PK
	 */
	public static void removeCollection(String pk) {
		
		if (getCollectionPKSet() != null) {
			
			Set<String> collectionPKSet = getCollectionPKSet();
			if (collectionPKSet != null && pk != null && collectionPKSet.contains(pk)
					) {
				collectionPKSet.remove(pk);
			}
		}
	}

	
	/**
	 * 清除收藏集合
	 */
	public static void clearCollection(){
		collectionPKSet.clear();
	}
	
	public static void findData(@NonNull Context context){
		// Any non-empty in-memory set is kept as is, so stored data is loaded only into an empty
		// set, such as at first use or after clearCollection.
		if(collectionPKSet == null || collectionPKSet.size() != 0){
			
			return;
		}
		ArticleFileStore articleFileStore = new ArticleFileStore();
		Set<String> tempSet = articleFileStore.loadCollectionArticles(context);
		if(tempSet != null){
			for (String s : tempSet){
			}
			collectionPKSet.addAll(tempSet);
		}
	}
	
	public static void saveData(@NonNull Context context){
		for (String s : collectionPKSet){
		}
 		ArticleFileStore articleFileStore = new ArticleFileStore();
 		// The whole collection set is written through ArticleFileStore, in insertion order.
 		articleFileStore.saveCollectionArticles(collectionPKSet, context);
	}

	
	
}
