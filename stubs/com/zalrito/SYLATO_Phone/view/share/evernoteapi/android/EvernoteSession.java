package com.zalrito.SYLATO_Phone.view.share.evernoteapi.android;

import android.content.Context;

import com.zalrito.SYLATO_Phone.view.share.evernoteapi.oauth.AccessTokenResult;

/**
 * Stand-in for the Evernote Android SDK session that the app carries under its own package: Evernote
 * and Yinxiang can't be reached from here, so the session is logged in only after the app saved an
 * access token, sign-in through the SDK is refused, the bootstrap finds no service and every note
 * store call answers with an exception.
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
        return new ClientFactory();
    }

    public BootstrapClient getBootstrapClient() {
        return new BootstrapClient();
    }
}
