/*
 * Plain holder for the data a shared comment card needs: article title and author, the commenter's
 * avatar URL, name, like count and text, and the article's web link. It has no behaviour beyond
 * getters and setters over string fields.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

/**
 * 从评论分享招呼来的介质对象
 */
public class ShareCommentModel {
    //文章标题
    private String mAutherTitle;
    //作者昵称
    private String mAutherName;
    //评论作者图像地址
    private String mCommentIcon;
    //评论昵称
    private String mCommentName;
    //评论赞数量
    private String mCommentLikeNum;
    //评论内容
    private String mCommentContent;
    //当前文章的Web链接
    private String mWebUrl;

    /**
     * Each accessor stores or returns its field unchanged, with no checks or defaults, so a field
     * that was never set reads back as null. The like count is kept as text, so callers format or
     * parse it themselves.
     */
    public String getAutherTitle() {
        return mAutherTitle;
    }

    public void setAutherTitle(String mAutherTitle) {
        this.mAutherTitle = mAutherTitle;
    }

    public String getAutherName() {
        return mAutherName;
    }

    public void setAutherName(String mAutherName) {
        this.mAutherName = mAutherName;
    }

    public String getCommentIcon() {
        return mCommentIcon;
    }

    public void setCommentIcon(String mCommentIcon) {
        this.mCommentIcon = mCommentIcon;
    }

    public String getCommentName() {
        return mCommentName;
    }

    public void setCommentName(String mCommentName) {
        this.mCommentName = mCommentName;
    }

    public String getCommentLikeNum() {
        return mCommentLikeNum;
    }

    public void setCommentLikeNum(String mCommentLikeNum) {
        this.mCommentLikeNum = mCommentLikeNum;
    }

    public String getCommentContent() {
        return mCommentContent;
    }

    public void setCommentContent(String mCommentContent) {
        this.mCommentContent = mCommentContent;
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    public void setWebUrl(String mWebUrl) {
        this.mWebUrl = mWebUrl;
    }
}
