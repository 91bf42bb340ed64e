/*
 * Immutable event carrying a single flag, which can only be created from inside this package.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

public class RequestDisallowInterceptEvent {
    private boolean isRequestDisallowIntercept;

    RequestDisallowInterceptEvent(boolean requestDisallowIntercept) {
        isRequestDisallowIntercept = requestDisallowIntercept;
    }

    public boolean isRequestDisallowIntercept() {
        return isRequestDisallowIntercept;
    }
}
