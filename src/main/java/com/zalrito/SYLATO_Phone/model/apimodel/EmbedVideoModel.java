/*
 * Carries the settings for a video embedded in content: its type, address, label, size and cover
 * picture, five button statistics models, mute, autoplay and mask flags, a list of VideoStatModel
 * entries, a FullScreenVideoModel and a title. It can be populated in two ways. Gson uses the
 * SerializedName keys and getGsonType. Alternatively, fillWithJSONObject reads the same key names
 * from an org.json object and fills nested models through their own fillWithJSONObject or
 * convertFromJson. Flags are kept as raw strings and turned into booleans by the is... methods.
 * writeToParcel and the Parcel constructor mirror each other field for field.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmbedVideoModel extends BasicProObject {

    /**
     * 视频类型
     */
    @SerializedName("video_type")
    private String videoType;

    /**
     * 视频url
     */
    @SerializedName("video_url")
    private String videoUrl;

    /**
     * 视频标题
     */
    @SerializedName("video_label")
    private String videoLabel;
    /**
     * 视频大小
     */
    @SerializedName("video_size")
    private String videoSize;

    @SerializedName("pic_url")
    private String picUrl;

    @SerializedName("cover_button")
    private ButtonStatisticsModel coverButton;

    @SerializedName("play_button")
    private ButtonStatisticsModel playButton;

    @SerializedName("detail_button")
    private ButtonStatisticsModel detailButton;

    /**
     * 行间播放按钮
     */
    @SerializedName("screen_button")
    private ButtonStatisticsModel screenButton;

    /**
     * 全屏播放按钮
     */
    @SerializedName("fullscreen_button")
    private ButtonStatisticsModel fullScreenButton;

    /**
     * Read back through isAutoMute, where only the exact string "1" means true.
     */
    @SerializedName("auto_mute")
    private String autoMute;

    /**
     * 是否自动播放，1：自动播放；2：强制自动播放
     */
    @SerializedName("auto_play")
    private String autoPlay;

    /**
     * 遮罩层不显示标识 1:不显示。
     */
    @SerializedName("hide_translucent_mask")
    private String hideTranslucentMask;

    /**
     * Stays null when the source has no stat_info array; fillWithJSONObject replaces it with a new
     * list only when the array is present.
     */
    @SerializedName("stat_info")
    private ArrayList<VideoStatModel> statInfos;

    @SerializedName("fullscreen_video")
    private FullScreenVideoModel fullScreenVideo;

    @SerializedName("title")
    private String title;

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoLabel() {
        return videoLabel;
    }

    public void setVideoLabel(String videoLabel) {
        this.videoLabel = videoLabel;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public ButtonStatisticsModel getCoverButton() {
        return coverButton;
    }

    public void setCoverButton(ButtonStatisticsModel coverButton) {
        this.coverButton = coverButton;
    }

    public ButtonStatisticsModel getPlayButton() {
        return playButton;
    }

    public void setPlayButton(ButtonStatisticsModel playButton) {
        this.playButton = playButton;
    }

    public ButtonStatisticsModel getDetailButton() {
        return detailButton;
    }

    public void setDetailButton(ButtonStatisticsModel detailButton) {
        this.detailButton = detailButton;
    }

    public ButtonStatisticsModel getScreenButton() {
        return screenButton;
    }

    public void setScreenButton(ButtonStatisticsModel screenButton) {
        this.screenButton = screenButton;
    }

    public ButtonStatisticsModel getFullScreenButton() {
        return fullScreenButton;
    }

    public void setFullScreenButton(ButtonStatisticsModel fullScreenButton) {
        this.fullScreenButton = fullScreenButton;
    }

    public String getHideTranslucentMask() {
        return hideTranslucentMask;
    }

    public void setHideTranslucentMask(String hideTranslucentMask) {
        this.hideTranslucentMask = hideTranslucentMask;
    }

    /**
     * Maps the raw flag to a boolean: "1" gives true, while null, "0" or any other text give
     * false.
     */
    public boolean isHideTranslucentMask() {
        return "1".equals(this.hideTranslucentMask);
    }

    public boolean isAutoMute() {
        return "1".equals(this.autoMute);
    }

    public void setAutoMute(String autoMute) {
        this.autoMute = autoMute;
    }

    /**
     * 是否自动播放视频
     */
    public boolean isAutoPlay() {
        // The flag is a single string, so isAutoPlay and isForceAutoPlay can never both be true; a
        // value of "2" makes this method return false.
        return "1".equals(autoPlay);
    }

    /**
     * 是否强制自动播放视频
     */
    public boolean isForceAutoPlay() {
        return "2".equals(autoPlay);
    }

    public String getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(String autoPlay) {
        this.autoPlay = autoPlay;
    }

    public ArrayList<VideoStatModel> getStatInfos() {
        return statInfos;
    }

    public void setStatInfos(ArrayList<VideoStatModel> statInfos) {
        this.statInfos = statInfos;
    }

    public FullScreenVideoModel getFullScreenVideo() {
        return fullScreenVideo;
    }

    public void setFullScreenVideo(FullScreenVideoModel fullScreenVideo) {
        this.fullScreenVideo = fullScreenVideo;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<EmbedVideoModel>() {
        }.getType();
    }

    public EmbedVideoModel() {

    }

    /**
     * Copies values from an org.json object into this model, reading the same keys the Gson
     * annotations name; a null object leaves the model untouched.
     */
    public void fillWithJSONObject(JSONObject object) {
        if (object != null) {
            // The eight plain strings are always assigned, so calling this again on a filled model
            // resets any key the new object lacks to null.
            this.videoType = object.optString("video_type", null);
            this.videoUrl = object.optString("video_url", null);
            this.videoLabel = object.optString("video_label", null);
            this.videoSize = object.optString("video_size", null);
            this.picUrl = object.optString("pic_url", null);
            this.autoMute = object.optString("auto_mute", null);
            this.autoPlay = object.optString("auto_play", null);
            this.hideTranslucentMask = object.optString("hide_translucent_mask", null);
            // Each button model is created only when its key exists, so with a missing key an
            // earlier button value stays. When the key maps to something other than a JSON object,
            // optJSONObject passes null to the new model's fillWithJSONObject.
            if (object.has("cover_button")) {
                this.coverButton = new ButtonStatisticsModel();
                this.coverButton.fillWithJSONObject(object.optJSONObject("cover_button"));
            }
            if (object.has("play_button")) {
                this.playButton = new ButtonStatisticsModel();
                this.playButton.fillWithJSONObject(object.optJSONObject("play_button"));
            }

            if (object.has("detail_button")) {
                this.detailButton = new ButtonStatisticsModel();
                this.detailButton.fillWithJSONObject(object.optJSONObject("detail_button"));
            }

            if (object.has("screen_button")) {
                this.screenButton = new ButtonStatisticsModel();
                this.screenButton.fillWithJSONObject(object.optJSONObject("screen_button"));
            }

            if (object.has("fullscreen_button")) {
                this.fullScreenButton = new ButtonStatisticsModel();
                this.fullScreenButton.fillWithJSONObject(object.optJSONObject("fullscreen_button"));
            }

            // Here the check is on the value rather than the key, so a fullscreen_video that is
            // present but not an object leaves fullScreenVideo unchanged.
            JSONObject fullscreenObject = object.optJSONObject("fullscreen_video");
            if (fullscreenObject != null) {
                this.fullScreenVideo = new FullScreenVideoModel();
                this.fullScreenVideo.fillWithJSONObject(fullscreenObject);
            }

            // With a null fallback, optString yields null, not an empty string, when the key is
            // absent.
            this.title = object.optString("title", null);

            // Builds a fresh list, replacing any previous one, and converts each element through
            // convertFromJson on its JSON text. Elements that are not objects are skipped, so an
            // array of three objects and one number yields three entries.
            JSONArray jsonArray = object.optJSONArray("stat_info");
            if (jsonArray != null) {
                this.statInfos = new ArrayList<VideoStatModel>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        VideoStatModel statModel = convertFromJson(new VideoStatModel(),
                                jsonObject.toString());
                        statInfos.add(statModel);
                    }
                }
            }
        }
    }

    /**
     * Zero flags no special contents such as file descriptors in the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data must come first, matching super(in) in the Parcel constructor; every
        // later write has a read at the same position there.
        super.writeToParcel(dest, flags);
        dest.writeString(this.videoType);
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoLabel);
        dest.writeString(this.videoSize);
        dest.writeString(this.picUrl);
        // Each button is written with its class name, and a null button is written as a null
        // marker, so absent buttons come back as null.
        dest.writeParcelable(this.coverButton, flags);
        dest.writeParcelable(this.playButton, flags);
        dest.writeParcelable(this.detailButton, flags);
        dest.writeParcelable(this.screenButton, flags);
        dest.writeParcelable(this.fullScreenButton, flags);
        dest.writeString(this.autoMute);
        dest.writeString(this.autoPlay);
        dest.writeString(this.hideTranslucentMask);
        // writeTypedList keeps a null list distinct from an empty one, and createTypedArrayList
        // restores it the same way.
        dest.writeTypedList(this.statInfos);
        dest.writeParcelable(this.fullScreenVideo, flags);
        dest.writeString(this.title);
    }

    /**
     * Rebuilds the model by reading the values in exactly the sequence writeToParcel wrote them:
     * strings, the five buttons, the three flags, the stat list, the fullscreen model and the
     * title.
     */
    protected EmbedVideoModel(Parcel in) {
        super(in);
        this.videoType = in.readString();
        this.videoUrl = in.readString();
        this.videoLabel = in.readString();
        this.videoSize = in.readString();
        this.picUrl = in.readString();
        // The ButtonStatisticsModel loader lets readParcelable resolve the class name stored with
        // each button.
        this.coverButton = in.readParcelable(ButtonStatisticsModel.class.getClassLoader());
        this.playButton = in.readParcelable(ButtonStatisticsModel.class.getClassLoader());
        this.detailButton = in.readParcelable(ButtonStatisticsModel.class.getClassLoader());
        this.screenButton = in.readParcelable(ButtonStatisticsModel.class.getClassLoader());
        this.fullScreenButton = in.readParcelable(ButtonStatisticsModel.class.getClassLoader());
        this.autoMute = in.readString();
        this.autoPlay = in.readString();
        this.hideTranslucentMask = in.readString();
        this.statInfos = in.createTypedArrayList(VideoStatModel.CREATOR);
        this.fullScreenVideo = in.readParcelable(FullScreenVideoModel.class.getClassLoader());
        this.title = in.readString();
    }

    public static final Parcelable.Creator<EmbedVideoModel> CREATOR = new Parcelable.Creator<EmbedVideoModel>() {
        @Override
        public EmbedVideoModel createFromParcel(Parcel source) {
            return new EmbedVideoModel(source);
        }

        @Override
        public EmbedVideoModel[] newArray(int size) {
            return new EmbedVideoModel[size];
        }
    };
}
