/*
 * Shows a city name next to a location icon in a section header and sizes the surrounding layout
 * to fit both. bindViews looks the child views up once after inflation, whether it is reached from
 * the constructor or from onFinishInflate. setCityName sets the text and recomputes the width.
 * updateTheme swaps the text color and icon between night and day mode.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.DrawableFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

/**
 * 生活周边-分区头部定位view
 *
 */
public class LifeLocationIconView extends RelativeLayout {
	private TextView cityNameView;
	private ImageView locationIcon;
	private Context context;
	/**
	 * Caps how many characters count toward the width, so a long name cannot widen the header
	 * without bound.
	 */
	private final int maxCityNameLength = 10;

	public LifeLocationIconView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		inflate(context, R.layout.life_location_icon_view_layout, this);
		bindViews();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}

	/**
	 * The null checks keep each lookup to a single run, even though both the constructor and
	 * onFinishInflate call this method.
	 */
	private void bindViews() {
		if (null == this.cityNameView) {
			this.cityNameView = (TextView) findViewById(R.id.life_location_icon_city_tv);
		}
		if (null == this.locationIcon) {
			this.locationIcon = (ImageView) findViewById(R.id.life_location_icon_iv);
		}
		updateLocationWidth();
	}

	/**
	 * 设置城市名称
	 * @param cityName
	 */
	public void setCityName(String cityName) {
		if (this.cityNameView != null) {
			this.cityNameView.setText(cityName);
		}
		updateLocationWidth();
	}
	
	/**
	 * Width is the measured pixel width of at most the first ten characters plus 1.2 times the
	 * head bar height. For example, text measuring 80 px with a 48 px head bar gives 80 + 57 =
	 * 137. Empty text counts as zero, which leaves only the icon's share.
	 */
	private void updateLocationWidth(){
		float cityNameLength = 0;
		if(null!=cityNameView){
			CharSequence text = cityNameView.getText();
			if(!TextUtils.isEmpty(text)){
				CharSequence subCityName = text.subSequence(0, (text.length()<=maxCityNameLength?text.length():maxCityNameLength));
				cityNameLength = cityNameView.getPaint().measureText(subCityName.toString());
			}
		}
		// The inflated layout must contain this view, since findViewById returns null otherwise
		// and the next call would fail. The width is changed in place on the existing params.
		View locationLayout = findViewById(R.id.life_location_rl);
		ViewGroup.LayoutParams layoutParams = locationLayout.getLayoutParams();
		layoutParams.width = (int) cityNameLength + (int)(context.getResources().getDimension(R.dimen.sylato_headbar_height) * 1.2f);
		
	}
	/**
	 * 更新主题
	 */
	public void updateTheme(){
		// bindViews must have run first, because both views are used here without null checks.
		if (PersonalizeSettings.isNightMode(getContext())) {
			this.cityNameView.setTextColor(getResources().getColor(R.color.boxview_tab_image_selected_night));
			this.locationIcon.setImageDrawable(DrawableFactory.createStateDrawable(getContext(), R.drawable.ic_life_location_night_normal, R.drawable.ic_life_location_night_pressed));
		}else {
			this.cityNameView.setTextColor(getResources().getColor(R.color.white));
			this.locationIcon.setImageResource(R.drawable.life_location_header_icon_selector);
		}
	}
	
}
