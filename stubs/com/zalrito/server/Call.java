// Stands in for the app's servers: one request as the stand-in (AppServer) received it.
package com.zalrito.server;

import java.util.LinkedHashMap;
import java.util.Map;

final class Call {
    String method;
    /** The app's host, also when the URL named a fixed IP. */
    String host;
    String path;
    /** scheme://host/path, without the query. */
    String url;
    Map<String, String> headers;
    /** The address the request came from. */
    String client;
    /** The query's and the form body's parameters (a multipart body's text parts too). */
    final Map<String, String> params = new LinkedHashMap<>();
    /** A multipart body's files, by part name. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    byte[] body;

    String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    int intParam(String name, int otherwise) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The signed-in user the app sends with its calls (_uid), empty when nobody is signed in. */
    String uid() {
        return param("_uid");
    }

    /** Whose data a call reads or changes: the signed-in user, else the device (_udid). */
    String user() {
        return uid().isEmpty() || "0".equals(uid()) ? "device:" + param("_udid") : uid();
    }
}
