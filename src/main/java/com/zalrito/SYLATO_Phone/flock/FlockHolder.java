/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalrito.SYLATO_Phone.flock;

public class FlockHolder {}
