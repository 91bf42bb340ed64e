package com.zalrito.SYLATO_Phone.view;

/**
 * Told when a transition popup (TransitionPopup, a list's refresh animation) has closed.
 */
public interface DismissListener {

    void close();
}
