/*
 * Describes a feedback click on one article. The article, its block info, the view and the list
 * position are final. Visibility, a feedback type and a checked flag can change after
 * construction. Visibility is public and can also be read through getVisible.
 */
package com.zalrito.SYLATO_Phone.event;

import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;

public class HotFeedbackClickEvent {
    public final ArticleModel article;
    public final int position;
    public final BlockInfoModel block;
    public final View view;
    public boolean visible;//true 表示显示
    /**
     * Starts at 1 and is not touched by the constructor, so only setFeedbackType changes it.
     */
    private int feedbackType = 1;

    /**
     * Starts false and changes only through setFeedbackChecked.
     */
    private boolean feedbackChecked = false;
    public HotFeedbackClickEvent(ArticleModel article, BlockInfoModel blockInfoModel, View view,int position,boolean visible) {
        this.article   = article;
        this.position = position;
        this.block = blockInfoModel;
        this.view = view;
        this.visible = visible;

    }

    public int getFeedbackType(){
        return feedbackType;
    }

    public boolean getFeedbackChecked(){
        return feedbackChecked;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setFeedbackType(int feedbackType){
        this.feedbackType = feedbackType;
    }

    public void setFeedbackChecked(boolean feedbackChecked){
        this.feedbackChecked = feedbackChecked;
    }
}
