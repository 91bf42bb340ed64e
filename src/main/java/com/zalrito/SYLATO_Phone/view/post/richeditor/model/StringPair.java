/*
 * Holds two immutable strings: the constructor's url and cache arguments become first and second.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.model;

public class StringPair {
    private String first;
    private String second;

    public StringPair(String url, String cache) {
        this.first = url;
        this.second = cache;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
