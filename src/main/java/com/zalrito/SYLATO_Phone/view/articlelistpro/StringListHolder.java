/*
 * Wraps a list of strings in a final field, storing the reference as given.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import java.util.List;

public class StringListHolder {
    public final List<String> values;

    public StringListHolder(List<String> values) {
        this.values = values;
    }
}
