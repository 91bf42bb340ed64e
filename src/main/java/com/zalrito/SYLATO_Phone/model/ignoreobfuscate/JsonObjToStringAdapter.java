/*
 * Gson deserializer turning any JSON value bound to a String into its JSON text, keeping nested
 * objects as strings.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson JsonObj本地保存时将JsonObj转换String进行保存
 */


public class JsonObjToStringAdapter implements JsonDeserializer<String> {
    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A string value keeps its quotes; a null element gives an empty string.
        if (json!=null){
            return json.toString();
        }
        return "";
    }
}
