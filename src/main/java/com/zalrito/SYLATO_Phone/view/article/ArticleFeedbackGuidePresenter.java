package com.zalrito.SYLATO_Phone.view.article;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.guidepopupwindow.GuidePopupController;
import com.zalrito.SYLATO_Phone.view.components.guidepopupwindow.GuidePopupWindow;

/**
 * Guide bubble carrying the article feedback guide text, needed only until the guide flag in
 * mGuideShareDB is set. showPopupWindow sets that flag rather than drawing anything, so isNeedShow
 * returns false after the first call. If mGuideShareDB is null, isNeedShow also returns false.
 */
public class ArticleFeedbackGuidePresenter extends GuidePopupController {
    public ArticleFeedbackGuidePresenter(@NonNull Context context) {
        super(context);
        mGuidePopupWindow = new GuidePopupWindow(context,0);
        mGuidePopupWindow.setBubbleText(context.getResources().getString(R.string.article_content_feedback_guide));
    }

    @Override
    protected void showPopupWindow(@NonNull View anchor) {
        if (mGuideShareDB != null) {
            mGuideShareDB.setArticleFeedbackGuide(true);
        }
    }

    @Override
    public boolean isNeedShow() {
        return mGuideShareDB != null && !mGuideShareDB.isArticleFeedbackGuide();
    }
}
