package com.zalrito.SYLATO_Phone.event;

/**
 * A click on an article of a list, for the block's click stats; the fields keep the constructor's
 * order: block pk, article pk, click style ("p" picture, "t" text).
 */
public class ArticleClickEvent {
    public final String articlePk;
    public final String statisticsStyle;
    public final String clickInfo;

    public ArticleClickEvent(String articlePk, String statisticsStyle, String clickInfo) {
        this.articlePk = articlePk;
        this.statisticsStyle = statisticsStyle;
        this.clickInfo = clickInfo;
    }
}
