/*
 * Bundles the selected history articles, an all-selected flag and the total history count. All
 * three are final, and the list is stored by reference as passed.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

import java.util.List;

public class DeleteSelectHistoryEvent {
    public final List<ArticleModel> articles;// 已选中的历史记录列表
    public final boolean allSelected;// 是否全部选上
    public final int count;// 所有历史记录个数
    public DeleteSelectHistoryEvent(List<ArticleModel> articles,boolean allSelected,int count) {
        this.articles = articles;
        this.allSelected = allSelected;
        this.count = count;
    }
}
