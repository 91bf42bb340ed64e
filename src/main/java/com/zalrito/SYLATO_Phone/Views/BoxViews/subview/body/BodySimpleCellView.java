/*
 * Shows one channel item as a grid cell: a cover image filling the cell and a single-line white
 * title along its bottom edge. The constructor builds both views; layoutCell sizes them and adds
 * them to the base class's contentLayout each time onLayout reports a size change. setChannelItem
 * fills the title and image from the item's channel model.
 */
package com.zalrito.SYLATO_Phone.Views.BoxViews.subview.body;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.Components.SYLATOImage;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.Views.BoxViews.util.BoxViewUtils;

public class BodySimpleCellView extends BodyBasicCellView {
	
	private SYLATOImage coverImage;
	
	private TextView titleView;
	
	private Handler refreshHandler;
	
	/**
	 * Pixel inset taken off both sides of the title width.
	 */
	private int cellPadding = 5;
	
	private int iconPadding = 2;
	
	private int textPadding = 2;
	
	public BodySimpleCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		titleView = new TitleTextView(this, context, attrs);
		titleView.setBackgroundDrawable(null);
		
		coverImage = new SYLATOImage(context);

		refreshHandler = new RefreshHandler(this);
	}

	@Override
	public final void layoutCell() {
		super.layoutCell();
		
		coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		coverImage.measure(getWidth(), getHeight());
		coverImage.layout(0, 0, getWidth(), getHeight());
		
		coverImage.setBackgroundDrawable(null);
		coverImage.setDefaultScaleType(ImageView.ScaleType.CENTER_INSIDE);
		contentLayout.addView(coverImage);
		
		titleView.setSingleLine(true);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextAppearance(getContext(), android.R.style.TextAppearance_Small);
		titleView.setMaxWidth(getWidth() - cellPadding * 2);
		//计算内容大小,自动调整文字高度
		int textheight = (int) (titleView.getTextSize() + BoxViewUtils.dimenPixels(getContext(), R.string.block_cell_text_bottom_padding));		
		titleView.measure(getWidth() - cellPadding * 2, textheight);
		int toY = getHeight();
		// The strip sits at the cell's bottom: height 180 and textheight 20 give top 160, bottom
		// 180.
		titleView.layout(cellPadding, toY - textheight, getWidth(), toY);
		
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundColor(Color.TRANSPARENT);
		
		// A marquee only scrolls on a focused or selected TextView, hence focusable in touch mode
		// and requestFocus; limit -1 repeats without end.
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	    titleView.setFocusableInTouchMode(true);
	    titleView.setMarqueeRepeatLimit(-1);
	    
		contentLayout.addView(titleView);
		titleView.requestFocus();
	}
	
	@Override
	public final void setChannelItem(AppGetBlockResult channelItem) {
		super.setChannelItem(channelItem);
		ChannelModel model = channelItem.getmChannel();
		if(model != null)
			titleView.setText(model.getTitle());
		// The cover is loaded only for a non-null, non-empty picture value; otherwise the image is
		// left as it is.
		if(model != null && model.getPic() != null && !model.getPic().equals("")) {
			coverImage.load(model.getPic(), false);
		}
	}
	
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {   
    	super.onLayout(changed, left, top, right, bottom);
        // layoutCell depends on getWidth and getHeight, so it reruns only when the bounds change.
        if(changed)
        	layoutCell();
    }
}
