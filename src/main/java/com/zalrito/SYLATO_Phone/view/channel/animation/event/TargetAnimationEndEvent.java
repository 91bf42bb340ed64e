/*
 * Empty event type with no fields; receivers can tell it apart only by its class.
 */
package com.zalrito.SYLATO_Phone.view.channel.animation.event;

public class TargetAnimationEndEvent {
}
