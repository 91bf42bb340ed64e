/*
 * Carries one picked media file between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same four fields in the same order (int, string, string, byte), or
 * every later field and every subclass field is read from the wrong place.
 */
package com.zalrito.SYLATO_Phone.selectedimage.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local media file in the picker: its MediaStore id, name, path and whether it is selected.
 * ImageBean and SelectVideoModel add their own fields after these in the Parcel.
 */
public class FileItem implements Parcelable {

    private int fileId;

    private String fileName;

    private String filePath;

    private boolean select;

    public FileItem() {
    }

    /**
     * Reads back in exactly the order writeToParcel writes. It is protected so a subclass can call
     * it first and then read its own fields after these.
     */
    protected FileItem(Parcel in) {
        fileId = in.readInt();
        fileName = in.readString();
        filePath = in.readString();
        // Any non-zero byte counts as selected, although writeToParcel only ever writes 1 or 0.
        select = in.readByte() != 0;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fileId);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeByte(select ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always builds a plain FileItem, never a subclass, even for data written by one.
     */
    public static final Parcelable.Creator<FileItem> CREATOR = new Parcelable.Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };
}
