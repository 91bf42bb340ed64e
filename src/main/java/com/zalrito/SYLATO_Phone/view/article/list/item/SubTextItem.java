/*
 * Text-only article list item: a title with an optional indented summary, bound from an
 * ArticleModel. The constructor inflates the layout and calls switchAppNightModel, which builds
 * the ArticleListCoordInfo that inflateData reads padding from and switchItemIsRead reads colors
 * from. inflateData sets textTitle, which setTextSize then measures, so sizing belongs after
 * binding; close drops the references.
 */
package com.zalrito.SYLATO_Phone.view.article.list.item;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleListCoordInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.FontUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadInfoUtil;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

public class SubTextItem extends FrameLayout implements IBaseItem{
	private ImageView mSubIcon;
	private SylatoTextView mTitleTextView;
	private SylatoTextView mSummerTextView;
	/**
	 * Created by switchAppNightModel and set to null by close; inflateData and both color methods
	 * read it.
	 */
	private ArticleListCoordInfo mArticleListCoordInfo;
	private String pk,textTitle;
	private LinearLayout itemLayout;
    public SubTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View convertView = layoutInflater.inflate(R.layout.article_list_sub_item, null);
        mSubIcon = (ImageView)convertView.findViewById(R.id.subIcon);
        mSummerTextView = (SylatoTextView)convertView.findViewById(R.id.subSummer);
        mTitleTextView = (SylatoTextView)convertView.findViewById(R.id.subItemTitle);
        itemLayout = (LinearLayout)convertView.findViewById(R.id.itemLayout);
        // Must follow the lookups above, since it colors the text views found there.
        switchAppNightModel();
        this.addView(convertView);
    }
	
	/**
	 * Ignores its arguments and always asks FontUtil for the with-summary size, even when
	 * inflateData hid the summary.
	 */
	@Override
	public void setTextSize(int pixelSize, int articleFont,
			int vglassApiVersion,boolean mIsNeedReComputeTextSize) {
		float mFontSize = FontUtil.computeTitleTextSizeForFullItem(textTitle,false);
		mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
	}

    @Override
    public void inflateData(ArticleModel item, int position) {
        // A null item is skipped, leaving the previous content shown.
        if(item==null)
            return;

        pk = item.getPk();
        String subTitle = item.getSubtitle();
        // Summary mode, indented with two full-width spaces. Example with a padding unit of 10:
        // the title gets 22 on left, top and right; the summary gets 20 on each side.
        if(subTitle!=null&&!subTitle.equals("")){//有摘要
            textTitle = item.getTitle();
            itemLayout.setGravity(Gravity.LEFT);
            mSummerTextView.setText("　　"+subTitle);
            mSummerTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setPadding((int)(mArticleListCoordInfo.getmArticleLinePaddLR()*2.2),(int)(mArticleListCoordInfo.getmArticleLinePaddLR()*2.2), (int)(mArticleListCoordInfo.getmArticleLinePaddLR()*2.2), 0);
            mSummerTextView.setPadding(mArticleListCoordInfo.getmArticleLinePaddLR()*2,0,mArticleListCoordInfo.getmArticleLinePaddLR()*2,0);
        }else{//无摘要大号字体的大图
            // Without a summary the line-broken title is preferred, falling back to the plain
            // title; it is centered with six units of side padding.
            textTitle = item.getTitle_line_break();
            if(textTitle==null||textTitle.equals("")){
                textTitle = item.getTitle();
            }
            itemLayout.setGravity(Gravity.CENTER);
            mTitleTextView.setPadding(mArticleListCoordInfo.getmArticleLinePaddLR()*6, 0, mArticleListCoordInfo.getmArticleLinePaddLR()*6, 0);
            mSummerTextView.setVisibility(View.GONE);
        }
        mTitleTextView.setText(textTitle);
        // Read state is applied after the text so its color replaces the default one.
        switchItemIsRead(ReadInfoUtil.isRead(item.getPk()));

    }

	@Override
	public void switchAppNightModel() {
		// Rebuilt on each call; this resets the title to the unread color, so read items need
		// switchItemIsRead again.
		mArticleListCoordInfo = new ArticleListCoordInfo();
		mTitleTextView.setTextColor(mArticleListCoordInfo.getItemTitltColor());
		mSummerTextView.setTextColor(mArticleListCoordInfo.getItemTimeFromColor());
	}

	@Override
	public void switchItemIsRead(boolean isRead) {
		if(isRead){
			mTitleTextView.setTextColor(mArticleListCoordInfo.getItemReadedTextColor());
		}else{
			mTitleTextView.setTextColor(mArticleListCoordInfo.getItemTitltColor());
		}

	}

	@Override
	public String getPk() {
		return pk;
	}

	/**
	 * Clears the icon bitmap but keeps that view, drops the text views, coord info and bound
	 * values, and empties itemLayout.
	 */
	@Override
	public void close() {
		if(mSubIcon!=null){
			mSubIcon.setImageBitmap(null);
		}
		mArticleListCoordInfo=null;
		mSummerTextView=null;
		mTitleTextView=null;
        textTitle = null;
        pk=null;
        if(itemLayout!=null){
        	itemLayout.removeAllViews();
        	itemLayout = null;
        }
	}

	@Override
	public void clear() {
		
	}

}
