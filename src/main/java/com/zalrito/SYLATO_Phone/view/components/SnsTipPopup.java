/*
 * A small non-focusable tip bubble with white text, shown below an anchor in one of two styles.
 * The social-message tip is shifted left by its own width, so its right edge lands at the given x
 * offset; the hot-topic tip starts at that x offset and centers its text. Width and text size come
 * from WeatherDimens. Both show methods return false without showing when the tip is already
 * visible or the message is null or empty.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherDimens;

public class SnsTipPopup extends PopupWindow {

	private TextView tipText;
	private Context context;
	private View.OnClickListener clickListener;
	private View tipView;

	public SnsTipPopup(Context context) {
		super(context);
		this.context = context;
		tipView = LayoutInflater.from(context).inflate(R.layout.sns_msg_tip, null);
		tipText = (TextView) tipView.findViewById(R.id.sns_msg_tip_tv);
		// The text color is fixed to white whatever the theme.
		tipText.setTextColor(Color.WHITE);
		this.updateTextSize();
		setContentView(tipView);

		setAnimationStyle(R.style.like_tost);

		setTouchable(true);
		// Being non-focusable keeps key events and the soft keyboard with the window underneath.
		setFocusable(false);
		setOutsideTouchable(false);

		// The width is read once here and is not updated if WeatherDimens.tipWidth changes later.
		setWidth(WeatherDimens.tipWidth);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// The transparent window background leaves only the tip drawable set on the layout
		// visible.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		update();
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public boolean showSnsTip(View anchor, String tipMsg, int tipOffsetX, int tipOffsetY) {
		if (this.isShowing()) {
			// The first visible tip wins: a second call while showing changes neither text nor
			// position.
			return false;
		}
		if (tipView == null || tipMsg == null || "".equals(tipMsg)) {
			return false;
		}
		// The background is set on each call because both styles share the same view.
		tipView.setBackgroundResource(R.drawable.sns_box_tip_bg);
		// The listener is read at show time, so setClickListener applies from the next show on.
		tipView.setOnClickListener(clickListener);
		tipText.setText(tipMsg);
		// With tipOffsetX 300 and width 200, the x offset is 100, so the tip spans 100 to 300 from
		// the anchor's left edge. It also moves up by tipOffsetY from the anchor's bottom.
		this.showAsDropDown(anchor, tipOffsetX - this.getWidth(), -tipOffsetY);

		return true;
	}

	public boolean showHotTip(View anchor, String tipMsg, int tipOffsetX, int tipOffsetY) {
		if (this.isShowing()) {
			return false;
		}
		if (tipView == null || tipMsg == null || "".equals(tipMsg)) {
			return false;
		}
		tipView.setBackgroundResource(R.drawable.hot_box_tip_bg);
		tipView.setOnClickListener(clickListener);
		tipText.setText(tipMsg);
		tipText.setGravity(Gravity.CENTER);
		this.showAsDropDown(anchor, tipOffsetX, -tipOffsetY);

		return true;
	}

	public void updateTextSize() {
		// The size is applied in raw pixels. Call this again after WeatherDimens.tipTextSize changes.
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeatherDimens.tipTextSize);
	}
}
