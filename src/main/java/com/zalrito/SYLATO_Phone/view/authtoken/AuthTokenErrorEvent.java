/*
 * Event carrying the server's tip text and an error flag, posted when a non-upgrade token refresh
 * fails with state -1.
 */
package com.zalrito.SYLATO_Phone.view.authtoken;

public class AuthTokenErrorEvent {

    private String tips;
    private boolean error;

    public AuthTokenErrorEvent(String tips, boolean error){
        this.tips = tips;
        this.error = error;
    }

    public boolean isError(){
        return error;
    }

    public String getTips(){
        return tips;
    }

}
