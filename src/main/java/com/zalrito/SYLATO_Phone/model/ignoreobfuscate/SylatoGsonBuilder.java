package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.google.gson.GsonBuilder;

/**
 * 把对象转成 JSON 字符串（交给网页 JS 使用）
 */
public class SylatoGsonBuilder<T> {

    public String toJson(T object) {
        return new GsonBuilder().create().toJson(object);
    }
}
