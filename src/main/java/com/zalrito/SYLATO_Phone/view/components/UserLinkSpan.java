/*
 * A clickable user-name span that opens that user's homepage through SnsNavigator and draws in the
 * comment-name color without an underline.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.snspro.SnsNavigator;

public class UserLinkSpan extends ClickableSpan {

	private Context context;
	private String userId;

	public UserLinkSpan(Context context, String userId) {
		super();
		this.context = context;
		this.userId = userId;
	}

	@Override
	public void onClick(View widget) {
		// The stored context must be an Activity, or this cast throws; userId is passed on
		// unchecked.
		SnsNavigator.openHomepageWithUid((Activity) context, userId, null, null);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The super call applies the default link style first, and the next two lines then
		// override its color and underline.
		super.updateDrawState(ds);
		ds.setColor(context.getResources().getColor(R.color.post_comment_name_color));
		ds.setUnderlineText(false);
	}

}
