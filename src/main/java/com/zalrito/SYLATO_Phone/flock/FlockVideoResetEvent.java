/*
 * Empty marker type: posting an instance is itself the reset signal.
 */
package com.zalrito.SYLATO_Phone.flock;

public class FlockVideoResetEvent {

}
