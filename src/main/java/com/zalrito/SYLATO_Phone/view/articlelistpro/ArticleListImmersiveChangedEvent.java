/*
 * Immutable holder of an int immersive state fixed at construction time.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

public class ArticleListImmersiveChangedEvent {
    public final int immersiveState;

    public ArticleListImmersiveChangedEvent(int immersiveState) {
        this.immersiveState = immersiveState;
    }
}
