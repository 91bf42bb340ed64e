package com.zalrito.SYLATO_Phone.view.channel.path.stub;

/**
 * The screen position of the discover tab, the target of the add button's flight.
 */
public class ChannelUpdateEvent {
    private final int targetX;
    private final int targetY;

    public ChannelUpdateEvent(int targetX, int targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public int getTargetX() {
        return targetX;
    }

    public int getTargetY() {
        return targetY;
    }
}
