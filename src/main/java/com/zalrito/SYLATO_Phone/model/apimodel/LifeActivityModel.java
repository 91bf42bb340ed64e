/*
 * Describes one activity entry: its key, titles, time, price, place, organizer, content, share
 * text, opening mode, thumbnail media, a WeekendModel and a source. Values arrive through the
 * setters or through Gson, with getGsonType supplying the type. writeToParcel and the Parcel
 * constructor copy every field, and the reader must take them in exactly the order the writer puts
 * them. equals and hashCode cover every field declared here, so two separately built instances
 * with the same content compare equal.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 活动实体model
 * 
 */
public class LifeActivityModel extends BasicProObject {

	private static final long serialVersionUID = 6455957550739952547L;
	/**
	 * 活动的id
	 */
	private String pk;
	
	/**
	 * 活动的标题
	 */
	private String title;
	
	private String s_title;//短标题，仅用在列表页
	
	/**
	 * 列表页展示的标题
	 */
	private String list_title;
	/**
	 * 时间
	 */
	private String date;
	/**
	 * 周末频道
	 */
	private String category_name;

	private String time_str;
	/**
	 * 价格
	 */
	private String price;
	
	/**
	 * 图片的大小，1，2，3，4
	 */
	private String tpl_cell_style;
	
	/**
	 * 位置
	 */
	private String pos_str;
	
	
	/**
	 * 活动主办方
	 */
	private String auther_name;
	
	/**
	 * 活动内容简介 
	 */
	private String content;
	
	/**
	 * 分享的内容
	 */
	private String share_content;
	
	
	/**
	 * 打开活动是用什么webview打开
	 */
	private String open_type;
		
	/**
	 * 图片
	 */
	private ArrayList<ArticleMediaModel> thumbnail_medias;
	
	/**
	 * SpecialModel的神秘数据集
	 */
	private WeekendModel weekend;

	/**
	 * 活动新闻来源
	 */
	private String source;

