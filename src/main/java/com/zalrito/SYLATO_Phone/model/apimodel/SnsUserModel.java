/*
 * Holds one social user profile from the server and moves it between JSON, Gson and Android
 * parcels. Data comes in through Gson, which uses the @SerializedName keys, or through
 * fillWithJSONObject. It passes between components through writeToParcel and the Parcel
 * constructor, which must handle fields in exactly the same order. Server values are kept mostly
 * as strings, and accessors such as isFollow, isVip and isOfficialUser turn codes like "1" into
 * booleans. The transient fields hold UI-side state that is never parcelled here and that Gson
 * skips by default.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsUserModel extends BasicProObject implements Cloneable {

    private static final long serialVersionUID = -8324950597461436943L;

    /**
     * Android needs this public static creator to rebuild instances from a Parcel; it delegates to
     * the protected Parcel constructor below.
     */
    public static final Parcelable.Creator<SnsUserModel> CREATOR = new Parcelable.Creator<SnsUserModel>() {
        @Override
        public SnsUserModel createFromParcel(Parcel in) {
            return new SnsUserModel(in);
        }

        @Override
        public SnsUserModel[] newArray(int size) {
            return new SnsUserModel[size];
        }
    };

    @SerializedName("uid")
    private String uid;
    @SerializedName("user_flag")
    private ArrayList<UserFlagModel> user_flag;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    @SerializedName("daren")
    private String daren;
    @SerializedName("share_count")
    private String shareCount;
    @SerializedName("follow_count")
    private String followCount;
    @SerializedName("fans_count")
    private String fansCount;
    @SerializedName("note")
    private String note;
    @SerializedName("bg_pic")
    private String bgPic;
    @SerializedName("is_verified")
    private String isVerified;
    @SerializedName("verified_note")
    private String verifiedNote;
    @SerializedName("display_tag")
    private String displayTag;
    @SerializedName("id")
    private String id;
    @SerializedName("is_anonymous")
    private String isAnonymous;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("is_official")
    private String isOfficial;
    @SerializedName("direction")
    private String direction;
    @SerializedName("create_time")
    private String createTime;

    @SerializedName("raw_icon")
    private String rawIcon;
    /**
     * Transient flags like this one are not written by writeToParcel, so an instance rebuilt from
     * a parcel starts from the field initializers: false, 0, or true for isMySelf.
     */
    private transient boolean isChange;

    private transient boolean isInvaild = false;
    private transient int invaildResId = 0;

    @SerializedName("b_direction")
    private String blacklistDirection;

    @SerializedName("set_blacklist_btn")
    private String setBlacklistBtn;

    /**
     * Starts as true on every new or unparcelled instance, so callers showing another user's
     * profile must set it to false themselves.
     */
    private transient boolean isMySelf = true;

    @SerializedName("user_flag_info")
    private UserFlagInfoModel userFlagInfoModel;


    @SerializedName("user_cdr_info")
    private UserKolInfoModel kolInfoModel;

    @SerializedName("dynamics_hide")
    private String dynamicsState;//动态隐藏

    @SerializedName("status")
    private String status;//用户当前状态，2-已注销


    public SnsUserModel() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after the superclass has read
     * its own part. Adding, removing or reordering a field on only one side shifts every later
     * read and corrupts the object.
     */
    protected SnsUserModel(Parcel in) {
        super(in);
        uid = in.readString();
        // Reads the list that writeToParcel wrote with writeTypedList, so both sides must keep
        // using the UserFlagModel creator.
        user_flag = in.createTypedArrayList(UserFlagModel.CREATOR);
        name = in.readString();
        icon = in.readString();
        daren = in.readString();
        shareCount = in.readString();
        followCount = in.readString();
        fansCount = in.readString();
        note = in.readString();
        bgPic = in.readString();
        isVerified = in.readString();
        verifiedNote = in.readString();
        displayTag = in.readString();
        id = in.readString();
        isAnonymous = in.readString();
        mobile = in.readString();
        isOfficial = in.readString();
        direction = in.readString();
        createTime = in.readString();
        rawIcon = in.readString();
        blacklistDirection = in.readString();
        setBlacklistBtn = in.readString();
        // Each nested model is read with its own class's loader so that its Parcelable creator can
        // be found during unmarshalling.
        userFlagInfoModel = in.readParcelable(UserFlagInfoModel.class.getClassLoader());
        kolInfoModel = in.readParcelable(UserKolInfoModel.class.getClassLoader());
        dynamicsState = in.readString();
        status = in.readString();
    }

    /**
     * Copies values from an already parsed JSON object into this instance, and does nothing on
     * null. optString returns an empty string for missing keys, so most string fields end up ""
     * rather than null when the server leaves them out.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        this.setUid(jsonObject.optString("uid"));
        // The flag list is replaced only when the key holds an array; otherwise any earlier list
        // on this instance stays in place.
        JSONArray userFlagArray = jsonObject.optJSONArray("user_flag");
        if (userFlagArray != null) {
            user_flag = new ArrayList<UserFlagModel>();
            for(int i=0;i<userFlagArray.length();i++){
                // Each array element is passed on as its JSON text and converted by the inherited
                // convertFromJson into a new UserFlagModel.
                UserFlagModel userFlagModel = convertFromJson(new UserFlagModel(),userFlagArray.optString(i));
                user_flag.add(userFlagModel);
            }
        }
        this.setName(jsonObject.optString("name"));
        this.setIcon(jsonObject.optString("icon"));
        this.setDaren(jsonObject.optString("daren"));
        this.setShareCount(jsonObject.optString("share_count"));
        this.setFollowCount(jsonObject.optString("follow_count"));
        this.setFansCount(jsonObject.optString("fans_count"));
        this.setNote(jsonObject.optString("note"));
        this.setBgPic(jsonObject.optString("bg_pic"));
        // This setter fills the same field that getVip, isVip and getIsVerified read.
        this.setIsVerified(jsonObject.optString("vip"));
        this.setVerifiedNote(jsonObject.optString("verified_note"));
        this.setId(jsonObject.optString("id"));
        this.setDirection(jsonObject.optString("direction"));


        this.setDisplayTag(jsonObject.optString("display_tag"));
        this.setIsAnonymous(jsonObject.optString("is_anonymous"));
        this.setIsOfficial(jsonObject.optString("is_official"));

        this.setMobile(jsonObject.optString("mobile"));
        // createTime and status are assigned directly, without setters.
        this.createTime = jsonObject.optString("create_time");
        this.setRawIcon(jsonObject.optString("raw_icon"));

        this.setBlacklistDirection(jsonObject.optString("b_direction"));

        this.setBlacklistBtn = jsonObject.optString("set_blacklist_btn");


        // optString turns a nested object into its JSON text, and an absent key gives an empty
        // string, so the model is built only when content is present. Otherwise any earlier value
        // is kept.
        String userFlagInfoStr = jsonObject.optString("user_flag_info");
        if (!TextUtils.isEmpty(userFlagInfoStr)) {
            userFlagInfoModel = new UserFlagInfoModel();
            // The result of convertFromJson replaces the freshly created instance, so the field
            // holds whatever that call returns.
            userFlagInfoModel = convertFromJson(userFlagInfoModel, userFlagInfoStr);
        }
        String userCdrStr = jsonObject.optString("user_cdr_info");
        if (!TextUtils.isEmpty(userCdrStr)) {
            kolInfoModel = new UserKolInfoModel();
            kolInfoModel = convertFromJson(kolInfoModel, userCdrStr);
        }
        this.setDynamicsState(jsonObject.optString("dynamics_hide"));
        this.status = jsonObject.optString("status");
    }

    /**
     * Only the exact string "1" shows the button; null, "" and any other value hide it.
     */
    public final boolean isShowBlacklistBtn() {
        return "1".equals(setBlacklistBtn);
    }

    /**
     * Both "Y" and "1" count as official, so either encoding from the server is accepted.
     */
    public final boolean isOfficialUser() {
        return "Y".equals(this.isOfficial) || "1".equals(this.isOfficial);
    }

    public final boolean isChange() {
        return isChange;
    }

    public final void setChange(boolean isChange) {
        this.isChange = isChange;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public final boolean isInvaild() {
        return isInvaild;
    }

    public final void setInvaild(boolean isInvaild) {
        this.isInvaild = isInvaild;
    }

    /**
     * Only direction codes "1" and "3" count as followed; "0", "2", null and anything else do not.
     */
    public boolean isFollow() {
        return "1".equals(direction) || "3".equals(direction); // 关注
    }

    /**
     * 用于关注或取消关注之后
     */
    public void reversalFollow() {

        // Toggles the follow state by stepping the numeric code: a followed code is decremented
        // (1→0, 3→2) and an unfollowed one is incremented (0→1, 2→3), so the other side's half of
        // the relation is kept. Unparsable values, including null and "", throw
        // NumberFormatException and leave direction unchanged. Because direction takes part in
        // hashCode and equals, calling this on an instance held in a hash-based collection changes
        // its hash.
        try {
            int dir = Integer.valueOf(direction);
            if (isFollow()) {
                dir--;
                direction = String.valueOf(dir);
            } else {
                dir++;
                direction = String.valueOf(dir);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * 用于用户主页，点关注或取消关注之后在ui上显示的变化
     */
    public String getDirectionForHomePage() {
        // Computes the same toggled code as reversalFollow without changing direction, so the page
        // can show the state a tap would produce. For example, "1" gives "0" and "2" gives "3".
        try {
            int dir = Integer.valueOf(direction);
            if (isFollow()) {
                dir--;
                return String.valueOf(dir);
            } else {
                dir++;
                return String.valueOf(dir);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Reached only when direction is not an integer; callers get an empty string rather than
        // null.
        return "";
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public ArrayList<UserFlagModel> getUserFlag() {
        return user_flag;
    }

    public void setUserFlag(ArrayList<UserFlagModel> user_flag) {
        this.user_flag = user_flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public final String getIsAnonymous() {
        return isAnonymous;
    }

    public final void setIsAnonymous(String isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public String getDaren() {
        return daren;
    }

    public void setDaren(String daren) {
        this.daren = daren;
    }

    public String getShareCount() {
        // Null and "" both read as "0", so display code never receives an empty count; the same
        // rule holds for the follow and fans counts below.
        if (shareCount == null || "".equals(shareCount)) {
            return "0";
        }
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getFollowCount() {
        if (followCount == null || "".equals(followCount)) {
            return "0";
        }
        return followCount;
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    public String getFansCount() {
        if (fansCount == null || "".equals(fansCount)) {
            return "0";
        }
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * getVip and setVip are aliases for the isVerified field, the same one that getIsVerified and
     * setIsVerified use.
     */
    public String getVip() {
        return isVerified;
    }

    public void setVip(String vip) {
        this.isVerified = vip;
    }

    /**
     * Only "1" counts as verified; the raw string stays available through getVip or getIsVerified.
     */
    public boolean isVip() {
        return "1".equals(isVerified);
    }

    public final boolean isMySelf() {
        return isMySelf;
    }

    public final void setMySelf(boolean isMySelf) {
        this.isMySelf = isMySelf;
    }

    public final int getInvaildResId() {
        return invaildResId;
    }

    public final void setInvaildResId(int invaildResId) {
        this.invaildResId = invaildResId;
    }

    public final String getMobile() {
        return mobile;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }

    public String getBgPic() {
        return bgPic;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    public String getVerifiedNote() {
        return verifiedNote;
    }

    public void setVerifiedNote(String verifiedNote) {
        this.verifiedNote = verifiedNote;
    }

    public String getDisplayTag() {
        return displayTag;
    }

    public void setDisplayTag(String displayTag) {
        this.displayTag = displayTag;
    }

    public String getCreateTime() {
        // Never returns the raw timestamp: an empty or null value gives "", and any other value is
        // turned into relative text by DateUtils2 with a threshold argument of -1.
        if (TextUtils.isEmpty(createTime)) {
            return "";
        } else {
            return DateUtils2.toRelativeTimeWithThreshold(createTime, -1);
        }
    }

    public String getBlacklistDirection() {
        return blacklistDirection;
    }

    public void setBlacklistDirection(String blacklistDirection) {
        this.blacklistDirection = blacklistDirection;
    }

    public UserFlagInfoModel getUserFlagInfoModel() {
        return userFlagInfoModel;
    }

    public void setUserFlagInfoModel(UserFlagInfoModel userFlagInfoModel) {
        this.userFlagInfoModel = userFlagInfoModel;
    }

    public String getRawIcon() {
        return rawIcon;
    }

    public void setRawIcon(String rawIcon) {
        this.rawIcon = rawIcon;
    }

    public UserKolInfoModel getKolInfoModel() {
        return kolInfoModel;
    }

    public void setKolInfoModel(UserKolInfoModel kolInfoModel) {
        this.kolInfoModel = kolInfoModel;
    }

    public boolean isDynamicsHided() {

        // Only "1" counts as hidden; null, "" and other codes count as visible.
        return "1".equals(dynamicsState);
    }

    public void setDynamicsState(String dynamicsState) {

        this.dynamicsState = dynamicsState;
    }

    /**
     * Fills this instance from a Bundle read from the parcel, keyed with the JSON field names. If
     * the bundle is null, nothing changes. Apart from superclass data, the layout read here is not
     * the flat one written by writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        Bundle userzinMap = in.readBundle();
        if (userzinMap != null) {
            // The bundle needs this class's loader before its Parcelable values (flag list, flag
            // info, KOL info) can be unpacked.
            userzinMap.setClassLoader(this.getClass().getClassLoader());
            this.setUid(userzinMap.getString("uid"));
            this.setUserFlag(userzinMap.<UserFlagModel>getParcelableArrayList("user_flag"));
            this.setName(userzinMap.getString("name"));
            this.setIcon(userzinMap.getString("icon"));
            this.setDaren(userzinMap.getString("daren"));
            this.setShareCount(userzinMap.getString("share_count"));
            this.setFollowCount(userzinMap.getString("follow_count"));
            this.setFansCount(userzinMap.getString("fans_count"));
            this.setNote(userzinMap.getString("note"));
            this.setBgPic(userzinMap.getString("bg_pic"));
            // As in fillWithJSONObject, the verified flag is stored under the "vip" key here.
            this.setIsVerified(userzinMap.getString("vip"));
            this.setVerifiedNote(userzinMap.getString("verified_note"));
            this.setId(userzinMap.getString("id"));
            this.setDirection(userzinMap.getString("direction"));
            this.setDisplayTag(userzinMap.getString("display_tag"));
            this.setIsAnonymous(userzinMap.getString("is_anonymous"));
            this.setIsOfficial(userzinMap.getString("is_official"));
            this.setMobile(userzinMap.getString("mobile"));
            this.createTime = userzinMap.getString("create_time");
            this.setRawIcon(userzinMap.getString("raw_icon"));
            this.setBlacklistDirection(userzinMap.getString("b_direction"));
            this.setBlacklistBtn = userzinMap.getString("set_blacklist_btn");
            this.setUserFlagInfoModel(userzinMap.<UserFlagInfoModel>getParcelable("user_flag_info"));
            this.setKolInfoModel(userzinMap.<UserKolInfoModel>getParcelable("user_cdr_info"));
            this.setDynamicsState(userzinMap.getString("dynamics_hide"));
        }


    }

    public boolean isSYLATOUser() {
        // Any non-empty uid counts; null and "" both return false.
        return !TextUtils.isEmpty(uid);
    }

    public boolean isNotAnonymous() {
        // Only "1" marks an anonymous user, so null and "" count as not anonymous.
        return !"1".equals(isAnonymous);
    }

    /**
     * 判断用户的当前状态是否是已注销的
     */
    public boolean isLogOff() {
        return !TextUtils.isEmpty(status) && status.equals("2");
    }


    /**
     * Built from the same 16 fields that equals compares, which keeps the two consistent. mobile,
     * isOfficial, createTime, rawIcon, the blacklist fields, the nested info models,
     * dynamicsState, status and the transient flags do not affect the hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((bgPic == null) ? 0 : bgPic.hashCode());
        result = prime * result + ((daren == null) ? 0 : daren.hashCode());
        result = prime * result
                + ((direction == null) ? 0 : direction.hashCode());
        result = prime * result
                + ((displayTag == null) ? 0 : displayTag.hashCode());
        result = prime * result
                + ((fansCount == null) ? 0 : fansCount.hashCode());
        result = prime * result
                + ((followCount == null) ? 0 : followCount.hashCode());
        result = prime * result + ((icon == null) ? 0 : icon.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result
                + ((isAnonymous == null) ? 0 : isAnonymous.hashCode());
        result = prime * result
                + ((isVerified == null) ? 0 : isVerified.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((note == null) ? 0 : note.hashCode());
        result = prime * result
                + ((shareCount == null) ? 0 : shareCount.hashCode());
        result = prime * result + ((uid == null) ? 0 : uid.hashCode());
        result = prime * result
                + ((user_flag == null) ? 0 : user_flag.hashCode());
        result = prime * result
                + ((verifiedNote == null) ? 0 : verifiedNote.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // instanceof rather than a class comparison lets a subclass instance compare equal to a
        // base instance with the same fields.
        if (!(obj instanceof SnsUserModel))
            return false;
        SnsUserModel other = (SnsUserModel) obj;
        if (bgPic == null) {
            if (other.bgPic != null)
                return false;
        } else if (!bgPic.equals(other.bgPic))
            return false;
        if (daren == null) {
            if (other.daren != null)
                return false;
        } else if (!daren.equals(other.daren))
            return false;
        if (direction == null) {
            if (other.direction != null)
                return false;
        } else if (!direction.equals(other.direction))
            return false;
        if (displayTag == null) {
            if (other.displayTag != null)
                return false;
        } else if (!displayTag.equals(other.displayTag))
            return false;
        if (fansCount == null) {
            if (other.fansCount != null)
                return false;
        } else if (!fansCount.equals(other.fansCount))
            return false;
        if (followCount == null) {
            if (other.followCount != null)
                return false;
        } else if (!followCount.equals(other.followCount))
            return false;
        if (icon == null) {
            if (other.icon != null)
                return false;
        } else if (!icon.equals(other.icon))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (isAnonymous == null) {
            if (other.isAnonymous != null)
                return false;
        } else if (!isAnonymous.equals(other.isAnonymous))
            return false;
        if (isVerified == null) {
            if (other.isVerified != null)
                return false;
        } else if (!isVerified.equals(other.isVerified))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (note == null) {
            if (other.note != null)
                return false;
        } else if (!note.equals(other.note))
            return false;
        if (shareCount == null) {
            if (other.shareCount != null)
                return false;
        } else if (!shareCount.equals(other.shareCount))
            return false;
        if (uid == null) {
            if (other.uid != null)
                return false;
        } else if (!uid.equals(other.uid))
            return false;
        if (verifiedNote == null) {
            if (other.verifiedNote != null)
                return false;
        } else if (!verifiedNote.equals(other.verifiedNote))
            return false;
        // The list comparison uses ArrayList.equals, which compares elements in order, so the same
        // flags in a different order make the objects unequal.
        if (user_flag == null) {
            if (other.user_flag != null)
                return false;
        } else if (!user_flag.equals(other.user_flag))
            return false;
        return true;
    }

    /**
     * The anonymous TypeToken subclass keeps the full generic type for the Gson conversion that
     * the superclass performs.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<SnsUserModel>() {
        }.getType();
    }

    /**
     * Delegates to super.clone(); the user_flag list and the nested models are not copied here, so
     * the clone shares them with the original. If cloning is refused, the exception is printed and
     * null is returned.
     */
    @Override
    public Object clone() {
        SnsUserModel mObject = null;
        try {
            mObject = (SnsUserModel)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return mObject;
    }

    @Override
    public String toString() {
        // Includes the transient UI flags but leaves out the nested flag info, KOL info,
        // dynamicsState and status.
        return "SnsUserModel{uid='" + uid + "', user_flag=" + user_flag
                + ", name='" + name + "', icon='" + icon + "', daren='" + daren
                + "', shareCount='" + shareCount + "', followCount='" + followCount
                + "', fansCount='" + fansCount + "', note='" + note + "', bgPic='"
                + bgPic + "', isVerified='" + isVerified + "', verifiedNote='"
                + verifiedNote + "', displayTag='" + displayTag + "', id='" + id
                + "', isAnonymous='" + isAnonymous + "', mobile='" + mobile
                + "', isOfficial='" + isOfficial + "', direction='" + direction
                + "', createTime='" + createTime + "', rawIcon='" + rawIcon
                + "', isChange=" + isChange + ", isInvaild=" + isInvaild
                + ", invaildResId=" + invaildResId + ", blacklistDirection='"
                + blacklistDirection + "', setBlacklistBtn='" + setBlacklistBtn
                + "', isMySelf=" + isMySelf + "}";
    }

    /**
     * The field order here is the contract with the Parcel constructor; superclass data goes first
     * so super(in) can read it back first.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(uid);
        // A null list is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(user_flag);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(daren);
        dest.writeString(shareCount);
        dest.writeString(followCount);
        dest.writeString(fansCount);
        dest.writeString(note);
        dest.writeString(bgPic);
        dest.writeString(isVerified);
        dest.writeString(verifiedNote);
        dest.writeString(displayTag);
        dest.writeString(id);
        dest.writeString(isAnonymous);
        dest.writeString(mobile);
        dest.writeString(isOfficial);
        dest.writeString(direction);
        dest.writeString(createTime);
        dest.writeString(rawIcon);
        dest.writeString(blacklistDirection);
        dest.writeString(setBlacklistBtn);
        // writeParcelable records the class name, so the reading side can rebuild the right type
        // or get null back.
        dest.writeParcelable(userFlagInfoModel, flags);
        dest.writeParcelable(kolInfoModel, flags);
        dest.writeString(dynamicsState);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
