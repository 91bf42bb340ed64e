/*
 * Holds one ad creative's text, links, app info and media, all set once in the constructor and
 * only read afterwards. It also derives two hashed identifiers from the creative id: the ad id
 * changes with the current second, while the request id depends on the creative id alone.
 */
package com.pelravik.adranfengsdk.ad.bean;

import com.pelravik.adranfengsdk.biz.utils.HashUtil;

import java.util.List;

public class MaterialInfo {

    private String adId;
    private String requestId;
    private String landingPageUrl;   // 落地页url
    private String deepLinkUrl;      // deepLink落地页
    private String creativeId;
    private String trade;
    private String brand;
    private String title;
    private String desc;
    private String downloadUrl;
    private AppInfo appInfo;
    private Image image;//小图
    private Video video;
    private List<Image> imageList;//多图

    /**
     * No argument is checked for null, and the image list reference is stored as given.
     */
    public MaterialInfo(String creativeId,
                        String trade,
                        String brand,
                        String title,
                        String desc,
                        String landingPageUrl,
                        String deepLinkUrl,
                        String downloadUrl,
                        AppInfo appInfo,
                        Image image,
                        List<Image> imageList,
                        Video video) {
        this.creativeId = creativeId;
        // Division runs before string concatenation, so the time is whole epoch seconds. For
        // example, creativeId "c1" at 5999 ms hashes "c15". A null creativeId yields "null5".
        this.adId = HashUtil.hash(creativeId + System.currentTimeMillis() / 1000);
        // Two instances built from the same creative share this request id, and their ad ids match
        // too if they are built within the same second.
        this.requestId = HashUtil.hash(this.creativeId);
        this.trade = trade;
        this.brand = brand;
        this.title = title;
        this.desc = desc;
        this.landingPageUrl = landingPageUrl;
        this.deepLinkUrl = deepLinkUrl;
        this.downloadUrl = downloadUrl;
        this.appInfo = appInfo;
        this.image = image;
        this.imageList = imageList;
        this.video = video;
    }

    public String getAdId() {
        return adId;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public String getBrand() {
        return brand;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public Image getImage() {
        return image;
    }

    public List<Image> getImageList() {
        // Returns the same list passed to the constructor, so a caller's changes to it show up
        // here.
        return imageList;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTitle() {
        return title;
    }

    public String getTrade() {
        return trade;
    }

    public Video getVideo() {
        return video;
    }

}