	/**
	 * GSON TypeToken
	 */
	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass keeps the generic type so Gson can build this class.
		return new TypeToken<LifeActivityModel>() {
		}.getType();
	}
	
	/**
	 * Leaves every field null until setters or Gson fill them.
	 */
	public LifeActivityModel(){
		
	}
	
	/**
	 * Reads no base-class data, matching writeToParcel, which writes none. The order is twelve
	 * strings, then the flagged media list, then the flagged WeekendModel, then share_content,
	 * list_title and source. A new field must go in the same position here and in writeToParcel.
	 */
	public LifeActivityModel(Parcel in){
		pk = in.readString();
		title = in.readString();
        s_title = in.readString();
		date = in.readString();
		category_name = in.readString();
        time_str = in.readString();
		price = in.readString();
		tpl_cell_style = in.readString();
		pos_str = in.readString();
		auther_name = in.readString();
		content = in.readString();
		open_type = in.readString();
		// A flag of 1 means a list follows. readList appends into the new list and uses
		// ArticleMediaModel's class loader to rebuild each element.
		if (in.readByte() == (byte)1) {
			thumbnail_medias = new ArrayList<ArticleMediaModel>();
			in.readList(thumbnail_medias, ArticleMediaModel.class.getClassLoader());
		} else {
			thumbnail_medias = null;
		}
		if (in.readByte() == (byte)1) {
			// A flag of 0 means nothing follows, so no readValue call is made and weekend stays
			// null.
			weekend = (WeekendModel)in.readValue(WeekendModel.class.getClassLoader());
		} else {
			weekend = null;
		}
		// These three strings come after the two flagged blocks, not in declaration order, because
		// the writer puts them there.
		share_content = in.readString();
		list_title = in.readString();
		source = in.readString();
	}

	/**
	 * A null media list or weekend is written as a single 0 byte, so it comes back as null and not
	 * as an empty object.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(pk);
		out.writeString(title);
        out.writeString(s_title);
		out.writeString(date);
		out.writeString(category_name);
        out.writeString(time_str);
		out.writeString(price);
		out.writeString(tpl_cell_style);
		out.writeString(pos_str);
		out.writeString(auther_name);
		out.writeString(content);
		out.writeString(open_type);
		if (thumbnail_medias == null) {
			out.writeByte((byte)0);
		} else {
			out.writeByte((byte)1);
			// writeList writes the element count, then each element through writeValue.
			out.writeList(thumbnail_medias);
		}
		if (weekend == null) {
			out.writeByte((byte)0);
		} else {
			out.writeByte((byte)1);
			out.writeValue(weekend);
		}
		// These three must stay last so they line up with the final three reads in the Parcel
		// constructor.
		out.writeString(share_content);
		out.writeString(list_title);
		out.writeString(source);
	}
	
	public final String getPk() {
		return pk;
	}

	public final void setPk(String pk) {
		this.pk = pk;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getDate() {
		return date;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final String getCategory_name() {
		return category_name;
	}
	
	public final void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public final String getTime_str() {
		return time_str;
	}

	public final void setTime_str(String time_str) {
		this.time_str = time_str;
	}
	
	public final String getPrice() {
		return price;
	}

	public final void setPrice(String price) {
		this.price = price;
	}

	public final String getTpl_cell_style() {
		return tpl_cell_style;
	}

	public final void setTpl_cell_style(String tpl_cell_style) {
		this.tpl_cell_style = tpl_cell_style;
	}

	public final String getPos_str() {
		return pos_str;
	}

	public final void setPos_str(String pos_str) {
		this.pos_str = pos_str;
	}

	public final String getAuther_name() {
		return auther_name;
	}

	public final void setAuther_name(String auther_name) {
		this.auther_name = auther_name;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final ArrayList<ArticleMediaModel> getThumbnail_medias() {
		return thumbnail_medias;
	}

	public final void setThumbnail_medias(ArrayList<ArticleMediaModel> thumbnail_medias) {
		this.thumbnail_medias = thumbnail_medias;
	}

	public final String getOpen_type() {
		return open_type;
	}

	public final void setOpen_type(String open_type) {
		this.open_type = open_type;
	}

	public final WeekendModel getWeekend() {
		return weekend;
	}

	public final void setWeekend(WeekendModel weekend) {
		this.weekend = weekend;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public final String getList_title() {
		return list_title;
	}

	public final void setList_title(String list_title) {
		this.list_title = list_title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getS_title() {
		return s_title;
	}

	public void setS_title(String s_title) {
		this.s_title = s_title;
	}

    /**
     * Starts at 1 and, for each of the 17 fields, multiplies the running result by 31 and adds
     * that field's hash, with null adding 0. Overflow wraps around in int arithmetic. It uses the
     * same fields as equals, so objects that are equal by these fields hash alike.
     */
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result 
				+ ((auther_name == null) ? 0 : auther_name.hashCode());
		result = prime * result 
				+ ((category_name == null) ? 0 : category_name.hashCode());
		result = prime * result + ((content == null) ? 0 : content.hashCode());
		result = prime * result + ((date == null) ? 0 : date.hashCode());
		result = prime * result 
				+ ((list_title == null) ? 0 : list_title.hashCode());
		result = prime * result 
				+ ((open_type == null) ? 0 : open_type.hashCode());
		result = prime * result + ((pk == null) ? 0 : pk.hashCode());
		result = prime * result + ((pos_str == null) ? 0 : pos_str.hashCode());
		result = prime * result + ((price == null) ? 0 : price.hashCode());
		result = prime * result 
				+ ((share_content == null) ? 0 : share_content.hashCode());
		result = prime * result + ((source == null) ? 0 : source.hashCode());
		// A list's hash depends on its elements and their order, so the same media in a different
		// order gives a different result.
		result = prime * result + ((thumbnail_medias == null) ? 0 : thumbnail_medias.hashCode());
		result = prime * result + ((time_str == null) ? 0 : time_str.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + ((s_title == null) ? 0 : s_title.hashCode());
		result = prime * result
				+ ((tpl_cell_style == null) ? 0 : tpl_cell_style.hashCode());
		result = prime * result
				+ ((weekend == null) ? 0 : weekend.hashCode());
		return result;
	}

	/**
	 * Because of the getClass check, an instance of a subclass never equals a LifeActivityModel.
	 * Each field is compared so that two nulls match and one null never matches a value.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LifeActivityModel other = (LifeActivityModel) obj;
		if (auther_name == null) {
			if (other.auther_name != null)
				return false;
		} else if (!auther_name.equals(other.auther_name))
			return false;
		if (category_name == null) {
			if (other.category_name != null)
				return false;
		} else if (!category_name.equals(other.category_name))
			return false;
		if (content == null) {
			if (other.content != null)
				return false;
		} else if (!content.equals(other.content))
			return false;
		if (date == null) {
			if (other.date != null)
				return false;
		} else if (!date.equals(other.date))
			return false;
		if (list_title == null) {
			if (other.list_title != null)
				return false;
		} else if (!list_title.equals(other.list_title))
			return false;
		if (open_type == null) {
			if (other.open_type != null)
				return false;
		} else if (!open_type.equals(other.open_type))
			return false;
		if (pk == null) {
			if (other.pk != null)
				return false;
		} else if (!pk.equals(other.pk))
			return false;
		if (pos_str == null) {
			if (other.pos_str != null)
				return false;
		} else if (!pos_str.equals(other.pos_str))
			return false;
		if (price == null) {
			if (other.price != null)
				return false;
		} else if (!price.equals(other.price))
			return false;
		if (share_content == null) {
			if (other.share_content != null)
				return false;
		} else if (!share_content.equals(other.share_content))
			return false;
		if (source == null) {
			if (other.source != null)
				return false;
		} else if (!source.equals(other.source))
			return false;
		// ArrayList equality compares elements pairwise in order, so reordered thumbnails make the
		// objects unequal.
		if (thumbnail_medias == null) {
			if (other.thumbnail_medias != null)
				return false;
		} else if (!thumbnail_medias.equals(other.thumbnail_medias))
			return false;
		if (time_str == null) {
			if (other.time_str != null)
				return false;
		} else if (!time_str.equals(other.time_str))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (s_title == null) {
			if (other.s_title != null)
				return false;
		} else if (!s_title.equals(other.s_title))
			return false;
		if (tpl_cell_style == null) {
			if (other.tpl_cell_style != null)
				return false;
		} else if (!tpl_cell_style.equals(other.tpl_cell_style))
			return false;
		if (weekend == null) {
			if (other.weekend != null)
				return false;
		} else if (!weekend.equals(other.weekend))
			return false;
		return true;
	}

	/**
	 * Android uses this creator to rebuild instances and arrays from a Parcel.
	 */
	public static Parcelable.Creator<LifeActivityModel> CREATOR = new Parcelable.Creator<LifeActivityModel>() {
		@Override
		public LifeActivityModel[] newArray(int size) {
			return new LifeActivityModel[size];
		}
		
		@Override
		public LifeActivityModel createFromParcel(Parcel in) {
			return new LifeActivityModel(in);
		}
	};
}
