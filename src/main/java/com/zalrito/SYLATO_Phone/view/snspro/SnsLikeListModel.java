/*
 * Holds a post's like state parsed by Gson from the like_num, is_liked and like_list keys, and
 * carries it between components as a Parcelable. The count and the liked flag are kept as strings,
 * and getLikeCount parses the count. addAvatar and removeAvatar edit the avatar list, the count
 * and the flag together for the current user, so the three stay in step. Parceling uses one fixed
 * field order, with a flag byte that marks whether the list is null.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.appresult.AppLikeListAvatar;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SnsLikeListModel extends BasicProObject {
    @SerializedName("like_num")
    private String likeNum;
    @SerializedName("is_liked")
    private String isLiked;
    @SerializedName("like_list")
    private ArrayList<AppLikeListAvatar> like_user_list = new ArrayList<>();
    private static final long serialVersionUID = -6817471640567112153L;
    public String getLikeNum() {
        return likeNum;
    }
    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }
    public String getIsLiked() {
        return isLiked;
    }
    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }
    public ArrayList<AppLikeListAvatar> getLike_user_list() {
        return like_user_list;
    }
    public void setLike_user_list(ArrayList<AppLikeListAvatar> like_user_list) {
        this.like_user_list = like_user_list;
    }

    //快速构建parcelable属性，实现将结构化对象封装、恢复到Parcel里
    protected SnsLikeListModel(Parcel in) {
        // Reads the fields in the same order writeToParcel writes them: count, list flag, list,
        // then liked flag. Changing one side without the other shifts every later read.
        likeNum = in.readString();
        // A 0x01 byte means a list follows; any other value restores a null list, matching the
        // 0x00 written for a null list.
        int like_user_list_flag = in.readByte();
        if (like_user_list_flag == 0x01) {
            like_user_list = new ArrayList<AppLikeListAvatar>();
            in.readList(like_user_list, AppLikeListAvatar.class.getClassLoader());
        } else {
            like_user_list = null;
        }
        isLiked = in.readString();

    }


    public static final Parcelable.Creator<SnsLikeListModel> CREATOR = new Parcelable.Creator<SnsLikeListModel>() {
        @Override
        public SnsLikeListModel createFromParcel(Parcel in) {
            return new SnsLikeListModel(in);
        }

        @Override
        public SnsLikeListModel[] newArray(int size) {
            return new SnsLikeListModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(likeNum);
        if (like_user_list == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(like_user_list);
        }
        dest.writeString(isLiked);

    }


    @Override
    public Type getGsonType() {
        return new TypeToken<SnsLikeListModel>() {
        }.getType();
    }


    /**
     * Adds the signed-in user's avatar and marks the post liked, then returns the new avatar. The
     * avatar is left blank and nothing changes when there is no list or no stored user. Any
     * existing entry for the user is removed first, so a repeat call does not double-count: with
     * likeNum "5" and the user already listed, the removal gives "4" and the add gives "5" again.
     */
    public AppLikeListAvatar addAvatar(@NonNull Context context) {
        AppLikeListAvatar likeListAvatar = new AppLikeListAvatar();
        if (this.like_user_list == null)
            return likeListAvatar;
        if (SnsUserStore.readSylatoInfo(context) != null) {
            likeListAvatar.setUid(SnsUserStore.readSylatoInfo(context).getUid());
            likeListAvatar.setName(SnsUserStore.readSylatoInfo(context).getUsername());
            likeListAvatar.setIcon(SnsUserStore.readSylatoInfo(context).getIcon());
            removeAvatar(context);
            this.getLike_user_list().add(likeListAvatar);
            this.setLikeNum(String.valueOf(getLikeCount() + 1));
            this.setIsLiked("1");
        }
        return likeListAvatar;
    }

    /**
     * Removes every entry whose uid matches the stored login uid. Each removal lowers the count by
     * one, never below zero, and clears the liked flag; with no match nothing changes.
     */
    public void removeAvatar(@NonNull Context context) {
        if (this.like_user_list == null)
            return;
        String uid = AppSettings.getInstance(context).getUid();
        for (int i = 0; i < this.like_user_list.size(); i++) {
            if (this.like_user_list.get(i).getUid().equals(uid)) {
                this.like_user_list.remove(i);
                // Stepping back after a removal keeps the element that shifted into slot i from
                // being skipped.
                i--;
                int count = getLikeCount() - 1;
                if (count < 0)
                    count = 0;
                this.setLikeNum(String.valueOf(count));
                this.setIsLiked("0");
            }
        }
    }

    /**
     * Parses the string count and gives 0 for null, empty or non-numeric text: "12" gives 12,
     * "abc" gives 0.
     */
    public int getLikeCount() {
        if (!TextUtils.isEmpty(getLikeNum())) {
            try {
                return Integer.valueOf(getLikeNum());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
