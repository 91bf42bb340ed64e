/*
 * Carries one public open flag, set by the constructor but open to reassignment later.
 */
package com.zalrito.SYLATO_Phone.event;

public class EditModeOpenEvent {
    public boolean open;//true 表示开启

    public EditModeOpenEvent(boolean open){
        this.open = open;
    }
}
