/*
 * Holds a list of ad ids; the list reference is stored without copying.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import java.util.List;

public class ArticleListInsertAdEvent {
    public final List<String> adIds;

    public ArticleListInsertAdEvent(List<String> adIds) {
        this.adIds = adIds;
    }
}
