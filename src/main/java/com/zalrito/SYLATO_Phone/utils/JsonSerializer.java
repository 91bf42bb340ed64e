/*
 * Turns an object into one-level JSON text by reflection over the fields its own class declares,
 * writing every value as an escaped string from toString. toJson writes the braces, keys and
 * separators itself and hands each value to escape, which handles quotes, backslashes and control
 * characters.
 */
package com.zalrito.SYLATO_Phone.utils;

import java.lang.reflect.Field;

public class JsonSerializer {

    /**
     * Writes the declared fields as a flat JSON object of string values; a field named "type" is written as
     * "_type" and a field named "api_type" as "type".
     */
    public static String toJson(Object object) {
        // A null object yields a null result, not JSON text.
        if (object == null) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder();

            try {
                // Reads the fields of the runtime class itself, private and static ones included,
                // but no inherited fields. A class with no declared fields produces an empty
                // string, since the loop never writes a brace.
                Field[] fields = object.getClass().getDeclaredFields();
                Field.setAccessible(fields, true);

                for(int i = 0; i < fields.length; ++i) {
                    // The first field opens the object, and each later one is prefixed with a
                    // closing quote and comma, so no trailing comma appears. E.g. fields a=1 and
                    // b=null give {"a":"1","b":""}.
                    if (i == 0) {
                        builder.append("{\"");
                        if (fields[0].getName().equals("type")) {
                            builder.append("_type\":\"");
                        } else if (fields[0].getName().equals("api_type")) {
                            builder.append("type\":\"");
                        } else {
                            builder.append(fields[0].getName() + "\":\"");
                        }

                        // A null value leaves the quotes empty, so null and an empty string
                        // serialize the same way.
                        if (fields[0].get(object) != null) {
                            builder.append(escape(fields[0].get(object).toString()));
                        }
                    } else {
                        builder.append("\",\"");
                        if (fields[i].getName().equals("type")) {
                            builder.append("_type\":\"");
                        } else if (fields[i].getName().equals("api_type")) {
                            builder.append("type\":\"");
                        } else {
                            builder.append(fields[i].getName() + "\":\"");
                        }

                        if (fields[i].get(object) != null) {
                            builder.append(escape(fields[i].get(object).toString()));
                        }
                    }

                    if (i == fields.length - 1) {
                        builder.append("\"}");
                    }
                }
            } catch (SecurityException e) {
                // The exception is printed, and the partly built text is still returned below.
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            return builder.toString();
        }
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
