package com.zalrito.SYLATO_Phone.view.channel.path.event;

/**
 * Sent when the floating add button has flown into the discover tab and is gone; the tab bar
 * then animates the discover icon.
 */
public class ChannelAddDismissEvent {
}
