/*
 * Holds one public int setting, set by the constructor but open to reassignment.
 */
package com.zalrito.SYLATO_Phone.event;

public class OfflineSettingEvent {
    public int setting;

    public OfflineSettingEvent(int setting){
        this.setting = setting;
    }
}
