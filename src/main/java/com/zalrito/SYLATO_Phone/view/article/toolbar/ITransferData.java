/*
 * Supplies a toolbar's per-button visibility, click data and clickable state, keyed by button
 * type.
 */
package com.zalrito.SYLATO_Phone.view.article.toolbar;

public interface ITransferData{

    public boolean isClickAble();
    public Object getMainData(int type);
    public boolean isShow(int type);
}
