/*
 * Event carrying one cover page position as an immutable public int.
 */
package com.zalrito.SYLATO_Phone.view.cover.linkage;

public class CoverPagesEnsureEvent {
    public final int position;
    public CoverPagesEnsureEvent(int position) {
        this.position = position;
    }
}
