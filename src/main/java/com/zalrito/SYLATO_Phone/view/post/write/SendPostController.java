/*
 * Queues and sends group posts in the background, tracking each send task by id in one shared
 * in-memory table that is mirrored to the SendQueue store. Tasks enter the table through submit or
 * addPosts, and execute (also reached from resend) starts a SendPostTask, which shows a progress
 * notification, runs sendPost on its worker, then calls onSendFinished. sendPost checks the
 * network and files, uploads, and lets handleResponse map the server reply to a task state, with
 * updateState writing each change to both the table and SendQueue. onSendFinished prunes succeeded
 * tasks and shows the result notification unless release has already run.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppWritePostResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.post.PostSendMenuHelper;
import com.zalrito.SYLATO_Phone.view.post.db.SendQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 发布图文微博的核心类，完成图文微博的发博任务。
 */
@TargetApi(11)
public class SendPostController {
	private static SendPostController sInstance = null;
	/**
	 * Every task the controller knows about, keyed by task id; updateState ignores ids missing
	 * from here.
	 */
	private final Hashtable<String, PostUploadTask> mPosts;
	/**
	 * Cleared by release so that tasks finishing afterwards skip onSendFinished.
	 */
	private boolean mActive = true;

	Context mContext;

	final String TAG = "SendPostController";

	/**
	 * 发布状态
	 */
	enum SendState {
		STATE_EMPTY, // 空状态
		STATE_SUCCESS, // 发布成功
		STATE_FAIL,// 发布失败
	}

	protected SendPostController(Context context) {
		super();
		if (context != null)
			this.mContext = context.getApplicationContext();
		mPosts = new Hashtable<String, PostUploadTask>();
	}

	public static SendPostController getInstance(Context context) {
		// The context is only used on the first call; later calls return the existing controller
		// whatever context they pass.
		if (sInstance == null)
			sInstance = new SendPostController(context);
		return sInstance;
	}

