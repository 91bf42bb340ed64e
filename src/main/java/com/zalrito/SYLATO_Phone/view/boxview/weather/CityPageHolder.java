/*
 * Looks up and keeps the views of the weather city page so callers can theme and update them
 * without repeated lookups. bindViews must run first with the page's root view, since the other
 * methods dereference the fields it fills. applyTheme reads the night-mode setting on each call
 * and picks night or day background and text resources for the search bar, lists, divider and city
 * rows. The remaining methods forward visibility, click, text and switch state to the bound views.
 */
package com.zalrito.SYLATO_Phone.view.boxview.weather;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.SylatoEditView;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyListHeadersListView;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButtonHelper;
import com.zalrito.SYLATO_Phone.view.persionalcenter.ThemeColor;

public class CityPageHolder {
	/**
	 * Fields without a modifier are package-visible, so other classes in this package can use them
	 * after bindViews.
	 */
	GlobalLoadingView loadingView;
	View searchContainer;
	SylatoEditView searchEditText;
	StickyListHeadersListView cityList;
	BladeView bladeView;

	View searchContentContainer;
	StickyListHeadersListView searchList;
	ImageView searchEmptyView;

	private View rootView;
	private View requestLocationLayout;

	private TextView requestLocationText;
	private TextView currentCityText;
	private View needTipDivider;
	private SwitchButton newCityTipSwitch;

	public void bindViews(View view){
		// Returning here leaves every field as it was, so nothing should rely on the views being
		// bound after a null root.
		if (view == null){
			return;
		}
		rootView = view;
		loadingView = (GlobalLoadingView) view.findViewById(R.id.zakerloading);
		searchContainer = view.findViewById(R.id.weather_city_search_container);
		searchEditText = (SylatoEditView) view.findViewById(R.id.weather_citySearchEditText);
		cityList = (StickyListHeadersListView) view.findViewById(R.id.weather_city_list);
		currentCityText = (TextView) view.findViewById(R.id.weather_city_current);
		requestLocationLayout = view.findViewById(R.id.weather_city_requestlocation_ll);
		requestLocationText = (TextView) view.findViewById(R.id.weather_city_requestlocation);
		bladeView = (BladeView) view.findViewById(R.id.weather_city_bladeview);

		searchContentContainer = view.findViewById(R.id.weather_city_search_content_container);
		searchList = (StickyListHeadersListView) view.findViewById(R.id.weather_city_search_list);
		searchEmptyView = (ImageView) view.findViewById(R.id.weather_city_search_empty);
		needTipDivider = view.findViewById(R.id.city_need_tip_divider);
		newCityTipSwitch = (SwitchButton) view.findViewById(R.id.city_newcity_tip);
		// The switch is styled from the current skin once, at bind time; applyTheme does not
		// restyle it.
		SwitchButtonHelper.applySkinStyle(newCityTipSwitch);//判断皮肤改变switchbutton样式
	}
	public void applyTheme(Context context){
		// The location prompt colour comes from ThemeColor.isRed and is set the same way in both
		// night and day modes.
		requestLocationText.setTextColor(ResourcesCompat.getColor(context.getResources(), ThemeColor.isRed.colorRes,context.getTheme()));
		loadingView.updateBackground();
		//切换主题
		if(PersonalizeSettings.isNightMode(context)){
			searchEditText.setBackgroundResource(R.drawable.sylato_edittext_night);
			searchEditText.setTextColor(context.getResources().getColor(R.color.sylato_edittext_text_color_night));
			searchContainer.setBackgroundResource(R.color.sylato_tab_bg_night);
			searchList.setBackgroundResource(R.color.sylato_tab_bg_night);
			needTipDivider.setBackgroundResource(R.drawable.sylato_list_divider_bg_night);
			// This frame and the tip title are looked up from rootView on each call instead of
			// being kept in fields.
			rootView.findViewById(R.id.bottom_no_newcity_tip_fl).setBackgroundResource(R.drawable.sylato_item_selector_night);
			currentCityText.setTextColor(ResourcesCompat.getColor(context.getResources(),R.color.sylato_title_color_night,context.getTheme()));
			requestLocationLayout.setBackgroundResource(R.drawable.sylato_item_selector_night);
			((TextView)rootView.findViewById(R.id.city_needtip_title)).setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.sylato_title_color_night,context.getTheme()));
		}else{
			searchEditText.setBackgroundResource(R.drawable.sylato_edittext);
			searchEditText.setTextColor(context.getResources().getColor(R.color.sylato_edittext_text_color));
			searchContainer.setBackgroundResource(R.color.topic_section_bg_color);
			searchList.setBackgroundResource(R.color.sylato_tab_bg);
			needTipDivider.setBackgroundResource(R.drawable.sylato_list_divider_bg);
			rootView.findViewById(R.id.bottom_no_newcity_tip_fl).setBackgroundResource(R.drawable.sylato_item_selector);
			currentCityText.setTextColor(ResourcesCompat.getColor(context.getResources(),R.color.sylato_title_color,context.getTheme()));
			requestLocationLayout.setBackgroundResource(R.drawable.sylato_item_selector);
			((TextView)rootView.findViewById(R.id.city_needtip_title)).setTextColor(ResourcesCompat.getColor(context.getResources(),R.color.sylato_title_color,context.getTheme()));
		}
	}

	/**
	 * Only cityList and bladeView change; the search list and its container keep their own
	 * visibility.
	 */
	public void setContentVisibility(int visibility) {
		cityList.setVisibility(visibility);
		bladeView.setVisibility(visibility);
	}

	public void setRequestLocationClickListener(View.OnClickListener mOnClickListener) {
		// Unlike the other setters, this one tolerates a holder whose views were never bound.
		if(requestLocationLayout != null){
			requestLocationLayout.setOnClickListener(mOnClickListener);
		}
	}

	public void setCurrentCity(String city) {
		currentCityText.setText(city);
	}
	
	public TextView getRequestLocationText() {
		return requestLocationText;
	}
	
	public void setNewCityTipListener(CompoundButton.OnCheckedChangeListener listener) {
		newCityTipSwitch.setOnCheckedChangeListener(listener);
	}
	
	public void setNewCityTipChecked(boolean isChecked) {
		newCityTipSwitch.setChecked(isChecked);
	}
}
