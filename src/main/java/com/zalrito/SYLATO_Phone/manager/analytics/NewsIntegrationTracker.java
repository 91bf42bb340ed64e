/*
 * Times each bottom tab as an analytics page through the inherited start/end pair, using a fixed
 * page name for each TabType. Every reported switch ends the old tab's page and then starts the
 * new one. When itemSubAndHot is involved, the attached fragment's own page tracking is ended
 * first and started last, so its timing nests inside the tab's. A pending switch is reported at
 * once, and at most once more when it completes. A user switch made in between cancels that second
 * report.
 */
package com.zalrito.SYLATO_Phone.manager.analytics;

import android.content.Context;

import com.zalrito.SYLATO_Phone.view.boxview.TabType;
import com.zalrito.SYLATO_Phone.view.hot.NewsIntegrationFragment;

public class NewsIntegrationTracker extends PageStatTracker {

    /**
     * Set by onPendingTabSwitch and cleared either by the matching done call or by a user switch,
     * so a pending switch produces at most one extra report.
     */
    private boolean pendingSwitch = false;

    private NewsIntegrationFragment fragment;

    public NewsIntegrationTracker(Context context) {
        super(context);
    }

    public void onUserTabSwitch(TabType from, TabType to) {
        // Clearing the flag here makes a later onPendingTabSwitchDone, left over from an earlier
        // pending switch, do nothing.
        pendingSwitch = false;
        notifyTabChange(from, to);
    }

    public void onTabSwitch(TabType from, TabType to) {
        notifyTabChange(from, to);
    }

    public void onPendingTabSwitch(TabType from, TabType to) {
        pendingSwitch = true;
        notifyTabChange(from, to);
    }

    public void onPendingTabSwitchDone(TabType from, TabType to) {
        if (pendingSwitch) {
            pendingSwitch = false;
            notifyTabChange(from, to);
        }
    }

    /**
     * With from equal to to, the same page is ended and started again. For example, reselecting
     * itemLife closes "ActivityMainViewOT" and opens it anew, splitting the visit into two
     * records.
     */
    public void onTabReselect(TabType from, TabType to) {
        notifyTabChange(from, to);
    }

    public void setFragment(NewsIntegrationFragment fragment) {
        this.fragment = fragment;
    }

    private void notifyTabChange(TabType from, TabType to) {
        // The fragment's page is closed before the tab page so that the nested timing ends inside
        // the outer one.
        if (from == TabType.itemSubAndHot && fragment != null) {
            fragment.trackPageEnd();
        }

        endTab(from);

        startTab(to);

        if (to == TabType.itemSubAndHot  && fragment != null) {
            fragment.trackPageStart();
        }

    }

    private void startTab(TabType type) {
        start(tabPageName(type));
    }

    private void endTab(TabType type) {
        end(tabPageName(type));
    }

    private String tabPageName(TabType type) {
        String tabName;
        switch (type) {
            case itemSubAndHot:
                tabName = "NewsIntegrationFragmentOT";
                break;
            case itemLife:
                tabName = "ActivityMainViewOT";
                break;
            case itemTopic:
                tabName = "CommunityTabOT";
                break;
            case itemLocal:
                tabName = "LocalTabOT";
                break;
            case itemVideo:
                tabName = "VideoTabTime";
                break;
            case itemPersonal:
                tabName = "MyViewOT";
                break;
            // Unmapped tabs give null, and PageStatTracker ignores an empty name, so no start or
            // end is sent for those tabs.
            default:
                tabName = null;
        }
        return tabName;
    }
}
