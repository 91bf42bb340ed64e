/*
 * Holds the like state and popup state behind the article toolbar. initLike must run first: it
 * stores the LikeAction and LikeManager that clickLike and sendLikeToService depend on, and it
 * replaces the action when the manager returns a result. clickMoreBar toggles a MoreBar popup,
 * building a new one each time it opens. clickForward hands sharing to ShareHelper with the anchor
 * view's position and size.
 */
package com.zalrito.SYLATO_Phone.view.article.toolbar;

import android.content.Context;
import android.view.View;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeAction;
import com.zalrito.SYLATO_Phone.view.article.content.BaseArticleContentView;
import com.zalrito.SYLATO_Phone.view.components.LikeManager;
import com.zalrito.SYLATO_Phone.view.components.LikeAnimator;
import com.zalrito.SYLATO_Phone.view.share.model.ShareParams;
import com.zalrito.SYLATO_Phone.view.share.ShareCallback;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;

public class ArticleContentBarUtil {
    /**
     * Notified with the new liked state after each toggle and after the stored state is fetched.
     */
    BaseArticleContentView.OnLikerStatChange mOnLikerStatChange;
    private MoreBar mMoreBar;
    LikeAction mLikeAction;
    private LikeManager mLikeManager;


    public BaseArticleContentView.OnLikerStatChange getmOnLikerStatChange() {
        return mOnLikerStatChange;
    }

    public void setmOnLikerStatChange(BaseArticleContentView.OnLikerStatChange mOnLikerStatChange) {
        this.mOnLikerStatChange = mOnLikerStatChange;
    }

    /**
     * Toggles the like and returns the state after the toggle, so true means the article is now
     * liked.
     */
    public boolean clickLike(View v, Context context) {
        addLike(v, context);
        return mLikeAction.isLiked();
    }

    /**
     * Flips the like, notifies the listener, then plays the like or unlike animation to match the
     * new state. The change is saved through the manager, which initLike must already have set.
     */
    private void addLike(View v, Context context) {

        mLikeAction.reverseUser_like();
        LikeAnimator animator = LikeAnimator.getInstance(context);
        if (mLikeAction.isLiked()) {
            if (null != mOnLikerStatChange)
                mOnLikerStatChange.onChange(true);
            animator.play(v, LikeAnimator.LIKE_ANIM);
        } else {
            if (null != mOnLikerStatChange)
                mOnLikerStatChange.onChange(false);
            animator.play(v, LikeAnimator.UNLIKE_ANIM);
        }

        animator.start();
        mLikeManager.saveLike(mLikeAction);

    }

    /**
     * Acts as a toggle: opens a popup when none exists or the last one is closed, and otherwise
     * dismisses the open one.
     */
    public void clickMoreBar(BaseArticleContentView.MoreBarModel model, Context context, View contentView, int contentHeight) {

        if (mMoreBar == null || !mMoreBar.isShowing()) {
            showMore(model,context,contentView,contentHeight);
        } else {
            mMoreBar.dismiss();
        }
    }

    public void clickForward(ShareParams mShareParams,View contentView,Context context,ShareCallback mShareCallback){
        new ShareHelper();
        // The anchor view's top and height place the share panel.
        ShareHelper.share(context,contentView,contentView.getTop() ,contentView.getHeight(),mShareCallback,mShareParams);
    }

    /**
     * contentHeight becomes the popup's height, and the anchor view's own height becomes the
     * vertical offset it is shown at.
     */
    private void showMore(BaseArticleContentView.MoreBarModel model, Context mContext,View mLayoutView,int mWebHeigth) {

        mMoreBar = new MoreBar(mContext, mLayoutView, mWebHeigth);
        mMoreBar.setmOnFontSizeChange(model.mOnFontSizeChange);
        mMoreBar.setmIsChangeFullScreenModel(model.mIsChangeFullScreenModel);
        mMoreBar.setEditorInfo(model.appId , model.pk);
        mMoreBar.show(mLayoutView.getHeight());

    }


    public void initLike(LikeAction likeAction, Context context){

        this.mLikeAction = likeAction;
        this.mLikeManager = LikeManager.getInstance(context);
        // The callback can run after initLike returns; a null result keeps the action passed in.
        mLikeManager.fetchLike(this.mLikeAction, new LikeManager.LikeListener() {

            @Override
            public void onLikeResult(LikeAction action) {

                if (null != action) {

                    if (null != mOnLikerStatChange)
                        mOnLikerStatChange.onChange(action.isLiked());
                    // 保存上次喜欢状态
                    mLikeAction = action;
                }
            }

        });

    }

    /**
     * A null manager means initLike never ran, so nothing is committed.
     */
    public void sendLikeToService(){
        if (mLikeManager != null)
            mLikeManager.commitLikes();
    }

}
