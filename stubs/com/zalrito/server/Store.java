// Stands in for the app's servers: what the stand-in keeps. It starts from the content that ships with
// it (content.json beside this class: the app's settings, channels, articles, users, ...) and keeps
// what the jobs send (comments, likes, posts, subscriptions, favourites, tokens, ...) for later reads.
package com.zalrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {

    /** The shipped content; its lists take the jobs' additions in place. */
    final JsonObject content;
    private final Map<String, JsonArray> lists = new HashMap<>();
    /** Uploaded pictures by id. */
    final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() / 1000);

    Store() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("content.json")) {
            content = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A section of the content, such as "app_style". */
    synchronized JsonObject section(String name) {
        return content.getAsJsonObject(name);
    }

    /** A list by name: the content's list of that name, or one the jobs fill ("comments/<pk>"). */
    synchronized JsonArray list(String name) {
        JsonArray list = lists.get(name);
        if (list == null) {
            JsonElement shipped = content.get(name);
            list = shipped != null && shipped.isJsonArray() ? shipped.getAsJsonArray() : new JsonArray();
            lists.put(name, list);
        }
        return list;
    }

    /** The names of the lists that start with a prefix ("discussion_subscriptions/"). */
    synchronized java.util.List<String> names(String prefix) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (String name : lists.keySet()) {
            if (name.startsWith(prefix)) {
                names.add(name);
            }
        }
        return names;
    }

    /** A new id for something a job adds. */
    String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** The first item of a list whose field has the value, or null. */
    synchronized JsonObject find(String list, String field, String value) {
        for (JsonElement item : list(list)) {
            if (item.isJsonObject() && value.equals(text(item.getAsJsonObject(), field))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** Removes the items of a list whose field has the value; true when one was there. */
    synchronized boolean remove(String list, String field, String value) {
        JsonArray items = list(list);
        boolean removed = false;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isJsonObject() && value.equals(text(items.get(i).getAsJsonObject(), field))) {
                items.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    static String text(JsonObject item, String field) {
        JsonElement value = item.get(field);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
