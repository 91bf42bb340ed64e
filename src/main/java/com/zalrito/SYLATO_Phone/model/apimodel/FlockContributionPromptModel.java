/*
 * Carries the prompt text and button text found under prompt_info of a contribution board. Gson
 * fills it, and it passes between components as a Parcelable. The board model writes it with
 * writeParcelable and reads it back through this class's loader, which leads Parcel to the CREATOR
 * below.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 提示文案实体类
 */
public class FlockContributionPromptModel extends BasicProObject{
    @SerializedName("button_txt")
    private String mButtonTxt;//按钮文字
    @SerializedName("prompt_txt")
    private String mPromptTxt;//提示文案

    /**
     * 获取按钮文字
     * @return 结果
     */
    public String getButtonTxt() {
        return mButtonTxt;
    }

    /**
     * 设置按钮文字
     * @param buttonTxt 目标值
     */
    public void setButtonTxt(String buttonTxt) {
        this.mButtonTxt = buttonTxt;
    }

    /**
     * 获取提示文案
     * @return 结果
     */
    public String getPromptTxt() {
        return mPromptTxt;
    }

    /**
     * 设置提示文案
     * @param promptTxt 目标值
     */
    public void setPromptTxt(String promptTxt) {
        this.mPromptTxt = promptTxt;
    }

    /**
     * 获取Gson解析类型
     * @return 结果
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<FlockContributionPromptModel>(){}.getType();
    }

    /**
     * 序列化
     * @param dest 目标值
     * @param flags  标记
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent state goes first, then button text before prompt text. The Parcel constructor
        // reads in exactly this order, so reordering only one side swaps the two strings or
        // corrupts the parent's data.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mButtonTxt);
        dest.writeString(this.mPromptTxt);
    }

    public FlockContributionPromptModel() {
    }

    /**
     * 反序列化
     * @param in 源对象
     */
    protected FlockContributionPromptModel(Parcel in) {
        super(in);
        this.mButtonTxt = in.readString();
        this.mPromptTxt = in.readString();
    }

    /**
     * Parcel finds this public static field by reflection when it rebuilds this type, including
     * when it is nested inside FlockContributionModel.
     */
    public static final Parcelable.Creator<FlockContributionPromptModel> CREATOR = new Parcelable.Creator<FlockContributionPromptModel>() {
        @Override
        public FlockContributionPromptModel createFromParcel(Parcel source) {
            return new FlockContributionPromptModel(source);
        }

        @Override
        public FlockContributionPromptModel[] newArray(int size) {
            return new FlockContributionPromptModel[size];
        }
    };
}
