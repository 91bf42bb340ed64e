/*
 * A mutable holder whose public refreshType starts null and whose needRefresh starts false until a
 * sender assigns them.
 */
package com.zalrito.SYLATO_Phone.event;

public class ArticleListPageRefreshEvent {
    public RefreshType refreshType;// 刷新类型
    public boolean needRefresh;

    public enum RefreshType{
        isNone,
        isChannelIntegration,// 频道合并时
    }
}
