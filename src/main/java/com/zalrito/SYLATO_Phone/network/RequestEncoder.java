/*
 * Builds a multipart/form-data body in memory. Each param with a non-null key and value becomes
 * one part between boundary lines. Ordinary keys get a text part, and keys marked with the file
 * prefix get the raw bytes of that file. getContentType has to be sent with the body, because both
 * use the same boundary constant.
 */
package com.zalrito.SYLATO_Phone.network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Body of the POST requests (BaseApiRequest): multipart form data. A param whose key went through
 * encodeKey is a file upload: its value is a local path and the part carries that file's bytes.
 */
public class RequestEncoder {
    /**
     * Separates the parts. Under multipart rules, a value or file that contains this line would be
     * read as ending its part at that point.
     */
    private static final String BOUNDARY = "----SylatoFormBoundary7MA4YWxkTrZu0gW";
    private static final String FILE_KEY_PREFIX = "@file:";

    public static String getContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    /**
     * Marks key as a file upload.
     */
    public static String encodeKey(String key) {
        return FILE_KEY_PREFIX + key;
    }

    /**
     * File keys are stored as they are, not URL-encoded.
     */
    public static boolean isPlainKey(String key) {
        return key != null && key.startsWith(FILE_KEY_PREFIX);
    }

    public static byte[] buildBody(Map<String, String> params) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // An entry with a null key or value produces no part at all.
            if (key == null || value == null) {
                continue;
            }
            write(out, "--" + BOUNDARY + "\r\n");
            if (isPlainKey(key)) {
                File file = new File(value);
                write(out, "Content-Disposition: form-data; name=\"" + key.substring(FILE_KEY_PREFIX.length())
                        + "\"; filename=\"" + file.getName() + "\"\r\n");
                write(out, "Content-Type: application/octet-stream\r\n\r\n");
                // A missing or unreadable file throws an IOException, and no body is returned. The
                // finally block closes the stream either way.
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                } finally {
                    in.close();
                }
            } else {
                write(out, "Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
                write(out, value);
            }
            // A CRLF ends each part's content before the next boundary line.
            write(out, "\r\n");
        }
        // The closing boundary carries trailing dashes. An empty map yields a body of only this
        // line.
        write(out, "--" + BOUNDARY + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
