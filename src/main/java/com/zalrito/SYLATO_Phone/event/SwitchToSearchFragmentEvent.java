/*
 * Carries whether the search fragment should be shown. The flag is fixed at construction.
 */
package com.zalrito.SYLATO_Phone.event;

public class SwitchToSearchFragmentEvent {

    public final boolean showSearch;

    public SwitchToSearchFragmentEvent(boolean showSearch) {
        this.showSearch = showSearch;
    }
}
