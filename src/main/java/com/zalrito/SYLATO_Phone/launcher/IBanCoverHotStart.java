/*
 * Marker interface: a resuming activity that implements it skips the pending cover hot start.
 */
package com.zalrito.SYLATO_Phone.launcher;

public interface IBanCoverHotStart {
}
