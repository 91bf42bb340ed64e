/*
 * Extends the base ad contract with shown and ready checks, redeclaring hasExpired with the same
 * signature.
 */
package com.pelravik.mediationsdk.ad.data;

public interface RFOnceShowAdInfo extends AdInfo {
    @Override
    boolean hasExpired();
    boolean hasShown();
    boolean isReady();
}
