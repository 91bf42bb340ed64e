/*
 * Handles comment operations for articles and posts. The report methods make no request: they add
 * report fields to the default parameters and hand the URL and parameters to
 * NavigationUtils.openUrl. The action, vote and detail calls add SignUtils signature parameters
 * built from two ids before fetching. Comment lists are parsed from the response data with
 * fromJson. fetchCommentsCached also stamps a download time and writes the result to a per-article
 * file, which getCachedComments reads and isCommentCacheExpired judges.
 */
package com.zalrito.SYLATO_Phone.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.NavigationUtils;
import com.zalrito.SYLATO_Phone.utils.SignUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CommentService extends BaseService{

	public CommentService(Context context) {
		super(context);
	}

	/**
	 * isWeekend only switches report_type between "weekend" and "comment"; nothing is fetched and
	 * the method returns null.
	 */
	public AppCommentProResult reportComment(String url,String reply_pk,String pk,String block_pk,boolean isWeekend){
		HashMap<String,String> params = ApiParamsUtils.getDefaultParams(context);
		//文章的pk
		params.put("article_id", pk);
		//这条评论的pk
		params.put("comment_id", reply_pk);
		//新闻所属的频道pk
		params.put("app_id", block_pk);
		//举报类型
		String report_type = isWeekend ? "weekend":"comment";
		params.put("report_type", report_type);
		//不显示菜单
		params.put("hide_menu", "Y");
		NavigationUtils.openUrl(context, params, url, true);

		return null;
	}

	public void reportCommentType(String url, String articleId, String reply_pk, String type){
		HashMap<String,String> params = ApiParamsUtils.getDefaultParams(context);
		params.put("article_id", articleId);
		params.put("comment_id", reply_pk);
		params.put("comment_type", type);
		params.put("report_type", "comment");
		NavigationUtils.openUrl(context, params, url, true);
	}

	/**
	 * 对评论进行操作
	 */
	public ApiResult sendCommentAction(String url,String comment_pk,String pk,
			String actionString) {
		
		String realUrl = url;

		Map<String,String> params = ApiParamsUtils.getDefaultParams(context);
		//文章的pk
		params.put("pk", pk);
		//这条评论的pk
		params.put("comment_pk", comment_pk);

		// The signature parameters, built from pk and comment_pk, are merged last, so they
		// overwrite any default keys with the same names.
		params.putAll(SignUtils.buildSignedParams(pk, comment_pk));
		
		//添加网络请求
		return this.networkManager.fetchWithParams(realUrl,params);
	}
	/**
	 * 加载评论详情
	 */
	public AppCommentProResult fetchCommentDetail(String url,String comment_pk,String pk) {
		AppCommentProResult appResult = new AppCommentProResult();

		Map<String,String> params = ApiParamsUtils.getDefaultParams(context);
		//文章的pk
		params.put("pk", pk);
		//这条评论的pk
		params.put("comment_pk", comment_pk);
		// Signed the same way as sendCommentAction; only the common response fields are filled,
		// not the data.
		params.putAll(SignUtils.buildSignedParams(pk, comment_pk));
		ApiResult webResult = this.networkManager.fetchWithParams(url, params);
		//解析常用的参数
		appResult.fillWithWebServiceResult(webResult);
		return appResult;
	}
	
	
	/**
	 * 举报帖子评论
	 */
	public AppCommentProResult reportPostComment(String url,String article_discussion_id,String post_id,String parent_id,String comment_id){
		AppCommentProResult appResult = new AppCommentProResult();
		
		HashMap<String,String> params = ApiParamsUtils.getDefaultParams(context);
		params.put("discussion_id", article_discussion_id);
		params.put("post_id", post_id);
		params.put("comment_id", parent_id);
		params.put("child_comment_id", comment_id);
		//举报类型
		String report_type = "post_comment";
		params.put("report_type", report_type);
		NavigationUtils.openUrl(context, params, url, false);
		
		return null;
		
	}
	

	/**
	 * 对评论投票
	 */
	public ApiResult sendCommentVote(String url,String id,String action_value) {
		
        Map<String,String> params = ApiParamsUtils.getDefaultParams(context);
		// Here "pk" carries action_value and "cid" the comment id, and the signature is built from
		// that same pair in that order.
		params.put("pk", action_value);
		//这条评论的pk
		params.put("cid", id);
		
		params.putAll(SignUtils.buildSignedParams(action_value, id));
		
		//添加网络请求
		ApiResult  webresult = this.networkManager.fetchWithParams(url,params);

		return webresult;
	}

	/**
	 * Used by fetchCommentList and by fetchCommentsCached when isDefaultParams is false.
	 */
	private Map<String, String> buildCommonParams() {
		return ApiParamsUtils.getDefaultParams(context);
	}

	/**
	 * Passes a null comment type, so no "comment_type" parameter is sent.
	 */
	public AppCommentProResult fetchComments(String url,String pk){
		return fetchCommentList(url, pk, null);
	}

	public AppCommentProResult fetchCommentList(String url,String pk,String comment_type){
		Map<String, String> params = buildCommonParams();
		params.put("pk", pk);
		if(!TextUtils.isEmpty(comment_type)){
			params.put("comment_type", comment_type);
		}
		ApiResult apiResult = networkManager.fetchWithParams(url, params);
		AppCommentProResult appCommentProResult = new AppCommentProResult();
		// A null or failed response returns a fresh empty result with no common fields filled.
		if(apiResult == null || !apiResult.isSuccess()){
			return appCommentProResult;
		}
		String data = apiResult.getData();
		try {
			if(!TextUtils.isEmpty(data)){
				// The value returned by fromJson replaces the instance made above, so the common
				// response fields are then filled on the parsed object.
				appCommentProResult = (AppCommentProResult) appCommentProResult.fromJson(data);
				appCommentProResult.fillWithWebServiceResult(apiResult);
			}
		} catch (JsonSyntaxException e) {
			// If fromJson threw, the assignment never happened, so the flag is set on the empty
			// instance.
			appCommentProResult.setJsonSyntaxExceptionFlag(e.getMessage());
			e.printStackTrace();
		}
		return appCommentProResult;
	}


	/**
	 * 下载文章评论，并写入本地文件中
	 */
	public AppCommentProResult fetchCommentsCached(String url,String pk,boolean isDefaultParams, String socialPK){
		Map<String, String> params;
		//传递自己的网络参数信息
		if(isDefaultParams){
			params = ApiParamsUtils.getDefaultParams(context);
		}else{
			params = buildCommonParams();
		}

		if(!TextUtils.isEmpty(socialPK)){
			params.putAll(SocialAccountUtils.getSocialParamsByPk(context,socialPK));
		}

		params.put("pk", pk);
		ApiResult apiResult = networkManager.fetchWithRetry(url, params,1);
		AppCommentProResult appCommentProResult = new AppCommentProResult();
		if(apiResult == null || !apiResult.isSuccess()){
			return appCommentProResult;
		}
		String data = apiResult.getData();
		try {
			if(!TextUtils.isEmpty(data)){
				appCommentProResult = (AppCommentProResult) appCommentProResult.fromJson(data);
				appCommentProResult.fillWithWebServiceResult(apiResult);
				//设置下载的时间（毫秒）
				appCommentProResult.setLastDownloadTimeMillis(System.currentTimeMillis());
				//写入本地文件中
				File toCreateFile = helper.getOrCreateFile(getCommentCacheDir(),getCommentCacheFileName(pk),context);
				helper.writeString(appCommentProResult.toJson(), toCreateFile, false);
			}
		} catch (JsonSyntaxException e) {
			appCommentProResult.setJsonSyntaxExceptionFlag(e.getMessage());
			e.printStackTrace();
		}
		return appCommentProResult;
	}

	/**
	 * 读取本地缓存的评论
	 */
	public AppCommentProResult getCachedComments(String pk){
		AppCommentProResult appCommentProResult = new AppCommentProResult();
		File toRearFile = helper.findFile(getCommentCacheDir(), getCommentCacheFileName(pk), context);
		String json = helper.readFile(toRearFile);
		try {
			// Empty file text gives an empty result; this method never makes a request.
			if(!TextUtils.isEmpty(json)){
				appCommentProResult = (AppCommentProResult) appCommentProResult.fromJson(json);
			}
		} catch (JsonSyntaxException e) {
			appCommentProResult.setJsonSyntaxExceptionFlag(e.getMessage());
			e.printStackTrace();
		}
		return appCommentProResult;
	}


	/**
	 * The cache counts as expired when the result is not normal, or the download time is zero or
	 * less, or the download time is not earlier than now, or its age exceeds
	 * getReloadIntervalMills. With a download at 1,000,000 ms and an interval of 60,000, a check
	 * at 1,070,000 finds an age of 70,000 and expires, while a check at 1,050,000 does not.
	 */
	public boolean isCommentCacheExpired(AppCommentProResult appCommentProResult){
		if(!AppBasicProResult.isNormal(appCommentProResult)){
			return true;
		}
		long lastDownloadTimeMillis = appCommentProResult.getLastDownloadTimeMillis();
		if(lastDownloadTimeMillis >= System.currentTimeMillis() || lastDownloadTimeMillis <= 0){
			return true;
		}
		if((System.currentTimeMillis() - lastDownloadTimeMillis) > appCommentProResult.getReloadIntervalMills()){
			return true;
		}
		return false;
	}

	/**
	 * Both helpers serve the write in fetchCommentsCached and the read in getCachedComments, which
	 * keeps the two on the same file.
	 */
	String getCommentCacheDir(){
		StringBuffer sb = new StringBuffer();
		sb.append(StoragePaths.CACHE_DIR);
		sb.append("comment");
		return sb.toString();
	}

	String getCommentCacheFileName(String pk){
		return Md5Utils.md5Half(pk);
	}


}
