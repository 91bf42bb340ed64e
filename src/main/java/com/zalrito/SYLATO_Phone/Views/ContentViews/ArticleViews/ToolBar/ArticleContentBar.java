/*
 * Lays out a bar of up to five image buttons for an article: back, link, collect, transmit and
 * comment. Each button gets its own ArticleContentBarClickListener carrying a code from 1 to 5.
 * layoutChildren hides the link button when the article has no web URL, and the collect button
 * when the channel has no local-save URL. It then splits the bounds width into equal slots for the
 * visible buttons, from left to right. article, channelUrl and bounds must be set before layout,
 * and clearReferences must be the last call.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ToolBar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.R;

import java.util.List;

public class ArticleContentBar extends BaseBar {
	
	ArticleModel article = null;
	
	ChannelUrlModel channelUrl = null;
	
	List dataList = null;

	/**
	 * Once layoutChildren turns this off for a channel without a local-save URL, it stays off
	 * until setCollectEnabled(true) is called.
	 */
	private boolean collectEnabled = true;
	
	private boolean showBack = true;
    
	private boolean showLink = true;
	
	private boolean showTransmit = true;
	
	private boolean commentEnabled = true;
	
	private int buttonCount = 5;
	
	private ImageButton backButton = null;
	
	private ImageButton linkButton = null;
	
	private ImageButton collectButton = null;
	
	private ImageButton transmitButton = null;
	
	private ImageButton commentButton = null;
	
	public ArticleContentBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	/**
	 * The buttons are created and added before super.initViews, because that call runs
	 * setupButtons, which configures them.
	 */
	@Override
	public final void initViews() {
		linkButton = new ImageButton(getContext());
		collectButton = new ImageButton(getContext());
		backButton = new ImageButton(getContext());
		transmitButton = new ImageButton(getContext());
		commentButton = new ImageButton(getContext());
		
		addView(linkButton);
		addView(collectButton);
		addView(backButton);
		addView(transmitButton);
		addView(commentButton);
		
		super.initViews();
	}
	
	public final void setArticle(ArticleModel newArticle) {
		article = newArticle;
	}
	
	public final void setChannelUrl(ChannelUrlModel channelModel) {
		channelUrl = channelModel;
	}
	
	public final void setDataList(List articleList) {
		dataList = articleList;
	}
	
	public final void setCollectEnabled(boolean enabled) {
		collectEnabled = enabled;
	}
	
	@Override
	public final void setupButtons() {
		super.setupButtons();
		
		backButton.setImageResource(R.drawable.icon_return);
		backButton.setBackgroundColor(Color.WHITE);
		// The second listener argument identifies the button: 1 back, 2 link, 3 collect, 4
		// transmit, 5 comment.
		backButton.setOnClickListener(new ArticleContentBarClickListener(this, 1));

		linkButton.setImageResource(R.drawable.icon_link);
		linkButton.setBackgroundColor(Color.WHITE);
		linkButton.setOnClickListener(new ArticleContentBarClickListener(this, 2));

		collectButton.setImageResource(R.drawable.icon_collect);
		collectButton.setBackgroundColor(Color.WHITE);
		collectButton.setOnClickListener(new ArticleContentBarClickListener(this, 3));

		transmitButton.setImageResource(R.drawable.icon_transmit);
		transmitButton.setBackgroundColor(Color.WHITE);
		transmitButton.setOnClickListener(new ArticleContentBarClickListener(this, 4));

		commentButton.setImageResource(R.drawable.icon_comment);
		commentButton.setBackgroundColor(Color.WHITE);
		commentButton.setOnClickListener(new ArticleContentBarClickListener(this, 5));

		backButton.setScaleType(ScaleType.CENTER);
		linkButton.setScaleType(ScaleType.CENTER);
		collectButton.setScaleType(ScaleType.CENTER);
		transmitButton.setScaleType(ScaleType.CENTER);
		commentButton.setScaleType(ScaleType.CENTER);
	}

	public final void setCommentEnabled(boolean enabled) {
	        commentEnabled = enabled;
	}

	@Override
	public final void layoutChildren() {
		super.layoutChildren();
		int index = 0;
		// Link visibility is recomputed on every layout from the article's web URL.
		showLink = true;
		if (article.getWeburl() == null || article.getWeburl().equals("")) {
			showLink = false;
        }
		if (channelUrl.getLocalsave_url() == null || channelUrl.getLocalsave_url().equals("")) {
        	collectEnabled = false;
        }

		// Each hidden button frees a slot. showBack and showTransmit are never changed in this
		// class, so at least two buttons stay visible.
		if (!collectEnabled) {
			buttonCount--;
        }
		if (!showBack) {
			buttonCount--;
        }
		if (!showLink) {
			buttonCount--;
        }
		if (!showTransmit) {
			buttonCount--;
        }
		if (!commentEnabled){
			buttonCount--;
        }
		// Multiplying before dividing keeps the last right edge at the full width. With a width of
		// 500 and three visible buttons the edges are 0, 166, 333 and 500.
		if (showBack) {
			backButton.measure(bounds.width() / buttonCount, bounds.height());
			backButton.layout(0 * bounds.width() / buttonCount, topOffset,
					1 * bounds.width() / buttonCount, bounds.height());
			index++;
		}
		if (showLink) {
			linkButton.measure(bounds.width() / buttonCount, bounds.height());
			linkButton.layout(index * bounds.width() / buttonCount, topOffset,
					(index + 1) * bounds.width() / buttonCount, bounds.height());
			index++;
		}
		if (collectEnabled) {
			collectButton.measure(bounds.width() / buttonCount, bounds.height());
			collectButton.layout(index * bounds.width() / buttonCount, topOffset,
					(index + 1) * bounds.width() / buttonCount, bounds.height());
			index++;
		}
		if (showTransmit) {
			transmitButton.measure(bounds.width() / buttonCount, bounds.height());
			transmitButton.layout(index * bounds.width() / buttonCount, topOffset,
					(index + 1) * bounds.width() / buttonCount, bounds.height());
			index++;
		}
		if (commentEnabled) {
			commentButton.measure(bounds.width() / buttonCount, bounds.height());
			commentButton.layout(index * bounds.width() / buttonCount, topOffset,
					(index + 1) * bounds.width() / buttonCount, bounds.height());
			index++;
		}
		// Restoring the full count lets the next layout subtract from 5 again, not from this
		// layout's result.
		buttonCount = 5;
	}

	@Override
	public final void clearReferences() {
		super.clearReferences();
		removeAllViews();

		backButton.clearAnimation();
		backButton.clearColorFilter();
		backButton.clearFocus();
	        
		linkButton.clearAnimation();
		linkButton.clearColorFilter();
		linkButton.clearFocus();
	        
		collectButton.clearAnimation();
		collectButton.clearColorFilter();
		collectButton.clearFocus();
	        
		transmitButton.clearAnimation();
		transmitButton.clearColorFilter();
		transmitButton.clearFocus();
	        
		commentButton.clearAnimation();
		commentButton.clearColorFilter();
		commentButton.clearFocus();
	        
		article = null;
		channelUrl = null;
		dataList = null;
		backButton = null;
		linkButton = null;
		collectButton = null;
		transmitButton = null;
		commentButton = null;
	}

	@Override
	public final void clearAnimations() {
		backButton.clearAnimation();
		backButton.clearColorFilter();
		backButton.clearFocus();
	        
		linkButton.clearAnimation();
		linkButton.clearColorFilter();
		linkButton.clearFocus();
	        
		collectButton.clearAnimation();
		collectButton.clearColorFilter();
		collectButton.clearFocus();
	        
		transmitButton.clearAnimation();
		transmitButton.clearColorFilter();
		transmitButton.clearFocus();
	        
		commentButton.clearAnimation();
		commentButton.clearColorFilter();
		commentButton.clearFocus();
	}
}
