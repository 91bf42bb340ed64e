/*
 * Reads the comment box's divider, divider text, name, "more" text and sub-info colors from app
 * resources once, at construction, on top of the base box style. Callers read them straight from
 * the public fields.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.content.res.Resources;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;

/**
 * 贴子下面显示评论的Box对象
 *
 */
public class PostCommentTheme extends BoxViewStyle{

	public int dividerColor;
	public int dividerTextColor;
	public int nameColor;
	public int moreTextColor;
	public int subinfoColor;
	
	public PostCommentTheme(Context context) {
		super(context);
		
		initColors(context);
	}

	/**
	 * Colors are stored as resolved integers, so a later change in resources is not picked up
	 * until a new instance is made.
	 */
	private void initColors(Context context){
		Resources resources = context.getResources();
		this.dividerColor = resources.getColor(R.color.post_comment_divider_color);
		this.dividerTextColor = resources.getColor(R.color.post_comment_divider_text_color);
		this.nameColor = resources.getColor(R.color.post_comment_name_color);
		this.moreTextColor = resources.getColor(R.color.post_comment_more_text_color);
		this.subinfoColor = resources.getColor(R.color.post_comment_subinfo_color);
	}
	

}
