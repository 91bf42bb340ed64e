/*
 * Carries a short video's id, play flags, play position and mute state through a Parcel. The
 * fields are written in a fixed order and read back in that same order by the protected
 * constructor, which CREATOR calls when rebuilding an instance.
 */
package com.zalrito.SYLATO_Phone.video;

import android.os.Parcel;
import android.os.Parcelable;

public class ShortVideoDataHolder implements Parcelable {

    private String videoId;//视频ID
    private boolean autoPlay;//开始播放标记
    private boolean playing;//正在播放标记
    private long playPosition;//视频播放位置
    private boolean muted;//是否静音

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean bMuted) {
        this.muted = bMuted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here and the read order in the Parcel constructor must stay identical; a
        // new field has to be added at the same position in both.
        dest.writeString(this.videoId);
        // Booleans are stored as one byte each, 1 for true and 0 for false, and the reader treats
        // any nonzero byte as true.
        dest.writeByte((byte) (this.autoPlay ? 1 : 0));
        dest.writeByte((byte) (this.playing ? 1 : 0));
        dest.writeLong(this.playPosition);
        dest.writeByte((byte) (this.muted ? 1 : 0));
    }

    public ShortVideoDataHolder() {
    }

    protected ShortVideoDataHolder(Parcel in) {
        this.videoId = in.readString();
        this.autoPlay = in.readByte() != 0;
        this.playing = in.readByte() != 0;
        this.playPosition = in.readLong();
        this.muted = in.readByte() != 0;
    }

    /**
     * Parcelable requires this static CREATOR; createFromParcel delegates to the Parcel
     * constructor and newArray only allocates an array of null entries.
     */
    public static final Creator<ShortVideoDataHolder> CREATOR = new Creator<ShortVideoDataHolder>() {
        @Override
        public ShortVideoDataHolder createFromParcel(Parcel source) {
            return new ShortVideoDataHolder(source);
        }

        @Override
        public ShortVideoDataHolder[] newArray(int size) {
            return new ShortVideoDataHolder[size];
        }
    };
}
