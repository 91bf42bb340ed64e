package com.zalrito.SYLATO_Phone.view.share.evernoteapi.oauth;

import org.scribe.model.Token;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in (Evernote Android SDK): the OAuth access token that the sign-in page obtained, with the
 * note store address that the service answered with it (edam_noteStoreUrl).
 */
public class AccessTokenResult {
    private final Token accessToken;

    public AccessTokenResult(Token accessToken) {
        this.accessToken = accessToken;
    }

    public String getAuthToken() {
        return accessToken.getToken();
    }

    public String getNoteStoreUrl() {
        Matcher url = Pattern.compile("edam_noteStoreUrl=([^&]+)").matcher(accessToken.getRawResponse());
        try {
            return url.find() ? URLDecoder.decode(url.group(1), "UTF-8") : null;
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
