/*
 * Carries one item of a multimedia command's reply to the web page. Gson maps each field to the
 * JSON key the page reads, and the chained setters fill the item before it is sent. Parcelable
 * support writes the superclass's data followed by six strings in a fixed order, and the Parcel
 * constructor reads them back in that same order.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

/**
 * One video of the multimedia command's answers to the page: a selected file's preview, or an
 * upload task's status and the server's response.
 */
public class ZkCmdMultimediaJsParam extends BasicProObject {
    @SerializedName("task_id")
    private String taskId;
    @SerializedName("task_status")
    private String taskStatus;
    @SerializedName("response")
    private String response;
    /**
     * Base64 text of the preview image; height and width below are also kept as strings, not
     * numbers.
     */
    @SerializedName("preview_base64")
    private String previewBase64;
    @SerializedName("height")
    private String height;
    @SerializedName("width")
    private String width;

    public ZkCmdMultimediaJsParam() {
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures this concrete type, so Gson works with this
        // class rather than the base type.
        return new TypeToken<ZkCmdMultimediaJsParam>() {
        }.getType();
    }

    /**
     * Each setter returns this, so one reply can be built in a single chain of calls.
     */
    public ZkCmdMultimediaJsParam setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public ZkCmdMultimediaJsParam setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
        return this;
    }

    public ZkCmdMultimediaJsParam setResponse(String response) {
        this.response = response;
        return this;
    }

    public ZkCmdMultimediaJsParam setPreviewBase64(String previewBase64) {
        this.previewBase64 = previewBase64;
        return this;
    }

    public ZkCmdMultimediaJsParam setHeight(String height) {
        this.height = height;
        return this;
    }

    public ZkCmdMultimediaJsParam setWidth(String width) {
        this.width = width;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first, matching super(in) in the Parcel constructor, which runs
        // before any field is read.
        super.writeToParcel(dest, flags);
        // These six writes must match the reads in the Parcel constructor one for one; a new field
        // has to be added at the same position in both.
        dest.writeString(taskId);
        dest.writeString(taskStatus);
        dest.writeString(response);
        dest.writeString(previewBase64);
        dest.writeString(height);
        dest.writeString(width);
    }

    protected ZkCmdMultimediaJsParam(Parcel in) {
        super(in);
        taskId = in.readString();
        taskStatus = in.readString();
        response = in.readString();
        previewBase64 = in.readString();
        height = in.readString();
        width = in.readString();
    }

    /**
     * Parcelable needs this to rebuild instances, and newArray supplies the typed array for
     * parcelled lists.
     */
    public static final Parcelable.Creator<ZkCmdMultimediaJsParam> CREATOR = new Parcelable.Creator<ZkCmdMultimediaJsParam>() {
        @Override
        public ZkCmdMultimediaJsParam createFromParcel(Parcel source) {
            return new ZkCmdMultimediaJsParam(source);
        }

        @Override
        public ZkCmdMultimediaJsParam[] newArray(int size) {
            return new ZkCmdMultimediaJsParam[size];
        }
    };
}
