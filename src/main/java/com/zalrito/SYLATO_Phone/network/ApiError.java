/*
 * Volley error that carries the request URL and a message as public final fields; the constructor
 * sets them once.
 */
package com.zalrito.SYLATO_Phone.network;

import com.android.volley.VolleyError;

public class ApiError extends VolleyError {
    public final String url;
    public final String message;

    public ApiError(String url, String message) {
        this.url = url;
        this.message = message;
    }
}
