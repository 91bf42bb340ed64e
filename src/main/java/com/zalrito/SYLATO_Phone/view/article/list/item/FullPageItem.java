/*
 * Full-width article list item: a top image with a shade view one third of its height, over a text
 * area holding a title and an optional summary. The constructor inflates the layout and calls
 * switchAppNightModel, which builds the ArticleListCoordInfo that the other methods read colors
 * and padding from. A list then sizes the parts with initViewHeight and binds an ArticleModel
 * through inflateData, which picks summary or big-title mode and the read color. setTextSize reads
 * the mode inflateData chose, so it belongs after binding. clear drops bitmaps for reuse; close
 * also drops the view references.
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
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleListCoordInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.FontUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadInfoUtil;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

public class FullPageItem extends FrameLayout implements IBaseItem {
    private ImageView mImageView, mIconImage;
    private SylatoTextView mSylatoTextView, subTitle;
    private LinearLayout itemLayout;
    /**
     * Null until switchAppNightModel builds it in the constructor; replaced by a new instance on
     * each theme switch and set back to null by close.
     */
    protected ArticleListCoordInfo mArticleListCoordInfo = null;
    /**
     * Article key from the last inflateData call; null before binding and after close.
     */
    protected String pk;
    private View topIcon;
    private boolean isAD = false;
    private String textTitle;
    private View itemImageShap;
    public FullPageItem(final Context context,
                              AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.article_list_fullpage_item, null);
        mImageView = (ImageView)view.findViewById(R.id.itemImage);
        mIconImage = (ImageView)view.findViewById(R.id.icon);
        topIcon = view.findViewById(R.id.topIcon);
        mSylatoTextView = (SylatoTextView)view.findViewById(R.id.itemTitle);
        subTitle =  (SylatoTextView)view.findViewById(R.id.subTitle);
        itemLayout = (LinearLayout)view.findViewById(R.id.itemLayout);
        itemImageShap = view.findViewById(R.id.itemImageShap);
        switchAppNightModel();
        // switchAppNightModel above must run first, since it creates the ArticleListCoordInfo that
        // supplies this loading placeholder.
        mImageView.setImageResource(mArticleListCoordInfo.getContent_loading_id());
        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.addView(view);
    }
    /**
     * 设置顶部图片区域与文字区域的高度，图片下方的遮罩占图片高度的3分之1
     * @param mTotalHeight 整个item的高度
     * @param mImageHeight 顶部图片的高度
     */
    public void initViewHeight(int mTotalHeight,int mImageHeight){
        // Non-positive total heights leave the layout's own sizes in place. Example: total 900 and
        // image 600 give a 200-pixel shade (integer division drops any remainder) and a 300-pixel
        // text area.
        if(0<mTotalHeight){
            LinearLayout.LayoutParams   mLinearLayoutParams = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mImageHeight);
            topIcon.setLayoutParams(mLinearLayoutParams);
            RelativeLayout.LayoutParams   mTextParams = new  RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mImageHeight);
            mImageView.setLayoutParams(mTextParams);
            // Reuses the shade's existing params, so the cast needs them to already be
            // RelativeLayout params, or a ClassCastException follows.
            RelativeLayout.LayoutParams textMParams =   (RelativeLayout.LayoutParams) itemImageShap.getLayoutParams();
            textMParams.width = LayoutParams.MATCH_PARENT;
            textMParams.height = mImageHeight/3;
            itemImageShap.setLayoutParams(textMParams);
            LinearLayout.LayoutParams  textLayoutParams = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,mTotalHeight - mImageHeight);
            itemLayout.setLayoutParams(textLayoutParams);
        }
    }
    /**
     * All four arguments are ignored: the size comes from FontUtil, using textTitle and whether
     * inflateData made the summary visible, so before binding it is passed a null title.
     */
    @Override
    public void setTextSize(int pixelSize, int articleFont, int vglassApiVersion,boolean mIsNeedReComputeTextSize) {
        float mFontSize=0;
        if(subTitle.getVisibility()==View.VISIBLE){//有摘要
            mFontSize = FontUtil.computeTitleTextSizeForFullItem(textTitle,false);
        }else{//无摘要大号字体
            mFontSize = FontUtil.computeTitleTextSizeForFullItem(textTitle, true);
        }
        if(mSylatoTextView!=null){
            mSylatoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        }
    }

    @Override
    public void inflateData(ArticleModel item, int position) {
        // After close the title view is null, so binding does nothing.
        if (mSylatoTextView == null) {
            return;
        }
        pk = item.getPk();
        String subTitleText = item.getSubtitle();
        // Summary mode: a left-aligned title plus a summary indented by two full-width spaces.
        // Example with a padding unit of 10: the title gets 22 on left, top and right and none
        // below; the summary gets 20 on each side.
        if(subTitleText!=null&&!"".equals(subTitleText)){//有摘要
            textTitle = item.getTitle();
            itemLayout.setGravity(Gravity.LEFT);
            subTitle.setText("　　"+subTitleText);
            subTitle.setVisibility(View.VISIBLE);
            mSylatoTextView.setPadding((int)(mArticleListCoordInfo.getmArticleLinePaddLR()*2.2),(int)(mArticleListCoordInfo.getmArticleLinePaddLR()*2.2), (int)(mArticleListCoordInfo.getmArticleLinePaddLR()*2.2), 0);
            subTitle.setPadding(mArticleListCoordInfo.getmArticleLinePaddLR()*2,0,mArticleListCoordInfo.getmArticleLinePaddLR()*2,0);
        }else{//无摘要大号字体的大图
            // Big-title mode prefers the line-broken title and falls back to the plain title when
            // that is null or empty; the title is centered with six units of side padding and the
            // summary is hidden.
            textTitle = item.getTitle_line_break();
            if(textTitle==null||textTitle.equals("")){
                textTitle = item.getTitle();
            }
            itemLayout.setGravity(Gravity.CENTER);
            mSylatoTextView.setPadding(mArticleListCoordInfo.getmArticleLinePaddLR()*6, 0, mArticleListCoordInfo.getmArticleLinePaddLR()*6, 0);
            subTitle.setVisibility(View.GONE);
        }
        mSylatoTextView.setText(textTitle);
       
        // Applied last so the read color replaces the default color set by switchAppNightModel.
        switchItemIsRead(ReadInfoUtil.isRead(item.getPk()));

    }
    @Override
    public void switchAppNightModel() {
        // Rebuilt on each call; this also resets the title to the unread color, so a read item
        // needs switchItemIsRead again afterwards.
        mArticleListCoordInfo = new ArticleListCoordInfo();
        mSylatoTextView.setTextColor(mArticleListCoordInfo.getItemTitltColor());
        subTitle.setTextColor(mArticleListCoordInfo.getItemTimeFromColor());
    }
    /**
     * Releases both bitmaps and drops the view references and bound values; itemLayout also loses
     * its children.
     */
    @Override
    public void close() {
        if (mImageView != null) {
            mImageView.setImageBitmap(null);
            mImageView = null;
        }
        mSylatoTextView = null;
        mArticleListCoordInfo = null;
        if (mIconImage != null) {
            mIconImage.setImageBitmap(null);
            mIconImage = null;
        }
        subTitle = null;
        this.textTitle = null;
        topIcon = null;
        if (itemLayout != null) {
            itemLayout.removeAllViews();
            itemLayout = null;
        }
        pk = null;
    }

    /**
     * Drops only the bitmaps and keeps the views, so the item can still be bound again, unlike
     * after close.
     */
    @Override
    public void clear() {
        if (mImageView != null) {
            mImageView.setImageBitmap(null);
        }
        if (mIconImage != null) {
            mIconImage.setImageBitmap(null);
        }
    }
    /**
     * 根据是否已读修改标题颜色
     * @param isRead
     */
    @Override
    public void switchItemIsRead(boolean isRead) {
        if(isRead ){
            mSylatoTextView.setTextColor(mArticleListCoordInfo.getItemReadedTextColor());
        }else{
            mSylatoTextView.setTextColor(mArticleListCoordInfo.getItemTitltColor());
        }
    }

    public boolean isAD() {
        return isAD;
    }

    public void setAD(boolean AD) {
        isAD = AD;
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    public void setmImageView(ImageView mImageView) {
        this.mImageView = mImageView;
    }

    public SylatoTextView getmSylatoTextView() {
        return mSylatoTextView;
    }

    public void setmSylatoTextView(SylatoTextView mSylatoTextView) {
        this.mSylatoTextView = mSylatoTextView;
    }

    @Override
    public String getPk() {
        return pk;
    }
   
}
