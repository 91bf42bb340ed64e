/*
 * Builds an AnimatorMetaData for Gson from JSON whose data sits under a "layouts" object. The
 * "background" and "entries" members of that object are handed back to the Gson context, which
 * builds them as an AnimatorBackground and an AnimatorEntry array.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class MetaDataDeserializer implements JsonDeserializer<AnimatorMetaData> {
    public MetaDataDeserializer() {
    }

    public AnimatorMetaData deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        JsonObject jo = je.getAsJsonObject();
        AnimatorMetaData md = new AnimatorMetaData();
        // The outer object is replaced by its "layouts" child, so both members below are read from
        // that child and not from the top level.
        jo = jo.getAsJsonObject("layouts");
        md.setBackground((AnimatorBackground)jdc.deserialize(jo.get("background"), AnimatorBackground.class));
        md.setEntries((AnimatorEntry[])jdc.deserialize(jo.get("entries"), AnimatorEntry[].class));
        return md;
    }
}
