/*
 * Binds one user row by finding the avatar and name views once. On each setUser it shows the
 * user's name, built by RichTextBuilder with its colour spans stripped, and the avatar, which
 * opens that user's homepage when tapped.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;
import com.zalrito.SYLATO_Phone.view.snspro.SnsNavigator;

public class SnsUserItemView {
	private Context context;
	private TextView nameView;
	private SnsAvatarIcon avatarView;
	private SnsUserModel user;
	private int position;

	SnsUserItemView(Context context, View view,int position) {
		this.context = context;
		this.position = position;
		bindViews(view);
	}

	private void bindViews(View view) {
		avatarView = (SnsAvatarIcon) view.findViewById(R.id.avatar_iv);
		nameView = (TextView) view.findViewById(R.id.name_tv);
	}

	public void setUser(SnsUserModel user) {
		// Skips a null user and one equal to the user already shown, so a recycled row with
		// unchanged data is not rebuilt.
		if (user != null && !user.equals(this.user)) {
			this.user = user;
			SpannableStringBuilder nameStringBuilder = RichTextBuilder.getInstance().buildUserName(this.user, context, nameView);
			// 去掉名字的颜色样式
			Object[] spans = nameStringBuilder.getSpans(0, nameStringBuilder.length(), ForegroundColorSpan.class);
			// Removing every ForegroundColorSpan leaves the name in the TextView's own text
			// colour.
			for (Object span : spans) {
				nameStringBuilder.removeSpan(span);
			}
			nameView.setText(nameStringBuilder);
			bindAvatar();
		}
	}

	private void bindAvatar() {
		avatarView.setValue(user);
		avatarView.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(null==user){
				return;
			}
			// context is cast to Activity here, so this view must be built with an Activity
			// context.
			SnsNavigator.openHomepage((Activity)context, user);
		}
	};
}
