/*
 * Holds one timed ad entry that Gson parses from string-valued JSON fields, and decides whether
 * the ad may be shown now. isAvailable runs three checks in order: the server-time window from
 * isTimeAdAvailable, a random draw against show_chance, and a positive remaining show_num;
 * decreaseShowNum then counts one display down. Numeric fields stay as strings and are parsed on
 * every check, and a failed parse falls back to zero, to the device clock or to false. Instances
 * also travel through a Parcel, where writeToParcel and the Parcel constructor must keep the same
 * field order after the parent's data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.Equatable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

public class TimeAdModel extends RecommendItemModel implements Equatable, Cloneable {

    @SerializedName("start_time")
    private String mStartTime;

    @SerializedName("show_chance")
    private String mShowChance;

    @SerializedName("show_num")
    private String mShowNum;

    @SerializedName("show_hide_button")
    private String mShowHideButton;

    @SerializedName("show_type")
    private String mShowType;

    @SerializedName("source_type")
    private String mSourceType;

    @SerializedName("source_url")
    private String mSourceUrl;

    @SerializedName("locations")
    private ArrayList<LocationModel> mLocations;

    @SerializedName("play_control")
    private String mPlayControl;

    @SerializedName("frame_per_second")
    private String mFramePerSecond;

    @SerializedName("expose_time")
    private String mExposeTime;

    @SerializedName("trigger_type")
    private String mTriggerType;

    @SerializedName("stat_close_url")
    private String mStatCloseUrl;

    @SerializedName("swipe_hold")
    private String mSwipeHold;


    public TimeAdModel() {
        super();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a flag byte of 1 means a
     * location list follows, and any other value leaves mLocations null.
     */
    public TimeAdModel(Parcel in) {
        super(in);
        mStartTime = in.readString();
        mShowChance = in.readString();
        mShowNum = in.readString();
        mShowHideButton = in.readString();
        mShowType = in.readString();
        mSourceType = in.readString();
        mSourceUrl = in.readString();
        byte hasLocations = in.readByte();
        if(hasLocations == 1) {
            mLocations = new ArrayList<>();
            in.readList(mLocations, TimeAdModel.class.getClassLoader());
        } else {
            mLocations = null;
        }
        mPlayControl = in.readString();
        mFramePerSecond = in.readString();
        mExposeTime = in.readString();
        mTriggerType = in.readString();
        mStatCloseUrl = in.readString();
        mSwipeHold = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static Parcelable.Creator<TimeAdModel> CREATOR = new Parcelable.Creator<TimeAdModel>() {
        @Override
        public TimeAdModel createFromParcel(Parcel source) {
            return new TimeAdModel(source);
        }

        @Override
        public TimeAdModel[] newArray(int size) {
            return new TimeAdModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mStartTime);
        dest.writeString(mShowChance);
        dest.writeString(mShowNum);
        dest.writeString(mShowHideButton);
        dest.writeString(mShowType);
        dest.writeString(mSourceType);
        dest.writeString(mSourceUrl);
        // The presence byte lets a null list come back as null, not as an empty list, so the
        // constructor must check the same flag before reading.
        if(mLocations != null) {
            dest.writeByte((byte)1);
            dest.writeList(mLocations);
        }
        else {
            dest.writeByte((byte)0);
        }
        dest.writeString(mPlayControl);
        dest.writeString(mFramePerSecond);
        dest.writeString(mExposeTime);
        dest.writeString(mTriggerType);
        dest.writeString(mStatCloseUrl);
        dest.writeString(mSwipeHold);
    }

    /**
     * Delegates to the parent's clone; if that throws CloneNotSupportedException, the trace is
     * printed and null is returned.
     */
    @Override
    protected Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public String getShowChance() {
        return mShowChance;
    }

    public void setShowChance(String showChance) {
        this.mShowChance = showChance;
    }

    public String getShowNum() {
        return mShowNum;
    }

    public void setShowNum(String showNum) {
        this.mShowNum = showNum;
    }

    public String getShowHideButton() {
        return mShowHideButton;
    }

    public void setShowHideButton(String showHideButton) {
        this.mShowHideButton = showHideButton;
    }

    public String getShowType() {
        return mShowType;
    }

    public void setShowType(String showType) {
        this.mShowType = showType;
    }

    public String getSourceType() {
        return mSourceType;
    }

    public void setSourceType(String sourceType) {
        this.mSourceType = sourceType;
    }

    public String getSourceUrl() {
        return mSourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.mSourceUrl = sourceUrl;
    }

    public String getFramePerSecond() {
        return mFramePerSecond;
    }

    public void setFramePerSecond(String framePerSecond) {
        this.mFramePerSecond = framePerSecond;
    }

    public String getStatCloseUrl() {
        return mStatCloseUrl;
    }

    public void setStatCloseUrl(String statCloseUrl) {
        this.mStatCloseUrl = statCloseUrl;
    }

    /**
     * Only the exact string "Y" counts; null, "y" or any other value gives false.
     */
    public boolean isSwipeHold() {
        return "Y".equals(mSwipeHold);
    }

    public void setSwipeHold(String swipeHold) {
        this.mSwipeHold = swipeHold;
    }

    /**
     * Two ads are equal when their start times match, and two null start times also count as a
     * match; no other field is compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof TimeAdModel)) {
           return false;
        }

        TimeAdModel other = (TimeAdModel) obj;
        if (mStartTime == null) {
            if (other.getStartTime() != null) {
                return false;
            }
        } else {
            if (!mStartTime.equals(other.getStartTime())) {
                return false;
            }
        }

        return true;
    }

    public ArrayList<LocationModel> getLocations() {
        return mLocations;
    }

    public void setLocations(ArrayList<LocationModel> locations) {
        this.mLocations = locations;
    }

    public String getExposeTime() {
        return mExposeTime;
    }

    /**
     * @return 曝光时间与服务器时间之差（毫秒），曝光时间解析失败时为 0.
     */
    public long getLongExposeTime(String serverTimeSeconds) {
        // Server time arrives in seconds and may be fractional, so it is parsed as a double before
        // it is scaled to milliseconds; if it is null or malformed, the device clock is used
        // instead. Example: expose_time "1000" and server time "990.5" give 1000000 - 990500 =
        // 9500 ms.
        long serverTimesMs = System.currentTimeMillis();
        try {
            serverTimesMs = (long) (Double.parseDouble(serverTimeSeconds) * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long exposeTimeDiffMs = 0;
        try {
            exposeTimeDiffMs = Long.parseLong(mExposeTime) * 1000 - serverTimesMs;
        } catch (Exception e) {
        }

        return exposeTimeDiffMs;
    }


    public void setExposeTime(String exposeTime) {
        this.mExposeTime = exposeTime;
    }

    public String getTriggerType() {
        return mTriggerType;
    }

    public void setTriggerType(String triggerType) {
        this.mTriggerType = triggerType;
    }

    /**
     * The anonymous TypeToken subclass captures TimeAdModel as the Type that Gson uses to
     * deserialize this model.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<TimeAdModel>(){}.getType();
    }

    @Override
    public boolean isGif() {
        return "gif".equals(mSourceType);
    }

    public boolean isZip() {
        return "zip".equals(mSourceType);
    }

    /**
     * True only when show_hide_button is exactly "0".
     */
    public boolean isHiddenButton() {
        return "0".equals(mShowHideButton);
    }

    /**
     * True only when trigger_type is exactly "1".
     */
    public boolean isTimePoint() {
        return "1".equals(mTriggerType);
    }

    /**
     * Draws a number from 0 to 99 and shows the ad when the draw is at most the parsed chance. A
     * chance of 30 passes on draws 0 to 30, which is 31 of 100 outcomes. A chance of 99 or more
     * always passes and a negative one never does. An unparsable value acts as 0, so it passes
     * only on a draw of 0.
     */
    public boolean chanceToShow() {
        int chance = 0;
        try {
            chance = Integer.parseInt(mShowChance);
        } catch (Exception e) {
        }
        Random random = new Random();
        int randomNum = random.nextInt(100);
        if(randomNum >=0 && randomNum <=chance) {
            return true;
        } else if(randomNum > chance && randomNum <=100) {
            return false;
        }
        return false;
    }

    public boolean isTimeAdAvailable(String serverTime) {

        // serverTime is in whole seconds; if it is null or not an integer, the device clock in
        // milliseconds is used, and it is divided back to seconds for the comparison below.
        long curTime = System.currentTimeMillis();
        try {
            curTime = Long.parseLong(serverTime) * 1000;
        } catch (Exception e) {
        }
        long start_t;
        long end_t;
        // start_time and the parent's end time are read as whole seconds; if either is null or not
        // an integer, the ad counts as unavailable.
        try{
            start_t = Long.parseLong(getStartTime());
            end_t = Long.parseLong(getEnd_time());
        } catch (Exception e) {
            return false;
        }
        // Both bounds are inclusive: with start 100 and end 200, server times 100 through 200
        // pass.
        if (start_t <= curTime / 1000 && end_t >= curTime / 1000) {
            return true;
        }
        return false;
    }

    /**
     * A null, unparsable, zero or negative show_num means no shows remain.
     */
    public boolean isShowNumAvailable() {
        int showNum = 0;
        try{
            showNum = Integer.parseInt(mShowNum);
        } catch (Exception e) {
        }
        if(showNum > 0) {
            return true;
        }
        return false;
    }

    /**
     * Writes the count back as a string. There is no floor, so "0" becomes "-1", and an unparsable
     * value is left unchanged.
     */
    public void decreaseShowNum() {
        try{
            int showNum = Integer.parseInt(mShowNum) - 1;
            setShowNum("" + showNum);
        } catch (Exception e) {
        }
    }

    /**
     * The && chain short-circuits, so the random draw happens only inside the time window and the
     * count is checked last; repeated calls with the same inputs can return different answers.
     */
    public boolean isAvailable(String serverTime) {
        if (isTimeAdAvailable(serverTime)
                && chanceToShow()
                && isShowNumAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Any play_control other than "1", including null, is treated as one-shot.
     */
    public boolean isOneShot() {
        if("1".equals(mPlayControl)) {
            return false;
        }
        return true;
    }

    /**
     * Only "0" selects auto-close; "1", null or any other value gives false.
     */
    public boolean isOneShotAutoClose() {
        return "0".equals(mPlayControl);
    }

    /**
     * 按 pk 判断当前对象与传递对象是否等同，等同时把当前对象的 showNum 写入传递对象.
     */
    @Override
    public boolean customEquals(Object object) {
        // The identity shortcut returns true without copying showNum.
        if (this == object) {
            return true;
        }

        if (object instanceof TimeAdModel) {
            TimeAdModel item = (TimeAdModel) object;
            // TextUtils.equals treats two null pks as equal, so two ads that both lack a pk also
            // match and share showNum.
            if (TextUtils.equals(item.getPk(), this.getPk())) {
                item.setShowNum(this.getShowNum());
                return true;
            }
        }

        return false;
    }
}
