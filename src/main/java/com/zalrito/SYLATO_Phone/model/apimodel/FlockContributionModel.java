/*
 * Describes a contribution board: its name, day and night champion icons, award texts, a link to
 * the full award list, the awarded members and a nested prompt object. Gson fills the object from
 * the serialized keys and turns member_list and prompt_info into FlockContributionAwardModel and
 * FlockContributionPromptModel instances. The two Y/N flags are exposed raw through getters and as
 * booleans through currentUserIsAward and hasAwardList. The Parcel methods rebuild the member list
 * through the award model's CREATOR and the prompt through its class loader, so both nested types
 * must stay Parcelable.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 贡献榜对应的实体类
 */
public class FlockContributionModel extends BasicProObject {
    /**
     * Raw flag string; hasAwardList reads it as true only when it equals Y.
     */
    @SerializedName("has_award_list")
    private String mHasAwardList;//判断是否有奖励的用户
    /**
     * May be null when the key is absent; the parcel round trip keeps null as null instead of
     * turning it into an empty list.
     */
    @SerializedName("member_list")
    private ArrayList<FlockContributionAwardModel> mMemberList;//获奖用户列表
    @SerializedName("name")
    private String mName;//贡献榜描述性名称
    @SerializedName("dark_night_champion_icon")
    private String mChampionIconNight;//夜间主题下的冠军图标URL
    @SerializedName("day_champion_icon")
    private String mChampionIconDay;//明亮主题下的冠军图标URL
    @SerializedName("award_description")
    private String mAwardDescription;//获奖描述
    @SerializedName("placeholder_txt")
    private String mPlaceholderTxt;//奖励占位描述文字
    /**
     * Raw flag string; currentUserIsAward treats only an exact Y as awarded.
     */
    @SerializedName("current_user_is_award")
    private String mCurrentUserIsAward;//当前用户是否获奖
    @SerializedName("award_list_url")
    private String mAwardListUrl;//获奖榜单web页面地址
    /**
     * Nested object read from prompt_info; it is parcelled whole through writeParcelable, so its
     * own Parcel methods decide what survives.
     */
    @SerializedName("prompt_info")
    private FlockContributionPromptModel mPromptModel;//提示文案实体类
    public FlockContributionModel() {
    }

    /**
     * 获取判断是否有奖励的用户
     * @return 结果
     */
    public String getHasAwardList() {
        return mHasAwardList;
    }

    /**
     * 设置判断是否有奖励的用户
     * @param hasAwardList 目标值
     */
    public void setHasAwardList(String hasAwardList) {
        this.mHasAwardList = hasAwardList;
    }

    /**
     * 获取获奖用户列表
     * @return 结果
     */
    public ArrayList<FlockContributionAwardModel> getMemberList() {
        return mMemberList;
    }

    /**
     * 设置获奖用户列表
     * @param memberList 目标值
     */
    public void setMemberList(ArrayList<FlockContributionAwardModel> memberList) {
        this.mMemberList = memberList;
    }

    /**
     * 获取贡献榜描述性名称
     * @return 结果
     */
    public String getName() {
        return mName;
    }

    /**
     * 设置贡献榜描述性名称
     * @param name 目标值
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * 获取夜间主题下的冠军图标URL
     * @return 结果
     */
    public String getChampionIconNight() {
        return mChampionIconNight;
    }

    /**
     * 设置夜间主题下的冠军图标URL
     * @param championIconNight 目标值
     */
    public void setChampionIconNight(String championIconNight) {
        this.mChampionIconNight = championIconNight;
    }

    /**
     * 获取明亮主题下的冠军图标URL
     * @return 结果
     */
    public String getChampionIconDay() {
        return mChampionIconDay;
    }

    /**
     * 设置明亮主题下的冠军图标URL
     * @param championIconDay 目标值
     */
    public void setChampionIconDay(String championIconDay) {
        this.mChampionIconDay = championIconDay;
    }

    /**
     * 获取获奖描述
     * @return 结果
     */
    public String getAwardDescription() {
        return mAwardDescription;
    }

    /**
     * 设置获奖描述
     * @param awardDescription 目标值
     */
    public void setAwardDescription(String awardDescription) {
        this.mAwardDescription = awardDescription;
    }

    /**
     * 获取奖励占位描述文字
     * @return 结果
     */
    public String getPlaceholderTxt() {
        return mPlaceholderTxt;
    }

    /**
     * 设置奖励占位描述文字
     * @param placeholderTxt 目标值
     */
    public void setPlaceholderTxt(String placeholderTxt) {
        this.mPlaceholderTxt = placeholderTxt;
    }


