/*
 * Describes a deleted flock post with three separate values: the list position, the post model,
 * and the id of the deleted post. Each value has its own getter, so receivers can use the id
 * without reading the model.
 */
package com.zalrito.SYLATO_Phone.flock;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;

/**
 * Description:部落删帖子的event
 */

public class FlockDeletePostEvent {
    private GroupPostModel post;
    //被删除的帖子的id
    private String postId;
    //删除帖子的position
    private int position;

    /**
     * Arguments come in the order position, post model, deleted id. Only the int position cannot
     * be confused with the others by type.
     */
    public FlockDeletePostEvent(int position, GroupPostModel flockPostModel, String deletePostId) {
        this.position = position;
        this.postId = deletePostId;
        this.post = flockPostModel;
    }

    public GroupPostModel getPost() {
        return post;
    }

    public String getPostId() {
        return postId;
    }

    public int getPosition() {
        return position;
    }
}
