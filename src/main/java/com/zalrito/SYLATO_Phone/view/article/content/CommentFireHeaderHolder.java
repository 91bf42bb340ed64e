/*
 * RecyclerView holder for a comment list header made of a title, a container and a divider line,
 * with the divider hidden from the start. setHotCommentFire adds the hot icon to the right of the
 * title. switchSkin picks night or day colours from the global theme, unless the holder has been
 * marked as not supporting night mode.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class CommentFireHeaderHolder extends RecyclerView.ViewHolder{
	private Context mContext;
	private View mViewHeader;
	private TextView mHeaderTitle;
	private View mHeadDivider;
	/**
	 * When false, switchSkin uses day colours even while the black theme is active.
	 */
	private boolean isSupportNightModel = true;//区分不支持夜间模式场景
	public CommentFireHeaderHolder(View itemView) {
		super(itemView);
		mContext =itemView.getContext();
		mViewHeader = itemView.findViewById(R.id.comment_itemv);
		mHeaderTitle = (TextView)itemView.findViewById(R.id.comment_header_tv);
		mHeadDivider = itemView.findViewById(R.id.head_divider_line);
		// switchSkin only recolours the divider and never changes its visibility, so it stays
		// hidden.
		mHeadDivider.setVisibility(View.GONE);
	}

	public void setHotCommentFire() {
		if (mHeaderTitle == null) {
			return;
		}
		Drawable topDrawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.hot_icon, null);
		if (topDrawable == null) {
			return;
		}
		// setCompoundDrawables draws nothing unless bounds are set, so the icon gets its minimum
		// width and height.
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		// Arguments are left, top, right, bottom, so the icon sits after the title text.
		mHeaderTitle.setCompoundDrawables(null, null, topDrawable, null);
		int padding_left = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_15);
		// Sets only the left padding; top, right and bottom are reset to 0.
		mHeaderTitle.setPadding(padding_left, 0, 0, 0);
	}

	public void switchSkin() {
		if(mContext == null){
			return;
		}
		// Night colours need both the black theme and this holder's support flag.
		if (ThemeManager.currentTheme.isBlackTheme() && isSupportNightModel) {//夜间模式且支持夜间模式
			mHeadDivider.setBackgroundColor(mContext.getResources().getColor(R.color.divider_color_night));
			mViewHeader.setBackgroundColor(mContext.getResources().getColor(R.color.channel_list_search_bar_bg_night));
			mHeaderTitle.setTextColor(mContext.getResources().getColor(R.color.sylato_title_color_night));
		} else {
			mHeaderTitle.setTextColor(mContext.getResources().getColor(R.color.sylato_title_color));
			mViewHeader.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			mHeadDivider.setBackgroundColor(mContext.getResources().getColor(R.color.divider_color));
		}
	}

	/**
	 * Takes effect on the next switchSkin call.
	 */
	public void setIsSupportNightModel(boolean isSupportNightModel) {
		this.isSupportNightModel = isSupportNightModel;
	}
}
