/*
 * Holds a list of writer models, an info model and a next_url string filled by Gson. It carries
 * them between Android components as a Parcel that extends the parent's fields. writeToParcel and
 * the private Parcel constructor must stay in step field by field.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsCommentInfoModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 参与列表数据模型
 *
 */
public class AppSnsCommentDetailResult extends AppBasicProResult {

    private static final long serialVersionUID = 8339634151658891917L;

    /**
     * Gson fills this field from the next_url key.
     */
    @SerializedName("next_url")
    private String nextUrl;


    private SnsCommentInfoModel info;
    private ArrayList<ArticleWriterProModel> list;

    public AppSnsCommentDetailResult() {
        super();
    }





    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.nextUrl);
        // Each nullable field is written as a presence byte of 1 or 0, followed by the value only
        // when present. The constructor below must read in the same order: parent fields, nextUrl,
        // info, then list.
        if (this.info != null) {
            dest.writeByte((byte) 1);
            dest.writeValue(this.info);
        } else {
            dest.writeByte((byte) 0);
        }
        if (this.list != null) {
            dest.writeByte((byte) 1);
            dest.writeList(this.list);
        } else {
            dest.writeByte((byte) 0);
        }
    }

    private AppSnsCommentDetailResult(Parcel in) {
        super(in);
        this.nextUrl = in.readString();
        if (in.readByte() == 1) {
            // readValue needs the model's class loader to rebuild the object written by
            // writeValue.
            this.info = (SnsCommentInfoModel) in.readValue(SnsCommentInfoModel.class.getClassLoader());
        } else {
            this.info = null;
        }

        if (in.readByte() == 1) {
            // A fresh list is created before readList fills it, so a list written as empty comes
            // back empty, not null.
            this.list = new ArrayList<ArticleWriterProModel>();
            in.readList(this.list, ArticleWriterProModel.class.getClassLoader());
        } else {
            this.list = null;
        }

    }

    public static Parcelable.Creator<AppSnsCommentDetailResult> CREATOR = new Parcelable.Creator<AppSnsCommentDetailResult>() {
        @Override
        public AppSnsCommentDetailResult[] newArray(int size) {
            return new AppSnsCommentDetailResult[size];
        }

        @Override
        public AppSnsCommentDetailResult createFromParcel(Parcel in) {
            return new AppSnsCommentDetailResult(in);
        }
    };

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public SnsCommentInfoModel getInfo() {
        return info;
    }

    public void setInfo(SnsCommentInfoModel info) {
        this.info = info;
    }

    public ArrayList<ArticleWriterProModel> getList() {
        return list;
    }

    public void setList(ArrayList<ArticleWriterProModel> list) {
        this.list = list;
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public Type getGsonType() {
        // Gives Gson the concrete subclass type so the next_url, info and list fields are
        // deserialized.
        Type type = new TypeToken<AppSnsCommentDetailResult>() {
        }.getType();
        return type;
    }


}
