/*
 * Shows a guide bubble beside a share button for a short time. The constructor builds the bubble
 * with its text, and setSharePopupWinow posts a show on the anchor view after 100 ms. The show
 * then posts an automatic hide 3000 ms later. hideGuidePopupWindow cancels both pending posts,
 * dismisses the bubble and clears every reference, so an instance cannot show again afterwards.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Context;
import android.view.View;

import com.zalrito.SYLATO_Phone.view.components.guidepopupwindow.GuidePopupWindow;

public class ShareCommentGuidePopupWindow {

    private static final int SHARE_COMMENT_GUIDE_SHOW_TIME = 3000;
    private Runnable mDismissRunnable;
    private Runnable mShowRunnable;

    private View mAnchorView;

    private GuidePopupWindow mGuidePopupWindow;

    public ShareCommentGuidePopupWindow(Context context, String content){
        mDismissRunnable = new Runnable() {
            @Override
            public void run() {
                hideGuidePopupWindow();
            }
        };
        mGuidePopupWindow = new GuidePopupWindow(context,0);
        mGuidePopupWindow.setBubbleText(content);
    }


    public void setSharePopupWinow(final View view){
        mShowRunnable = new Runnable() {
            @Override
            public void run() {
                // Skips showing if the bubble is already up or hideGuidePopupWindow has set the
                // window to null. This also covers a hide that ran before this delayed show fired.
                if(view == null || mGuidePopupWindow == null || mGuidePopupWindow.isShowing()){
                    return;
                }

                mAnchorView = view;
                mGuidePopupWindow.showBubbleAt(mAnchorView);
                // Removing first keeps at most one pending auto-hide when the show runs more than
                // once.
                view.removeCallbacks(mDismissRunnable);
                view.postDelayed(mDismissRunnable,SHARE_COMMENT_GUIDE_SHOW_TIME);

            }
        };
        view.postDelayed(mShowRunnable,100);
    }


    public void hideGuidePopupWindow(){
        if(mAnchorView != null){
            mAnchorView.removeCallbacks(mDismissRunnable);
        }
        if(mAnchorView != null && mShowRunnable != null) {
            mAnchorView.removeCallbacks(mShowRunnable);
        }
        if(mGuidePopupWindow != null){
            mGuidePopupWindow.dismissWindow();
        }
        mGuidePopupWindow = null;
        mAnchorView = null;
        mDismissRunnable = null;
        mShowRunnable = null;
    }

}
