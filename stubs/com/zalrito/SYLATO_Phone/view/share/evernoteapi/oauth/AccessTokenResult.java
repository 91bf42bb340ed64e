package com.zalrito.SYLATO_Phone.view.share.evernoteapi.oauth;

import org.scribe.model.Token;

/**
 * Stand-in (Evernote Android SDK): the OAuth access token that the sign-in page obtained.
 */
public class AccessTokenResult {
    private final Token accessToken;

    public AccessTokenResult(Token accessToken) {
        this.accessToken = accessToken;
    }
}
