/*
 * Holds a token string and a validity flag, both set once in the constructor and only readable
 * through getters.
 */
package com.zalrito.SYLATO_Phone.view.authtoken;

public class AuthTokenDialogEvent {
    private String token;
    private boolean valid;

    public AuthTokenDialogEvent(String token, boolean valid){
        this.token = token;
        this.valid = valid;
    }

    public String getToken() {
        return token;
    }

    public boolean isValid() {
        return valid;
    }
}
