/*
 * Event holding one enabled flag, set in the constructor and only read afterwards.
 */
package com.zalrito.SYLATO_Phone.modules.setting.event;

public class ToggleEvent {
    private boolean enabled;

    public ToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
