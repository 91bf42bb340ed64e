/*
 * Carries the PostSendItem of a post that was just sent. Receivers read it through getPost.
 */
package com.zalrito.SYLATO_Phone.flock;

import com.zalrito.SYLATO_Phone.view.post.PostSendMenuHelper.PostSendItem;

/**
 * Description:部落发表回复
 * 发表了帖子
 */

public class FlockSendPostEvent {
    private PostSendItem post;

    public FlockSendPostEvent(PostSendItem post) {
        this.post = post;
    }

    public PostSendItem getPost() {
        return post;
    }
}
