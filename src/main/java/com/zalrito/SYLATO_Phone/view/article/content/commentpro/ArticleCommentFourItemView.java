/*
 * Lays out one comment block: the main comment, sub-comment rows, a "view more" line and a
 * RoundView background behind the rows, all inflated into this FrameLayout. setValue binds a model
 * by filling the main view, hiding every row and then showing one row per child comment, adding
 * rows beyond the three inflated ones when needed. onMeasure stacks the visible children by
 * setting each top margin to the height used so far, because a FrameLayout would otherwise overlap
 * them. It then sizes the background to sit behind the rows. Click listeners are passed down to
 * the children, including rows added later.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.news.ElderCommentViews;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.BaseTextView;
import com.zalrito.SYLATO_Phone.view.components.SylatoClickSpanTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArticleCommentFourItemView extends FrameLayout {
    @NonNull
    private final List<TextView> mSubCommentList = Collections.synchronizedList(new ArrayList<TextView>());//二级评论行
    private ArticleCommentOneItemView mMainCommentView;
    private TextView mViewMoreTv;//"查看全部"只有一个
    private RoundView mSubCommentBackGround;//二级评论的背景区域，用于皮肤切换
    private Context mContext;
    private OnClickListener mClickListener;

    public ArticleCommentFourItemView(Context context) {
        super(context);
        initView(context);
        // The XML path gets onFinishInflate from the framework, so only this code-only constructor
        // calls it to bind the child fields.
        onFinishInflate();
    }

    public ArticleCommentFourItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.article_comment_pro_mainitem, this);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMainCommentView = (ArticleCommentOneItemView) findViewById(R.id.floor_main);
        mSubCommentBackGround = (RoundView) findViewById(R.id.click_area);
        mSubCommentList.add((TextView) findViewById(R.id.floor_one));
        mSubCommentList.add((TextView) findViewById(R.id.floor_two));
        mSubCommentList.add((TextView) findViewById(R.id.floor_thr));
        mViewMoreTv = (TextView) findViewById(R.id.comment_more);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec whatever its mode, and the height spec's size is not
        // used to limit the result.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int totalHeight = 0;//实际使用高度
        // The main comment is measured first because its height is where the first row starts.
        measureChildWithMargins(mMainCommentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        totalHeight += mMainCommentView.getMeasuredHeight();
        int marginLeft = getResources().getDimensionPixelOffset(R.dimen.article_comment_marginLeft);
        int marginRight = getResources().getDimensionPixelOffset(R.dimen.article_comment_paddingRight);
        // Rows that are null or not VISIBLE are skipped and take no space.
        for (TextView floorView : mSubCommentList) {
            if (floorView != null && floorView.getVisibility() == VISIBLE) {
                LayoutParams layoutParams = (LayoutParams) floorView.getLayoutParams();
                int top = totalHeight;
                int bottom = 0;
                int right = marginRight;
                int left = marginLeft;
                // The margins must be set before measuring, because measureChildWithMargins
                // subtracts the side margins from the row width; e.g. main 100 and row 40 put the
                // next row's top at 140.
                layoutParams.setMargins(left, top, right, bottom);
                measureChildWithMargins(floorView, widthMeasureSpec, 0, heightMeasureSpec, 0);
                totalHeight += floorView.getMeasuredHeight();
            }
        }
        //"查看全部"按钮
        if (mViewMoreTv != null && mViewMoreTv.getVisibility() == VISIBLE) {
            measureChildWithMargins(mViewMoreTv, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams layoutParams = (LayoutParams) mViewMoreTv.getLayoutParams();
            int top = totalHeight;
            int bottom = 0;
            int right = 0;
            int left = marginLeft;
            layoutParams.setMargins(left, top, right, bottom);
            totalHeight += mViewMoreTv.getMeasuredHeight();
        }
        int verticalPadding = getResources().getDimensionPixelOffset(R.dimen.comment_vertical_padding);
        int paddingBottom = getResources().getDimensionPixelOffset(R.dimen.comment_padding_bottom);
        int measuredHeight;
        // A total above the main height means at least one row or "view more" is visible.
        if (totalHeight > mMainCommentView.getMeasuredHeight()) {
            //有二级评论时,底部留出paddingBottom,背景向上延伸垂直padding
            measuredHeight = totalHeight + paddingBottom;
            totalHeight += verticalPadding;
        } else {
            measuredHeight = totalHeight;
            verticalPadding = 0;//无二级评论,不使用垂直padding
        }
        if (mSubCommentBackGround != null) {
            LayoutParams backParams = (LayoutParams) mSubCommentBackGround.getLayoutParams();
            // Worked example: main 100, rows 60, verticalPadding 8, paddingBottom 10 give total
            // 168 and measured height 170; the background is 76 tall, from 92 to 168, reaching 8px
            // up behind the main comment.
            backParams.height = totalHeight - (mMainCommentView.getMeasuredHeight() - verticalPadding);
            int top = mMainCommentView.getMeasuredHeight() - verticalPadding;
            int right = backParams.rightMargin;
            int bottom = paddingBottom;//提前留出高度
            int left = backParams.leftMargin;
            backParams.setMargins(left, top, right, bottom);
            measureChildWithMargins(mSubCommentBackGround, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        setMeasuredDimension(widthSize, measuredHeight);
    }

    public void setValue(ArticleWriterProModel commentFloor, boolean switchSkin) {
        if (commentFloor == null) {
            return;
        }
        // The flag on the model is changed here, before the main view reads it, and each child is
        // set to true below.
        commentFloor.setSecondComment(false);//主楼,勿用于二级楼层
        if (mMainCommentView != null) {
            mMainCommentView.setValue(commentFloor, switchSkin);
            mMainCommentView.configAvatarBigSizeFromMain();
            mMainCommentView.setDividerVisibility(GONE);
        }
        int totalComment = commentFloor.getReplyNum();
        if (mViewMoreTv != null) {
            mViewMoreTv.setText(mContext.getString(R.string.more_count_postfix, totalComment + ""));
            // Stays hidden here; it is shown only below when the model has more replies and at
            // least one child exists.
            mViewMoreTv.setVisibility(GONE);
        }
        // Every row is hidden first so that rows from an earlier bind of a reused view do not stay
        // on screen when this model has fewer children.
        for (TextView floor : mSubCommentList) {
            floor.setVisibility(GONE);
        }
        //设置二级数据
        List<ArticleWriterProModel> childFloors = commentFloor.getChildCommentList();
        // With no children the method returns here, so the background skin and the final style
        // call are skipped.
        if (childFloors == null || childFloors.isEmpty()) {
            return;
        }
        // Indices grow one at a time, so getSylatoTextView only ever needs to append when index
        // equals the list size.
        for (int i = 0; i < childFloors.size(); i++) {
            TextView sylatoTextView = getSylatoTextView(i);
            ArticleWriterProModel childFloor = childFloors.get(i);
            childFloor.setSecondComment(true);//设置二级楼层,需要显示楼层
            CommentBuilder builder = new CommentBuilder(sylatoTextView, childFloor, switchSkin);
            builder.fullCommentContent(mContext, false);
            //记录该行对应的评论数据
            sylatoTextView.setTag(childFloor);
            // Night colours are used only when night mode is on and switchSkin is true; in every
            // other case the day colour is used.
            if (PersonalizeSettings.isNightMode(getContext()) && switchSkin) {
                sylatoTextView.setTextColor(getColor(R.color.list_subtitle_unread_night_color));
            } else {
                sylatoTextView.setTextColor(getColor(R.color.comment_content_color));
            }
        }
        if (mSubCommentBackGround != null) {
            mSubCommentBackGround.switchSkin(switchSkin);
        }
        //设置"查看全部"
        if (commentFloor.isHasMore()) {
            mViewMoreTv.setVisibility(VISIBLE);
            if (PersonalizeSettings.isNightMode(getContext()) && switchSkin) {
                mViewMoreTv.setTextColor(getColor(R.color.post_comment_name_color_night));
            } else {
                mViewMoreTv.setTextColor(getColor(R.color.post_comment_name_color));
            }
        } else {
            mViewMoreTv.setVisibility(GONE);
        }

        //统一调整"查看全部"和二级评论各行
        ElderCommentViews.applyChildCommentStyle(getContext(), mViewMoreTv, mSubCommentList);
    }

    @NonNull
    private TextView getSylatoTextView(int index) {
        if (index == mSubCommentList.size()) {//获取最新的,如果不存在,需要重新加入
            TextView sylatoTextView = new BaseTextView(mContext);
            addView(sylatoTextView);
            // Appended rows reuse the third row's id.
            sylatoTextView.setId(R.id.floor_thr);
            sylatoTextView.setLineSpacing(getResources().getDimensionPixelOffset(R.dimen.comment_line_spacing_add), 1.0F);
            int verticalPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.comment_vertical_padding);
            sylatoTextView.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen
                    .article_comment_paddingLeft), verticalPadding, 0, verticalPadding);
            mSubCommentList.add(sylatoTextView);//额外加入一行二级
            if (mClickListener != null) {
                sylatoTextView.setOnClickListener(mClickListener);
            }
        }
        TextView sylatoTextView = mSubCommentList.get(index);
        // The movement method is set on every call so that clickable spans in the row respond to
        // touches.
        sylatoTextView.setMovementMethod(SylatoClickSpanTextView.ClickSpanMovementMethod.getInstance());
        sylatoTextView.setVisibility(View.VISIBLE);
        return sylatoTextView;
    }


    @ColorInt
    private int getColor(@ColorRes int colorResId) {
        // Without a context 0 is returned, which as a colour int is fully transparent.
        if (mContext != null) {
            return ContextCompat.getColor(mContext, colorResId);
        }
        return 0;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // A null listener is ignored, so existing listeners cannot be cleared this way.
        if (l == null) {
            return;
        }
        // The listener goes only to the children; super is not called, so this FrameLayout itself
        // gets none.
        if (mMainCommentView != null) {
            mMainCommentView.setOnClickListener(l);
        }
        mClickListener = l;
        // Rows appended later by getSylatoTextView receive this listener when they are added.
        for (TextView floor : mSubCommentList) {
            if (floor != null) {
                floor.setOnClickListener(l);
            }
        }
        if (mViewMoreTv != null) {
            mViewMoreTv.setOnClickListener(l);
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Only the main comment gets the long-click listener; rows and "view more" do not, and
        // null is passed through.
        if (mMainCommentView != null) {
            mMainCommentView.setOnLongClickListener(l);
        }
    }

    public void setShowCommentShare(boolean showShare) {
        if (mMainCommentView == null) {
            return;
        }
        // INVISIBLE keeps the share control's space, so hiding it does not change the main
        // comment's layout.
        mMainCommentView.setmShareVisibility(showShare ? VISIBLE : INVISIBLE);
    }

    public void setMoreIvClickListener(OnClickListener l) {
        if (mMainCommentView == null) {
            return;
        }
        // Passed to the main comment as is.
        mMainCommentView.setMoreIvClickListener(l);
    }
}
