/*
 * Wraps one final int so it can be passed around and stored as an object.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

public class IndexHolder {

    public final int value;

    public IndexHolder(int value) {
        this.value = value;
    }

}
