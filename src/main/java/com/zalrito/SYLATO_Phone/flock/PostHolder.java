/*
 * Holds one PostSendItem from PostSendMenuHelper, set once in the constructor and returned
 * unchanged by getPost.
 */
package com.zalrito.SYLATO_Phone.flock;

import com.zalrito.SYLATO_Phone.view.post.PostSendMenuHelper;

public class PostHolder {
    private PostSendMenuHelper.PostSendItem post;

    public PostHolder(PostSendMenuHelper.PostSendItem post){
        this.post = post;
    }

    public PostSendMenuHelper.PostSendItem getPost() {
        return post;
    }
}
