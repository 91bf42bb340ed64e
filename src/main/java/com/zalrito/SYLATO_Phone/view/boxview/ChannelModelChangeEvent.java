/*
 * Marker object with no fields; only its type carries meaning.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

public class ChannelModelChangeEvent {
    public  ChannelModelChangeEvent(){

    }
}
