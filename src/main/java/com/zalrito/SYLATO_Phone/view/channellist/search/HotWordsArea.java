/*
 * Builds a list of search-word models into clickable word views that wrap into horizontal rows,
 * each row a LinearLayout added to this vertical container. The caller passes the list to
 * setHotWordList and then calls buildHotWordLines, which creates the views and keeps them in
 * hotWordViews and lineLayouts. refreshViews later reapplies the font receiver and the red style
 * to those same views, and clearHotWordLines empties the rows and both lists. Clicking a word
 * posts a TitleHolder with its text on the default EventBus and records a "SearchHotClick"
 * analytics event.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.TitleHolder;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.SearchWordModel;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class HotWordsArea extends LinearLayout{
	protected int maxLines = 5;
	protected ArrayList<SearchWordModel> hotWordList;
	/**
	 * Rows made by buildHotWordLines, in display order. clearHotWordLines empties them but does
	 * not detach them from this area.
	 */
	protected ArrayList<LinearLayout> lineLayouts;
	/**
	 * One view per model, in list order, so index i here matches index i of hotWordList;
	 * refreshViews depends on this pairing.
	 */
	protected ArrayList<HotWordView> hotWordViews;

	public HotWordsArea(Context context) {
		super(context);
	}

	public HotWordsArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Uses element 0 of SystemUtils2.getScreenSize as the width that buildHotWordLines wraps
	 * against.
	 */
	protected int getScreenWidth(){
		final Context context = getContext();
		return SystemUtils2.getScreenSize(context)[0];
	}

	/**
	 * Returns false and builds nothing when the list is null or empty; otherwise it starts new
	 * hotWordViews and lineLayouts lists and returns true. Rows already in this area are left in
	 * place, so they are cleared before any rebuild.
	 */
	public boolean buildHotWordLines(){
		if (hotWordList==null) {
			return false;
		}
		int model_size = hotWordList.size();
		if (model_size==0) {
			return false;
		}
		hotWordViews = new ArrayList<>();
		lineLayouts = new ArrayList<>();

		final Resources resources;
		{
			Context context = getContext();
			resources = context.getResources();
		}
		// The usable row width is the screen width minus the row margin on both sides. For
		// example, a 1080 px screen with a 30 px margin leaves 1020 px.
		int marginTop = (int) (resources.getDimension(R.dimen.hot_word_line_margin_top));
		int marginLeft = (int) (resources.getDimension(R.dimen.hot_word_line_margin_left));
		//屏幕宽度，需要左右各空出margin的值
		int screenWidth = getScreenWidth() - marginLeft - marginLeft;
		int distanceWord = (int) (resources.getDimension(R.dimen.hot_word_view_margin_left));
		int remainingWidth = screenWidth;
		int beginIndex = 0;
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lineParams.setMargins(marginLeft,marginTop,marginLeft,marginTop);
		LinearLayout.LayoutParams wordViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		wordViewParams.setMargins(distanceWord, 0, 0, 0);
		LinearLayout lineLayout = null;
		for(int i = 0; i < model_size; i++){
			HotWordView hotWordView = new HotWordView(this.getContext());
			hotWordView.setText(hotWordList.get(i).getText());
			String hotWordStyle = hotWordList.get(i).getStyle();
			// Style "1" adds the hot icon to the right of the text, and style "2" uses the red
			// background with the title text colour. A null or other style keeps the default look.
			if (hotWordStyle!=null) {//样式
				if(hotWordStyle.equals("1")) { //hot icon
					hotWordView.setCompoundDrawablesWithIntrinsicBounds(0, 0 , R.drawable.hot_icon, 0);
					// setCompoundDrawablePadding takes pixels, so this gap does not scale with
					// density.
					hotWordView.setCompoundDrawablePadding(14);
					hotWordView.setGravity(Gravity.CENTER_VERTICAL);
				} else if(hotWordStyle.equals("2")) { //red font
					hotWordView.setBackgroundResource(R.drawable.hot_red_word_view_shape);
					hotWordView.setTextColor(getResources().getColor(R.color.search_title_text_color));
				}
			}
			
			hotWordView.setOnClickListener(hotWordClickListener);
			// MeasureSpec value 0 is UNSPECIFIED, so the view reports its natural width before it
			// is attached. Wrapping needs this width.
			hotWordView.measure(0, 0);
			int viewWidth = hotWordView.getMeasuredWidth();
			hotWordViews.add(hotWordView);
	
			// A word fits on the current row if its width plus the leading gap fits in what is
			// left. The first word (i == 0) always opens a row. Example with 1020 px and a 20 px
			// gap: a 300 px first word leaves 720; a 250 px word takes 270 and leaves 450; a 500
			// px word needs 520, so it starts a new row.
			int tempWidth = viewWidth + distanceWord;//这个控件 需要占用的宽度
			if(tempWidth<=remainingWidth&&i!=0){
				if(lineLayout==null) {
					lineLayout = new LinearLayout(this.getContext());
				}
				// Words after the first in a row share these params, which give each of them the
				// left gap. The first word in a row gets none.
				hotWordView.setLayoutParams(wordViewParams);
				lineLayout.addView(hotWordView);
				remainingWidth -= tempWidth;
			} else {// 新开一行
				lineLayout = new LinearLayout(this.getContext());
				lineLayout.setLayoutParams(lineParams);
				lineLayout.setOrientation(LinearLayout.HORIZONTAL);
				lineLayout.addView(hotWordView);
				// Rows are inserted at indices 0, 1, 2 and so on, so they keep their order and sit
				// ahead of any children this area already had.
				addView(lineLayout, beginIndex);
				lineLayouts.add(lineLayout);
				beginIndex++;
				// The opening word has no left gap, so only its own width is subtracted.
				remainingWidth = screenWidth - viewWidth;
			}
		}
		return true;
	}
	
	public ArrayList<SearchWordModel> getHotWordList() {
		return hotWordList;
	}

	public void setHotWordList(ArrayList<SearchWordModel> hotWordList) {
		this.hotWordList = hotWordList;
	}

	/**
	 * Does nothing before a build. Only the red style (style "2") is reapplied, matched to the
	 * model by index; the style "1" icon set at build time is not touched.
	 */
	public void refreshViews() {
		if (hotWordViews==null) {
			return;
		}
		for (int i = 0; i < hotWordViews.size(); i++) {
			HotWordView hotWordView = hotWordViews.get(i);
			hotWordView.registerFontReceiver();
			if (hotWordList != null && i < hotWordList.size() && "2".equals(hotWordList.get(i).getStyle())) { //red font
				hotWordView.setBackgroundResource(R.drawable.hot_red_word_view_shape);
				hotWordView.setTextColor(getResources().getColor(R.color.search_title_text_color));
			}
		}
	}
	
	/**
	 * The emptied rows stay attached, so the fragment also calls removeAllViews on this area.
	 */
	public void clearHotWordLines(){
		if (lineLayouts!=null) {
			for(LinearLayout lineLayout: lineLayouts){
				lineLayout.removeAllViews();
			}
			lineLayouts.clear();
		}
		if (hotWordViews!=null) {
			hotWordViews.clear();
		}
	}
	private View.OnClickListener hotWordClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The listener is shared by every word view, and only HotWordView clicks are handled.
			if (v instanceof HotWordView) {
				HotWordView hotWordView = (HotWordView)v;
				TitleHolder titleObj = new TitleHolder(hotWordView.getText().toString());
				EventBus.getDefault().post(titleObj);
			    AnalyticsManager.getInstance().trackEvent(getContext(),"SearchHotClick","");
			}
		}
	};

}
