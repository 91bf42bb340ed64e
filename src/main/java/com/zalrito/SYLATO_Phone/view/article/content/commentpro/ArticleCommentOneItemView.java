/*
 * Renders one article comment (avatar, name, badge, text, like count, share, time, reply and
 * delete buttons, divider) and places every child itself in onMeasure. It does this by writing
 * gravity and margins into each child's FrameLayout.LayoutParams while moving a running vertical
 * cursor down the item; FrameLayout's own layout then uses those margins. A caller creates the
 * view, fills it with setValue from an ArticleWriterProModel, and picks main or sub styling with
 * configMainOrSubCommentStyle. setOnClickListener then hands one listener to the like, menu,
 * delete and share children, each tagged with the model. Night colours depend on both
 * PersonalizeSettings and the isSupportNightModel flag that setValue stores.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.NamedFlagEvent;
import com.zalrito.SYLATO_Phone.elder.ElderModeManager;
import com.zalrito.SYLATO_Phone.elder.news.ElderCommentViews;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.WindowAnimatorBuilder;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolUserHelper;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;
import com.zalrito.SYLATO_Phone.view.components.LikeTextView;
import com.zalrito.SYLATO_Phone.view.components.SylatoClickSpanTextView;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;
import com.zalrito.SYLATO_Phone.view.snspro.SnsNavigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

public class ArticleCommentOneItemView extends FrameLayout {
    private static final int SHARE_COMMENT_DRAG_DISTANCE = 30;
    private SnsAvatarIcon mUserIconIv;
    private TextView mUserNameTv;
    private SylatoClickSpanTextView mCommentTv;
    private TextView mDeleteTv;
    private TextView mCommentTimeTv;
    private LikeTextView mLikeNumTv;
    private TextView mCommentMenuTv;
    private View mDivider;
    private ImageView mMoreIv;//更多Icon
    private TextView mShareCommentTV;//分享卡片
    private DisplayImageOptions mImageOptionsDay;
    private DisplayImageOptions mImageOptionsNight;
    private ArticleWriterProModel mCommentProModel;
    private TextView mGodReviewTv;
    private TextView mReplyBtn;
    /**
     * Overwritten by every setValue call. It then gates the night colours in setValue,
     * configMainOrSubCommentStyle, fullComment and fullLikeStatus, so the style methods should run
     * after setValue.
     */
    private boolean isSupportNightModel = true;


    /**
     * Field initializers run after super(context) returns and before the constructor body, so
     * getResources() is already usable when these pixel sizes are read.
     */
    final int mGodReviewOffset = getResources().getDimensionPixelOffset(R.dimen.god_review_offset);
    final int mCommentMenuTopMargin = getResources().getDimensionPixelOffset(R.dimen.comment_item_top_margin);
    final int mCommentDeleteMarginTop = getResources().getDimensionPixelOffset(R.dimen.comment_delete_margin_top);
    final int mGodReviewRight = getResources().getDimensionPixelOffset(R.dimen.comment_padding);
    // 删除评论的padding
    final int mCommentPadding = mGodReviewRight;
    final int mUserNameWidth = getResources().getDimensionPixelOffset(R.dimen.margin_user_name);
    final int mCommentMarginRight = getResources().getDimensionPixelOffset(R.dimen.comment_margin_right);
    final int mLikeNumMarginRight = getResources().getDimensionPixelOffset(R.dimen.like_num_margin_right);

    private int invalidColor;
    private BoxViewStyle mSkinUtil;

    private Context mContext;

    /**
     * The framework calls onFinishInflate only when this view comes from XML, so this code-built
     * path calls it by hand. Without it every child field stays null and onMeasure dereferences
     * them.
     */
    public ArticleCommentOneItemView(Context context) {
        super(context);
        initView(context);
        onFinishInflate();
    }


    /**
     * Used for XML inflation, where the framework calls onFinishInflate after the children exist,
     * binding the child fields.
     */
    public ArticleCommentOneItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * Inflates article_comment_pro_subitem straight into this FrameLayout. It caches invalidColor
     * for setDeleteStat and creates the BoxViewStyle whose likeNumColor fullLikeStatus uses for
     * the day-mode, not-liked count.
     */
    private void initView(Context context) {
        inflate(context, R.layout.article_comment_pro_subitem, this);
        this.mContext = context;
        this.mImageOptionsDay = ImageOptionsFactory.createAvatarOptions(context);
        this.mImageOptionsNight = ImageOptionsFactory.createNightAvatarOptions(context);
        invalidColor = getColor(R.color.invaild_color);
        mSkinUtil = new BoxViewStyle(mContext, false);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken as given, but the height comes only from the accumulated cursor; the
        // height spec is passed on to the children and nothing more.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        FrameLayout.LayoutParams params;
        // The same top offset is shared by the avatar, the name row and the god-review badge, so
        // all three start on the same line.
        int topMargin = getResources().getDimensionPixelOffset(R.dimen.comment_padding_top);
        //测量头像
        measureChildWithMargins(mUserIconIv, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int iconWidth = mUserIconIv.getMeasuredWidth();
        ((FrameLayout.LayoutParams) mUserIconIv.getLayoutParams()).topMargin = topMargin;

        //测量菜单
        params = (FrameLayout.LayoutParams) mCommentMenuTv.getLayoutParams();
        measureChildWithMargins(mCommentMenuTv, widthMeasureSpec, 0, heightMeasureSpec, 0);
        params.gravity = Gravity.RIGHT;
        params.topMargin = mCommentMenuTopMargin;
        // The like view is measured further down, so this width comes from the previous measure
        // pass, and is 0 on the first one.
        params.rightMargin = mLikeNumTv.getMeasuredWidth() + mLikeNumMarginRight;

        //测量更多Icon
        measureChildWithMargins(mMoreIv, widthMeasureSpec, 0, heightMeasureSpec, 0);

        //测量昵称
        params = (FrameLayout.LayoutParams) mUserNameTv.getLayoutParams();
        measureChildWithMargins(mUserNameTv, widthMeasureSpec, 0, heightMeasureSpec, 0);
        // Left edge of the text column: avatar width plus the mUserNameWidth gap. The name,
        // comment text and time row all start here.
        int contentLeft = iconWidth + mUserNameWidth;
        // The right margin equals the more-icon width, so the name wraps before running under that
        // icon.
        params.setMargins(contentLeft, topMargin, mMoreIv.getMeasuredWidth(), 0);

        //更多Icon与昵称垂直居中
        params = (FrameLayout.LayoutParams) mMoreIv.getLayoutParams();
        params.gravity = Gravity.RIGHT;
        int moreHeight = mMoreIv.getMeasuredHeight();
        // Centres the icon on the name line. Example: name height 40, topMargin 12, icon height 24
        // gives 20 + 12 - 12 = 20.
        params.topMargin = mUserNameTv.getMeasuredHeight() / 2 + topMargin - moreHeight / 2;

        //测量神评标识
        if (mGodReviewTv != null && mGodReviewTv.getVisibility() == View.VISIBLE) {
            // The badge sits just after the name's measured width plus the mGodReviewRight gap, on
            // the name's top line shifted by mGodReviewOffset.
            int godReviewLeft = mUserNameTv.getMeasuredWidth() + contentLeft + mGodReviewRight;
            measureChildWithMargins(mGodReviewTv, widthMeasureSpec, 0, heightMeasureSpec, 0);
            ((FrameLayout.LayoutParams) mGodReviewTv.getLayoutParams())
                    .setMargins(godReviewLeft, mGodReviewOffset + topMargin, 0, 0);
        }

        // Running y cursor. Each block below places itself at it and, where it takes vertical
        // space, moves it down.
        int currentBottom = topMargin + mUserNameTv.getMeasuredHeight();
        //测量评论内容
        if (mCommentTv.getVisibility() == View.VISIBLE) {
            params = (FrameLayout.LayoutParams) mCommentTv.getLayoutParams();
            params.gravity = Gravity.LEFT;
            int commentMarginTop;
            // A normal comment sits mCommentDeleteMarginTop below the name; a deleted comment, or
            // no model, uses mUserNameWidth as the gap. Both branches set WRAP_CONTENT.
            if (mCommentProModel != null && !mCommentProModel.isDeleteStat()) {
                commentMarginTop = mCommentDeleteMarginTop;
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                commentMarginTop = mUserNameWidth;
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            int commentTop = currentBottom + commentMarginTop;
            params.setMargins(contentLeft, commentTop, mCommentMarginRight, 0);
            // Measured only after its margins are set, because measureChildWithMargins subtracts
            // them from the width spec; this makes long text wrap inside the column.
            measureChildWithMargins(mCommentTv, widthMeasureSpec, 0, heightMeasureSpec, 0);
            currentBottom = commentTop + mCommentTv.getMeasuredHeight();
            // On API 21 and below a normal comment gives back its top gap, so the next row starts
            // mCommentDeleteMarginTop higher. fullComment makes the matching adjustment to the
            // deleted-comment padding.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP && mCommentProModel != null && !mCommentProModel.isDeleteStat()) {
                currentBottom -= mCommentDeleteMarginTop;
            }
        }

        //测量点赞数
        params = (FrameLayout.LayoutParams) mLikeNumTv.getLayoutParams();
        measureChildWithMargins(mLikeNumTv, widthMeasureSpec, 0, heightMeasureSpec, 0);
        params.gravity = Gravity.RIGHT;
        // The like count is right-aligned at the cursor but does not advance it; the time row
        // below therefore shares its vertical band.
        params.setMargins(0, currentBottom, 0, 0);

        // 测量分享评论tv
        if (mShareCommentTV.getVisibility() == View.VISIBLE) {
            params = (FrameLayout.LayoutParams) mShareCommentTV.getLayoutParams();
            measureChildWithMargins(mShareCommentTV, widthMeasureSpec, 0, heightMeasureSpec, 0);
            params.gravity = Gravity.RIGHT;
            // The share view sits just left of the like count, its right margin being the like
            // view's width.
            params.setMargins(0, currentBottom, mLikeNumTv.getMeasuredWidth(), 0);
        }

        //测量评论时间
        currentBottom += mCommentMenuTopMargin;
        measureChildWithMargins(mCommentTimeTv, widthMeasureSpec, 0, heightMeasureSpec, 0);
        params = (FrameLayout.LayoutParams) mCommentTimeTv.getLayoutParams();
        params.setMargins(contentLeft, currentBottom, 0, 0);

        // Horizontal cursor along the time row: time text, then the reply button, then the delete
        // button, each placed at the running offset.
        int currentLeftOffset = contentLeft + mCommentTimeTv.getMeasuredWidth();
        // 测量【评论】按钮
        measureChildWithMargins(mReplyBtn, widthMeasureSpec, 0, heightMeasureSpec, 0);
        params = (FrameLayout.LayoutParams) mReplyBtn.getLayoutParams();
        // The reply button's start margin from its layout params is added before it is placed.
        currentLeftOffset += params.getMarginStart();
        params.setMargins(currentLeftOffset,
                currentBottom,
                0,
                0);
        currentLeftOffset += mReplyBtn.getMeasuredWidth();
        // 测量 删除按钮
        measureChildWithMargins(mDeleteTv, widthMeasureSpec, 0, heightMeasureSpec, 0);
        params = (FrameLayout.LayoutParams) mDeleteTv.getLayoutParams();
        params.setMargins(currentLeftOffset,
                currentBottom,
                0,
                0);

        // Only the time text's height advances the cursor, so the reply and delete buttons are
        // expected to fit within that row height.
        currentBottom += mCommentTimeTv.getMeasuredHeight();

        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.comment_padding_bottom);
        //测量下划线
        if (mDivider != null && mDivider.getVisibility() == View.VISIBLE) {
            params = (FrameLayout.LayoutParams) mDivider.getLayoutParams();
            // Bottom gravity pins the divider to the item's bottom edge. Its height is still added
            // to the cursor so it gets its own strip.
            params.gravity = Gravity.BOTTOM;
            // The divider starts at the horizontal offset left after the reply button, not at the
            // text column's edge.
            params.leftMargin = currentLeftOffset;
            measureChildWithMargins(mDivider, widthMeasureSpec, 0, heightMeasureSpec, 0);
            currentBottom += mDivider.getMeasuredHeight();
        }

        // The cursor already includes child margins; the view's padding and the extra
        // comment_padding_bottom are added on top. FrameLayout's layout offsets children by the
        // top padding, so adding it here keeps the last row inside the view.
        setMeasuredDimension(width, currentBottom + getPaddingTop() + getPaddingBottom() + paddingBottom);
    }

    @Override
    protected void onFinishInflate() {
        // Binds every child by id. The casts assume the types declared in
        // article_comment_pro_subitem.
        super.onFinishInflate();
        this.mUserIconIv = (SnsAvatarIcon) findViewById(R.id.comment_avatar_iv);
        this.mLikeNumTv = (LikeTextView) findViewById(R.id.comment_likenum_tv);
        this.mCommentMenuTv = (TextView) findViewById(R.id.comment_menu_tv);
        this.mUserNameTv = (TextView) findViewById(R.id.comment_authorname_tv);
        this.mCommentTv = (SylatoClickSpanTextView) findViewById(R.id.comment_content_tv);
        this.mCommentTv.setMovementMethod(SylatoClickSpanTextView.ClickSpanMovementMethod.getInstance());//使用可点击
        this.mCommentTimeTv = (TextView) findViewById(R.id.comment_issutime_tv);
        this.mDeleteTv = (TextView) findViewById(R.id.comment_delete_tv);
        this.mDivider = findViewById(R.id.floor_divider);
        this.mGodReviewTv = (TextView) findViewById(R.id.comment_god_tv);
        this.mShareCommentTV = (TextView) findViewById(R.id.share_comment);
        this.mMoreIv = (ImageView) findViewById(R.id.comment_more_iv);
        this.mReplyBtn = (TextView) findViewById(R.id.comment_reply_btn);
        // Elder mode forces the reply button visible; otherwise it keeps the visibility set in the
        // layout.
        if (ElderCommentViews.isElderMode()) {
            this.mReplyBtn.setVisibility(VISIBLE);
        }

    }


    /**
     * Level 0 means a main comment: large avatar, and white or night background. Any other level
     * gets the sub-comment background and a small avatar. Both avatar helpers return early in
     * elder mode, leaving size and padding unchanged.
     */
    public void configMainOrSubCommentStyle(int level) {
        boolean nightMode = PersonalizeSettings.isNightMode(getContext()) && isSupportNightModel;
        int bgColor;
        if (level == 0) {
            configAvatarBigSize();
            bgColor = nightMode ? getColor(R.color.comment_bg_night) : Color.WHITE;
        } else {
            bgColor = getColor(nightMode ? R.color.sub_comment_bg_night : R.color.sub_comment_bg_day);
            configAvatarSmallSize();
        }
        setBackgroundColor(bgColor);

    }

    /**
     * Sets the avatar to the main-comment size, makes it visible and applies the main left
     * padding. onMeasure later resets the avatar's top margin to comment_padding_top, so the zero
     * here is replaced on the next measure pass.
     */
    private void configAvatarBigSize() {
        if (ElderModeManager.getInstance().isEnabled()) {
            return;
        }
        if (this.mUserIconIv != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mUserIconIv.getLayoutParams();
            params.width = getResources().getDimensionPixelSize(R.dimen.article_comment_icon_size);
            params.height = getResources().getDimensionPixelSize(R.dimen.article_comment_icon_size);
            params.topMargin = 0;
            mUserIconIv.setVisibility(View.VISIBLE);
        }

        int paddingVal = getResources().getDimensionPixelSize(R.dimen.article_comment_item_padding);
        setPadding(paddingVal, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    /**
     * Same avatar sizing as configAvatarBigSize, but leaves the view's padding untouched.
     */
    public void configAvatarBigSizeFromMain() {
        if (ElderModeManager.getInstance().isEnabled()) {
            return;
        }
        if (this.mUserIconIv != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mUserIconIv.getLayoutParams();
            params.width = getResources().getDimensionPixelSize(R.dimen.article_comment_icon_size);
            params.height = getResources().getDimensionPixelSize(R.dimen.article_comment_icon_size);
            params.topMargin = 0;
            mUserIconIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sub-comment variant: smaller avatar and the article_comment_sub_marginLeft left padding,
     * which indents replies.
     */
    private void configAvatarSmallSize() {
        if (ElderModeManager.getInstance().isEnabled()) {
            return;
        }
        if (this.mUserIconIv != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mUserIconIv.getLayoutParams();
            params.width = getResources().getDimensionPixelSize(R.dimen.article_sub_comment_icon_size);
            params.height = getResources().getDimensionPixelSize(R.dimen.article_sub_comment_icon_size);
            params.topMargin = 0;
            mUserIconIv.setVisibility(View.VISIBLE);
        }
        int paddingVal = getResources().getDimensionPixelSize(R.dimen.article_comment_sub_marginLeft);
        setPadding(paddingVal, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    /**
     * Order matters. Generic colours are set first; fullLikeStatus then recolours the like count,
     * setDeleteStat greys the views of a comment being deleted, fullComment swaps in the deleted
     * text and style, and switchSkin lets ElderCommentViews override them all. Moving a call
     * earlier lets a later one overwrite its colours.
     */
    public void setValue(ArticleWriterProModel commentProModel, boolean isSupportNightModel) {
        this.isSupportNightModel = isSupportNightModel;
        this.mCommentProModel = commentProModel;
        // The menu view is hidden on every bind; setOnClickListener still wires it.
        setVisibility(mCommentMenuTv, INVISIBLE);
        //渲染昵称
        fullUserName(commentProModel, isSupportNightModel);
        //渲染评论时间
        if (this.mCommentTimeTv != null) {
            mCommentTimeTv.setText(commentProModel.getPublishTimeDscri());
        }
        //渲染分割线
        setDividerVisibility(View.GONE);
        //渲染点赞数
        setLikeNum(commentProModel);
        // Both branches hide the delete view, so it is gone after every bind whatever the author
        // or state.
        if (CommentUtils.isCurUser(mContext, mCommentProModel.getAutherPk()) && !commentProModel.isDeleteStat()) {
            setVisibility(mDeleteTv, View.GONE);
        } else {
            setVisibility(mDeleteTv, View.GONE);
        }

        if (commentProModel.isGodReview()) {
            setVisibility(mGodReviewTv, VISIBLE);
        } else {
            setVisibility(mGodReviewTv, GONE);
        }

        //渲染评论内容
        new CommentBuilder(mCommentTv, commentProModel, isSupportNightModel).fullCommentContent(mContext, true);

        // Leaves the avatar INVISIBLE; it only shows after a later call such as
        // configMainOrSubCommentStyle makes it visible.
        fullUserAvatar(commentProModel);
        if (PersonalizeSettings.isNightMode(mContext) && this.isSupportNightModel) {
            if (mDivider != null) {
                mDivider.setBackgroundColor(getColor(R.color.article_tool_morebar_button_bg_onclick_night));
            }
            setTextColor(mDeleteTv, R.color.post_comment_name_color_night);
            setTextColor(mCommentTimeTv, R.color.list_subtitle_unread_night_color);
            setTextColor(mCommentTv, R.color.list_title_unread_night_color);
            setTextColor(mReplyBtn, R.color.list_title_unread_night_color);
            mShareCommentTV.setBackground(getResources().getDrawable(R.drawable.share_comment_night));
        } else {
            setTextColor(mDeleteTv, R.color.post_comment_name_color);
            setTextColor(mCommentTimeTv, R.color.comment_like_numcolor);
            setTextColor(mCommentTv, R.color.comment_content_color);
            setTextColor(mReplyBtn, R.color.comment_content_color);

            if (mDivider != null) {
                mDivider.setBackgroundColor(getColor(R.color.divider_color));
            }
            mShareCommentTV.setBackground(getResources().getDrawable(R.drawable.share_comment));
        }
        if (ElderCommentViews.isElderMode()) {
            // In elder mode the reply button's background is taken through the skin library's
            // resource lookup, so it follows the active skin.
            mReplyBtn.setBackground(skin.support.content.res.SkinCompatResources.getDrawable(getContext(), R.drawable.bg_comment_reply_btn));
        }
        fullLikeStatus(commentProModel);
        setDeleteStat(commentProModel);
        fullComment(commentProModel);
        switchSkin();
    }


    /**
     * Null-safe helper, so a layout missing an optional child does not crash the bind.
     */
    static void setTextColor(@Nullable TextView textView, @ColorRes int resId) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), resId));
    }

    static void setVisibility(@Nullable View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * Zero or negative counts show empty text rather than "0". Example: 0 gives "", 12 gives "12".
     */
    private void setLikeNum(ArticleWriterProModel articleWriterModel) {
        if (mLikeNumTv == null) {
            return;
        }
        int likeNumber = articleWriterModel.getLikeNum();
        String likeStr = "";
        if (likeNumber > 0) {
            likeStr = String.valueOf(likeNumber);
        }
        mLikeNumTv.setText(likeStr);
    }

    //设置删除状态
    private void setDeleteStat(ArticleWriterProModel commentProModel) {
        // A comment in the deleting state greys the name, time, text and like count and disables
        // this view and the like button. The else branch re-enables both so a view bound earlier
        // to a deleting comment recovers; colours are restored by setValue's earlier steps.
        if (mUserNameTv != null && mCommentTimeTv != null && mLikeNumTv != null) {
            if (commentProModel.hasDeleting()) {
                //设置所有子控件为无效状态
                mUserNameTv.setTextColor(this.invalidColor);
                mCommentTimeTv.setTextColor(this.invalidColor);
                mCommentTv.setTextColor(this.invalidColor);
                mLikeNumTv.setTextColor(this.invalidColor);
                this.setEnabled(false);
                mLikeNumTv.setEnabled(false);

            } else {
                this.setEnabled(true);
                mLikeNumTv.setEnabled(true);
            }
        }
    }

    /**
     * Avatar and name both open the author page through handleClickAuthor; the avatar is drawn at
     * scale 0.4 with the author object from the model.
     */
    private void fullUserAvatar(ArticleWriterProModel articleWriterProModel) {
        if (mUserIconIv == null) {
            return;
        }
        this.setVisibility(mUserIconIv, INVISIBLE);
        mUserIconIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击头像
                handleClickAuthor();
            }
        });
        mUserIconIv.setScale(0.4f);
        mUserIconIv.setValue(articleWriterProModel.getAutherInfoObj());

    }


    private void fullUserName(ArticleWriterProModel articleWriterProModel, boolean isSupportNightModel) {
        if (mUserNameTv == null) {
            return;
        }
        SnsUserModel snsUserModel = articleWriterProModel.getAutherInfoObj();
        // Writes getAutherName into the author model when its name is empty, so the shared
        // SnsUserModel is changed for every later reader.
        if (snsUserModel != null && TextUtils.isEmpty(snsUserModel.getName())) {
            snsUserModel.setName(articleWriterProModel.getAutherName());
        }
        SpannableStringBuilder userNameSpan = RichTextBuilder.getInstance()
                .appendUserName(new SpannableStringBuilder(), snsUserModel, mContext, articleWriterProModel.hasDeleting(), mUserNameTv, isSupportNightModel);

        mUserNameTv.setText(userNameSpan);
        mUserNameTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击用户名
                handleClickAuthor();
            }
        });
    }

    /**
     * A normal comment gets 15sp text, no padding and a transparent background. A deleted one
     * becomes a 13sp padded box showing comment_deleted. On API 21 and below its bottom padding is
     * cut by mCommentMenuTopMargin; for example 20px minus 8px gives 12px. onMeasure depends on
     * the same isDeleteStat split.
     */
    private void fullComment(ArticleWriterProModel articleWriterProModel) {
        if (mCommentTv == null) {
            return;
        }
        LayoutParams params =
                (LayoutParams) mCommentTv.getLayoutParams();

        //正常评论
        if (!articleWriterProModel.isDeleteStat()) {
            mCommentTv.setBackgroundColor(Color.TRANSPARENT);
            mCommentTv.setPadding(0, 0, 0, 0);
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            mCommentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            mCommentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            int paddingBottom = getResources().getDimensionPixelOffset(R.dimen.comment_delete_padding_bottom);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                paddingBottom = paddingBottom - mCommentMenuTopMargin;
            }
            mCommentTv.setPadding(mCommentPadding, mCommentPadding,
                    mCommentPadding, paddingBottom);
            mCommentTv.setText(R.string.comment_deleted);
            if (PersonalizeSettings.isNightMode(getContext()) && isSupportNightModel) {
                mCommentTv.setBackgroundResource(R.drawable.comment_delete_bg_night);
                mCommentTv.setTextColor(getColor(R.color.comment_content_color_night));
            } else {
                mCommentTv.setBackgroundResource(R.drawable.comment_delete_bg);
                mCommentTv.setTextColor(getColor(R.color.sns_comment_text_color));
            }
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
    }

    private void fullLikeStatus(ArticleWriterProModel articleWriterProModel) {
        if (mLikeNumTv == null) {
            return;
        }
        // A liked comment always uses the liked colour. Otherwise the colour is the night title
        // colour, or BoxViewStyle's likeNumColor in day mode.
        boolean isLiked = articleWriterProModel.isLiked();
        mLikeNumTv.setLiked(isLiked);
        if (isLiked) {
            int color = getColor(R.color.comment_liked_numcolor);
            mLikeNumTv.setTextColor(color);
        } else {
            if (PersonalizeSettings.isNightMode(getContext()) && isSupportNightModel) {
                mLikeNumTv.setTextColor(getColor(R.color.sylato_title_color_night));
            } else {
                mLikeNumTv.setTextColor(this.mSkinUtil.likeNumColor);
            }
        }
    }


    /**
     * Returns 0, a fully transparent colour, when there is no context; initView sets mContext, so
     * this only applies before initialisation.
     */
    @ColorInt
    private int getColor(int id) {
        if (this.mContext != null) {
            return ContextCompat.getColor(this.mContext, id);
        }
        return 0;
    }

    /**
     * 打开作者信息
     */
    private void handleClickAuthor() {
        // Records a CommentUserClick analytics event before navigating. The cast requires this
        // view to have been built with an Activity context.
        if (mCommentProModel != null && mContext != null) {
            SnsUserModel snsUserModel = mCommentProModel.getAutherInfoObj();
            //点击统计
            String googleLabel = mContext.getString(R.string.comment_user_click_avatar);
            AnalyticsManager.getInstance().trackEvent(mContext, "CommentUserClick", googleLabel);

            SnsNavigator.openHomepage((Activity) mContext, snsUserModel);
        }

    }


    /**
     * Tags this view and each child with the current model so the shared listener can read it
     * through getTag(). The tags are taken at call time, so this must run after setValue. A null
     * listener clears only this view's own listener.
     */
    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(l);
        if (l == null) {
            return;
        }
        setTag(mCommentProModel);
        if (mLikeNumTv != null) {
            mLikeNumTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Like tap: plays the floating icon animation for the current liked state,
                    // posts an event carrying the comment pk and the toggled flag, then forwards
                    // to the shared listener. The model's own liked flag is not changed here.
                    WindowAnimatorBuilder mAnimatorBuilder = new WindowAnimatorBuilder(mContext);
                    mAnimatorBuilder.setAnimatorResouce(KolUserHelper.getLikeIconRes(getContext(), mCommentProModel.isLiked()));
                    mAnimatorBuilder.startAnimator(v, -50, -100);
                    EventBus.getDefault().post(new NamedFlagEvent(mCommentProModel.getPk(), !mCommentProModel.isLiked()));
                    l.onClick(v);

                }
            });
            mLikeNumTv.setTag(mCommentProModel);
        }
        if (mCommentMenuTv != null) {
            mCommentMenuTv.setOnClickListener(l);
            mCommentMenuTv.setTag(mCommentProModel);
        }
        if (mDeleteTv != null) {
            mDeleteTv.setOnClickListener(l);
            mDeleteTv.setTag(mCommentProModel);
        }
        if (mShareCommentTV != null) {
            mShareCommentTV.setOnClickListener(l);
            mShareCommentTV.setTag(mCommentProModel);
        }
    }

    //增加长按逻辑
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Tags the model so a long-click handler can read it through getTag().
        super.setOnLongClickListener(l);
        setTag(mCommentProModel);
    }

    /**
     * setValue hides the divider on every bind, so a caller that wants it must call this
     * afterwards.
     */
    public void setDividerVisibility(int visibility) {
        setVisibility(mDivider, visibility);
    }

    /**
     * 是否显示分享
     */

    public void setmShareVisibility(int visibility) {
        // A visible share view is measured and placed beside the like count in onMeasure; a hidden
        // one is skipped.
        if (this.mShareCommentTV == null) {
            return;
        }
        this.mShareCommentTV.setVisibility(visibility);
    }

    /**
     * The more icon has its own listener; setOnClickListener does not reach it.
     */
    public void setMoreIvClickListener(OnClickListener clickListener) {
        if (this.mMoreIv == null) {
            return;
        }
        this.mMoreIv.setOnClickListener(clickListener);
    }

    public void switchSkin() {
        // The icon follows ThemeManager's current theme, not the PersonalizeSettings night flag
        // used elsewhere in this view.
        int moreIcon = ThemeManager.currentTheme.isBlackTheme() ? R.drawable.ic_comment_more_night : R.drawable.ic_comment_more;
        if (mMoreIv != null) {
            mMoreIv.setImageResource(moreIcon);
        }

        // Runs last in setValue, so the elder-mode style applied here can override the colours and
        // sizes set earlier.
        ElderCommentViews.applyCommentItemStyle(getContext(), mUserIconIv, mUserNameTv, mCommentTimeTv,
                mDeleteTv, mCommentTv, mLikeNumTv);
    }

}
