/*
 * List row for one writer comment. It inflates a layout holding an ArticleCommentFourItemView and
 * a divider, and it passes each bound model, together with the adapter's click and long-click
 * listeners, to that inner view. It also recolors the divider for night or day mode and forwards
 * the share flag and the more-button listener to the inner view.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.ArticleCommentFourItemView;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class FeatureCommentItemView extends LinearLayout {
    private Context context;
    private ArticleCommentFourItemView commentView;
    private View dividerView;
    private ArticleWriterProModel writerModel;

    public FeatureCommentItemView(Context context) {
        super(context);
        initLayout(context);
    }

    public FeatureCommentItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public FeatureCommentItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * Every constructor calls this, so the inner comment view and the divider are looked up before
     * any bind.
     */
    private void initLayout(Context context){

        this.context = context;
        inflate(getContext(), R.layout.feature_comment_item,this);
        commentView = (ArticleCommentFourItemView) findViewById(R.id.feature_comment_item_view);
        dividerView = findViewById(R.id.feature_comment_diver);
    }

    public void bindData(ArticleWriterProModel writerModel, boolean isLoadFull, FeatureProAdapter.CommentClickListener commentClickListener, FeatureProAdapter.CommentLongClickListener commentLongClickListener) {

        // Binding does nothing when the layout has no comment view with the expected id.
        if(commentView == null) return;
        this.writerModel = writerModel;
        commentView.setValue(writerModel, isLoadFull);
        // Listeners are set again on each bind, so a reused row never keeps the previous item's
        // handlers.
        commentView.setOnClickListener(commentClickListener);
        commentView.setOnLongClickListener(commentLongClickListener);
    }

    public void applyTheme(){
        // Night mode is read from ThemeManager's helper here, and it changes only the divider
        // color.
        if(ThemeManager.NightModeHelper.isNightMode()){
            dividerView.setBackgroundColor(getResources().getColor(R.color.article_tool_morebar_button_bg_onclick_night));

        }else{
            dividerView.setBackgroundColor(getResources().getColor(R.color.hotdaily_list_divider));
        }
    }

    /**
     * 设置评论是否分享可用
     * @param isShare
     */
    public void setShowCommentShare(boolean isShare){
        if(commentView==null){
            return;
        }
        commentView.setShowCommentShare(isShare);

    }

    public void setMoreIvClickListener(OnClickListener onClickListener){
        if(commentView==null){
            return;
        }
        commentView.setMoreIvClickListener(onClickListener);
    }
}
