/*
 * Immutable event that carries one loading flag, fixed at construction.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

public class HotDailyLoadEvent {

    public final boolean loading;

    public HotDailyLoadEvent(boolean loading) {
        this.loading = loading;
    }
}
