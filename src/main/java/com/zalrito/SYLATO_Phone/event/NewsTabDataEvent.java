/*
 * Holds one public Bundle of tab data, which is null until a sender assigns it.
 */
package com.zalrito.SYLATO_Phone.event;

import android.os.Bundle;

public class NewsTabDataEvent {
    public Bundle tabData;
}
