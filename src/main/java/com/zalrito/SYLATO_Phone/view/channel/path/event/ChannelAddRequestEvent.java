package com.zalrito.SYLATO_Phone.view.channel.path.event;

/**
 * Sent by the box's floating add button when it is ready to fly: asks the tab bar where the
 * discover tab is. The answer comes back as a ChannelUpdateEvent.
 */
public class ChannelAddRequestEvent {
}
