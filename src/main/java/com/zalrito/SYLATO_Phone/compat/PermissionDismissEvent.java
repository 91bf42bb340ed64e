/*
 * An empty class with no fields, so the type alone carries the signal.
 */
package com.zalrito.SYLATO_Phone.compat;

public class PermissionDismissEvent {
}
