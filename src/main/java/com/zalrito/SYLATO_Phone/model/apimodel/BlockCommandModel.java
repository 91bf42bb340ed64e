/*
 * Carries a server command that tells the client to force-add or force-remove a block, together
 * with the block data and its grid position. Gson fills it from the type, block_info and position
 * keys. isForceAdd and isForceRemove compare type with exact lowercase strings, so any other
 * value, including null, makes both false. When parceled, the block model travels as a Parcelable
 * and the position as a Java-serialized object, in the same order on both sides.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 服务器下发的频道命令：force_add 强制添加到 position（行、列从 1 起），force_remove 强制删除
 */
public class BlockCommandModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    /** force_add 或 force_remove */
    @SerializedName("type")
    private String type;

    @SerializedName("block_info")
    private BlockInfoModel model;

    @SerializedName("position")
    private Position position;

    public BlockCommandModel() {
        super();
    }

    private BlockCommandModel(Parcel in) {
        super(in);
        type = in.readString();
        model = in.readParcelable(BlockInfoModel.class.getClassLoader());
        // readSerializable returns Object, so the cast relies on writeToParcel having written a
        // Position, or null, at this point.
        position = (Position) in.readSerializable();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<BlockCommandModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(type);
        dest.writeParcelable(model, flags);
        dest.writeSerializable(position);
    }

    public static final Parcelable.Creator<BlockCommandModel> CREATOR = new Parcelable.Creator<BlockCommandModel>() {
        public BlockCommandModel createFromParcel(Parcel in) {
            return new BlockCommandModel(in);
        }

        public BlockCommandModel[] newArray(int size) {
            return new BlockCommandModel[size];
        }
    };

    /** 九宫格中的位置，行、列从 1 开始 */
    public static class Position implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("row")
        private String row;

        @SerializedName("col")
        private String col;

        public String getRow() {
            return row;
        }

        public String getCol() {
            return col;
        }
    }

    public boolean isForceAdd() {
        return "force_add".equals(type);
    }

    public boolean isForceRemove() {
        return "force_remove".equals(type);
    }

    public Position getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    public BlockInfoModel getModel() {
        return model;
    }
}
