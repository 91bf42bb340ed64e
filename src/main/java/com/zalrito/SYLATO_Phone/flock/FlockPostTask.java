/*
 * A Runnable that, when run, asks a new DiscussionPostRepository to delete the group post
 * identified by groupId and content.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.post.DiscussionPostRepository;

import java.lang.ref.WeakReference;

public class FlockPostTask implements Runnable {

    private String content;
    private String groupId;
    private Context context;
    FlockPostTask(@NonNull Context context,String content,String groupId) {
        this.content = content;
        this.groupId = groupId;
        // Keeps only the application context, so a task that is held on to does not keep the
        // caller's context alive; a null context stays null.
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public void run() {
        // Does nothing unless a context exists and both strings are non-empty.
        if(context!= null && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(groupId)){
            DiscussionPostRepository repository = new DiscussionPostRepository(context);
            repository.deleteGroupPost(groupId,content);
        }
    }
}
