/*
 * Runs one collect or cancel-collect request on a background thread and applies the outcome on the
 * main thread. A caller builds the task with a URL and form parameters, then calls
 * setupSingleCollect or setupListCollect to choose the mode and listeners before execute.
 * doInBackground passes the URL and parameters to ApiClient.fetchWithParams. onPostExecute hands
 * the ApiResult to handleResult, which notifies the registered listeners. On status code 1 it also
 * updates the CollectionPkUtil sets, refreshes the icon through the success listener and posts a
 * TapEvent on the default EventBus.
 */
package com.zalrito.SYLATO_Phone.view.share.collect;

import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.event.TapEvent;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.view.article.toolbar.OnCollectSuccess;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectRequestTask extends AsyncTask<Void, Integer, ApiResult>{
	private String url = null;
    private int collectType;
    private String articlePk;
    private OnCollectSuccess successListener;
    private HashMap<String, String> params;
    /**
     * Starts as an empty list, so mode 2 without setupListCollect sees size 0 and changes no set.
     */
    private List<String> pkList = new ArrayList<>();
    private CollectResultListener resultListener;
    private CollectCallback callback;

	public CollectRequestTask(String url, HashMap<String, String> collectParams) {
		this.url = url;
		this.params = collectParams;
	}

    @Override
    protected ApiResult doInBackground(Void... params) {
        return this.doRequest(params);
    }

    /**
     * Runs on the worker thread through the shared ApiClient instance, using the URL and map given
     * to the constructor; the Void arguments are not used.
     */
    protected ApiResult doRequest(Void... params) {
    	return ApiClient.getInstance().fetchWithParams(this.url, this.params);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        this.handleResult(result);
    }

    protected void handleResult(ApiResult result){
        // A null result ends here without notifying any listener or touching the collection sets.
        if(result != null){
            if(result.isError()){
                if(this.callback != null){
                    this.callback.onCollectSuccess();
                }
            }else {
                if(this.callback != null){
                    this.callback.onCollectError(result.getMessage());
                }
                // The list-mode listener gets the raw message and status code whatever the code
                // is, so it can react to codes other than 1 too.
                if(this.resultListener != null){
                    this.resultListener.onCollectResult(result.getMessage(),result.getStatusCode());
                }
                int collectSuccessCode = 1;
                // Only status code 1 changes local state; any other code is reported through the
                // listeners and nothing more.
                if(result.getStatusCode() == collectSuccessCode) {
                    // Example: type 1 with pk "a" adds "a" to the collected set and drops it from
                    // the cancelled set, and -1 does the reverse. Type 2 moves each pk in pkList
                    // to the cancelled set. Any other type changes no set but still refreshes the
                    // icon and posts the event.
                    if(this.collectType == 1) {
                        CollectionPkUtil.setCollectionPKSet(articlePk);
                        CollectionPkUtil.removeCancelCollection(articlePk);
                    } else if(this.collectType == -1) {
                        CollectionPkUtil.setCancelCollectionPKSet(articlePk);
                        CollectionPkUtil.removeCollection(articlePk);
                    } else if(this.collectType == 2 && this.pkList != null && this.pkList.size() != 0) {
                        for(int i = 0; i < this.pkList.size(); i++){
                            CollectionPkUtil.setCancelCollectionPKSet(this.pkList.get(i));
                            CollectionPkUtil.removeCollection(this.pkList.get(i));
                        }
                    }
                    if (this.successListener != null) {
                        this.successListener.reflushCollectIcon();
                    }
                    // A TapEvent is posted on every status-1 result, including list mode.
                    EventBus.getDefault().post(new TapEvent());
                }
            }
        }
    }
    /**
     * 单个文章收藏/取消收藏调用该方法
     * 参数  collectType        1收藏 -1取消收藏
     * articlePk         文章Pk
     * successListener   收藏成功监听器
     * callback          收藏回调
     */
    public void setupSingleCollect(int collectType,String articlePk,OnCollectSuccess successListener,CollectCallback callback){
        // Must run before execute, because handleResult reads these fields when onPostExecute
        // fires.
        this.collectType = collectType;
        this.articlePk = articlePk;
        this.successListener = new WeakReference<OnCollectSuccess>(successListener).get();
        this.callback = new WeakReference<CollectCallback>(callback).get();
    }

    /**
     * 多个文章收藏/取消收藏调用该方法
     * 参数  collectType        2取消多个收藏
     * pkList            文章Pk列表
     * resultListener    收藏结果监听器
     */
    public void setupListCollect(int collectType,List<String> pkList,CollectResultListener resultListener){
        // List mode sets neither the callback nor the icon listener, so only resultListener hears
        // the result. The list is stored by reference, so changes the caller makes before
        // completion change which pks are moved.
        this.collectType = collectType;
        this.pkList = pkList;
        this.resultListener = resultListener;
    }

    //收藏结果回调接口
    public interface CollectResultListener{
        /**
         * msg and status are the result's message and status code as returned by the server call.
         */
        void onCollectResult(String msg,int status);
    }

    public interface CollectCallback{
        void onCollectError(String msg);
        void onCollectSuccess();
    }
}
