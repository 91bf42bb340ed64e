/*
 * Holds one page's layout configuration, filled either from a JSONObject by fillWithJSONObject or
 * rebuilt from a Parcel, and read back through getters. The no-arg constructor creates empty diy,
 * article_template, Point and color-list objects so that fillWithJSONObject can write into them in
 * place. The articles field is a comma-separated string of article keys; getArticlesPkList splits
 * it and contains matches one key against the split result. writeToParcel and the Parcel
 * constructor must handle fields in the same order, with a one-byte presence flag before each
 * object field.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {"pk":"59124521649dec4913000ad7",   "page":"ipad.home",   "tpl_group":"ipadhome_group",   "tpl_style":"default",   "articles":"",   "diy":{      "url":"...",      "img":"...",      "height":"92"   }}
 */

public class IpadConfigModel extends BasicProObject {

	private static final long serialVersionUID = 1L;
	private String pk;
	private String page;
	private String tpl_group;
	private String tpl_style;
	private String articles;
	private String tpl_styletype;
	
	private IpadConfigDiyModel diy;
	/**
	 * Focus photo size: x holds the width and y the height, both taken from the "focus_photo_size"
	 * object.
	 */
	private Point mPoint;
	private String is_ad;
	private List<String> only_text_page_bgcolors;
	private ArticleContentColorModel article_template;
    private List<String> article_block_colors;

    /**
     * fillWithJSONObject uses diy, article_template, mPoint and the color list without null
     * checks, so they are created here before it can run.
     */
    public IpadConfigModel(){
		diy = new IpadConfigDiyModel();
		only_text_page_bgcolors = new ArrayList<String>();
		article_template = new ArticleContentColorModel();
		mPoint = new Point();
	}

	public void fillWithJSONObject(JSONObject obj) {
		if (obj == null) {
			return;
		}

		// A key that is absent falls back to StoragePaths.UNUSED_DIR rather than null.
		pk = obj.optString("pk", StoragePaths.UNUSED_DIR);
		page = obj.optString("page", StoragePaths.UNUSED_DIR);
		tpl_group = obj.optString("tpl_group", StoragePaths.UNUSED_DIR);
		tpl_style = obj.optString("tpl_style", StoragePaths.UNUSED_DIR);
		articles = obj.optString("articles", StoragePaths.UNUSED_DIR);
		tpl_styletype = obj.optString("tpl_styletype", StoragePaths.UNUSED_DIR);
		is_ad = obj.optString("is_ad", StoragePaths.UNUSED_DIR);

		// When "focus_photo_size" is absent, mPoint keeps its earlier values, which are 0 and 0 on
		// a new object. A missing width or height inside it becomes 0 through optInt.
		JSONObject focus_photo_size = obj.optJSONObject("focus_photo_size");
		if(focus_photo_size != null){
			mPoint.x = focus_photo_size.optInt("width");
			mPoint.y = focus_photo_size.optInt("height");
		}
		JSONObject diyobj = obj.optJSONObject("diy");
		diy.fillWithJSONObject(diyobj);
		// Colors are appended, not replaced, so a second call adds to the entries already held.
		JSONArray temparry =  obj.optJSONArray("only_text_page_bgcolors");
		if(temparry != null) {
			for (int i = 0; i < temparry.length(); i++) {
				String temp = temparry.optString(i);
				only_text_page_bgcolors.add(temp);
			}
		}
        JSONObject articletempobj = obj.optJSONObject("article_template");
        article_template.fillWithJSONObject(articletempobj);
    }
	
