/*
 * Reports comments fetched for one article. The comment count, page number and article key are
 * fixed at construction. The allowedComment flag starts true and can be changed afterwards through
 * setAllowedComment.
 */
package com.zalrito.SYLATO_Phone.event;

public class ArticleCommentGetEvent {
    public final int commentCount;
    public final int currentPage;
    public final String articlePk;

    /**
     * Stays true unless setAllowedComment is called, so an event built without that call reports
     * comments as allowed.
     */
    private boolean allowedComment = true;

    public ArticleCommentGetEvent(int commentCount, int currentPage, String articlePk) {
        this.commentCount = commentCount;
        this.currentPage = currentPage;
        this.articlePk = articlePk;
    }


    public boolean getAllowedComment() {
        return allowedComment;
    }

    public void setAllowedComment(boolean allowedComment) {
        this.allowedComment = allowedComment;
    }

    @Override
    public String toString() {
        // Lists all four fields and wraps articlePk in single quotes, so a null key prints as
        // 'null'.
        return "ArticleCommentGetEvent{" +
                "commentCount=" + commentCount +
                ", currentPage=" + currentPage +
                ", articlePk='" + articlePk + '\'' +
                ", allowedComment=" + allowedComment +
                '}';
    }
}
