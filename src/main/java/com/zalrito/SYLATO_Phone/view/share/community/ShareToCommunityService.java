/*
 * Posts an article share, with comment text, to a community discussion over HTTP and tells the
 * user how it went. A caller builds the intent with createShareIntent and starts the service.
 * onHandleIntent reads the article, topic id and text on the worker thread, sends the request,
 * then posts SUCC or ERROR to a Handler made in onCreate. That handler runs on the thread that ran
 * onCreate. On success it shows a toast; on failure it shows a notification whose tap opens the
 * article in SnsArticleContentActivity.
 */
package com.zalrito.SYLATO_Phone.view.share.community;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.network.HttpClient;
import com.zalrito.SYLATO_Phone.network.NetworkResponse;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.RequestParamsBuilder;
import com.zalrito.SYLATO_Phone.utils.ShareParamsHelper;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.article.content.sns.SnsArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 分享到社区服务：成功时弹出提示，失败时发出通知
 */
public class ShareToCommunityService extends IntentService {
	/**
	 * Set from each handled intent and read on the worker thread while that intent is handled.
	 */
	private ArticleModel article;
	/**
	 * Built in onCreate, before any intent is handled, so onHandleIntent always has a handler to
	 * post to.
	 */
	private ShareResultHandler handler;
	
	/**
	 * Values of Message.what, sent from onHandleIntent and switched on in
	 * ShareResultHandler.handleMessage.
	 */
	private static final int SUCC = 1;
	private static final int ERROR = -1;
	
	/**
	 * 创建启动分享的intent，使用context.startService(intent)启动服务，服务会排队处理分享
	 * @param context
	 * @param articleModel 被分享的文章
	 * @param topicPk 评论主题的id
	 * @param shareContext 分享的评论内容
	 * @return 创建好的intent
	 */
	public static Intent createShareIntent(Context context,ArticleModel articleModel,String topicPk,String shareContext) {
	    Intent intent = new Intent(context, ShareToCommunityService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("articleModel", articleModel); 
        bundle.putString("topic_pk", topicPk); 
        bundle.putString("content", shareContext); 
        intent.putExtras(bundle);
        return intent;
	}

	public ShareToCommunityService() {
		super("ShareToCommunityService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		handler = new ShareResultHandler(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		//收到Intent，包含article,topic_pk,content，进行发送
		article = intent.getParcelableExtra("articleModel");
		// A missing article does not stop the request; it is sent with an empty article_id.
		String articleId = "";
		if (article == null){
			articleId = "";
		}else {
			articleId = ((ArticleModel)article).getPk();
		}
		String topicPk = intent.getStringExtra("topic_pk"); 
		String content = intent.getStringExtra("content"); 
		
		HashMap<String, String> params = RequestParamsBuilder.buildBaseParams(this.getApplicationContext());
		params.put("article_id", articleId);
		params.put("discussion_id", topicPk);
		params.put("content", content);
		// The current time in milliseconds since the epoch, sent as a decimal string.
		params.put("time",System.currentTimeMillis() + "");
		// ShareParamsHelper's entries are added last, so any key it returns overwrites the same
		// key set above.
		params.putAll(ShareParamsHelper.buildShareParams(topicPk, articleId, content));
		String url = "http://dis.community.example/api/article_share_to_post.php";
		
		NetworkResponse response = HttpClient.getInstance().request(url, params);
		if(response.isSuccess()){
			handler.sendEmptyMessage(SUCC);
		}else {
			// The server message travels as msg.obj and the article travels in the data Bundle.
			// This lets the handler word the notice and build its tap target without reading the
			// article field, which the next intent may overwrite.
			Message errorMsg = handler.obtainMessage(ERROR, response.getMessage());
			Bundle data = new Bundle();
			data.putParcelable("articleModel", article);
			errorMsg.setData(data);
			errorMsg.sendToTarget();
		}
	}
	
	/**
	 * Returns null when article is null. handleMessage only calls this method with a non-null
	 * article.
	 */
	public Intent createSnsArticleIntent(ArticleModel article){
		Intent intent = null;
		if(article !=null){
			intent = new Intent(getApplicationContext(),SnsArticleContentActivity.class);
			intent.putExtra("SnsArticleResult", SnsUserStore.buildArticleContent(article));
			
		}
		return intent;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    /**
     * 多线程任务执行结果处理
     */
    private static final class ShareResultHandler extends Handler {
		private ShareToCommunityService service;
		
		public ShareResultHandler(ShareToCommunityService activity) {
			this.service = (ShareToCommunityService)new WeakReference<ShareToCommunityService>(activity).get();
		}

		@Override
		public void handleMessage(Message msg) {
			if (service == null) {
				return;
			}
			
			switch (msg.what) {
				case SUCC:
					DialogUtils.showToastResId(R.string.shareto_community_success_tip, Gravity.BOTTOM, service);
					break;
				case ERROR:
					String tip = (String)msg.obj;
					// A null or empty server message falls back to the generic failure string.
					if (TextUtils.isEmpty(tip)) {
						tip = service.getString(R.string.shareto_community_failt_tip);
					}
					PendingIntent pendingIntent = null;
					ArticleModel failedArticle = msg.getData().getParcelable("articleModel");
					if(failedArticle != null){
						// The request code is the hash of the article pk; for example, pk "12"
						// gives 49*31+50 = 1569. Failures for different articles therefore keep
						// separate pending intents, while FLAG_UPDATE_CURRENT refreshes the extras
						// when the same article fails again.
						pendingIntent = PendingIntent.getActivity(service,failedArticle.getPk().hashCode(),service.createSnsArticleIntent(failedArticle),PendingIntent.FLAG_UPDATE_CURRENT);
					}
					NotificationHelper.showNotification(service.getApplicationContext(), 529503,
							tip, service.getString(R.string.shareto_community_title),
							tip, pendingIntent, false);
					break;
				default:
					break;
			}
		}
	}
}
