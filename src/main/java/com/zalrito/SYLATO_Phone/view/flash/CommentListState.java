/*
 * Holds one snapshot of the flash comment sheet in final fields: load status, comment list, the
 * loadMore flag, a message and the comment count. A new snapshot is built for each change,
 * starting from initial and then through copyWith.
 */
package com.zalrito.SYLATO_Phone.view.flash;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 快讯评论弹窗的状态：加载状态、评论列表、是否首页加载、提示语和评论总数
 */
public class CommentListState {

    public enum LoadStatus {
        LOADING, SUCCESS, FAILED
    }

    private final LoadStatus status;
    @NonNull
    private final ArrayList<ArticleWriterProModel> comments;
    /** 首页（刷新）为true，追加下一页为false */
    private final boolean loadMore;
    @Nullable
    private final String message;
    private final int commentCount;

    public CommentListState(LoadStatus status, @Nullable List<ArticleWriterProModel> comments, boolean loadMore,
                            @Nullable String message, int commentCount) {
        this.status = status;
        // An ArrayList is kept as the same object, so later changes to the caller's list show
        // here. Any other list is copied into a new ArrayList, and null becomes an empty one.
        this.comments = comments instanceof ArrayList ? (ArrayList<ArticleWriterProModel>) comments
                : new ArrayList<>(comments == null ? new ArrayList<>() : comments);
        this.loadMore = loadMore;
        this.message = message;
        this.commentCount = commentCount;
    }

    public static CommentListState initial() {
        // Starts as loading, with no comments, no message and a count of zero.
        return new CommentListState(LoadStatus.LOADING, null, true, null, 0);
    }

    /**
     * 复制状态，参数为null的项沿用当前值（评论列表沿用同一个对象）
     */
    public CommentListState copyWith(@Nullable LoadStatus status, @Nullable List<ArticleWriterProModel> comments,
                                     @Nullable Boolean loadMore, @Nullable String message, @Nullable Integer commentCount) {
        // So a message, once set, cannot be cleared through copyWith. A new list passed in follows
        // the constructor's rule: kept if it is an ArrayList, copied otherwise.
        return new CommentListState(status == null ? this.status : status,
                comments == null ? this.comments : comments,
                loadMore == null ? this.loadMore : loadMore,
                message == null ? this.message : message,
                commentCount == null ? this.commentCount : commentCount);
    }

    public LoadStatus getStatus() {
        return status;
    }

    @NonNull
    public ArrayList<ArticleWriterProModel> getComments() {
        return comments;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
