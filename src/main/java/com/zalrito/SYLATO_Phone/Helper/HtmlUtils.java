/*
 * Loads text files from the app's assets into strings and does literal substring replacement on
 * HTML. The three static template fields are not set in this class.
 */
package com.zalrito.SYLATO_Phone.Helper;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class HtmlUtils {
    public static String weiboTemplate = null;
    public static String weiboFullContentTemplate = null;
    public static String newsTemplate = null;

    public static String getStringFromAssets(Context context, String assets) {
        // Returned as "" when the asset cannot be opened, so callers get an empty string rather
        // than null.
        String r = "";
        InputStream is = null;
        byte[] buffer = null;
        try {
            is = context.getAssets().open(assets);
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            buffer = new byte[size];
            is.read(buffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (buffer != null) {
            // The bytes are decoded with the platform default charset.
            r = new String(buffer);
        }

        return r;
    }

    public static String replaceHtmlStringFromString(String html, String replaceStr,
                                                     String targetStr) {
        // String.replace is literal, not a regex, and replaces every match: replacing "{t}" with
        // "x" in "{t}-{t}" gives "x-x".
        html = html.replace(replaceStr, targetStr);
        return html;
    }
}
