package com.zalrito.SYLATO_Phone.view.components.webview;

/**
 * What the browser's title bar and its more-menu ask the page to do.
 */
public interface WebBrowseActionListener {

    void reload();

    void goBack();

    void goForward();

    void openInBrowser();

    void exit();

    void copyUrl();

    void shareMore();

    void shareWeChat();

    void shareWeChatFriends();
}
