/*
 * Builds a flat JSON object of string pairs: each putString appends "key":"value" plus a comma,
 * and build drops the last comma and closes the brace, so putString("a","b") gives {"a":"b"}. Keys
 * and values are copied without escaping.
 */
package com.zalrito.SYLATO_Phone.utils;

class JsonBuilder {

    private StringBuilder json = new StringBuilder("{");

    public JsonBuilder putString(String key, String value) {
        json.append("\"");
        json.append(key);
        json.append("\"");
        json.append(":");
        json.append("\"");
        json.append(value);
        json.append("\"");
        json.append(",");
        return this;
    }

    public String build() {
        int lastIndex = json.lastIndexOf(",");
        if (lastIndex >= 0) {
            json.deleteCharAt(lastIndex);
        }
        json.append("}");
        return json.toString();
    }
}
