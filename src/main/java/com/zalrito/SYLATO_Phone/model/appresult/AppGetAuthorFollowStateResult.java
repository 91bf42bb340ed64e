/*
 * Adds one string, method, to the base result, and getGsonType lets Gson build this subclass.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AppGetAuthorFollowStateResult extends AppBasicProResult {

    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetAuthorFollowStateResult>() {
        }.getType();
    }

    private String method;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
