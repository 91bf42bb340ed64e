/*
 * Describes a set of article tabs. fillWithJSONObject reads pk, the index of the tab to select, a
 * banner flag and the list of tabs, each built by ArticleTabInfoModel.fillWithJSONObject.
 * selected_index uses -1 to mean no tab is chosen, which isSelectedTabIndex checks. In the Parcel
 * the list follows a presence byte so that a null list reads back as null, and equality compares
 * the toJson output of both objects.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleColumnInfoModel extends BasicProObject {
    private static final long serialVersionUID = 1L;

    private String pk;
    /**
     * -1 means no tab is preselected; both the initializer and the JSON fallback use it.
     */
    private int selected_index = -1;//focused
    private String show_banner;
    private List<ArticleTabInfoModel> list;

	/**
	 * Starts with an empty list so fillWithJSONObject can append tabs, which means entries pile up
	 * if it is called again.
	 */
	public ArticleColumnInfoModel() {
		list = new ArrayList<ArticleTabInfoModel>();
	}

    public void fillWithJSONObject(JSONObject json){
        // A null object leaves every field at its starting value: pk null, selected_index -1 and
        // an empty list.
        if(json == null){
            return;
        }
        this.pk = json.optString("pk", null);
        this.selected_index = json.optInt("selected_index", -1);
        // No fallback is given, so a missing key yields "" and isShowBanner returns false.
        this.show_banner = json.optString("show_banner");
        JSONArray jsonArray = json.optJSONArray("list");
        if(jsonArray != null){
            for (int i = 0; i < jsonArray.length(); i++) {
                ArticleTabInfoModel articleTabInfoModel = new ArticleTabInfoModel();
                // optJSONObject returns null for an entry that is not an object; the tab model is
                // still created, given that null and added.
                articleTabInfoModel.fillWithJSONObject(jsonArray.optJSONObject(i));
                list.add(articleTabInfoModel);
            }
        }
    }

	public boolean isShowBanner(){
		// Only the exact string "Y" counts, so "y", "" or null give false.
		return "Y".equals(this.show_banner);
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public int getSelected_index() {
		return selected_index;
	}

    public boolean isSelectedTabIndex() {
        // True for any value other than -1, including other negatives such as -2.
        return -1 != selected_index;
    }

	public void setSelected_index(int selected_index) {
		this.selected_index = selected_index;
	}

	public String getShow_banner() {
		return show_banner;
	}

	public void setShow_banner(String show_banner) {
		this.show_banner = show_banner;
	}

	public List<ArticleTabInfoModel> getList() {
		return list;
	}

	public void setList(List<ArticleTabInfoModel> list) {
		this.list = list;
	}

    /**
     * Reads pk, the index and the banner flag, then the presence byte. 0x01 means a list follows,
     * and any other value leaves list null. The order must match writeToParcel.
     */
    protected ArticleColumnInfoModel(Parcel in) {
       pk = in.readString();
        selected_index = in.readInt();
        show_banner = in.readString();
        if (in.readByte() == 0x01) {
            list = new ArrayList<ArticleTabInfoModel>();
            in.readList(list, ArticleTabInfoModel.class.getClassLoader());
        } else {
            list = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pk);
        dest.writeInt(selected_index);
        dest.writeString(show_banner);
        if (list == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(list);
        }
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleColumnInfoModel>() {}.getType();
    }

    public static final Parcelable.Creator<ArticleColumnInfoModel> CREATOR = new Parcelable.Creator<ArticleColumnInfoModel>() {
        @Override
        public ArticleColumnInfoModel createFromParcel(Parcel in) {
            return new ArticleColumnInfoModel(in);
        }

        @Override
        public ArticleColumnInfoModel[] newArray(int size) {
            return new ArticleColumnInfoModel[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof ArticleColumnInfoModel)) return false;

        final ArticleColumnInfoModel columnInfoModel = (ArticleColumnInfoModel) o;

        final String toJsonThis = this.toJson();
        final String toJsonOther = columnInfoModel.toJson();

        return toJsonThis.equals(toJsonOther);
    }
}
