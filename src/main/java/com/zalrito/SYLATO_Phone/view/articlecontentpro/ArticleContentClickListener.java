/*
 * Callbacks for taps inside rendered article content. Image and mini-image taps pass the child
 * index; link taps pass either the plain href or the ad open model.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;

public interface ArticleContentClickListener {
    /**
     * 点击到第itemIndex个子视图
     * @param itemIndex index
     */
    void onClickImageEvent(int itemIndex);
    void onClickMiniImageEvent(int itemIndex);
    void onClickNormalHrefEvent(String normalHref);
    void onClickAdHrefEvent(ADOpenModel openModel);
}
