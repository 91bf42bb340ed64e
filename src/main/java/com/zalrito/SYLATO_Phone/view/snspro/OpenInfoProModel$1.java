package com.zalrito.SYLATO_Phone.view.snspro;

import com.google.gson.reflect.TypeToken;

/**
 * Subclassing TypeToken with OpenInfoProModel lets getType() report that class to Gson.
 */
class OpenInfoProModel$1 extends TypeToken<OpenInfoProModel> {
    final OpenInfoProModel model;

    OpenInfoProModel$1(OpenInfoProModel owner) {
        this.model = owner;
    }
}
