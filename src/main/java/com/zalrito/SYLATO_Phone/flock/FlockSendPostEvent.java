package com.zalrito.SYLATO_Phone.flock;

import com.zalrito.SYLATO_Phone.view.post.publish.PostPublishItem;

/**
 * Description:部落发表回复
 * 发表了帖子
 */

public class FlockSendPostEvent {
    private PostPublishItem post;

    /**
     * Wraps the published post item; the reference is stored as given.
     */
    public FlockSendPostEvent(PostPublishItem post) {
        this.post = post;
    }

    public PostPublishItem getPost() {
        return post;
    }
}
