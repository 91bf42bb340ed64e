/*
 * Custom Gson deserializer that builds AnimatorMetaData from the root object's "layouts" member,
 * handing its "background" and "entries" members back to Gson for their own types. deserialize
 * forwards to parseMetaData, so whatever type it is registered for, the result is
 * AnimatorMetaData.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class AnimatorMetaDataDeserializer implements JsonDeserializer<Object> {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseMetaData(json,typeOfT,context);
    }

    public AnimatorMetaData parseMetaData(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException{
        AnimatorMetaData metaData = new AnimatorMetaData();
        // getAsJsonObject throws unless the root element is a JSON object.
        JsonObject outerObject = json.getAsJsonObject();
        //获取layouts对象
        JsonObject dataObject = outerObject.getAsJsonObject("layouts");
        AnimatorBackground background = context.deserialize(dataObject.get("background"), AnimatorBackground.class);
        metaData.setBackground(background);
        AnimatorEntry[] entries = context.deserialize(dataObject.get("entries"), AnimatorEntry[].class);
        metaData.setEntries(entries);
        return metaData;
    }
}
