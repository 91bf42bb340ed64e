/*
 * A one-line, centred, underlined tag chip with its text cut at the end when too long. init sets
 * the height, pixel text size and ellipsis, adds the underline flag and then applies colours
 * through registerFontReceiver. In day mode that method uses a pressed/normal colour list and a
 * transparent pill background for the pressed state; in night mode it uses a night text-colour
 * selector and leaves the background unchanged. Calling registerFontReceiver again re-checks night
 * mode and reapplies the matching colours.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.channellist.search.HotWordView;

public class ArticleTagView extends HotWordView {

    public ArticleTagView(Context context) {
        super(context);
    }

    public ArticleTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ArticleTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        //设置行距
        setIncludeFontPadding(false);
        //设置视图高度
        height = (int) (getResources().getDimension(R.dimen.article_tag_view_height));
        //设置文字字体大小
        float textSize = getResources().getDimension(R.dimen.setting_font_text_size);
        // Uses the height field set just above, which registerFontReceiver later halves for the
        // corner radius.
        setHeight(height);
        setGravity(Gravity.CENTER);
        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // a second time as sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);

        if (getPaint() != null) {
            // Adds the underline flag while keeping the paint's other flags.
            getPaint().setFlags(getPaint().getFlags() | TextPaint.UNDERLINE_TEXT_FLAG);
        }
        // Applies the colours at construction; it can be called again after a theme change.
        registerFontReceiver();
    }

    @Override
    public void registerFontReceiver() {
        boolean isNightMode = PersonalizeSettings.isNightMode(getContext());
        if (!isNightMode){
            setTextColor(getViewTextColor());
            GradientDrawable pressedShape = new GradientDrawable();
            // A radius of half the height gives a pill shape; the division is on ints, so a height
            // of 61 gives a radius of 30.
            pressedShape.setCornerRadius(height/2);
            pressedShape.setColor(getResources().getColor(R.color.transparent));
            StateListDrawable container = new StateListDrawable();
            // Only the pressed state has a drawable, so in other states this background draws
            // nothing.
            container.addState(new int[]{android.R.attr.state_pressed},pressedShape);
            setBackground(container);
        }else {
            setTextColor(getResources().getColorStateList(R.drawable.article_tag_view_text_color_selector_night));
        }
    }

    @Override
    protected ColorStateList getViewTextColor() {
        // ColorStateList uses the first state set that matches, so the pressed entry must come
        // before the empty default set, which matches every state.
        return new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        },new int[]{
                getResources().getColor(R.color.article_tag_view_pressed_color),
                getResources().getColor(R.color.hot_word_view_color)});
    }
}
