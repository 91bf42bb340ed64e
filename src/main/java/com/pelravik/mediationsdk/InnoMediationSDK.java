/*
 * Adds nothing to ADRFMediationSDK, so it acts exactly as that class.
 */
package com.pelravik.mediationsdk;

public class InnoMediationSDK extends ADRFMediationSDK {
}
