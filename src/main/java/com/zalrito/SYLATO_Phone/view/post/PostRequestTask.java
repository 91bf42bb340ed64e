/*
 * Runs one DiscussionPostRepository.recordPostStat call off the main thread, using the values
 * given to the constructor. Only the application context is kept, and there is no onPostExecute,
 * so the returned ApiResult is not used in this class.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.network.ApiResult;

public class PostRequestTask extends AsyncTask<Void, Void, ApiResult> {
    private DiscussionPostRepository dataStore;
    private String groupId;
    private String content;
    private String postId;
    private String authorId;
    private Context appContext;
    private String imagePath;
    private String extra;

    public PostRequestTask(String postId, String authorId, String groupId, Context context, String content, String imagePath, String extra) {
        this.postId = postId;
        this.authorId = authorId;
        this.groupId = groupId;
        this.appContext = context.getApplicationContext();
        this.dataStore = new DiscussionPostRepository(appContext);
        this.content = content;
        this.imagePath = imagePath;
        this.extra = extra;
    }

    @Override
    protected ApiResult doInBackground(Void... voids) {
        return requestPost(voids);
    }

    /**
     * The varargs are not used. The method is protected so that a subclass can change the request
     * while doInBackground stays the same.
     */
    protected ApiResult requestPost(Void... voids) {
        return dataStore.recordPostStat(postId, authorId, groupId, content, imagePath, extra);
    }
}
