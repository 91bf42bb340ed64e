/*
 * Shows a page-number label flanked by two divider lines, styled from ArticleListCoordInfo and
 * SkinUtil. The constructor inflates and adds the layout, then applies that styling;
 * switchAppNightModel applies the same styling again.
 */
package com.zalrito.SYLATO_Phone.view.article.list.item;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleListCoordInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.SkinUtil;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

public class ArticlePageSizeView extends LinearLayout {

	private RelativeLayout mContentView;
	private SylatoTextView mPageNumberText;
	private View leftLine;
	private View rightLine;
	public ArticlePageSizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated without a parent, so its root's XML layout params are not
		// applied, and addView gives it this LinearLayout's default params.
		mContentView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.article_list_page_number, null);
		mPageNumberText = (SylatoTextView)mContentView.findViewById(R.id.pageText);
		leftLine = mContentView.findViewById(R.id.leftLine);
		rightLine = mContentView.findViewById(R.id.rightLine);
		addView(mContentView);
		initView();
	}
	
	/**
	 * Top mode removes the left line entirely but keeps the right line's space. Bottom mode copies
	 * the content's current params, which exist because it was already added, and sets bottom
	 * gravity.
	 */
	public void setBottomModel(boolean isBottom){
		if(!isBottom){
			leftLine.setVisibility(View.GONE);
			rightLine.setVisibility(View.INVISIBLE);
		}else{
			LayoutParams lp = new LayoutParams(mContentView.getLayoutParams());    
			lp.gravity = Gravity.BOTTOM;    
			mContentView.setLayoutParams(lp);
		}
	}
	
	private void initView(){
					
		this.initNight();
	}
	public void initNight(){
		ArticleListCoordInfo articleListCoordInfo = new ArticleListCoordInfo();
		// The size is applied in pixels, exactly as the coordinate info returns it.
		mPageNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, articleListCoordInfo.getmArticleListFootPageTextSize());
		mPageNumberText.setTextColor(articleListCoordInfo.getmArticleListFootPageTextColor());
		mPageNumberText.setGravity(Gravity.RIGHT);
		mPageNumberText.setBackgroundColor(articleListCoordInfo.getContentBg());
		SkinUtil skinUtil = new SkinUtil(getContext());
		leftLine.setBackgroundColor(skinUtil.lineColor);
		rightLine.setBackgroundColor(skinUtil.lineColor);
		
	}

	public void switchAppNightModel(){
		this.initNight();
	}

	public void setText(String text){
		mPageNumberText.setText(text);
	}
	
	/**
	 * Empties the inner layout and then this one; initNight and setText cannot be used afterwards.
	 */
	public void destory(){
		
		mPageNumberText = null;
		if(mContentView!=null){
			mContentView.removeAllViews();
			mContentView = null;
		}
		leftLine = null;
		rightLine = null;
		removeAllViews();
	}
}
