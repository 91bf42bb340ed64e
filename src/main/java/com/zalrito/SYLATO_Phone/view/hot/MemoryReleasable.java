/*
 * Contract for objects that can drop memory and later rebuild it.
 */
package com.zalrito.SYLATO_Phone.view.hot;

public interface MemoryReleasable {
    void freeMemory();
    void restore();
}
