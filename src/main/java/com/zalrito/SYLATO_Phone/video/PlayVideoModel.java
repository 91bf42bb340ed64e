/*
 * Parcelable holder for a video's play address and web fallback address, cover, label, aspect
 * ratio, source type and statistics addresses. Builder is the only public way to create one: its
 * setters write into a single shared instance, and build returns that same instance, so reusing a
 * Builder after build would change the model already handed out. The Parcel constructor and
 * writeToParcel handle the fields in the same order.
 */
package com.zalrito.SYLATO_Phone.video;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.VideoStatModel;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 播放器要播放的一段视频：地址、封面、宽高比与播放统计地址。用 {@link Builder} 构建。
 */
public class PlayVideoModel implements Parcelable {
    /** 默认宽高比 16:9。 */
    private static final float DEFAULT_RATIO = 16f / 9f;
    /** 来源类型：网页视频，用 WebView 播放。 */
    public static final int SOURCE_WEB = 3;

    public String id;
    /** 宽 / 高。 */
    public float ratio = DEFAULT_RATIO;
    /** 播放方式：{@link #SOURCE_WEB} 为网页视频，其余交给原生播放器按流类型创建。 */
    public int sourceType;
    public String playUrl;
    /** 原生播放不了时的网页播放地址。 */
    public String webPlayUrl;
    public String previewImageUrl;
    /** 封面上显示的时长等说明。 */
    public String timeDescribe;
    /** 开始播放的统计地址。 */
    public String baseUrl;
    /** 播放结束的统计地址。 */
    public String statEndUrl;
    /** 播放时长的统计地址。 */
    public String statUrl;
    public String statKey;
    /** 点击的统计地址。 */
    public String statClickUrl;
    /** 播放到各时间点要上报的监测地址。 */
    public ArrayList<VideoStatModel> statList;

    /**
     * Private, so instances come only from Builder or CREATOR.
     */
    private PlayVideoModel() {
    }

    @SuppressWarnings("unchecked")
    protected PlayVideoModel(Parcel in) {
        // Reads must follow writeToParcel field for field; a new field has to go in at the same
        // place in both methods.
        id = in.readString();
        ratio = in.readFloat();
        sourceType = in.readInt();
        playUrl = in.readString();
        webPlayUrl = in.readString();
        previewImageUrl = in.readString();
        timeDescribe = in.readString();
        baseUrl = in.readString();
        statEndUrl = in.readString();
        statUrl = in.readString();
        statKey = in.readString();
        statClickUrl = in.readString();
        // readArrayList returns a raw list, hence the unchecked suppression; VideoStatModel's
        // class loader is passed for the elements.
        statList = in.readArrayList(VideoStatModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeFloat(ratio);
        dest.writeInt(sourceType);
        dest.writeString(playUrl);
        dest.writeString(webPlayUrl);
        dest.writeString(previewImageUrl);
        dest.writeString(timeDescribe);
        dest.writeString(baseUrl);
        dest.writeString(statEndUrl);
        dest.writeString(statUrl);
        dest.writeString(statKey);
        dest.writeString(statClickUrl);
        // Written last to match the read order; Parcel writes a null list and reads it back as
        // null.
        dest.writeList(statList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayVideoModel> CREATOR = new Creator<PlayVideoModel>() {
        @Override
        public PlayVideoModel createFromParcel(Parcel in) {
            return new PlayVideoModel(in);
        }

        @Override
        public PlayVideoModel[] newArray(int size) {
            return new PlayVideoModel[size];
        }
    };

    /**
     * 服务端的视频尺寸（如 "1280,720"、"1280x720"）换成宽高比；只有一个数时当作宽高比本身，解析不了用 16:9。
     */
    static float parseRatio(String videoSize) {
        if (TextUtils.isEmpty(videoSize)) {
            return DEFAULT_RATIO;
        }
        // Matches unsigned decimal numbers anywhere in the string, so any separator works and a
        // minus sign is treated as a separator.
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(videoSize);
        float[] numbers = new float[2];
        int count = 0;
        // Stops after two numbers and ignores any that follow.
        while (count < 2 && m.find()) {
            numbers[count++] = Float.parseFloat(m.group());
        }
        if (count == 2 && numbers[0] > 0 && numbers[1] > 0) {
            // Example: "1280x720" gives 1280 / 720 ≈ 1.78, and "720,1280" gives 0.5625.
            return numbers[0] / numbers[1];
        }
        // Example: "1.5" gives 1.5, while "0,720", "0" or a string with no digits falls back to
        // 16:9.
        return count == 1 && numbers[0] > 0 ? numbers[0] : DEFAULT_RATIO;
    }

    public static class Builder {
        /**
         * Created along with the Builder; each setter changes it in place, and build returns it as
         * is.
         */
        private final PlayVideoModel model = new PlayVideoModel();

        public Builder setId(String id) {
            model.id = id;
            return this;
        }

        public Builder setVideoUrl(String url) {
            model.playUrl = url;
            return this;
        }

        /**
         * setVideoPath and setUrl write the same field as setVideoUrl, so the last call wins.
         */
        public Builder setVideoPath(String path) {
            return setVideoUrl(path);
        }

        public Builder setUrl(String url) {
            return setVideoUrl(url);
        }

        public Builder setStandbyWebUrl(String url) {
            model.webPlayUrl = url;
            return this;
        }

        public Builder setCoverUrl(String url) {
            model.previewImageUrl = url;
            return this;
        }

        /**
         * setCoverPath and setPicUrl also write previewImageUrl, so the last call wins.
         */
        public Builder setCoverPath(String path) {
            return setCoverUrl(path);
        }

        public Builder setPicUrl(String url) {
            return setCoverUrl(url);
        }

        public Builder setVideoLabel(String label) {
            model.timeDescribe = label;
            return this;
        }

        /**
         * Keeps only the parsed ratio, not the size string itself.
         */
        public Builder setVideoSize(String videoSize) {
            model.ratio = parseRatio(videoSize);
            return this;
        }

        public Builder setStatInfos(ArrayList<VideoStatModel> stats) {
            model.statList = stats;
            return this;
        }

        public Builder setStatPlayStartUrl(String url) {
            model.baseUrl = url;
            return this;
        }

        public Builder setStatPlayEndUrl(String url) {
            model.statEndUrl = url;
            return this;
        }

        public Builder setStatPlayDurationUrl(String url) {
            model.statUrl = url;
            return this;
        }

        public Builder setVideoType(int sourceType) {
            model.sourceType = sourceType;
            return this;
        }

        public Builder setStatClickUrl(String url) {
            model.statClickUrl = url;
            return this;
        }

        /**
         * The ad key is stored in statKey.
         */
        public Builder setAdPk(String adPk) {
            model.statKey = adPk;
            return this;
        }

        public PlayVideoModel build() {
            return model;
        }
    }
}
