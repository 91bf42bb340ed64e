/*
 * Shows one timeline entry for an article: a time, a title and a description, a plain or red
 * marker, and a divider. setData binds the article and the layout flags. initGesture applies the
 * day or night palette and then calls resume. resume switches the title to the read colour when
 * the article's pk has been recorded as read. The child views are looked up in onFinishInflate, so
 * every other method needs that to have run first.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.recommend.Resumable;

public class FeatureTimeLineItemView extends LinearLayout implements ArticleListCallback, Resumable {
    private View redPoint;
    private View point;
    private TextView timeText;
    private TextView titleText;
    private TextView descText;
    private View timeArea;
    private ArticleModel article;
    private View divider;

    public FeatureTimeLineItemView(Context context) {
        super(context);
        initView();
    }

    public FeatureTimeLineItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeatureTimeLineItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout is inflated with this view as its parent, so its children become children of this
     * LinearLayout.
     */
    private void initView() {
        inflate(getContext(), R.layout.feature_timeline_item, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        redPoint = findViewById(R.id.feature_timeline_left_point_red);
        point = findViewById(R.id.feature_timeline_left_point);
        timeText = findViewById(R.id.feature_timeline_time);
        titleText = findViewById(R.id.feature_timeline_title);
        descText = findViewById(R.id.feature_timeline_desc);
        timeArea = findViewById(R.id.feature_timeline_time_area);
        divider = findViewById(R.id.feature_timeline_divider);
    }

    /**
     * isLive picks the time area's top margin, and the divider is visible only when isLast is
     * true.
     */
    public void setData(ArticleModel article, boolean isLive, boolean isLast) {
        updateTitleMargin(isLive);
        if (isLast) {
            divider.setVisibility(View.VISIBLE);
        }else {
            divider.setVisibility(View.GONE);
        }
        // Rebinding an equal article returns early, after the isLive and isLast flags are applied.
        if (null != this.article && this.article.equals(article)) {
            return;
        }
        this.article = article;
        // The article and its special info must both be non-null here, because every displayed
        // value is read from the special info.
        SpecialInfoModel info = article.getSpecial_info();
        titleText.setText(info.getTimelineTitle());
        String dateStr = DateUtils2.formatTimestampWithDate(info.getTimelineDatetime());
        timeText.setText(dateStr);
        descText.setText(info.getTimelineDescription());
        // Focus entries get the red time colour and the red marker. Other entries get the plain
        // marker, and their time uses the description colour.
        if (info.isTimeLineFocus()) {
            timeText.setTextColor(getResources().getColor(R.color.feature_timeline_red_color));
            point.setVisibility(View.GONE);
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.GONE);
            point.setVisibility(View.VISIBLE);
            timeText.setTextColor(getResources().getColor(R.color.feature_pro_desc_color));
        }
    }

    private void updateTitleMargin(boolean isLive) {
        // The cast expects LinearLayout parameters on the time area. setLayoutParams is called
        // again so the changed margin triggers a new layout.
        LayoutParams layoutParams = (LayoutParams)timeArea.getLayoutParams();
        if (isLive) {
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.feature_live_title_top_margin);
        }else {
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.feature_timeline_title_top_margin);
        }
        timeArea.setLayoutParams(layoutParams);
    }

    /**
     * This is only reached for read articles, and it replaces the theme's title colour with the
     * read colour for the current mode.
     */
    private void updateTitleColor(){
        boolean isNightMode = PersonalizeSettings.isNightMode(getContext());
        if(isNightMode){
            titleText.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_read_text_night));
        }else {
            titleText.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_read_text));
        }
    }

    @Override
    public void initGesture() {
        // The title colour is set here first, and the resume call at the end overrides it for read
        // articles, so the order of these two steps matters.
        boolean isNightMode = PersonalizeSettings.isNightMode(getContext());
        if(isNightMode){
            descText.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            titleText.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            divider.setBackgroundColor(getResources().getColor(R.color.divider_color_night));
        }else {
            descText.setTextColor(getResources().getColor(R.color.feature_pro_desc_color));
            titleText.setTextColor(getResources().getColor(R.color.feature_pro_title_color));
            divider.setBackgroundColor(getResources().getColor(R.color.feature_pro_divider_color));
        }
        resume();
    }

    @Override
    public void onItemRecycled() {

    }

    @Override
    public void onItemHidden() {

    }

    @Override
    public void resume() {
        // Nothing is bound before the first setData call, so there is no pk to look up.
        if(null == article){
            return;
        }
        String pk = article.getPk();
        boolean isRead = ReadStateRecoder.getInstance().isRead(pk);
        // An unread article keeps the title colour that was last applied, which initGesture sets
        // from the theme.
        if(isRead){
            updateTitleColor();
        }
    }
}
