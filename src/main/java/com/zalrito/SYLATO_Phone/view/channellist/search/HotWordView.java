/*
 * Single-line, rounded text chip that keeps a search word separate from its shown text. Every
 * constructor runs init, which sets height, padding, text size and end ellipsizing, then calls
 * registerFontReceiver. That method applies day or night colours and backgrounds based on
 * PersonalizeSettings' night mode at that moment. It does not react to a later change unless it is
 * called again.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.toolbar.ToolbarHelper;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

/**
 * 热词标签view
 */

public class HotWordView extends SylatoTextView {
    public HotWordView(Context context) {
        super(context);
        init();
    }

    public HotWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HotWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    /**
     * Read from a dimension in init. registerFontReceiver also uses it for the corner radius, so
     * it must be set before that call.
     */
    protected int height;
    protected void init(){
        setIncludeFontPadding(false);
        int padding = (int) getResources().getDimension(R.dimen.hot_word_view_padding_left);
        height =(int)getResources().getDimension(R.dimen.hot_word_view_height);
        float textSize=getResources().getDimension(R.dimen.sp_14);
        this.setHeight(height);
        this.setGravity(Gravity.CENTER);
        // The size is given in pixels from the sp_14 dimension. registerFontReceiver then applies
        // ToolbarHelper's size call after this.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);

        this.setPadding(padding, 0, padding, 0);
        this.setMaxLines(1);
        this.setEllipsize(TextUtils.TruncateAt.END);
        registerFontReceiver();
    }

    public void registerFontReceiver(){
        // In day mode the pressed state uses a shape with a 1 px theme colorPrimary stroke. Its
        // corner radius is half the height, so a height of 60 gives radius 30. With integer
        // division, a height of 61 also gives 30.
        if(!PersonalizeSettings.isNightMode(getContext())){
            setTextColor(getViewTextColor());
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = getContext().getTheme();
            theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
            int color= typedValue.data;
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(height/2);
            shape.setStroke(1, color);
            shape.setColor(getResources().getColor(R.color.search_press_bg));

            StateListDrawable bg = new StateListDrawable();
            // StateListDrawable uses the first matching entry, and the empty state set matches
            // everything. The pressed entry must therefore come first.
            bg.addState(new int[]{ android.R.attr.state_pressed},shape);
            bg.addState(new int[]{},getResources().getDrawable(R.drawable.hot_word_view_shape));
           setBackgroundDrawable(bg);
        }else{
            // Night mode uses ready-made selector resources instead of building drawables in code.
            setTextColor(getResources().getColorStateList(R.drawable.hot_word_text_color_selector_night));
            setBackgroundResource(R.drawable.hot_word_view_shape_night_selector);
        }
        ToolbarHelper.setTextSizeFromDimen(this, R.dimen.sylato_medium_text_size);
    }

     protected   ColorStateList getViewTextColor() {
         TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        int color= typedValue.data;
        // The same first-match rule applies here: pressed text uses colorPrimary, and every other
        // state uses hot_word_title_color.
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{},
                },
                new int[] {
                        color,
                        getResources().getColor(R.color.hot_word_title_color)
                }
        );
    }

    /**
     * The full word is kept here because the text a caller sets for display may be shortened.
     */
    private String searchWord;

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }
    public String getSearchWord(){
        return searchWord;
    }
}
