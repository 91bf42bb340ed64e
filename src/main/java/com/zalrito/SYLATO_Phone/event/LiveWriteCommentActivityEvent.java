/*
 * Carries one final showCommentBar flag, fixed when the object is built.
 */
package com.zalrito.SYLATO_Phone.event;

public class LiveWriteCommentActivityEvent {// false 表示不显示 activityWriteComment
    public final boolean showCommentBar;

    public LiveWriteCommentActivityEvent(boolean showCommentBar){
        this.showCommentBar = showCommentBar;
    }
}