	/**
	 * 添加post到发布队列.
	 * 
	 * @param posts
	 *            [必填]
	 */
	public void addPosts(@NonNull Context ctx,
			ArrayList<PostSendMenuHelper.PostSendItem> posts) {

		if (posts == null || posts.isEmpty())
			return;
		ArrayList<PostUploadTask> postSenderList = new ArrayList<PostUploadTask>();

		AppSettings appSettings = AppSettings.getInstance(ctx);
		String uid = appSettings.getUid();

		for (PostSendMenuHelper.PostSendItem postSendItem : posts) {
			GroupPostModel postModel = postSendItem.getPost();
			if (postModel == null)
				continue;

			PostUploadTask postUploadTask = new PostUploadTask(ctx);
			postUploadTask.setContent(postModel.getContent());
			postUploadTask.setDiscussionId(postModel.getGroupId());
			// The mode taken from the item state is only a default, since each media item below
			// overwrites it.
			postUploadTask.setMode(postSendItem.getState() == null ? 0 : postSendItem.getState().ordinal());
			postUploadTask.setTaskId(postModel.getPk());
			String title = postModel.getTitle();
			postUploadTask.setTitle(title);

			// The parsed post date in milliseconds is stored as the total size, which is later
			// cast to int for the notification id; an unparsable date leaves it unset.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:m:s",Locale.getDefault());
			Date date = null;
			try {
				date = sdf.parse(postModel.getDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (date != null) {
				postUploadTask.setTotalSize(date.getTime());
			}

			postUploadTask.setMediaIdMap(new LinkedHashMap<String, String>());

			// -------图片列表：发文数据文件路径-------
			FileItem fileItem;
			List<FileItem> fileItems = new ArrayList<FileItem>();
			List<ArticleMediaModel> picList = postModel.getThumbnailMedias();

			// The last media item decides the mode: an image followed by a video leaves 2, and a
			// video followed by an image leaves 1.
			for (ArticleMediaModel model : picList) {
				if (model.isVideo()) {
					fileItem = PostMediaUtils.convertToVideo(model);
					postUploadTask.setMode(2);
				} else {
					fileItem = new ImageBean();
					fileItem.setFilePath(model.getUrl());
					postUploadTask.setMode(1);
				}
				fileItems.add(fileItem);
			}
			postUploadTask.setFileItems(fileItems);

			postUploadTask.setUid(uid);
			postSenderList.add(postUploadTask);
		}

		// These tasks are only added to the table and are not saved through SendQueue as submit
		// does.
		for (PostUploadTask sender : postSenderList) {
			// 置入发博队列的中
			putPost(sender.getTaskId(), sender);
		}
	}

	/**
	 * 添加popt到发布队列
	 *
	 * @param postUploadTask
	 * @param pid
	 */
	public synchronized void submit(PostUploadTask postUploadTask, String pid) {
		try {
			// A generated id joins the millis, the table size and a random 0-99; e.g. with 3 tasks
			// held and a draw of 42 it ends in "_3_42".
			if (pid == null) {
				StringBuffer buf = new StringBuffer(
						String.valueOf(System.currentTimeMillis()));
				buf.append("_").append(mPosts.size()).append("_")
						.append(new Random().nextInt(100));
				postUploadTask.setTaskId(buf.toString());
			} else {
				postUploadTask.setTaskId(pid);
			}

			// The WAIT state is broadcast before the task is stored in the table and persisted.
			postUploadTask.broadcastState(PostUploadTask.TaskState.STATE_WAIT);
			// 置入发博队列的中
			this.putPost(postUploadTask.getTaskId(), postUploadTask);
			// 添加到发博队列表中
			SendQueue.saveTask(postUploadTask, mContext);

		} catch (Exception e) {
		}
	}

	/**
	 * 发贴到服务器
	 * 
	 * @param postUploadTask
	 */
	public void execute(PostUploadTask postUploadTask, boolean newPost) {
		if (postUploadTask == null) {
			return;
		}

		// Each call starts a separate SendPostTask for the given task object.
		SendPostTask task = new SendPostTask(mContext, postUploadTask);
		task.execute(new Void[0]);
		return;
	}

	/**
	 * 删除发贴任务
	 * 
	 * @param id
	 * @return
	 */
	public synchronized boolean remove(String id) {
		try {
			// Returns false only when the table removal or the store deletion throws; an unknown
			// id still returns true.
			mPosts.remove(id);
			SendQueue.deleteTask(mContext, id);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 添加post到发帖任务列表
	 * 
	 * @param key
	 * @param post
	 */
	private void putPost(String key, PostUploadTask post) {
		// The entry is keyed by the task's own id, not by the key argument, so the id must be set
		// before calling.
		mPosts.put(post.getTaskId(), post);
	}

	/**
	 * 当发布失败时做的操作
	 */
	protected void markFailed(PostUploadTask postSender) {
		updateState(postSender.getTaskId(), PostUploadTask.TaskState.STATE_FAIL);
	}

	/**
	 * 重新发送失败的post请求到服务器
	 * 
	 * @param taskId
	 *            任务ID
	 * @param ptoken
	 * @param newPost
	 */
	public synchronized void resend(String taskId, String ptoken, boolean newPost) {

		if (mPosts == null)
			return;

		PostUploadTask postUploadTask = mPosts.get(taskId);

		if (postUploadTask == null)
			return;

		// The task is reset to WAIT and given the new token before the state is persisted and the
		// send restarted.
		postUploadTask.setState(PostUploadTask.TaskState.STATE_WAIT);
		postUploadTask.setPostUrl(ptoken);

		// 更新到数据库
		SendQueue.updateTask(mContext, taskId,
				postUploadTask.getState().toString(), null, null, null, null);
		this.execute(postUploadTask, newPost);
	}

	/**
	 * 暂停视频发贴的发送
	 * 
	 * @param taskId
	 *            任务ID
	 */
	public void pause(String taskId) {
		PostUploadTask postUploadTask = mPosts.get(taskId);

		if (postUploadTask == null)
			return;

		// 更新到数据库
		postUploadTask.setState(PostUploadTask.TaskState.STATE_PAUSE);
		// Only records and broadcasts PAUSE, with the no-Wi-Fi text in the same slot
		// handleResponse uses for server messages; it does not touch a SendPostTask that is
		// already running.
		SendQueue.updateTask(
				mContext,
				taskId,
				postUploadTask.getState().toString(),
				null,
				mContext.getString(R.string.write_post_send_video_no_wifi_cancel),
				null, null);
		postUploadTask.broadcastState(PostUploadTask.TaskState.STATE_PAUSE);
		return;
	}

	/**
	 * 通知发送状态
	 * 
	 * @param postId
	 */
	protected void showSendingNotification(int postId) {
		PostNotifier.showProgress(mContext, postId);
	}

	/**
	 * 发布请求到服务器
	 * 
	 * @param postUploadTask
	 */
	protected SendState sendPost(PostUploadTask postUploadTask) {

		if (postUploadTask != null) {
			// RUNNING is stored and broadcast before any network work starts.
			updateState(postUploadTask.getTaskId(), PostUploadTask.TaskState.STATE_RUNNING);
			postUploadTask.broadcastState(PostUploadTask.TaskState.STATE_RUNNING);
			boolean delResult = performSend(postUploadTask);
			if (delResult) {
				updateState(postUploadTask.getTaskId(), PostUploadTask.TaskState.STATE_SUCCESS);
				postUploadTask.setState(PostUploadTask.TaskState.STATE_SUCCESS);
				postUploadTask.broadcastState(PostUploadTask.TaskState.STATE_SUCCESS);
				return SendState.STATE_SUCCESS;
			} else {
				// handleResponse may already have set a specific failure through the table entry;
				// those three kinds are kept, and anything else, such as code -2 which leaves the
				// state RUNNING, becomes STATE_FAIL.
				PostUploadTask.TaskState failState = postUploadTask.getState();
				if (failState != PostUploadTask.TaskState.STATE_FAIL_SILENTED
						&& failState != PostUploadTask.TaskState.STATE_FAIL_SENSITIVE_WORDS_OR_DUPLICATE_CONTENT
						&& failState != PostUploadTask.TaskState.STATE_FAIL_SEND_TOO_MUCH) {
					failState = PostUploadTask.TaskState.STATE_FAIL;
					markFailed(postUploadTask);
				}
				postUploadTask.setState(failState);
				postUploadTask.broadcastState(failState);
			}
		}
		// Also returned for a null task; STATE_EMPTY is never returned here.
		return SendState.STATE_FAIL;
	}

	/**
	 * 更新任务的发布状态，并同步到发送队列。
	 */
	private void updateState(String key, PostUploadTask.TaskState state) {
		if (mPosts == null) {
			return;
		}
		// Tasks missing from the table get neither an in-memory nor a stored update.
		if (mPosts.get(key) == null) {
			return;
		}

		mPosts.get(key).setState(state);

		SendQueue.updateTask(mContext, key, state.toString(), null, null,
				null, null);
	}

	/**
	 * 处理发布请求的返回结果
	 * 
	 * @param postSender
	 * @return
	 */
	protected boolean handleResponse(PostUploadTask postSender) {
		// submitPost is a separate call, made after submitPostWithUploads has already succeeded in
		// performSend.
		ApiResult webServiceResult = postSender.submitPost();
		if (webServiceResult == null) {
			return false;
		}
		if (!webServiceResult.isSuccess()) {
			int statusCode = webServiceResult.getStatusCode();
			// Each server code except -2 stores the server message; -4, -3 and -1 map to their own
			// failure states, and every other code maps to STATE_FAIL.
			switch (statusCode) {
			case -1045:
				SendQueue.updateTask(mContext, postSender.getTaskId(), null,
						null, webServiceResult.getMessage(), null, null);
				updateState(postSender.getTaskId(),
						PostUploadTask.TaskState.STATE_FAIL);
				break;
			case -1044:
				SendQueue.updateTask(mContext, postSender.getTaskId(), null,
						null, webServiceResult.getMessage(), null, null);
				updateState(postSender.getTaskId(),
						PostUploadTask.TaskState.STATE_FAIL);
				break;
			case -4:
				SendQueue.updateTask(mContext, postSender.getTaskId(), null,
						null, webServiceResult.getMessage(), null, null);
				updateState(postSender.getTaskId(),
						PostUploadTask.TaskState.STATE_FAIL_SILENTED);
				break;
			case -3:
				SendQueue.updateTask(mContext, postSender.getTaskId(), null,
						null, webServiceResult.getMessage(), null, null);
				updateState(postSender.getTaskId(),
						PostUploadTask.TaskState.STATE_FAIL_SENSITIVE_WORDS_OR_DUPLICATE_CONTENT);
				break;
			case -2:
				// Code -2 records nothing, so sendPost later turns it into a plain failure.
				break;
			case -1:
				SendQueue.updateTask(mContext, postSender.getTaskId(), null,
						null, webServiceResult.getMessage(), null, null);
				updateState(postSender.getTaskId(),
						PostUploadTask.TaskState.STATE_FAIL_SEND_TOO_MUCH);
				break;
			default:
				SendQueue.updateTask(mContext, postSender.getTaskId(), null,
						null, webServiceResult.getMessage(), null, null);
				updateState(postSender.getTaskId(),
						PostUploadTask.TaskState.STATE_FAIL);
				break;
			}
			return false;
		}

		// Cannot be null here, since parseResult only returns null for failed results, and those
		// returned above.
		AppWritePostResult result = parseResult(webServiceResult);
		if (result.getPostInfo() != null) {
			// The completion time is stored, together with the result JSON when post info exists.
			SendQueue.updateTask(mContext, postSender.getTaskId(),
					null, System.currentTimeMillis() + "", null, null, result.toJson());
		} else {
			SendQueue.updateTask(mContext, postSender.getTaskId(), null,
					System.currentTimeMillis() + "", null, null, null);
		}
		Intent intent = new Intent();
		// The post info travels as a Parcelable extra in a local broadcast, so only receivers
		// inside this app process get it.
		intent.putExtra("KEY_BLOCK_INFO", (Parcelable) result.getPostInfo());
		intent.setAction("ACTION_GET_POST_DATA");
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		localBroadcastManager.sendBroadcast(intent);
		updateState(postSender.getTaskId(), PostUploadTask.TaskState.STATE_SUCCESS);
		return true;
	}

	/**
	 * 网络不可用或上传失败时，标记发布失败
	 * @param postUploadTask
	 */
	private void notifyNetworkUnavailable(PostUploadTask postUploadTask) {
		if (postUploadTask == null || mContext == null) {
			return;
		}
		String strErrorBlank = mContext.getResources().getString(
				R.string.send_post_network_not_available);

		// The task's own error message wins; the generic network message is only a fallback when
		// it is empty.
		String strError = TextUtils.isEmpty(postUploadTask.getErrorMessage()) ?
				strErrorBlank : postUploadTask.getErrorMessage();

		SendQueue.updateTask(mContext, postUploadTask.getTaskId(), null, null,
				strError, null, null);
		updateState(postUploadTask.getTaskId(), PostUploadTask.TaskState.STATE_FAIL);
	}

	public AppWritePostResult parseResult(ApiResult result){
		if(result == null || !result.isSuccess()){
			return null;
		}
		AppWritePostResult appWritePostResult = AppBasicProResult.convertFromWebResult(new AppWritePostResult(), result);
		appWritePostResult.fillWithWebServiceResult(result);
		return appWritePostResult;
	}

	/**
	 * 上传post到服务端
	 * 
	 * @param postSender
	 * @return
	 */
	protected boolean performSend(PostUploadTask postSender) {

		// processFiles only runs once the network check passes, because && short-circuits.
		if (NetworkUtils.isNetworkConnected(mContext)
				&& postSender.processFiles()) {

			if (postSender.submitPostWithUploads()) {
				return handleResponse(postSender);
			} else {
				// 上传失败
				notifyNetworkUnavailable(postSender);
			}
		} else {
			// 发博失败
			notifyNetworkUnavailable(postSender);
		}

		// Every path other than a successful handleResponse ends here as a failure.
		return false;
	}

	/**
	 * 释放资源
	 */
	public void release() {
		// Later send completions see mActive false and skip onSendFinished, and the next
		// getInstance builds a fresh controller.
		mActive = false;
		sInstance = null;
		// Progress notifications are cancelled using each remaining task's total size cast to int
		// as the id; the tasks themselves stay in the table.
		for (Map.Entry<String, PostUploadTask> entry : mPosts.entrySet()) {
			PostUploadTask postUploadTask = entry.getValue();
			PostNotifier.cancelNotification(mContext,
					(int)postUploadTask.getTotalSize());
		}
	}

	private synchronized void onSendFinished(PostUploadTask sender) {
		// Succeeded tasks are collected first and removed afterwards, because removing from the
		// table while iterating its entry set would throw ConcurrentModificationException.
		if (!mPosts.isEmpty()) {
			ArrayList<PostUploadTask> list = new ArrayList<PostUploadTask>();
			for (Map.Entry<String, PostUploadTask> entry : mPosts.entrySet()) {
				PostUploadTask postUploadTask = entry.getValue();
				if (postUploadTask.getState() == PostUploadTask.TaskState.STATE_SUCCESS) {
					list.add(postUploadTask);
				}
			}

			for (PostUploadTask postSender : list) {
				mPosts.remove(postSender.getTaskId());
			}
		}
		// The cast keeps only the low 32 bits of the total size, matching the id shown in
		// onPreExecute.
		PostNotifier.cancelNotification(mContext, (int)sender.getTotalSize());
		// 0 tells showResult the send succeeded and 1 reports any failure state.
		PostNotifier.showResult(mContext, sender.getState() == PostUploadTask.TaskState.STATE_SUCCESS ? 0 : 1);
	}

	// ===发布post的action类
	public class SendPostTask extends BaseAsyncTask {
		PostUploadTask mPost;
		int mState;
		Context mContext;

		public SendPostTask(Context context, PostUploadTask post) {
			super();
			mContext = context;
			mPost = post;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The returned task is what onPostExecute casts back to PostUploadTask.
			return sendInBackground(new Void[0]);
		}

		@Override
		protected void onPostExecute(Object result) {
			onSendResult((PostUploadTask) result);
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			publishSendProgress(java.util.Arrays.copyOf(values, values.length, Integer[].class));
		}

		protected PostUploadTask sendInBackground(Void... params) {
			sendPost(mPost);
			// Progress is published once, with the value 0, after sending has finished.
			this.publishProgress(new Integer[]{0});
			return mPost;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// mState is 0 while the send runs and becomes 1 in onSendResult.
			mState = 0;
			if (mPost != null)
				showSendingNotification((int)mPost.getTotalSize());
		}

		protected void onSendResult(PostUploadTask sender) {
			super.onPostExecute(sender);
			// Skipped after release, so no result notification is shown and the table is not
			// pruned.
			if (mActive) {
				onSendFinished(sender);
			}
			mState = 1;
		}

		protected void publishSendProgress(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

}