    /**
     * 获取当前用户是否获奖
     * @return 结果
     */
    public String getCurrentUserIsAward() {
        return mCurrentUserIsAward;
    }

    /**
     * 设置当前用户是否获奖
     * @param currentUserIsAward 目标值
     */
    public void setCurrentUserIsAward(String currentUserIsAward) {
        this.mCurrentUserIsAward = currentUserIsAward;
    }

    /**
     * 获取获奖榜单web页面地址
     * @return 结果
     */
    public String getAwardListUrl() {
        return mAwardListUrl;
    }

    /**
     * 设置获奖榜单web页面地址
     * @param awardListUrl 目标值
     */
    public void setAwardListUrl(String awardListUrl) {
        this.mAwardListUrl = awardListUrl;
    }

    /**
     * 获取提示文案实体类
     * @return 结果
     */
    public FlockContributionPromptModel getPromptModel() {
        return mPromptModel;
    }

    /**
     * 设置提示文案实体类
     * @param promptModel 目标值
     */
    public void setPromptModel(FlockContributionPromptModel promptModel) {
        this.mPromptModel = promptModel;
    }

    /**
     * 获取Gson解析类型
     * @return 结果
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<FlockContributionModel>(){}.getType();
    }

    /**
     * 序列化
     * @param dest 目标值
     * @param flags  标记
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order differs from declaration order because the two flags come after the URL. A
        // new field must therefore be added at the same position here and in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        // writeTypedList stores the size and then each element through its own writeToParcel; a
        // null list is recorded so it comes back as null.
        dest.writeTypedList(this.mMemberList);//获奖用户列表
        dest.writeString(this.mName);//贡献榜描述性名称
        dest.writeString(this.mChampionIconNight);//夜间主题下的冠军图标URL
        dest.writeString(this.mChampionIconDay);//明亮主题下的冠军图标URL
        dest.writeString(this.mAwardDescription);//获奖描述
        dest.writeString(this.mPlaceholderTxt);//奖励占位描述文字
        dest.writeString(this.mAwardListUrl);//获奖榜单web页面地址
        dest.writeString(this.mHasAwardList);//判断是否有奖励的用户
        dest.writeString(this.mCurrentUserIsAward);//当前用户是否获奖
        // writeParcelable also records the class name so the reader can find the matching CREATOR;
        // a null prompt is written as null.
        dest.writeParcelable(this.mPromptModel, flags);//提示文案实体类
    }

    /**
     * 反序列化
     * @param in 源对象
     */
    protected FlockContributionModel(Parcel in) {
        super(in);
        // Needs the award model's CREATOR to match the writeTypedList call above; otherwise the
        // element bytes are misread.
        this.mMemberList = in.createTypedArrayList(FlockContributionAwardModel.CREATOR);//获奖用户列表
        this.mName = in.readString();//贡献榜描述性名称
        this.mChampionIconNight = in.readString();//夜间主题下的冠军图标URL
        this.mChampionIconDay = in.readString();//明亮主题下的冠军图标URL
        this.mAwardDescription = in.readString();//获奖描述
        this.mPlaceholderTxt = in.readString();//奖励占位描述文字
        this.mAwardListUrl = in.readString();//获奖榜单web页面地址
        this.mHasAwardList = in.readString();//判断是否有奖励的用户
        this.mCurrentUserIsAward = in.readString();//当前用户是否获奖
        // The class loader lets the Parcel resolve the class name that writeParcelable stored.
        this.mPromptModel = in.readParcelable(FlockContributionPromptModel.class.getClassLoader());//提示文案实体类
    }

    public static final Parcelable.Creator<FlockContributionModel> CREATOR = new Parcelable.Creator<FlockContributionModel>() {
        @Override
        public FlockContributionModel createFromParcel(Parcel source) {
            return new FlockContributionModel(source);
        }

        @Override
        public FlockContributionModel[] newArray(int size) {
            return new FlockContributionModel[size];
        }
    };

    /**
     * 判断当前用户在贡献榜中是否获奖
     * @return true表示获奖，反之为未获奖
     */
    public boolean currentUserIsAward() {
        // Case-sensitive: only Y returns true, and null, an empty string or any other value means
        // not awarded.
        return "Y".equals(mCurrentUserIsAward);
    }

    /**
     * 判断当前是否有获奖的用户
     * @return true表示有，反之为没有
     */
    public boolean hasAwardList() {
        // Same rule as currentUserIsAward but on has_award_list; the result does not depend on
        // whether the member list is actually empty.
        return "Y".equals(mHasAwardList);
    }
}
