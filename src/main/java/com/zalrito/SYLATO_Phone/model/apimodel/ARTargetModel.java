/*
 * Holds one augmented-reality ad target as plain strings, filled by Gson through the
 * @SerializedName keys, by initDefaultModel with a fixed sample, or from a Parcel. The numeric and
 * flag fields stay as text and are turned into floats, points and booleans only when read, so
 * missing or bad values fall back to 0, (0,0) or false instead of throwing. The Parcel constructor
 * and writeToParcel move the same twenty-one strings after the superclass part, in one fixed order
 * that both sides must keep. startTime is not written to the Parcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ARTargetModel extends BasicProObject {
    public static final String TAG = "com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel";
    /**
     * Android finds this by the name CREATOR; createFromParcel defers to the Parcel constructor,
     * so any field added there must also be added to writeToParcel in the same slot.
     */
    public static Parcelable.Creator<ARTargetModel> CREATOR = new Parcelable.Creator<ARTargetModel>() {
        @Override
        public ARTargetModel createFromParcel(Parcel source) {
            return new ARTargetModel(source);
        }

        @Override
        public ARTargetModel[] newArray(int size) {
            return new ARTargetModel[size];
        }
    };
    @SerializedName("name")
    private String mName;
    /**
     * Compared against "1" and "2" by getHeightSizeScale, getNeedChangeTexel and isNormalType; any
     * other value, null included, takes their default branch.
     */
    @SerializedName("ad_type")
    private String mAdType; //ad type
    @SerializedName("resource_url")
    private String mResourceUrl;// 广告资源视频
    @SerializedName("open_url")
    private String mOpenUrl; // 打开链接
    /**
     * Text such as "{-5.3, 67.5}", which getPositionOffset parses into a point.
     */
    @SerializedName("position_offset")
    private String mPositionOffset;//position_offset
    /**
     * Decimal text read through getSizeScale; for ad type "1" the height value is halved by
     * getHeightSizeScale.
     */
    @SerializedName("size_scale")
    private String mSizeScale;    //size_scale
    @SerializedName("full_screen_position")
    private String mFullScreenPosition;//full_screen_position
    @SerializedName("full_screen_scale")
    private String mFullScreenScale; //full_screen_scale
    /**
     * Only "1" turns the mask on in isShowMask.
     */
    @SerializedName("show_mask")
    private String mShowMask;
    /**
     * isGif and isImg match "gif" and "img" exactly, so any other value makes both false.
     */
    @SerializedName("mask_type")
    private String mMaskType;
    @SerializedName("mask_resource_url")
    private String mMaskResourceUrl; // 遮罩链接
    @SerializedName("mask_explain")
    private String mMaskExplain; //遮罩文案说明
    @SerializedName("btn_scan_img")
    private String mBtnScanImg;  //遮罩按钮 - 扫描前
    @SerializedName("btn_retry_img")
    private String mBtnRetryImg;  //遮罩按钮 - 扫描后

    @SerializedName("active_stat_url")
    private String mActiveStatUrl;
    @SerializedName("recongnize_stat_url")
    private String mRecognizeStatUrl;// 广告识别
    @SerializedName("read_stat_url")
    private String mReadStatUrl;
    @SerializedName("click_stat_url")
    private String mClickStatUrl;
    @SerializedName("jump_stat_url")
    private String mJumpStatUrl;// 跳转打开
    @SerializedName("loaded_stat_url")
    private String mLoadedStatUrl;// 播放完成


    /**
     * isAutoJump is true only for "redirect"; the default model's "end" leaves it false.
     */
    @SerializedName("play_control")
    private String mPlayControl;// 播放完成后的处理方式

    /**
     * Set by callers through setStartTime; a copy rebuilt from a Parcel starts at 0 because this
     * field is not carried.
     */
    private long startTime;

    public ARTargetModel() {

    }

    /**
     * Overwrites every Parcel-carried field with a fixed sample target: ad type "1", mask shown as
     * an image, play control "end". startTime and superclass state are left as they are. With
     * these values getSizeScale gives 5.85, getHeightSizeScale 2.925 and getPositionOffset (-5.3,
     * 67.5).
     */
    public void initDefaultModel(){
        mName = "cardemo-1";
        mAdType = "1";
        mResourceUrl = "http://203.0.113.10/res.example/static/ar_data/ar1/ad.mp4";
        mOpenUrl = "http://www.app.example";
        mPositionOffset = "{-5.3, 67.5}";
        mSizeScale = "5.85";
        mFullScreenPosition = "4.1";
        mFullScreenScale = "1.0";
        mShowMask = "1";
        mMaskType = "img";
        mMaskResourceUrl = "http://res.example/img_upload/editor/img_upload/20170112/up_1484187170_42117_W900H900S167409.png";
        mMaskExplain = "扫描图片获取更多信息";
        mBtnScanImg = "http://203.0.113.10/res.example/static/ar_data/ar1/scan.png";
        mBtnRetryImg = "http://203.0.113.10/res.example/static/ar_data/ar1/retry.png";
        mActiveStatUrl = "http://stat.example/event_stat.php?event=active&item_pk=ar1&position=ar_data";
        mRecognizeStatUrl = "http://stat.example/event_stat.php?event=recongnize&item_pk=ar1&position=ar_data";
        mReadStatUrl = "http://stat.example/event_stat.php?event=read&item_pk=ar1&position=ar_data";
        mClickStatUrl = "http://stat.example/event_stat.php?event=click&item_pk=ar1&position=ar_data";
        mJumpStatUrl = "http://stat.example/event_stat.php?event=jump&item_pk=ar1&position=ar_data";
        mLoadedStatUrl = "http://stat.example/event_stat.php?event=loaded&item_pk=ar1&position=ar_data";
        mPlayControl = "end";
    }

    /**
     * Reads must follow the exact order of writeToParcel, after the superclass reads its own part;
     * since every slot is a string, a swap would not fail but would put one value into another
     * field.
     */
    public ARTargetModel(Parcel source) {
        super(source);
        mName = source.readString();
        mAdType = source.readString();
        mResourceUrl = source.readString();
        mOpenUrl = source.readString();
        mPositionOffset = source.readString();
        mSizeScale = source.readString();
        mFullScreenPosition = source.readString();
        mFullScreenScale = source.readString();
        mShowMask = source.readString();
        mMaskType = source.readString();
        mMaskResourceUrl = source.readString();
        mMaskExplain = source.readString();
        mBtnScanImg = source.readString();
        mBtnRetryImg = source.readString();
        mActiveStatUrl = source.readString();
        mRecognizeStatUrl = source.readString();
        mReadStatUrl = source.readString();
        mClickStatUrl = source.readString();
        mJumpStatUrl = source.readString();
        mLoadedStatUrl = source.readString();
        mPlayControl = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first so that its Parcel constructor can read its part before the
        // fields below.
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        dest.writeString(mAdType);
        dest.writeString(mResourceUrl);
        dest.writeString(mOpenUrl);
        dest.writeString(mPositionOffset);
        dest.writeString(mSizeScale);
        dest.writeString(mFullScreenPosition);
        dest.writeString(mFullScreenScale);
        dest.writeString(mShowMask);
        dest.writeString(mMaskType);
        dest.writeString(mMaskResourceUrl);
        dest.writeString(mMaskExplain);
        dest.writeString(mBtnScanImg);
        dest.writeString(mBtnRetryImg);
        dest.writeString(mActiveStatUrl);
        dest.writeString(mRecognizeStatUrl);
        dest.writeString(mReadStatUrl);
        dest.writeString(mClickStatUrl);
        dest.writeString(mJumpStatUrl);
        dest.writeString(mLoadedStatUrl);
        dest.writeString(mPlayControl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no special content flags are reported.
        return 0;
    }

    @Override
    public Type getGsonType() {
        // The anonymous subclass lets TypeToken capture the concrete type reflectively.
        return new TypeToken<ARTargetModel>() {
        }.getType();
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getAdType() {
        return mAdType;
    }

    public void setAdType(String adType) {
        this.mAdType = adType;
    }

    public String getResourceUrl() {
        return mResourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.mResourceUrl = resourceUrl;
    }

    public String getOpenUrl() {
        return mOpenUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.mOpenUrl = openUrl;
    }

    public void setPositionOffset(String positionOffset) {
        this.mPositionOffset = positionOffset;
    }

    public void setSizeScale(String sizeScale) {
        this.mSizeScale = sizeScale;
    }

    public void setFullScreenPosition(String fullScreenPosition) {
        this.mFullScreenPosition = fullScreenPosition;
    }

    public void setFullScreenScale(String fullScreenScale) {
        this.mFullScreenScale = fullScreenScale;
    }

    public String getJumpStatUrl() {
        return mJumpStatUrl;
    }

    public void setJumpStatUrl(String jumpStatUrl) {
        this.mJumpStatUrl = jumpStatUrl;
    }

    public String getShowMask() {
        return mShowMask;
    }

    public void setShowMask(String showMask) {
        this.mShowMask = showMask;
    }

    public String getMaskType() {
        return mMaskType;
    }

    public void setMaskType(String maskType) {
        this.mMaskType = maskType;
    }

    public String getMaskResourceUrl() {
        return mMaskResourceUrl;
    }

    public void setMaskResourceUrl(String maskResourceUrl) {
        this.mMaskResourceUrl = maskResourceUrl;
    }

    public String getActiveStatUrl() {
        return mActiveStatUrl;
    }

    public void setActiveStatUrl(String activeStatUrl) {
        this.mActiveStatUrl = activeStatUrl;
    }

    public String getRecognizeStatUrl() {
        return mRecognizeStatUrl;
    }

    public void setRecognizeStatUrl(String recognizeStatUrl) {
        this.mRecognizeStatUrl = recognizeStatUrl;
    }

    public String getReadStatUrl() {
        return mReadStatUrl;
    }

    public void setReadStatUrl(String readStatUrl) {
        this.mReadStatUrl = readStatUrl;
    }

    public String getClickStatUrl() {
        return mClickStatUrl;
    }

    public void setClickStatUrl(String clickStatUrl) {
        this.mClickStatUrl = clickStatUrl;
    }

    public String getLoadedStatUrl() {
        return mLoadedStatUrl;
    }

    public void setLoadedStatUrl(String loadedStatUrl) {
        this.mLoadedStatUrl = loadedStatUrl;
    }

    public String getMaskExplain() {
        return mMaskExplain;
    }

    public void setMaskExplain(String maskExplain) {
        this.mMaskExplain = maskExplain;
    }

    public String getBtnScanImg() {
        return mBtnScanImg;
    }

    public void setBtnScanImg(String btnScanImg) {
        this.mBtnScanImg = btnScanImg;
    }

    public String getBtnRetryImg() {
        return mBtnRetryImg;
    }

    public void setBtnRetryImg(String btnRetryImg) {
        this.mBtnRetryImg = btnRetryImg;
    }

    /**
     * Float.parseFloat throws on null as well as on bad text, and both are caught here, so the
     * result stays 0 in those cases.
     */
    public float getFullScreenScale() {
        float result = 0;
        try {
            result = Float.parseFloat(mFullScreenScale);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Parsed the same way as getFullScreenScale, so "4.1" gives 4.1f while null or non-numeric
     * text gives 0.
     */
    public float getFullScreenPosition() {
        float result = 0;
        try {
            result = Float.parseFloat(mFullScreenPosition);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Parsed the same way; "5.85" gives 5.85f, and a missing value gives 0, which also makes
     * getHeightSizeScale 0.
     */
    public float getSizeScale() {
        float result = 0;
        try {
            result = Float.parseFloat(mSizeScale);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 返回高度算法不同
     *
     * @return float
     */
    public float getHeightSizeScale() {
        // Ad type "1" halves the parsed scale, so "5.85" gives 2.925; every other type, null
        // included, returns it unchanged.
        if ("1".equals(mAdType)) {
            return getSizeScale() / 2;
        } else {
            //默认类型|2\3
            return getSizeScale();
        }
    }

    /**
     * 按广告类型返回纹理处理方式
     *
     * @return float
     */
    public float getNeedChangeTexel() {
        // Maps ad type "1" to 1 and "2" to 2; anything else, null included, falls through to 0.
        // The return type is float, but only whole values occur.
        if ("1".equals(mAdType)) {
            return 1;
        } else if ("2".equals(mAdType)) {
            return 2;
        }
        return 0;
    }


    /**
     * 普通类型
     *
     * @return boolean
     */
    public boolean isNormalType() {
        // The negation of the "1" check, so a null or unknown ad type counts as normal.
        return !"1".equals(mAdType);
    }


    public PointF getPositionOffset() {
        // Starts at the origin and is replaced only after both coordinates parse, so any failure
        // leaves (0,0).
        PointF pointF = new PointF(0, 0);
        try {
            // Braces and spaces are removed before the split, so "{-5.3, 67.5}" becomes
            // "-5.3,67.5" and yields x = -5.3, y = 67.5. A null field throws here, and text
            // without a comma fails on strings[1]; both are caught and give (0,0). Parts after the
            // second are ignored.
            String text = mPositionOffset.replace("{", "").replace("}", "").replace(" ", "");
            String[] strings = text.split(",");
            float x = Float.parseFloat(strings[0]);
            float y = Float.parseFloat(strings[1]);
            pointF = new PointF(x, y);
        } catch (Exception e) {
        }

        return pointF;
    }

    /**
     * 是否是gif
     *
     * @return boolean
     */
    public boolean isGif() {
        return "gif".equals(mMaskType);
    }

    /**
     * 是否是image显示模式
     *
     * @return boolean
     */
    public boolean isImg() {
        return "img".equals(mMaskType);
    }

    //是否显示遮罩
    public boolean isShowMask() {
        // "1" is the only value that shows the mask; null or "0" hide it.
        return "1".equals(mShowMask);
    }

    //播放完成后是否自动跳转
    public boolean isAutoJump() {
        return "redirect".equals(mPlayControl);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
