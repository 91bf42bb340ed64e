/*
 * Shows a topic as an icon above a title inside a vertical LinearLayout that inflates its own
 * children. onMeasure centers both children by setting their left margins and sizes the height
 * from the two children stacked. setData binds a TopicModel and hides the whole view, the icon or
 * the title when its data is missing. It reuses one set of image options, built on first use.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class TopicItemView extends LinearLayout implements View.OnClickListener{
	private ImageView iconView;
    private TextView titleView;
	
	/**
	 * Built the first time setData gets a picture, then reused for later binds on this view.
	 */
	private DisplayImageOptions imageOptions;
	
	private TopicModel topicModel;
	
	public TopicItemView(Context context) {
		super(context);
        initViews();
    }

	public TopicItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initViews();
    }

    @TargetApi(11)
	public TopicItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        initViews();
    }

    protected void initViews() {
        // Inflating with attachToRoot set to true places the children inside this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.topic_item_view_layout, this, true);
        iconView = (ImageView) findViewById(R.id.topic_item_icon);
        titleView = (TextView) findViewById(R.id.topic_item_title);
        // Registering itself as the click listener makes the item clickable so the selector
        // background reacts to touch. The onClick method itself does nothing.
        setOnClickListener(this);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.sylato_item_transparent_selector);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both children are measured against this view's own specs. Their measured sizes then set
		// the height and the centering margins.
		measureChildWithMargins(iconView, widthMeasureSpec, 0, heightMeasureSpec, 0);
		measureChildWithMargins(titleView, widthMeasureSpec, 0, heightMeasureSpec, 0);

        LayoutParams iconParams = (LayoutParams) iconView.getLayoutParams();
        LayoutParams titleParams = (LayoutParams) titleView.getLayoutParams();

		int iconWidth = iconView.getMeasuredWidth();
		int iconHeight = iconView.getMeasuredHeight();

		int titleWidth = titleView.getMeasuredWidth();
		int titleHeight = titleView.getMeasuredHeight();

		int width = 0;
		// The height stacks the icon, the title and their top margins, plus this view's top and
		// bottom padding.
		int height = iconHeight + iconParams.topMargin + titleHeight + titleParams.topMargin;

        height += getPaddingTop() + getPaddingBottom();
    	int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // 对齐中央
		iconParams.leftMargin = (widthSize - iconWidth) / 2 - 1;
        titleParams.leftMargin = (widthSize - titleWidth) / 2 - 1;
        
        // The width is one less than the spec size, then resolveSize fits both width and height to
        // their specs.
        width = widthSize -1;
        
        int measuredWidth = resolveSize(width, widthMeasureSpec);
        int measuredHeight = resolveSize(height, heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	public void setText(CharSequence str) {
		titleView.setVisibility(View.VISIBLE);
        ((LayoutParams) titleView.getLayoutParams()).topMargin = getResources().getDimensionPixelOffset(R.dimen.topic_head_item_title_margin_top);
        titleView.setText(str);
	}
	
	public void setIcon(int resId) {
		iconView.setVisibility(View.VISIBLE);
		iconView.setImageResource(resId);
	}

    /**
     * A null topic hides the whole view. An empty picture or title hides only that child, so views
     * reused for other topics get their visibility reset.
     */
    public void setData(TopicModel topic) {

        topicModel = topic;
        if (topicModel ==null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        String pic = topicModel.getPic();
        if (!TextUtils.isEmpty(pic)) {

            if (imageOptions == null) {
                imageOptions = ImageOptionsFactory.createDefaultOptionsBuilder()
                        .showImageOnLoading(R.drawable.content_loading).showImageOnFail(R.drawable.content_loading).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
            }
            iconView.setVisibility(VISIBLE);
            ImageLoaderHelper.displayImage(topicModel.getPic(), iconView, imageOptions, getContext());

        } else {
            iconView.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(topicModel.getTitle())) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(topicModel.getTitle());
            titleView.setVisibility(View.VISIBLE);
        }

    }
	@Override
	public void onClick(View v) {
	}
}
