/*
 * Collects comment helpers: extras keys and load-mode constants, a like and unlike record kept in
 * SharedPreferences, a current-user check, copy to clipboard and a report request. Likes and
 * cancelled likes are two comma-separated pk lists under separate preference keys. like() appends
 * to one list, capped at 100 entries by dropping the first, and then removes the pk from the other
 * list. Every write uses commit(), so it runs synchronously on the caller's thread.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.ClipboardUtil;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.share.PostActionTask;
import com.zalrito.SYLATO_Phone.view.share.PostReportBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentUtils {

	/**Comment Type*/
    public static final String COMMENT_TYPE_NORMAL="0";//正常评论
    public static final String COMMENT_TYPE_WEEKEND="1";//周末版评论
    public static final String COMMENT_TYPE_FEATURE="2";//专题评论
    
    /** Transfer extra key*/
	public static final String ARGS_ARTICLE_PK_KEY = "args_article_pk_key";			//文章id key
	public static final String ARGS_ARTICLE_MAIN_KEY= "args_article_main_key";		//文章main_id key
	public static final String ARGS_ARTICLE_SUB_KEY= "args_article_sub_key";			//文章sub_id key
	public static final String ARGS_ARTICLE_TITLE_KEY= "args_article_title_key";		//文章title_key
	public static final String ARGS_COMMENT_MODEL_KEY = "comment_model_args_key";	//评论列表 key
	public static final String ARGS_MAIN_COMMENT_PK_KEY = "args_main_comment_pk_key";//点评论列表人的pk key
	public static final String ARGS_REPLY_CONTENT_PK_KEY = "args_reply_content_pk_key";//被回复的人的pk key
	public static final String ARGS_REPLEY_CONTENT_KEY = "args_comment_content_key"; //回复内容 key
	public static final String ARGS_BLOCK_PK_KEY = "args_block_pk_key";              //文章区块 pk key
	public static final String ARGS_INFORM_POSITION_KEY = "args_inform_position_key";   //每个评论条目对应的位置
	public static final String ARGS_NEXT_POSITION_KEY="next_position_args_key";         //指定listview加载更多请求的位置    
	public static final String SHARE_COMMENT_KEY = "share_comment_key";
	public static final int COMMENT_LIKE_LIMIT_NUM = 100;                              //点过赞的评论保存100条，清除早期点过赞的记录（被顶替掉）
	
	/*加载评论列表方式*/
	public static final int LOAD_FIRST = 1;    //第一次加载
	public static final int LOAD_UPDATE =2;    //更新评论
	public static final int LOAD_NEXT  =3;     //加载更多
	public static final int LOAD_INFORM = 4;   //举报信息更新
	public static final int LOAD_DELETE = 5;   //删除评论或回复
	
	/**
	 * Recorded pks are joined with this comma, so a pk containing a comma would split into two
	 * entries when read back.
	 */
	private static final String SPLIT=",";
	private static final String COMMENT_LIKE_RECORDER_KEY = "commentLikedRecorder";//点过赞的评论pk
	private static final String COMMENT_CANCELLIKE_RECORDER_KEY = "commentCancelLikedRecorder";//取消赞的评论
	
	public static final List<String> getAllCommentLikedRecorder(Context context){
		// An empty stored value splits into a one-element list holding the empty string; copying
		// into an ArrayList makes the result modifiable, unlike Arrays.asList alone.
		return new ArrayList<>(Arrays.asList(getAllCommentLikedRecorderStr(true,context).split(SPLIT)));
	}
	
	public static final List<String> getAllCommentCancelLikedRecorder(Context context){
		return new ArrayList<>(Arrays.asList(getAllCommentLikedRecorderStr(false,context).split(SPLIT)));
	}

    /**
     * 获取所有likeRecorder的字符，目前点赞保存 类型： true, 取消赞保存类型：false
     *
     * @param type
     * @param context
     * @return
     */
	private static final String getAllCommentLikedRecorderStr(boolean type, Context context){
		// Both lists live in AppSettings2's root preferences; type true reads the liked list,
		// false the cancelled list.
		SharedPreferences mSharedPreferences = AppSettings2.getInstance(context).getRootPrefs();
		if(type){
			return mSharedPreferences.getString(COMMENT_LIKE_RECORDER_KEY, "");
		}else {
			return mSharedPreferences.getString(COMMENT_CANCELLIKE_RECORDER_KEY,"");
		}		
	}
	
	private static final void addCommentLikedRecorder(boolean type, String commentPk,Context context){
		SharedPreferences mSharedPreferences = AppSettings2.getInstance(context).getRootPrefs();
		String key = "";
        if (type) {
            key = COMMENT_LIKE_RECORDER_KEY;
        } else {
            key = COMMENT_CANCELLIKE_RECORDER_KEY;
        }
        String old = mSharedPreferences.getString(key, "");
		// The first entry is written on its own, with no leading comma.
		if(TextUtils.isEmpty(old)){//没有缓冲的数据
			mSharedPreferences.edit().putString(key, commentPk).commit();
		}else{
			String[] oldStrings = old.split(SPLIT);
			StringBuilder newStringBuilder=new StringBuilder(old);
			// Under 100 entries the pk is appended; there is no duplicate check, so the same pk
			// can be recorded more than once.
			if(oldStrings.length<COMMENT_LIKE_LIMIT_NUM){//小于配置的个数
				mSharedPreferences.edit().putString(key,
						newStringBuilder.append(SPLIT).append(commentPk).toString()).commit();
			}else{
				// At the cap, the pk is appended and the first entry plus its comma is cut off,
				// keeping the count at 100. Example: with 100 stored entries starting "a,bb,...",
				// first is 1, so delete(0, 2) removes "a,".
				int first=oldStrings[0].length();
				newStringBuilder.append(SPLIT).append(commentPk).delete(0, first+1);
				mSharedPreferences.edit().putString(key, newStringBuilder.toString()).commit();
			}
		}
	}

    /**
     * type true:点赞；false:取消赞
     */
    public static final boolean like(Context context, boolean type, String commentPk){
        // Records the pk in the list for type, then clears it from the opposite list; returns true
        // only when the pk was found and removed there.
        addCommentLikedRecorder(type, commentPk, context);
        return removeCommentLikedRecorder(type, commentPk, context);
    }

    private static final boolean removeCommentLikedRecorder(boolean type, String commentPk, Context context) {
		// Works on the list opposite to type: liking clears the pk from the cancelled list, and
		// cancelling clears it from the liked list.
		List<String> oldCommentLikeList=new ArrayList<>(Arrays.asList(getAllCommentLikedRecorderStr(!type,context).split(SPLIT)));
		if(oldCommentLikeList.isEmpty()){
			return false;
		}
		if(TextUtils.isEmpty(commentPk)){
			return false;
		}
		if(oldCommentLikeList.contains(commentPk)){
            String key = "";
            if (type) {
                key = COMMENT_CANCELLIKE_RECORDER_KEY;
            } else {
                key = COMMENT_LIKE_RECORDER_KEY;
            }
            // List.remove(Object) drops only the first matching entry, so a pk recorded twice
            // stays in the list once.
            oldCommentLikeList.remove(commentPk);
            // Each entry is prefixed with a comma and the first character is deleted afterwards.
            // Example: [a, b] builds ",a,b" and becomes "a,b"; an emptied list writes an empty
            // string.
            StringBuffer commentLikeRecorderBuffer=new StringBuffer();
            if(!oldCommentLikeList.isEmpty()){
                for (String string : oldCommentLikeList) {
                    commentLikeRecorderBuffer.append(SPLIT).append(string);
                }
                commentLikeRecorderBuffer.deleteCharAt(0);
            }
            AppSettings2.getInstance(context).getRootPrefs().edit().putString(key, commentLikeRecorderBuffer.toString()).commit();
            return true;
		}else {
            return false;
        }
	}

    /**
     *
     * @param context
     * @param articleCommentWriter 评论作者的writerId
     * @return true : 本人发表的评论； false:非本人发表的评论
     */
	public static boolean isCurUser(Context context, String articleCommentWriter) {
		boolean isCur=false;
		if (TextUtils.isEmpty(articleCommentWriter)) {
			return false;
		}
		// Compared with the uid stored in AppSettings; an empty writer or a missing uid both count
		// as not the current user.
		String uid=AppSettings.getInstance(context).getUid();
		if (TextUtils.isEmpty(uid)) {
			return false;
		}
		if(uid.equals(articleCommentWriter)){
			isCur=true;
		}
		return isCur;
	}

    /**
     * 复制评论
     * @param context
     * @param commentModel
     */
	public static void copyComment(Context context,GroupPostCommentModel commentModel){
		// Needs an Activity context because ClipboardUtil takes an Activity; any other context
		// returns without copying.
		if(commentModel==null || context==null || !(context instanceof Activity)){
			return;
		}
		// Above API 10 the copy goes through ClipboardUtil with an empty label; older versions use
		// the text-only ClipboardManager and show the same tip as a toast.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			String copyStr = commentModel.getContent();
            ClipboardUtil.copyToClipboard((Activity) context, "", copyStr, R.string.article_comment_longclick_copy_tip);
		} else {
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(commentModel.getContent());
			DialogUtils.showToastResId(R.string.article_comment_longclick_copy_tip, Gravity.BOTTOM, context);
		}
	}

    /**
     * 举报评论
     * @param discussionId
     * @param postId
     * @param commentId
     * @param childId
     * @param context
     */
    public static void reportPost(String discussionId, String postId, String commentId, String childId, Context context){
        // When offline, shows a network error toast and sends nothing.
        if(!NetworkUtils.isNetworkConnected(context)){
            DialogUtils.showToastResId(R.string.webservice_network_exception,Gravity.BOTTOM,context);
            return;
        }
        PostReportBuilder builder = new PostReportBuilder().setDiscussionId(discussionId)
                .setPostId(postId)
                .setCommentId(commentId)
                .setChildCommentId(childId);
        // The report request runs in PostActionTask with the ids as given; none of them is checked
        // for null or empty here.
        PostActionTask.start(context, builder.build());
    }
}
