/*
 * A clickable tag span that either refreshes the post list already showing that tag or opens a new
 * tag list, and remembers the last opened tag in AppSettings under "label_tag". It draws in the
 * comment-name color without an underline.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.post.PostListActivity;

public class TagLinkSpan extends ClickableSpan{

	private Context context;
	private String tag;
	private boolean refreshOnSame;

	public TagLinkSpan(Context context, String tag,boolean refreshOnSame) {
		super();
		this.context = context;
		this.tag = tag;
		this.refreshOnSame=refreshOnSame;
	}

	@Override
	public void onClick(View widget) {
		// A null or empty tag makes the click a no-op.
		if(TextUtils.isEmpty(tag)){
			return;
		}

		String preSavedTag= AppSettings.getInstance(context).getStringValue("label_tag");

		//点击的就是当前的tag，则刷新
		if(this.refreshOnSame && tag.equals(preSavedTag)){
			// The widget's context is used because it is the activity hosting the text. If that
			// activity is not a PostListActivity with a fragment, the click does nothing.
			Context act=widget.getContext();
			if(act instanceof PostListActivity){
				PostListActivity postListActivity = (PostListActivity) act;
				if(postListActivity.getPostListFragment()!=null){
					postListActivity.getPostListFragment().refreshPosts(true);
				}

			}
		}else{
			// The tag is saved before launching, so the next click on the same tag with
			// refreshOnSame set refreshes instead of opening again.
			AppSettings.getInstance(context).saveString("label_tag", tag);
			// The stored context must be an Activity, or this cast throws.
			Intent intent=PostListActivity.createTagListIntent((Activity) context, tag);
			context.startActivity(intent);
		}

	}
	
	@Override
	 public void updateDrawState(TextPaint ds) {  
        super.updateDrawState(ds);   
        ds.setColor(context.getResources().getColor(R.color.post_comment_name_color));
        ds.setUnderlineText(false);     //去除超链接的下划线  
    }  
}
