package com.zalrito.SYLATO_Phone.view.channellist.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.ViewEnableDelayer;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.channellist.search.ChannelSearchEdit;
import com.zalrito.SYLATO_Phone.view.channellist.search.ChannelSearchPopup;
import com.zalrito.SYLATO_Phone.view.channellist.search.ChannelSearchView;
import com.zalrito.SYLATO_Phone.view.channellist.son_channellist.ChannelListSonView;
import com.nineoldandroids.animation.Animator;

import java.util.List;

/**
 * Header bar for the channel list: a back button, a title and a search toggle that opens a search
 * popup below the bar. It receives search results through ChannelSearchView and listens for the
 * end of the search-icon animation.
 */
public class ChannelListHeadBar extends RelativeLayout implements View.OnClickListener,ChannelSearchView,Animator.AnimatorListener {

	
	private  ImageView backView = null;
	private TextView    titleView = null;
	private ImageView searchImage = null;
	ChannelSearchEdit searchEdit = null;
	private Drawable searchIcon,closeIcon;
	private boolean searching = false;
	private boolean backVisible = false;
	ChannelSearchPopup searchPopup = null;
	
	public ChannelListHeadBar(Context context) {
		super(context);
	}

	public ChannelListHeadBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Call this once the child views exist, for example after inflation. Until then the view
	 * fields stay null and the null-guarded setters do nothing. The search edit starts hidden and
	 * reports back to this bar.
	 */
	public void initViews()
	{
		searchEdit = (ChannelSearchEdit)findViewById(R.id.seach_edit);
		backView = (ImageView)findViewById(R.id.back_view);
		titleView = (TextView)findViewById(R.id.title_view);
		searchImage = (ImageView)findViewById(R.id.search_image);
		searchIcon = getResources().getDrawable(ThemeColors.searchIconRes);
		closeIcon = getResources().getDrawable(ThemeColors.closeIconRes);
		searchEdit.setVisibility(View.INVISIBLE);
		searchEdit.setListener(this);
		searchImage.setOnClickListener(this);
	}
	
	/**
	 * The flag is kept so that applyTheme can show the button again with the current theme's back
	 * icon.
	 */
	public void setBackButtonVisible(boolean show)
	{
		if(backView==null)return;
		if(show)
		{
			backVisible = true;
			backView.setVisibility(View.VISIBLE);
			backView.setImageResource(ThemeColors.backIconRes);
			backView.setEnabled(true);
			backView.setOnClickListener(this);
		}else{
			backVisible = false;
			backView.setVisibility(View.GONE);
		}
	}
	public void setTitle(String string)
	{
		if(titleView!=null)
		{
			titleView.setText(string);
		}
	}
	
	public void setTitleColor(int color)
	{
		if(titleView!=null)
		{
			titleView.setTextColor(color);
		}
	}
	
	public void setBackIcon(Drawable icon)
	{
		if(backView!=null)backView.setImageDrawable(icon);
	}
	
	/**
	 * The icon is stored for later toggles. It is applied now only while search is closed, because
	 * the button shows the close icon during search.
	 */
	public void setSearchIcon(Drawable icon)
	{
		this.searchIcon = icon;
		if(searchImage != null && !searching)
		{
			searchImage.setImageDrawable(icon);
		}
	}
	
	public void setCloseIcon(Drawable icon)
	{
		this.closeIcon = icon;
		if(searchImage != null && searching)
		{
			searchImage.setImageDrawable(icon);
		}
	}
	public void applyTheme()
	{
		setBackgroundColor(ThemeColors.headerBgColor);
		titleView.setTextColor(ThemeColors.headerTitleColor);
		// Running setBackButtonVisible again picks up the back icon resource of the new theme.
		if(backVisible)setBackButtonVisible(true);
		if(searchPopup != null)
		{
			searchPopup.refreshContainer();
		}
	}
	@Override
	public void onClick(View v) {
		new ViewEnableDelayer(v, 500L);
		if (v == backView) {
			handleBack();
		}
		if(v==searchImage)
		{
			if(!searching)
			{
				openSearch();
			}else{
				closeSearch();
			}
			
		}
	}

	/**
	 * searching is set first, so the next tap on the icon closes the search and onAnimationEnd
	 * picks the close icon.
	 */
	private void openSearch()
	{

		searching  = true;
		searchPopup = new ChannelSearchPopup(getContext());

		searchPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

		// Above API 23 the popup wraps its content and the parent container is hidden instead. On
		// API 23 and below it fills the screen below this bar: if the second screen-info entry is
		// 1920 and the bar is 144 px, the popup height is 1776.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			searchPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		}else{
			int[] screenInfo = SystemUtils2.getScreenInfo(getContext());
			int options = getHeight();
			searchPopup.setHeight(screenInfo[1] - options);
		}

		searchPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		searchPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		searchPopup.setAnimationStyle(R.style.channlistSearchStype);
		searchPopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		searchPopup.show(this);
		searchPopup.showDropDown(this);
		com.nineoldandroids.view.ViewHelper.setAlpha(backView, 1.0F);
		com.nineoldandroids.view.ViewPropertyAnimator.animate(backView).alpha(0.0F);
		com.nineoldandroids.view.ViewHelper.setAlpha(titleView, 1.0F);
		com.nineoldandroids.view.ViewPropertyAnimator.animate(titleView).alpha(0.0F);
		// ICS is API 14.
		if (isIcsOrLater()) {
			searchEdit.showSearch();
		} else {
			searchEdit.focusAndShowKeyboard();
		}
		setParentContainerVisible(false);
		com.nineoldandroids.view.ViewHelper.setAlpha(searchImage, 0.0F);
		com.nineoldandroids.view.ViewPropertyAnimator.animate(searchImage).alpha(1.0F).setListener((Animator.AnimatorListener) null).setDuration(300L);
		searchImage.setImageDrawable(closeIcon);
	}
	/**
	 * The keyboard and the parent container change at once. Dismissing the popup and restoring the
	 * views run 50 ms later on this view's handler.
	 */
	private void closeSearch()
	{
		searching  = false;
		searchEdit.hideKeyboard();
		setParentContainerVisible(true);
		postDelayed(new Runnable(){
			public void run() {
				// Clearing the field makes handleBack fall through to finishing the activity, and
				// makes showResults and hide skip the popup. If dismiss throws, the field keeps
				// the old popup.
				if(searchPopup!=null){
					try {
						searchPopup.dismiss();
						searchPopup = null;
					} catch (Exception e) {
					}
				}
				if(isIcsOrLater()){
					com.nineoldandroids.view.ViewHelper.setAlpha(searchImage, 1.0F);
					// Only on ICS and later is this bar registered as the listener, so
					// onAnimationEnd swaps the icon back after the first animation.
					com.nineoldandroids.view.ViewPropertyAnimator.animate(searchImage).alpha(0.0F).setDuration(250L).setListener((Animator.AnimatorListener) ChannelListHeadBar.this);
				} else {
					com.nineoldandroids.view.ViewHelper.setAlpha(searchImage, 0.0F);
					com.nineoldandroids.view.ViewPropertyAnimator.animate(searchImage).alpha(1.0F).setListener((Animator.AnimatorListener) null).setDuration(300L);
					searchImage.setImageDrawable(searchIcon);
				}
				com.nineoldandroids.view.ViewHelper.setAlpha(backView, 0.0F);
				com.nineoldandroids.view.ViewPropertyAnimator.animate(backView).alpha(1.0F).setDuration(250L);
				com.nineoldandroids.view.ViewHelper.setAlpha(titleView, 0.0F);
				com.nineoldandroids.view.ViewPropertyAnimator.animate(titleView).alpha(1.0F).setDuration(250L);
				if (isIcsOrLater()) {
					searchEdit.hideSearch();
				} else {
					searchEdit.closeSearch();
				}
			}
		}, 50L);
	}
	/**
	 * Back order: an expanded result container collapses first, then an open popup closes the
	 * search, otherwise the hosting Activity finishes with a push-right-out transition. Returns
	 * false only when no popup shows and the context is not an Activity.
	 */
	public boolean handleBack()
	{
		if(searchPopup != null && searchPopup.isShowing())
		{
			if(searchPopup.isContainerShowing())
			{
				searchPopup.collapseContainer();
			}else{
				closeSearch();
			}
			return true;
		}else if(getContext() instanceof Activity){
			((Activity)getContext()).finish();
			ActivityTransitions.applyPushRightOut((Activity)getContext());
			
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void showResults(String filter, List<ChannelListModel> list) {
		
		if(searchPopup != null)
		{
			searchPopup.updateResults(filter,list);
		}
	}

	@Override
	public void hide() {
		if(searchPopup != null)
		{
			searchPopup.resetContainer();
		}
	}
	
	private boolean isIcsOrLater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		
	}

	/**
	 * Reached through the listener set in closeSearch. The icon follows the current searching
	 * flag, so a search reopened during the animation keeps the close icon.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {	
		if(searching)
		{
			searchImage.setImageDrawable(closeIcon);
			com.nineoldandroids.view.ViewHelper.setAlpha(searchImage, 0.0F);
			com.nineoldandroids.view.ViewPropertyAnimator.animate(searchImage).alpha(1.0F).setDuration(250L).setListener((Animator.AnimatorListener) null);
		}else{
			searchImage.setImageDrawable(searchIcon);
			searchEdit.hideKeyboard();
			com.nineoldandroids.view.ViewHelper.setAlpha(searchImage, 0.0F);
			com.nineoldandroids.view.ViewPropertyAnimator.animate(searchImage).alpha(1.0F).setDuration(250L).setListener((Animator.AnimatorListener) null);
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}
	
	/**
	 * 设置父类容器显示/隐藏
	 * {@link ChannelListSonView#setContainerVisible(boolean)}
     */
	private void setParentContainerVisible(boolean visible) {
		// The parent container is toggled only above API 23. On API 23 and below the popup is
		// sized to cover it instead.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
			return;
		}
		if (this.getParent() instanceof ChannelListSonView) {
			((ChannelListSonView) this.getParent()).setContainerVisible(visible);
		}
	}
}
