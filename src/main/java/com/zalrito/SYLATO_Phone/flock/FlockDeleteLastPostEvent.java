/*
 * Carries only the id of the deleted post, read through getPostId; no post model is included.
 */
package com.zalrito.SYLATO_Phone.flock;

/**
 * Description:删除最新一条帖子的event
 * 在发帖过程中，还没有回调给用户时删除的帖子
 */

public class FlockDeleteLastPostEvent {
    //删除的帖子的id
    private String postId;

    public FlockDeleteLastPostEvent(String postId) {
        this.postId = postId;
    }

    public String getPostId() {
        return postId;
    }
}
