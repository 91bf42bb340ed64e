/*
 * Holds a process-wide switch for HTTP DNS debug mode; DnsPodUtils.handleDebugCommand flips and
 * persists it.
 */
package com.zalrito.SYLATO_Phone.network.dnspod;

public final class DnsDebugFlags {
    public static boolean enabled = false;

}
