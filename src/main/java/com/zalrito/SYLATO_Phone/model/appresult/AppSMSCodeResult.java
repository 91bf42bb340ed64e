/*
 * Marks an SMS code response that adds no fields to its parent and only supplies its own Gson
 * type.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AppSMSCodeResult extends AppBasicProResult {
    private static final long serialVersionUID = 4932401003860579879L;

    @Override
    public Type getGsonType() {
        return new TypeToken<AppSMSCodeResult>() {
        }.getType();
    }
}
