/*
 * Describes a download request with an id, a name, a URL, a file name and a file path. All five
 * fields are final and each constructor assigns every one of them.
 */
package com.zalrito.SYLATO_Phone.event;

//广告下载请求
public class DownloadHotAdEvent {
    public final String adId;
    public final String adName;
    public final String adUrl;
    public final String fileName;
    public final String filePath;

    public DownloadHotAdEvent(String adId, String adName, String adUrl, String fileName, String filePath) {
        this.adId = adId;
        this.adName = adName;
        this.adUrl = adUrl;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    /**
     * Takes only the id, file name and path. adName and adUrl receive fixed empty-string values
     * instead of caller input.
     */
    public DownloadHotAdEvent(String adId, String fileName, String filePath) {
        this.adId = adId;
        this.adName = "";
        this.adUrl = "";
        this.fileName = fileName;
        this.filePath = filePath;
    }
}