	/**
	 * Returns true only on an exact, case-sensitive match with one comma-separated entry. For
	 * example, with articles "a1,b2", contains("b2") is true and contains("b") is false. A null pk
	 * or a null articles string gives false.
	 */
	public boolean contains(String pk){
		if (pk == null) {
			return false;
		}
		
		List<String> pk_set = getArticlesPkList();
		if (pk_set == null) {
			return false;
		}
		for(String strurl : pk_set){
			if(pk.equals(strurl)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns null only when articles is null. Otherwise the list has at least one entry; an empty
	 * articles string gives a list holding one empty string.
	 */
	public List<String> getArticlesPkList(){
		if (articles == null) {
			return null;
		}
		List<String> pk_set = new ArrayList<String>();
		pk_set = cutOutArticlesPk(articles, ',');
		return pk_set;
	}

	/**
	 * Each pass finds the first separator, adds the text before it as an entry and continues on
	 * the text after it. When no separator is left, the remainder becomes the last entry. For
	 * "a,,b" this gives "a", "" and "b". For "a," it gives "a" and "". Entries are not trimmed, so
	 * "a, b" yields " b".
	 */
	private List<String> cutOutArticlesPk(String tmpString, char regex){
		List<String> result = new ArrayList<String>();

		int i = 0;
		String substring = "";
		while (i != -1) {
			i = tmpString.indexOf(regex);
			if (i == -1) {
				result.add(tmpString);
				break;
			}
			substring = tmpString.substring(0, i);
			tmpString = tmpString.substring(i + 1);
			result.add(substring);
		}

		return result;
	}

	public String getPk() {
		return pk;
	}
	public void setPk(String pk) {
		this.pk = pk;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getTpl_group() {
		return tpl_group;
	}
	public void setTpl_group(String tpl_group) {
		this.tpl_group = tpl_group;
	}
	public String getTpl_style() {
		return tpl_style;
	}
	public void setTpl_style(String tpl_style) {
		this.tpl_style = tpl_style;
	}
	public String getArticles() {
		return articles;
	}
	public void setArticles(String articles) {
		this.articles = articles;
	}

	public IpadConfigDiyModel getDiy() {
		return diy;
	}

	public void setDiy(IpadConfigDiyModel diy) {
		this.diy = diy;
	}

	public String getTpl_styletype() {
		return tpl_styletype;
	}

	public void setTpl_styletype(String tpl_styletype) {
		this.tpl_styletype = tpl_styletype;
	}

	/**
	 * The anonymous TypeToken subclass keeps the full generic type so Gson can build this class.
	 */
	@Override
	public Type getGsonType() {
		return new TypeToken<IpadConfigModel>(){}.getType();
	}

	/**
	 * Can return null on an object rebuilt from a Parcel whose Point flag was 0.
	 */
	public Point getPoint() {
		return mPoint;
	}

	public void setmPoint(Point mPoint) {
		this.mPoint = mPoint;
	}

	public String getIs_ad() {
		return is_ad;
	}

	public void setIs_ad(String is_ad) {
		this.is_ad = is_ad;
	}

	public List<String> getOnly_text_page_bgcolors() {
		return only_text_page_bgcolors;
	}

	public void setOnly_text_page_bgcolors(List<String> only_text_page_bgcolors) {
		this.only_text_page_bgcolors = only_text_page_bgcolors;
	}

    public ArticleContentColorModel getArticle_template() {
        return article_template;
    }

    public void setArticle_template(ArticleContentColorModel article_template) {
        this.article_template = article_template;
    }

    public List<String> getArticle_block_colors() {
		return article_block_colors;
	}

	public void setArticle_block_colors(List<String> article_block_colors) {
		this.article_block_colors = article_block_colors;
	}

	/**
	 * True only for the exact string "Y"; "y", "N", null and the UNUSED_DIR fallback all give
	 * false.
	 */
	public boolean isAD(){
		return "Y".equals(is_ad);
	}

	/**
	 * Plain strings go first in a fixed order. Each object field then gets a flag byte, 1 when
	 * present and followed by its data, or 0 when null. The Parcel constructor reads back in this
	 * same sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.pk);
		dest.writeString(this.page);
		dest.writeString(this.tpl_group);
		dest.writeString(this.tpl_style);
		dest.writeString(this.articles);
		dest.writeString(this.tpl_styletype);
		dest.writeString(this.is_ad);
		if (mPoint != null) {
			dest.writeByte((byte) 1);
			dest.writeInt(this.mPoint.x);
			dest.writeInt(this.mPoint.y);
		} else {
			dest.writeByte((byte) 0);
		}

		if (diy != null) {
			dest.writeByte((byte) 1);
			dest.writeValue(this.diy);
		} else {
			dest.writeByte((byte) 0);
		}

		if (only_text_page_bgcolors != null) {
			dest.writeByte((byte) 1);
			dest.writeList(this.only_text_page_bgcolors);
		} else {
			dest.writeByte((byte) 0);
		}

		if (article_template != null) {
			dest.writeByte((byte) 1);
			dest.writeValue(this.article_template);
		} else {
			dest.writeByte((byte) 0);
		}
	}

	/**
	 * Mirrors writeToParcel step by step. A 0 flag leaves that field null, unlike the no-arg
	 * constructor, which never leaves these fields null.
	 */
	protected IpadConfigModel(Parcel in) {
		this.pk = in.readString();
		this.page = in.readString();
		this.tpl_group = in.readString();
		this.tpl_style = in.readString();
		this.articles = in.readString();
		this.tpl_styletype = in.readString();
		this.is_ad = in.readString();

		byte mPointNull = in.readByte();
		if (mPointNull == 1) {
			mPoint = new Point();
			this.mPoint.x = in.readInt();
			this.mPoint.y = in.readInt();
		} else {
			mPoint = null;
		}

		byte diyNull = in.readByte();
		if (diyNull == 1) {
			this.diy = (IpadConfigDiyModel) in.readValue(IpadConfigDiyModel.class.getClassLoader());
		} else {
			this.diy = null;
		}

		byte only_text_page_bgcolorsNull = in.readByte();
		if (only_text_page_bgcolorsNull == 1) {
			only_text_page_bgcolors = new ArrayList<String>();
			// readList appends into the fresh list, so a new ArrayList must exist before the read.
			in.readList(this.only_text_page_bgcolors, String.class.getClassLoader());
		} else {
			only_text_page_bgcolors = null;
		}

		byte article_templateNull = in.readByte();
		if (article_templateNull == 1) {
			this.article_template = (ArticleContentColorModel) in.readValue(ArticleContentColorModel.class.getClassLoader());
		} else {
			this.article_template = null;
		}
	}

	/**
	 * Android uses this creator to rebuild instances and arrays from a Parcel.
	 */
	public static Parcelable.Creator<IpadConfigModel> CREATOR = new Parcelable.Creator<IpadConfigModel>() {
		@Override
		public IpadConfigModel createFromParcel(Parcel source) {
			return new IpadConfigModel(source);
		}

		@Override
		public IpadConfigModel[] newArray(int size) {
			return new IpadConfigModel[size];
		}
	};
}
