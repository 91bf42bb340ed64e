package com.zalrito.SYLATO_Phone.view.share.evernoteapi.android;

/**
 * Stand-in (Evernote Android SDK): the answer of an asynchronous note store call.
 */
public interface EvernoteCallback<T> {
    void onSuccess(T result);

    void onException(Exception exception);
}
