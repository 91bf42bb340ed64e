package com.zalrito.SYLATO_Phone.flock;

/**
 * Description:部落帖子点赞状态变化
 */

public class FlockLikeEvent {
    private int index;
    private String pk;
    private boolean liked;

    /**
     * An index of -1 means the sender does not know the post's position; the pk then finds it.
     */
    public FlockLikeEvent(int index, String pk, boolean liked) {
        this.index = index;
        this.pk = pk;
        this.liked = liked;
    }

    public int getIndex() {
        return index;
    }

    public String getPk() {
        return pk;
    }

    public boolean isLiked() {
        return liked;
    }
}
