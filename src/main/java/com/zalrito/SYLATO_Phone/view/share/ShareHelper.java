package com.zalrito.SYLATO_Phone.view.share;

/**
 * Share entry of the article pages; ShareContent carries its listener to the share menu.
 */
public class ShareHelper {

    /**
     * Listener of an article's share, handed to the share menu through ShareContent.listener.
     */
    public interface ShareListener {
    }
}
