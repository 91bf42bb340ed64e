/*
 * Holds one private content string, which is read through getContent.
 */
package com.zalrito.SYLATO_Phone.event;

public class PersonalAdEvent {
    private String content;
    public String getContent(){
        return content;
    }

}
