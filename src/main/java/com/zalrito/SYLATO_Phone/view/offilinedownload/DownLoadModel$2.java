package com.zalrito.SYLATO_Phone.view.offilinedownload;

import com.google.gson.reflect.TypeToken;

/**
 * Subclassing TypeToken with DownLoadModel lets getType() report that class to Gson.
 */
class DownLoadModel$2 extends TypeToken<DownLoadModel> {
    final DownLoadModel model;
    DownLoadModel$2(DownLoadModel owner) {
        this.model = owner;
    }
}
