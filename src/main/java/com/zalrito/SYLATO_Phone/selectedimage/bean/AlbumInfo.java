/*
 * Describes one media folder (album) for the picker. SelectedFiles fills in the bucket id, the
 * cover path and the count, and reads these values back. The remaining fields are plain values
 * held for callers.
 */
package com.zalrito.SYLATO_Phone.selectedimage.bean;

/**
 * @ClassName: AlbumInfo
 * @Description: 媒体库文件夹(相册)
 */
public class AlbumInfo {

    private String folderPath;

    private String coverPath;

    private String bucketId;

    /**
     * SelectedFiles.updateAlbumCounts sets this to the size of the folder list with the same
     * bucket id. buildAlbumList sets it to the total item count for the leading "all" entry.
     */
    private int count;

    private int index;

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
