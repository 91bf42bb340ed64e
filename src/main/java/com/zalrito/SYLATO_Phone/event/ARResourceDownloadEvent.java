/*
 * Pairs an AR result object with a flag saying whether its download succeeded. Both fields are
 * final and are set once in the constructor.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetARResult;

public class ARResourceDownloadEvent {
    public final AppGetARResult result;
    public final boolean downloadSuccess;
    public ARResourceDownloadEvent(AppGetARResult result,boolean downloadSuccess) {
        this.result = result;
        this.downloadSuccess = downloadSuccess;
    }
}
