/*
 * Rounded, colored tip banner with a title and a close control, filled from an
 * ArticleCommentNoticeTipsModel. Child views are bound in onFinishInflate, so the view works only
 * when inflated from XML with those ids; created in code, the fields stay null and each method
 * returns early. setItemValue stores the model so a later applyTheme can reapply its background
 * color.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentNoticeTipsModel;
import com.zalrito.SYLATO_Phone.utils.DrawableFactory;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class ArticleCommentKOLTipView extends ConstraintLayout {
    private View tipsBackground;
    private View closeIv;
    private TextView titleTv;
    private View dividerLine;
    /**
     * Last model passed to setItemValue; applyTheme reads its color string.
     */
    private ArticleCommentNoticeTipsModel noticeModel;

    public ArticleCommentKOLTipView(Context context) {
        this(context, null);
    }

    public ArticleCommentKOLTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.tipsBackground = findViewById(R.id.comment_user_tips_bg);
        this.titleTv = findViewById(R.id.kol_title_tv);
        this.closeIv = findViewById(R.id.kol_cancel_iv);
        this.dividerLine = findViewById(R.id.comment_user_tips_divider_line);
        // An empty string gives the default resource color until a model arrives.
        applyBackgroundColor("");
    }


    /**
     * A null listener clears the click handler; without a close view this does nothing.
     */
    void setCommentKOLTipsCloseListener(@Nullable View.OnClickListener onClickListener) {
        if (this.closeIv == null) {
            return;
        }
        this.closeIv.setOnClickListener(onClickListener);
    }

    void setItemValue(ArticleCommentNoticeTipsModel model) {
        // A null model is ignored and the previous content stays.
        if (model == null) {
            return;
        }
        noticeModel = model;
        applyBackgroundColor(this.noticeModel.getBgColor());
        setTitle(model.getTitle());
    }

    void applyTheme(boolean isNightModel) {

        if (getContext() == null || titleTv == null || closeIv == null || dividerLine == null) {
            return;
        }

        // Night styling needs both a black theme and isNightModel true; in that branch only the
        // divider changes, so background, title and close-button styling stay as they were.
        if (ThemeManager.currentTheme.isBlackTheme() && isNightModel) {
            //设置夜间模式
            dividerLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider_color_night));
        } else {
            //application bg color
            applyBackgroundColor(noticeModel != null ? noticeModel.getBgColor() : "");
            //titleTv color
            titleTv.setTextColor(Color.WHITE);
            //cancelIv bg
            closeIv.setBackgroundResource(R.drawable.comment_user_tips_close);
            //dividerLine color
            dividerLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider_color));
        }
    }


    private void applyBackgroundColor(String bgColorString) {
        if (this.tipsBackground == null) {
            return;
        }
        @ColorInt
        int bgColor = ContextCompat.getColor(getContext(), R.color.article_comment_kol_tips_bg_color);
        // An empty or null string keeps the default; a parseable value such as #RRGGBB replaces
        // it.
        if (!TextUtils.isEmpty(bgColorString)) {
            try {
                bgColor = Color.parseColor(bgColorString);
            } catch (Exception e) {
                // An unparseable string makes parseColor throw; the error is printed and the
                // default color is kept.
                e.printStackTrace();
            }
        }
        applyBackgroundDrawable(bgColor);
    }

    private void applyBackgroundDrawable(@ColorInt int bgColor) {
        if (this.tipsBackground == null) {
            return;
        }
        int radius = getResources().getDimensionPixelSize(R.dimen.article_comment_kol_tips_bg_radius);
        // All eight entries get the same pixel radius from the dimen resource before being passed
        // to DrawableFactory.
        float[] radiusArr = new float[8];
        radiusArr[0] = radius;
        radiusArr[1] = radius;
        radiusArr[2] = radius;
        radiusArr[3] = radius;
        radiusArr[4] = radius;
        radiusArr[5] = radius;
        radiusArr[6] = radius;
        radiusArr[7] = radius;
        Drawable bgDrawable = DrawableFactory.createRoundRectDrawable(radiusArr, bgColor, Paint.Style.FILL);
        tipsBackground.setBackground(bgDrawable);
    }

    private void setTitle(String title) {
        if (this.titleTv == null) {
            return;
        }
        this.titleTv.setText(title);
    }
}
