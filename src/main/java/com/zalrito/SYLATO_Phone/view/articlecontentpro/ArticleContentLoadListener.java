package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;

import java.util.ArrayList;

/**
 * 文章主体内容加载回调
 */
public interface ArticleContentLoadListener {
    /**
     * Start.
     */
    void onStartLoadContentEvent();

    /**
     * Fail.
     */
    void onFailLoadContentEvent();

    /**
     * Fail load template.
     */
    void onFailLoadTemplateEvent();

    /**
     * Finish.
     *
     * @param model     ArticleFullContentModel
     * @param imageUrls List<String>
     */
    void onFinishLoadContentEvent(ArticleFullContentModel model, ArrayList<String> imageUrls);
    /**
     * 完成加载文章内容和显示文章内容后调用
     */
    boolean onFinishShownContentEvent();
}
