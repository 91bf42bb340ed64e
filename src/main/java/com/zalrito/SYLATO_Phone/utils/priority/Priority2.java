/*
 * Three priority levels, declared from highest to lowest, so their ordinal order runs HIGH,
 * NORMAL, LOW.
 */
package com.zalrito.SYLATO_Phone.utils.priority;

public enum Priority2 {
    HIGH,
    NORMAL,
    LOW
}
