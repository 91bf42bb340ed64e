/*
 * Pairs a group post with an index and a tag string; all three are set at construction and only
 * read afterwards.
 */
package com.zalrito.SYLATO_Phone.flock;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;

public class FlockPostItem{
    private int index;
    private String tag;
    private GroupPostModel post;

    /**
     * The arguments come in the order index, post, then tag.
     */
    public FlockPostItem(int index, GroupPostModel post,String tag) {
        this.index = index;
        this.tag = tag;
        this.post = post;
    }

    public GroupPostModel getPost() {
        return post;
    }

    public int getIndex() {
        return index;
    }

    public String getTag() {
        return tag;
    }
}
