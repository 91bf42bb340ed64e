/*
 * Carries one final flag, set at construction, telling whether an activity resumed.
 */
package com.zalrito.SYLATO_Phone.event;

public class ActivityOnResumeEvent {
    public final boolean resumed;
    public ActivityOnResumeEvent(boolean resumed){
        this.resumed = resumed;
    }
}
