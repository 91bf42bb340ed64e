/*
 * Immutable pair of a tip text and a flag taken from haveArticles in the constructor.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

public class TipInfo {
    public final boolean flag;
    public final String text;

    public TipInfo(String text, boolean haveArticles) {
        this.text = text;
        this.flag = haveArticles;
    }
}
