/*
 * Holds the boolean flags, all false on construction, that MessageBubbleManager2 builds for each
 * fetch and then reads. refreshAll means no source is due, so only cached or held bubbles are
 * dispatched. useCache means the stored cache is merged. The fetch flags pick which sources
 * FetchTask loads in the background, in the order global, personal, center, tab.
 */
package com.zalrito.SYLATO_Phone.view.bubble;

public class FetchPlan {
    /**
     * Set by buildFetchPlan only when none of the four should-request checks is due.
     */
    private boolean refreshAll;
    private boolean fetchGlobal;
    private boolean fetchPersonal;
    private boolean discussionOnly;
    private boolean useCache;

    public boolean getRefreshAll() {
        return refreshAll;
    }

    public void setRefreshAll(boolean refreshAll) {
        this.refreshAll = refreshAll;
    }

    public boolean getFetchGlobal() {
        return fetchGlobal;
    }

    public void setFetchGlobal(boolean fetchGlobal) {
        this.fetchGlobal = fetchGlobal;
    }

    public boolean getFetchPersonal() {
        return fetchPersonal;
    }

    public void setFetchPersonal(boolean fetchPersonal) {
        this.fetchPersonal = fetchPersonal;
    }

    public void setDiscussionOnly(boolean discussionOnly) {
        this.discussionOnly = discussionOnly;
    }

    public boolean getUseCache() {
        return useCache;
    }

    /**
     * The parameter name differs from the field, but this sets useCache.
     */
    public void setUseCache(boolean cacheAll) {
        this.useCache = cacheAll;
    }

    private boolean fetchTab;

    public boolean getFetchTab() {
        return fetchTab;
    }

    public void setFetchTab(boolean fetchTab) {
        this.fetchTab = fetchTab;
    }

    private boolean fetchCenter;

    public boolean getFetchCenter() {
        return fetchCenter;
    }

    public void setFetchCenter(boolean fetchCenter) {
        this.fetchCenter = fetchCenter;
    }
}
