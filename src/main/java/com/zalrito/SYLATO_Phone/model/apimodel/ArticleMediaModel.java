/*
 * Describes one media entry of an article, such as an image or a video with its size, URLs, focus
 * point and display hints. Its fields come from JSON either through Gson, guided by the
 * SerializedName annotations, or through fillWithJSONObject, which reads an org.json object key by
 * key. Width, height, the w_p and h_p values and the focus point are stored as strings and parsed
 * on each getter call, falling back to a default when empty or unparsable instead of throwing.
 * Compression path, file MD5, media id and the big-picture flag are not read by
 * fillWithJSONObject, but they are carried through parcels with the rest, and the parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class ArticleMediaModel extends BasicProObject {

    private static final long serialVersionUID = -7081882235083440877L;
    /**
     * Width and height stay as the strings the JSON gave; getW and getH turn them into ints when
     * asked.
     */
    private String w;
    private String h;
    @SerializedName("w_p")
    private String wP;
    @SerializedName("h_p")
    private String hP;
    private String type;
    private String url;
    private String gif_url;
    private String s_url;
    private String comment;
    private String content;
    private String m_url;
    @SerializedName("min_url")
    private String minUrl;
    private String id;
    private String raw_url;
    private String open_type;
    private String video_url;
    private String center;
    @SerializedName("bg_color")
    private String bgColor;
    private String border;
    private String target;
    /**
     * Set through setIsNeedUseBigPic; crosses a parcel as a single byte.
     */
    private boolean isNeedUseBigPic = false;//是否需要使用大图
    private String isCompress;
    private String mCompressPath; // 压缩文件缓存路径
    private String mFileMd5;
    private String mMediaId;
    // "Y"为使用原尺寸标记图片
    @SerializedName("use_original_icon")
    private String mUseOriginalIcon;
    @SerializedName("stat_click_url")
    private String statClickUrl;
    @SerializedName("stat_read_url")
    private String statReadUrl;
    @SerializedName("face_data")
    private FaceDataModel faceData;


    /**
     * Overwrites each JSON-backed field from the given object; a null argument leaves the object
     * untouched. Missing keys fall back to the StoragePaths.UNUSED_DIR constant, except w and h,
     * which use the one-argument optString and so get the library's own fallback. Fields with no
     * key here (isCompress, the compression path, MD5, media id, big-picture flag) keep their
     * previous values, and faceData is replaced only when face_data holds an object, so an earlier
     * value survives otherwise.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        w = jsonObject.optString("w");
        h = jsonObject.optString("h");
        type = jsonObject.optString("type", StoragePaths.UNUSED_DIR);
        url = jsonObject.optString("url", StoragePaths.UNUSED_DIR);
        s_url = jsonObject.optString("s_url", StoragePaths.UNUSED_DIR);
        gif_url = jsonObject.optString("gif_url", StoragePaths.UNUSED_DIR);
        comment = jsonObject.optString("comment", StoragePaths.UNUSED_DIR);
        content = jsonObject.optString("content", StoragePaths.UNUSED_DIR);
        m_url = jsonObject.optString("m_url", StoragePaths.UNUSED_DIR);
        minUrl = jsonObject.optString("min_url", StoragePaths.UNUSED_DIR);
        raw_url = jsonObject.optString("raw_url", StoragePaths.UNUSED_DIR);
        id = jsonObject.optString("id", StoragePaths.UNUSED_DIR);
        open_type = jsonObject.optString("open_type", StoragePaths.UNUSED_DIR);
        video_url = jsonObject.optString("video_url", StoragePaths.UNUSED_DIR);
        center = jsonObject.optString("center", StoragePaths.UNUSED_DIR);
        bgColor = jsonObject.optString("bg_color", StoragePaths.UNUSED_DIR);
        border = jsonObject.optString("border", StoragePaths.UNUSED_DIR);
        target = jsonObject.optString("target", StoragePaths.UNUSED_DIR);
        wP = jsonObject.optString("w_p", StoragePaths.UNUSED_DIR);
        hP = jsonObject.optString("h_p", StoragePaths.UNUSED_DIR);
        mUseOriginalIcon = jsonObject.optString("use_original_icon", StoragePaths.UNUSED_DIR);
        statClickUrl = jsonObject.optString("stat_click_url", StoragePaths.UNUSED_DIR);
        statReadUrl = jsonObject.optString("stat_read_url", StoragePaths.UNUSED_DIR);
        JSONObject faceDataJsonObj = jsonObject.optJSONObject("face_data");
        if(faceDataJsonObj!=null)
        {
        	// A fresh FaceDataModel and the face_data object turned back into text go to
        	// convertFromJson, and its return value, not the fresh instance, becomes faceData.
        	faceData = new FaceDataModel();
        	faceData = convertFromJson(faceData, faceDataJsonObj.toString());
        }
    }

    public String getM_url() {
        return m_url;
    }

    public void setM_url(String m_url) {
        this.m_url = m_url;
    }

    public String getMinUrl() {
        return minUrl;
    }

    public void setMinUrl(String minUrl) {
        this.minUrl = minUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Parses on every call: "640" gives 640, while an empty or null string gives 0 without
     * parsing, and text like "12.5" or "abc" throws NumberFormatException inside, which is caught
     * and logged so the result is 0. Callers therefore cannot tell a missing width from a real 0.
     */
    public final int getW() {
        int w_value = 0;
        try {
            if (!TextUtils.isEmpty(w)) {
                w_value = Integer.valueOf(w);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return w_value;
    }

    public final void setW(String w) {
        this.w = w;
    }

    /**
     * Same rules as getW: "480" gives 480; empty, null or non-integer text gives 0.
     */
    public final int getH() {
        int h_value = 0;
        try {
            if (!TextUtils.isEmpty(h)) {
                h_value = Integer.valueOf(h);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return h_value;
    }

    public final void setH(String h) {
        this.h = h;
    }

    public String getS_url() {
        return s_url;
    }

    public void setS_url(String s_url) {
        this.s_url = s_url;
    }

    public String getGif_url() {
        return gif_url;
    }

    public void setGif_url(String gif_url) {
        this.gif_url = gif_url;
    }

    /**
     * Any non-empty gif_url marks the media as a GIF, whatever type says.
     */
    public boolean isGif(){
        return !TextUtils.isEmpty(gif_url);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRaw_url() {
        return raw_url;
    }

    public void setRaw_url(String raw_url) {
        this.raw_url = raw_url;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public boolean isNeedUseBigPic() {
        return isNeedUseBigPic;
    }

    public void setIsNeedUseBigPic(boolean isNeedUseBigPic) {
        this.isNeedUseBigPic = isNeedUseBigPic;
    }

    /**
     * @return 图片焦点坐标
     */
    public PointF getCenterPointF() {
        // Starts from the middle, (0.5, 0.5), and replaces it only when center splits into exactly
        // two parts on a comma: "0.3,0.7" gives (0.3, 0.7), while "0.3" or "1,2,3" keep the
        // default. Parsing is not all-or-nothing: with "abc,0.7" the x parse throws first and both
        // stay 0.5, but with "0.3,abc" x is already set, giving (0.3, 0.5). The catch swallows
        // every exception, so bad input never reaches the caller.
        PointF pointF = new PointF(0.5f, 0.5f);
        if (!TextUtils.isEmpty(center)) {
            try {
                String centers[] = center.split(",");
                if (centers.length == 2) {
                    pointF.x = Float.parseFloat(centers[0]);
                    pointF.y = Float.parseFloat(centers[1]);
                }
            } catch (Exception e) {

            }
        }
        return pointF;
    }

    public String getBorder() {
        return border;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Parses wP as a float on each call: "1.5" gives 1.5f; empty or null gives 0 directly, and
     * unparsable text is caught, logged and also gives 0.
     */
    public float getWP() {
        float wP_value = 0;
        try {
            if (!TextUtils.isEmpty(wP)) {
                wP_value = Float.valueOf(wP);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return wP_value;
    }

    public void setWP(String wP) {
        this.wP = wP;
    }

    /**
     * Same parsing and fallbacks as getWP, applied to hP.
     */
    public float getHP() {
        float hP_value = 0;
        try {
            if (!TextUtils.isEmpty(hP)) {
                hP_value = Float.valueOf(hP);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return hP_value;
    }

    public void setHP(String hP) {
        this.hP = hP;
    }

    public String getIsCompress() {
        return isCompress;
    }

    public void setIsCompress(String isCompress) {
        this.isCompress = isCompress;
    }

    public ArticleMediaModel() {

    }

    public void setImage() {
        type = "image";
    }

    /**
     * A null type counts as an image, so an object whose type was never set reads as one; any
     * non-null value other than "image" does not.
     */
    public boolean isImage() {
        return type == null || ("image".equals(type));
    }

    public void setVideo() {
        type = "video";
    }

    /**
     * Unlike isImage, a null type is not treated as a video.
     */
    public boolean isVideo() {
        return "video".equals(type);
    }

    public String getmCompressPath() {
        return mCompressPath;
    }

    public void setmCompressPath(String mCompressPath) {
        this.mCompressPath = mCompressPath;
    }

    public String getmFileMd5() {
        return mFileMd5;
    }

    public void setmFileMd5(String mFileMd5) {
        this.mFileMd5 = mFileMd5;
    }

    public String getmMediaId() {
        return mMediaId;
    }

    public void setmMediaId(String mMediaId) {
        this.mMediaId = mMediaId;
    }

    /**
     * True only for exactly "Y"; "y", "N", null or any other text mean false.
     */
    public boolean isUseOriginalIcon() {
        return "Y".equals(mUseOriginalIcon);
    }

    public void setUseOriginalIcon(String useOriginalIcon) {
        mUseOriginalIcon = useOriginalIcon;
    }

    public String getStatClickUrl() {
        return statClickUrl;
    }

    public void setStatClickUrl(String statClickUrl) {
        this.statClickUrl = statClickUrl;
    }

    public String getStatReadUrl() {
        return statReadUrl;
    }

    public void setStatReadUrl(String statReadUrl) {
        this.statReadUrl = statReadUrl;
    }

    public FaceDataModel getFaceData() {
        return faceData;
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures ArticleMediaModel as a runtime Type for Gson.
        return new TypeToken<ArticleMediaModel>(){}.getType();
    }

    /**
     * Reads the superclass's part first, then each field in exactly the order writeToParcel writes
     * it; changing one side without the other shifts all later reads.
     */
    protected ArticleMediaModel(Parcel in) {
        super(in);
        w = in.readString();
        h = in.readString();
        wP = in.readString();
        hP = in.readString();
        type = in.readString();
        url = in.readString();
        gif_url = in.readString();
        s_url = in.readString();
        comment = in.readString();
        content = in.readString();
        m_url = in.readString();
        minUrl = in.readString();
        id = in.readString();
        raw_url = in.readString();
        open_type = in.readString();
        video_url = in.readString();
        center = in.readString();
        bgColor = in.readString();
        border = in.readString();
        target = in.readString();
        // The flag arrives as a byte; any non-zero value means true.
        isNeedUseBigPic = in.readByte() != 0;
        isCompress = in.readString();
        mCompressPath = in.readString();
        mFileMd5 = in.readString();
        mMediaId = in.readString();
        mUseOriginalIcon = in.readString();
        statClickUrl = in.readString();
        statReadUrl = in.readString();
        faceData = in.readParcelable(FaceDataModel.class.getClassLoader());
    }

    /**
     * Static CREATOR that Android's parcel machinery uses to rebuild instances through the
     * protected constructor.
     */
    public static final Parcelable.Creator<ArticleMediaModel> CREATOR = new Parcelable.Creator<ArticleMediaModel>() {
        @Override
        public ArticleMediaModel createFromParcel(Parcel in) {
            return new ArticleMediaModel(in);
        }

        @Override
        public ArticleMediaModel[] newArray(int size) {
            return new ArticleMediaModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(w);
        dest.writeString(h);
        dest.writeString(wP);
        dest.writeString(hP);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(gif_url);
        dest.writeString(s_url);
        dest.writeString(comment);
        dest.writeString(content);
        dest.writeString(m_url);
        dest.writeString(minUrl);
        dest.writeString(id);
        dest.writeString(raw_url);
        dest.writeString(open_type);
        dest.writeString(video_url);
        dest.writeString(center);
        dest.writeString(bgColor);
        dest.writeString(border);
        dest.writeString(target);
        // Encoded as 1 or 0 to pair with the byte read in the constructor.
        dest.writeByte((byte) (isNeedUseBigPic ? 1 : 0));
        dest.writeString(isCompress);
        dest.writeString(mCompressPath);
        dest.writeString(mFileMd5);
        dest.writeString(mMediaId);
        dest.writeString(mUseOriginalIcon);
        dest.writeString(statClickUrl);
        dest.writeString(statReadUrl);
        // faceData goes last, matching the final readParcelable in the constructor;
        // writeParcelable accepts null here.
        dest.writeParcelable(faceData, flags);
    }
}
