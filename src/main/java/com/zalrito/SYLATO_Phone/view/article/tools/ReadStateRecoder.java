/*
 * Keeps a set of read article keys per list kind (normal, favorite, history), with one shared
 * instance per kind created lazily in a static SparseArray. Each set is loaded from and written to
 * ArticleFileStore under its kind; findAllData should run before keys are added, because a set
 * that already has entries is not loaded. saveAllData writes every instance created so far.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.utils.theme.ArticleFileStore;
import com.zalrito.SYLATO_Phone.view.recommend.Resumable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ReadStateRecoder {
	public static final int READ_INFO_NORMAL = 0;
	public static final int READ_INFO_FAVORITE = 1;
	public static final int READ_INFO_HISTORY = 2;
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({READ_INFO_NORMAL,READ_INFO_FAVORITE,READ_INFO_HISTORY})
	public @interface ReadInfoType {
	}
	private static final SparseArray<ReadStateRecoder> sInstances=new SparseArray<>();
	private final int MAX_READ_SIZE = 60000;
	private final int MAX_REMOVE_SIZE = 1000;
	private final String sTopicPrefix = "topic_";
	private int mReadInfoType = READ_INFO_NORMAL;
	/**
	 * TreeSet keeps keys in string order, and that order also decides which keys setPkList trims.
	 */
	private Set<String> mReadPkSet = new TreeSet<>();
	private ArticleFileStore mDataInfoUtils;

	private ReadStateRecoder(@ReadInfoType int readInfoType) {
		mDataInfoUtils = new ArticleFileStore();
		mReadInfoType = readInfoType;
	}

	public static synchronized ReadStateRecoder getInstance() {
		return getInstance(READ_INFO_NORMAL);
	}
	public static synchronized ReadStateRecoder getInstance(@ReadInfoType int readInfoType) {
		ReadStateRecoder instance = sInstances.get(readInfoType);
		if (instance==null){
			instance=new ReadStateRecoder(readInfoType);
			sInstances.put(readInfoType,instance);
		}
		return instance;
	}

	//执行存储数据
	private void saveData(@NonNull Context context){
		mDataInfoUtils.saveArticles(mReadPkSet,mReadInfoType,context);
	}

	public static void saveAllData(@NonNull Context context){
		for (int i = 0; i < sInstances.size(); i++) {
			ReadStateRecoder instance = sInstances.valueAt(i);
			if (instance!=null)
				instance.saveData(context);
		}
	}
	
	public static void findAllData(@NonNull Context context){
		getInstance(READ_INFO_FAVORITE).findData(context);
		getInstance(READ_INFO_HISTORY).findData(context);
		getInstance(READ_INFO_NORMAL).findData(context);
	}
	
	//读取数据
	private void findData(@NonNull Context context){
		// Loads only into an empty set, so a repeated call neither reloads nor merges stored keys.
		if (mReadPkSet!=null&&(mReadPkSet.size()==0)){
			Set<String> articles = mDataInfoUtils.loadArticles(mReadInfoType,context);
			if (articles!=null) mReadPkSet.addAll(articles);
		}
	}
	
	public String buildTopicReadPk(String pk) {
		// For example pk "42" gives "topic_42", and a null pk gives "topic_null".
		return String.format("%s%s", sTopicPrefix, pk);
	}

	public void setPkList(View view, String pk) {
		setPkList(pk);// set之后要标记为已读
		changedReadStatus(view);
	}
	public void setPkList(String pk) {
		if(mReadPkSet==null||TextUtils.isEmpty(pk)){
			return;
		}
		// At 60000 keys the first 1000 in string order are dropped before adding: 60000 becomes
		// 59000, then 59001 with the new key, or stays 59000 if it was already there.
		if(mReadPkSet.size() >= MAX_READ_SIZE){
			List<String> pkList= new ArrayList<>(mReadPkSet);
			for(int i = 0;i<MAX_REMOVE_SIZE && i < pkList.size();i++){
				pkList.remove(0);
			}
			mReadPkSet.clear();
			mReadPkSet.addAll(pkList);
			mReadPkSet.add(pk);
		}else{
			mReadPkSet.add(pk);
		}
	}

	public void clearInfo(){
		mReadPkSet.clear();
	}
	
	public boolean isRead(String pk) {
		// A null or empty key always counts as unread.
		return !(TextUtils.isEmpty(pk)||mReadPkSet==null) && mReadPkSet.contains(pk);
	}

	public void changedReadStatus(View view) {
		if (view == null){
			return;
		}
		// Only views implementing Resumable are refreshed; null views are ignored.
		if (view instanceof Resumable) {
			((Resumable)view).resume();
		}
	}
}
