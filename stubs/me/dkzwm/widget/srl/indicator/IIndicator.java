package me.dkzwm.widget.srl.indicator;

/**
 * Stand-in for SmoothRefreshLayout's IIndicator (no matching release is served): how far the
 * header or footer has been pulled.
 */
public interface IIndicator {
    /** The pull offset as a fraction of the offset that starts a refresh: 0.5 is half way. */
    float getCurrentPercentOfRefreshOffset();
}
