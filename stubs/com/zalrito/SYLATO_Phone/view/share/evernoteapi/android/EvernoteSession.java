package com.zalrito.SYLATO_Phone.view.share.evernoteapi.android;

import android.content.Context;

import com.zalrito.SYLATO_Phone.view.share.evernoteapi.oauth.AccessTokenResult;

/**
 * Stand-in for the Evernote Android SDK session that the app carries under its own package: the
 * session is logged in once the app saved the access token of its own sign-in (EverNoteShare's web
 * page), and its note store client calls the note store named with that token; the SDK's own sign-in
 * screen is not carried, so authenticate is refused. The bootstrap names Yinxiang and Evernote.
 */
public class EvernoteSession {
    public enum EvernoteService {
        SANDBOX, PRODUCTION
    }

    private static EvernoteSession openSession;

    private AccessTokenResult authentication;

    public static synchronized EvernoteSession getInstance(Context context, String consumerKey, String consumerSecret,
                                                           EvernoteService service) {
        if (openSession == null) {
            openSession = new EvernoteSession();
        }
        return openSession;
    }

    public static synchronized EvernoteSession getOpenSession() {
        return openSession;
    }

    public boolean isLoggedIn() {
        return authentication != null;
    }

    public void authenticate(Context context) throws EvernoteLoginException {
        throw new EvernoteLoginException("Evernote sign-in is not available");
    }

    public void saveAuthentication(Context context, AccessTokenResult result, String host) {
        this.authentication = result;
    }

    public ClientFactory getClientFactory() {
        return new ClientFactory(authentication);
    }

    public BootstrapClient getBootstrapClient() {
        return new BootstrapClient();
    }
}
