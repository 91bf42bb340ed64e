/*
 * Gson target for a like list: the like count and the liked flag as raw strings, plus the avatars
 * of the users who liked.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppThemeContextLikeList  extends AppBasicProResult{
	private static final long serialVersionUID = -6817471640567112153L;
	
	private String like_num;
	private String is_liked;
	/**
	 * Starts as an empty list, so it is non-null unless Gson or the setter assigns null.
	 */
	private ArrayList<AppLikeListAvatar> like_user_list = new ArrayList<AppLikeListAvatar>(); 
	
	/**
	 * Returns the full type so Gson builds this exact subclass.
	 */
	@Override
	public Type getGsonType() {
		return new TypeToken<AppThemeContextLikeList>() {
		}.getType();
	}
	
	public String getLike_num() {
		return like_num;
	}
	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}
	public String getIs_liked() {
		return is_liked;
	}
	public void setIs_liked(String is_liked) {
		this.is_liked = is_liked;
	}
	public ArrayList<AppLikeListAvatar> getLike_user_list() {
		return like_user_list;
	}
	public void setLike_user_list(ArrayList<AppLikeListAvatar> like_user_list) {
		this.like_user_list = like_user_list;
	}
	
	

}
