package com.zalrito.SYLATO_Phone.view.share.evernoteapi.android;

/**
 * Stand-in (Evernote Android SDK): sign-in could not start.
 */
public class EvernoteLoginException extends Exception {
    public EvernoteLoginException(String message) {
        super(message);
    }
}
