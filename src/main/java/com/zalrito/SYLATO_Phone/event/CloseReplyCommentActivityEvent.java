package com.zalrito.SYLATO_Phone.event;

/**
 * 关闭文章评论 回复栏 界面
 */
public class CloseReplyCommentActivityEvent {
}
