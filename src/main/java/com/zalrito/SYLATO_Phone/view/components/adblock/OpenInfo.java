/*
 * A plain mutable holder for a name, URL, icon URL, integer type and an OpenCallback.
 */
package com.zalrito.SYLATO_Phone.view.components.adblock;

public class OpenInfo {
    public String name;
    public String url;
    public int type;
    public OpenCallback callback;
    public String iconUrl;
}
