/*
 * Gson adapter that writes a PointFCompat as an object with x and y stored as strings, and reads
 * it back accepting either strings or numbers. Reading skips unknown keys. A coordinate whose
 * value is not a string or number, or does not parse, becomes -1, while a coordinate whose key is
 * absent keeps the default 0.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class PointFJsonAdapter extends TypeAdapter<PointFCompat> {


    /**
     * With a null writer nothing at all is written; a null point is written as a JSON null.
     */
    @Override
    public void write(JsonWriter jsonWriter, PointFCompat pointFCompat) throws IOException {
        if(jsonWriter == null){
            return ;
        }
        if(pointFCompat == null){
            jsonWriter.nullValue();
            return ;
        }
        jsonWriter.beginObject();
        // Coordinates are written as JSON strings such as "1.5", not as numbers; read accepts
        // either form.
        jsonWriter.name("x").value(String.valueOf(pointFCompat.x));
        jsonWriter.name("y").value(String.valueOf(pointFCompat.y));
        jsonWriter.endObject();
    }

    @Override
    public PointFCompat read(JsonReader jsonReader) throws IOException {
        if(jsonReader == null){
            return null;
        }
        // A JSON null maps to a null point, matching what write emits for a null point.
        if(jsonReader.peek() == JsonToken.NULL){
            jsonReader.nextNull();
            return null;
        }
        jsonReader.beginObject();
        // Fields default to 0, so an object without "y" reads as y = 0, while a "y" holding an
        // unreadable value reads as -1.
        PointFCompat pointFCompat = new PointFCompat();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            if ("x".equals(nextName)) {
                String x = nextString(jsonReader);
                pointFCompat.x = PointFJsonAdapter.valueOf(x);
            } else if ("y".equals(nextName)) {
                String y = nextString(jsonReader);
                pointFCompat.y = PointFJsonAdapter.valueOf(y);
            } else {
                // Unknown keys are skipped so that extra fields do not break parsing.
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        return pointFCompat;
    }


    @Nullable
    private static String nextString(@NonNull JsonReader jsonReader){
        try{
            JsonToken token = jsonReader.peek();
            if(token == JsonToken.STRING || token == JsonToken.NUMBER){
                return   jsonReader.nextString();
            }
            jsonReader.skipValue();
            return null;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Null or unparsable text gives -1; e.g. "abc" gives -1 and "2" gives 2.0.
     */
    private static float valueOf(@Nullable String value){
        if(value == null){
            return -1;
        }
        try{
            return Float.valueOf(value);
        }catch (Exception e){
            return -1;
        }
    }
}
