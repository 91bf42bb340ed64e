/*
 * Holds the metadata of one picture and carries it across Parcels. writeToParcel packs 29 strings
 * and then 8 ints into two arrays; readFromParcel, called from the Parcel constructor that CREATOR
 * uses, unpacks them by index in the same order. isValid and isLikeEnabled derive checks from the
 * fields, and the remaining methods are plain getters and setters.
 */
package com.zalrito.SYLATO_Phone.view.photo.content.adapters;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record for one photo. The adapters use url and label as the primary and fallback
 * image addresses and caption as a GIF address.
 */
public class PhotoScanBaseData implements Parcelable {
    private int sortOrder;
    private String original, inset, cover, name, label, hint, szUrl, localPath;
    private String alt, extra, note;
    private String title, description, author, source, url, restricted, caption;
    private String thumbUrl, hdUrl;
    private int height, size, index, state;
    /** Channel and article of the picture, and the article's source channels. */
    private String appId, pk, appIds;
    /**
     * Carried as strings through the parcel like the other text fields; this class only stores and
     * returns them.
     */
    private String webUrl, mediaId, dataKey;
    /** "Y" turns the like button off. */
    private String disableLike;
    private String likeSaveUrl, likeRemoveUrl, likeCountUrl;
    /** Read-stat URL sent when the picture is shown. */
    private String readStat;
    /** List page and article of the picture, and its place in the whole pager. */
    private int page, articleIndex, position;

    /**
     * Android calls CREATOR to rebuild instances and arrays when unparcelling; createFromParcel
     * goes through the Parcel constructor into readFromParcel.
     */
    public static final Parcelable.Creator<PhotoScanBaseData> CREATOR = new
            Parcelable.Creator<PhotoScanBaseData>() {
                public PhotoScanBaseData createFromParcel(Parcel in) {
                    return new PhotoScanBaseData(in);
                }

                public PhotoScanBaseData[] newArray(int size) {
                    return new PhotoScanBaseData[size];
                }
            };

    /**
     * The final accessors cannot be overridden by subclasses.
     */
    public final String getOriginal() {
        return original;
    }

    public final void setOriginal(String original) {
        this.original = original;
    }

    public final String getLocalPath() {
        return localPath;
    }

    public final void setLocalPath(String local) {
        this.localPath = local;
    }

    /**
     * Leaves every field null or zero; values come from the setters.
     */
    public PhotoScanBaseData() {
    }

    /**
     * The parcel must have been written by writeToParcel, since fields are read back purely by
     * position.
     */
    public PhotoScanBaseData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Sets only the two addresses the adapters need, url as primary and label as fallback, and
     * leaves all other fields null or zero.
     */
    public PhotoScanBaseData(String imgUrl, String attachment) {
        this.url = imgUrl;
        this.label = attachment;
    }

    public final String getHint() {
        return hint;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setRestricted(String restricted) {
        this.restricted = restricted;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getHdUrl() {
        return hdUrl;
    }

    public void setHdUrl(String hdUrl) {
        this.hdUrl = hdUrl;
    }

    public String getNote() {
        return note;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getAppIds() {
        return appIds;
    }

    public void setAppIds(String appIds) {
        this.appIds = appIds;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public void setDisableLike(String disableLike) {
        this.disableLike = disableLike;
    }

    /**
     * Only "Y" in either letter case disables liking: "y" gives false, while "N", empty or null
     * give true.
     */
    public boolean isLikeEnabled() {
        return !"Y".equalsIgnoreCase(disableLike);
    }

    public void setLikeSaveUrl(String likeSaveUrl) {
        this.likeSaveUrl = likeSaveUrl;
    }

    public void setLikeRemoveUrl(String likeRemoveUrl) {
        this.likeRemoveUrl = likeRemoveUrl;
    }

    public String getLikeSaveUrl() {
        return likeSaveUrl;
    }

    public String getLikeRemoveUrl() {
        return likeRemoveUrl;
    }

    public String getLikeCountUrl() {
        return likeCountUrl;
    }

    public void setLikeCountUrl(String likeCountUrl) {
        this.likeCountUrl = likeCountUrl;
    }

    public String getReadStat() {
        return readStat;
    }

    public void setReadStat(String readStat) {
        this.readStat = readStat;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setArticleIndex(int articleIndex) {
        this.articleIndex = articleIndex;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Needs url, title and source to be non-null, and restricted either null or, after trimming,
     * not exactly "Y". The comparison is case-sensitive, unlike isLikeEnabled: " Y " makes the
     * item invalid while "y" does not.
     */
    public boolean isValid() {
        return url != null && title != null && source != null && (restricted==null || (!"Y".equals(restricted.trim())));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of these 29 strings must match indexes 0 to 28 in readFromParcel. Adding a
        // field means changing both methods and the array size there.
        String[] strData = new String[] { label, name, title, description, author, url, alt,
                extra, note, source, cover, restricted, thumbUrl, hdUrl, hint, localPath,
                original, caption, appId, pk, appIds, webUrl, mediaId, dataKey, disableLike,
                likeSaveUrl, likeRemoveUrl, likeCountUrl, readStat};
        // writeStringArray writes the length followed by each string, and null entries come back
        // as null, so unset fields survive the round trip.
        out.writeStringArray(strData);

        // Eight ints, in the same order as readFromParcel reads them.
        int[] intData = new int[] { sortOrder, height, size, index, state, page, articleIndex, position};
        out.writeIntArray(intData);
    }

    public void readFromParcel(Parcel in) {
        // Must equal the written length of 29; Parcel.readStringArray throws when the lengths
        // differ.
        String[] strData = new String[29];
        in.readStringArray(strData);
        // Each index must match the field's place in writeToParcel's array, as index 5 is url in
        // both; if the lists diverge, values land in the wrong fields without any error.
        this.label = strData[0];
        this.name = strData[1];
        this.title = strData[2];
        this.description = strData[3];
        this.author = strData[4];
        this.url = strData[5];
        this.alt = strData[6];
        this.extra = strData[7];
        this.note = strData[8];
        this.source = strData[9];
        this.cover = strData[10];
        this.restricted = strData[11];
        this.thumbUrl = strData[12];
        this.hdUrl = strData[13];
        this.hint = strData[14];
        this.localPath = strData[15];
        this.original = strData[16];
        this.caption = strData[17];
        this.appId = strData[18];
        this.pk = strData[19];
        this.appIds = strData[20];
        this.webUrl = strData[21];
        this.mediaId = strData[22];
        this.dataKey = strData[23];
        this.disableLike = strData[24];
        this.likeSaveUrl = strData[25];
        this.likeRemoveUrl = strData[26];
        this.likeCountUrl = strData[27];
        this.readStat = strData[28];

        // Must equal the eight ints written in writeToParcel.
        int[] intData = new int[8];
        // readIntArray likewise throws if the written length differs from eight.
        in.readIntArray(intData);
        this.sortOrder = intData[0];
        this.height = intData[1];
        this.size = intData[2];
        this.index = intData[3];
        this.state = intData[4];
        this.page = intData[5];
        this.articleIndex = intData[6];
        this.position = intData[7];
    }

}
