/*
 * Empty event type with no fields; only its class tells receivers anything.
 */
package com.zalrito.SYLATO_Phone.view.channel.animation.event;

public class GetTargetEvent {
}
