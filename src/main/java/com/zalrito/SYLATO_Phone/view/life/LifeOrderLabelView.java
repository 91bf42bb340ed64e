/*
 * Order label row that shows either a single title or a detail title with detail text, plus an
 * optional colored mark. bindViews binds the child views lazily, from onFinishInflate and again at
 * the start of each setter, so the setters work however the view was created. setMark outlines the
 * mark in its own color with rounded corners and a transparent fill.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;

public class LifeOrderLabelView extends RelativeLayout {
	private TextView detailTitleView;
	private TextView titleView;
	private TextView detailView;
	private TextView markView;

	/**
	 * Inflating with this view as root attaches the layout's children here, so bindViews can find
	 * them by id.
	 */
	public LifeOrderLabelView(Context context) {
		super(context);
		inflate(context,R.layout.life_mine_order_label_itemview_layout,this);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}
	
	/**
	 * Each lookup runs only while its field is still null.
	 */
	void bindViews() {
		if (null == detailTitleView) {
			detailTitleView = (TextView) findViewById(R.id.label_details_title_tv);
		}
		
		if (null == detailView) {
			detailView = (TextView) findViewById(R.id.label_details_tv);
		}
		
		if (null == markView) {
			markView = (TextView) findViewById(R.id.mark_tv);
		}
		
		if (null == titleView) {
			titleView = (TextView) findViewById(R.id.label_title_tv);
		}
	}

	/**
	 * set order labels
	 * */
	public void setLabels(boolean showTitle,String textTitle,String textDetailTitle,String textDetail){
		bindViews();
		if(showTitle){//only show title
			this.detailTitleView.setVisibility(View.GONE);
			this.detailView.setVisibility(View.GONE);
			this.titleView.setVisibility(View.VISIBLE);
			this.titleView.setText(textTitle);
		}else{//show detail label that contain title and detail info.
			this.titleView.setVisibility(View.GONE);
			this.detailTitleView.setText(textDetailTitle);
			this.detailTitleView.setVisibility(View.VISIBLE);
			this.detailView.setText(textDetail);
			this.detailView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * An empty mark text hides the mark. The color string goes to Color.parseColor, which accepts
	 * forms such as #RRGGBB and throws IllegalArgumentException for anything it cannot parse. When
	 * the color is empty, the previous text color and background stay.
	 */
	public void setMark(String markText,String markColorString){
		bindViews();
		if(TextUtils.isEmpty(markText)){
			this.markView.setVisibility(View.GONE);
		}else{
			this.markView.setVisibility(View.VISIBLE);
			this.markView.setText(markText);
			if(!TextUtils.isEmpty(markColorString)){
				this.markView.setTextColor(Color.parseColor(markColorString));
				applyMarkBackground(this.markView, Color.parseColor(markColorString));
			}
		}
		
	}
	
	private void applyMarkBackground(View view, int color) {
		Resources resources = this.getResources();
		// The corner radius comes from a dimension resource, so it is already in pixels.
		float corner = resources.getDimension(R.dimen.mine_life_order_status_mark_bg_corner);
		Drawable drawable = createMarkBackground(corner, color);
		view.setBackgroundDrawable(drawable);
	}

	@SuppressWarnings("deprecation")
	private Drawable createMarkBackground(float corner, int color) {
		GradientDrawable 
		markBackground2 = new GradientDrawable();
		// The fill is transparent and the stroke is one pixel wide, so only the outline carries
		// the mark color.
		markBackground2.setColor(0x00000000);
		markBackground2.setCornerRadius(corner);
		markBackground2.setStroke(1, color);
		return markBackground2;
	}
    
}
