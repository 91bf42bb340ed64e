/*
 * Builds a fresh ArticleModel from the original_* fields of a forwarding post, so the forwarded
 * post can open as a post of its own. The source article is only read, never changed.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibodetail;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

/**
 * 转发微博里的原微博，作为一条独立的微博（打开"微博正文"时用）：作者、正文、时间、来源和转发评论数取原微博的，配图随之带过去。
 */
class ArticleModelCopier {
    private final ArticleModel article;

    ArticleModelCopier(ArticleModel article) {
        this.article = article;
    }

    ArticleModel copy() {
        ArticleModel original = new ArticleModel();
        // The new pk comes from original_pk, so anything keyed by pk addresses the original post
        // rather than the forward.
        original.setPk(article.getOriginal_pk());
        // Title, web URL and media list come from the forwarding article's own getters, not from
        // original_* ones.
        original.setTitle(article.getTitle());
        original.setWeburl(article.getWeburl());
        original.setAuther_name(article.getOriginal_auther_name());
        original.setAuther_icon(article.getOriginal_auther_icon());
        original.setAuther_profile_url(article.getOriginal_auther_profile_url());
        original.setAuther_verified(article.getOriginal_auther_verified());
        original.setContent(article.getOriginal_content());
        original.setDate(article.getOriginal_date());
        original.setSource(article.getOriginal_source());
        original.setRt_num(article.getOriginal_rt_num());
        original.setCm_num(article.getOriginal_cm_num());
        original.setMedia_list(article.getMedia_list());
        return original;
    }
}
