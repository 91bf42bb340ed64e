/*
 * Keeps two comma-separated id lists in the app's root SharedPreferences, one for comments the
 * user objected to and one for cancelled objections. object adds an id to one list and removes it
 * from the opposite one, so an id moves between the two. Each write is committed synchronously,
 * and each list is capped at COMMENT_OBJECT_LIMIT_NUM entries by dropping the oldest.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户反对的辅助类
 */
public class CommentObjectUtils {

	/** 最多记录的id条数，超出时移除最早的一条 */
	public final static int COMMENT_OBJECT_LIMIT_NUM = 100;

	/**
	 * These two keys name the objected and cancelled lists; the isObject flag chooses between them
	 * in every method.
	 */
	private final static String COMMENT_OBJECT_RECORDER_KEY = "commentObjectedRecorder";// 反对key

	private final static String COMMENT_CANCEL_OBJECTED_RECORDER = "commentCancelObjectedRecorder";// 取消反对key

	private final static String SPLIT = ",";// 分隔符

	/** 从应用配置中获取所有的反对 */
	public final static List<String> getAllCommentObjectedRecorder(Context context) {		
		// An empty stored value splits into a list holding one empty string, not an empty list.
		return new ArrayList<String>(Arrays.asList(getAllCommentObjectedRecorderStr(true, context).split(SPLIT)));
	}
	
	/** 从应用配置中获取取消反对所有的ID */
	public final static List<String> getAllCommentCancelObjectedRecorder(Context context) {		
		return new ArrayList<String>(Arrays.asList(getAllCommentObjectedRecorderStr(false, context).split(SPLIT)));
	}

	/** 读取反对或取消反对的记录 */
	private final static String getAllCommentObjectedRecorderStr(boolean isObject, Context context) {
		SharedPreferences prefs = AppSettings2.getInstance(context).getRootPrefs();
		String allCommentObjectedRecorderStr = isObject ? prefs.getString(
				COMMENT_OBJECT_RECORDER_KEY, "") : prefs.getString(
						COMMENT_CANCEL_OBJECTED_RECORDER, "");
		return allCommentObjectedRecorderStr;
	}

	/** 添加反对评论的id，以,隔开 */
	private final static void addCommentObjectedRecorder( boolean isObject,
			String id, Context context) {
		SharedPreferences prefs = AppSettings2.getInstance(context).getRootPrefs();
		String allCommentObjectedRecorderStr = "";
		String keyStr = isObject ? COMMENT_OBJECT_RECORDER_KEY : COMMENT_CANCEL_OBJECTED_RECORDER;
		allCommentObjectedRecorderStr = prefs.getString(keyStr, "");
		// The first id is stored alone so the value never starts with a separator; ids are
		// appended without checking for duplicates.
		if(TextUtils.isEmpty(allCommentObjectedRecorderStr)){
			prefs.edit().putString(keyStr, id).commit();
		}else{
			String[] objectedRecorderIds =
					allCommentObjectedRecorderStr.split(SPLIT);
			StringBuilder sb = new StringBuilder(allCommentObjectedRecorderStr);
			if(objectedRecorderIds.length<COMMENT_OBJECT_LIMIT_NUM){
				sb.append(SPLIT).append(id);				
				prefs.edit().putString(keyStr, sb.toString()).commit();
			}else{
				// Example: with 100 ids stored as "a,b,...", start is 2, so appending ",x" and
				// then deleting the first two characters removes "a," and keeps 100 ids.
				int start = objectedRecorderIds[0].length()+1;
				sb.append(SPLIT);
				sb.append(id);	
				sb.delete(0, start);
				prefs.edit().putString(keyStr, sb.toString()).commit();
			}	
		}
	}

	/** 反对某一评论 */
	public final static boolean object(Context context, boolean isObject,
			String id) {
		addCommentObjectedRecorder(isObject, id, context);
		// Returns true only if the id was found in the opposite list and removed from it.
		return removeCommentObjectedRecorder(isObject, id, context);
	}

	/** 从相反的记录中移除当前id */
	private final static boolean removeCommentObjectedRecorder(
			boolean isObject, String id, Context context) {
		boolean result = false;
		List<String> ids = new ArrayList<String>(Arrays.asList(getAllCommentObjectedRecorderStr(!isObject, context).split(SPLIT)));
		// An empty id never matches, which matters because an empty stored value yields a single
		// empty entry.
		if(!ids.isEmpty()&&!TextUtils.isEmpty(id)&&ids.contains(id)){
			result = true;
			String idKey = isObject?COMMENT_CANCEL_OBJECTED_RECORDER:COMMENT_OBJECT_RECORDER_KEY;
			// List.remove drops only the first occurrence, so an id stored twice stays once.
			ids.remove(id);
			StringBuffer sb = new StringBuffer();
			if(!ids.isEmpty()){
				for(String idStr:ids){
					sb.append(SPLIT);
					sb.append(idStr);
				}
				// Each id was written with a leading comma; deleting the first character leaves a
				// plain list, and an emptied list is stored as an empty string.
				sb.deleteCharAt(0);
			}
			AppSettings2.getInstance(context).getRootPrefs().edit().putString(idKey, sb.toString()).commit();
		}
		return result;

	}

	/** 评论模型参数的KEY */
	public final static String ARGS_COMMENT_MODEL_KEY = "comment_model_args_key";
}
