package com.zalrito.SYLATO_Phone.flock;

/**
 * Declares no fields or methods, so all instances are alike.
 */
public class FlockMarker {
}
