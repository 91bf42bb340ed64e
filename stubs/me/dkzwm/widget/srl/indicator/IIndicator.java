// Stand-in for SmoothRefreshLayout's (me.dkzwm.widget.srl, not served) indicator: how far the
// header or footer has been pulled, as the app's refresh views read it.
package me.dkzwm.widget.srl.indicator;

public interface IIndicator {
    /** The pulled offset as a share of the offset that starts a refresh (1 = release refreshes). */
    float getCurrentPercentOfRefreshOffset();
}
