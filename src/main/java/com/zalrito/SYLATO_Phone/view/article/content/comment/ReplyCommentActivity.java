/*
 * Hosts the reply-comment screen, whose content is one fragment picked from the launch intent's
 * extras. ShareParamsBase parses those extras, and its builder type selects ReplyCommentFragment,
 * ReplySnsCommentFragment or PostLinkCommentFragment. The chosen fragment receives the same extras
 * plus the reply flag, and the activity delegates its content questions to it. Leaving goes
 * through quit, which may first set a cancel result carrying the typed text, and every finish
 * fades out. Any non-null SyncEvent delivered on the main thread closes the screen.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.event.SyncEvent;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.components.postlink.PostLinkCommentFragment;
import com.zalrito.SYLATO_Phone.view.share.ShareParamsBase;
import com.zalrito.SYLATO_Phone.view.snspro.ReplySnsCommentFragment;
import com.sylato.support.imerssive.ImmersiveExempt;
import com.sylato.support.swipeback.SwipeBackCallback;

/**
 * Class describe 回复评论页
 */

public class ReplyCommentActivity extends BaseActivity implements View.OnLayoutChangeListener,ImmersiveExempt, SwipeBackCallback {
    /**
     * The one content fragment; getReplyContent, getReplyAuthor and needPassBackReplyContent all
     * read from it, and onDestroy clears it.
     */
    protected BaseReplyFragment mContentFragment;
    /**
     * Set only on the path that creates a new fragment in onCreate, so after recreation it stays
     * null and onResume/onPause register no layout listener.
     */
    private View mActivityRootView;
    /**
     * One third of the display height in pixels, for example 640 on a 1920-pixel-high display,
     * compared against how far the root view's bottom edge moves.
     */
    private int mKeyHeight = 0;//用于计算是否隐藏输入法

    public final static int REQUEST_CODE_FROM_ARTICLE_CONTENT = 0X01;
    public final static String ARGS_FOR_RESTORE_REPLY_CONTENT_KEY = "args_reply_content_key";//退出时回传给评论页的输入内容
    public final static String ARGS_FOR_RESTORE_REPLY_AUTHOR_KEY = "args_reply_author_key";
    public final static String ARGS_FOR_RESTORE_NEED_PASS_BACK_COMMENT_KEY = "args_need_pass_back_comment_key";//是否回传了输入内容 @see ARGS_FOR_RESTORE_REPLY_CONTENT_KEY
    public final static String ARGS_OPEN_EMOJI_PANEL_KEY = "args_open_emoji_panel_key";//是否需要打开表情板
    public final static String ARGS_IMMERSIVE_COLOR_KEY = "args_immersive_color_key";//状态栏颜色
    public final static String REPLY_FLAG = "reply_flag";//传给评论Fragment的回复标记
    public final static String IS_SUPPORT_NIGHT_MODEL = "is_support_night_model";
    public final static int RESULT_CODE_SUCCESS_COMMENT = 0X02;//评论 返回成功的码
    public final static int RESULT_CODE_CANCEL_COMMENT = 0X03;//取消 返回的码
    private static final String TAG = ReplyCommentActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base
        // activity's own onCreate runs.
        backgroundType = BackgroundType.isBlur;
        super.onCreate(savedInstanceState);
        // Swipe-to-go-back is turned off for this screen.
        setSwipeBackEnable(false);

        // After the activity is recreated, the restored fragment is reused instead of adding a
        // second one. Any BaseReplyFragment is picked up here. Any other restored type
        // leaves mContentFragment null.
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.
                content);
        if (fragment!=null && fragment instanceof BaseReplyFragment){
            mContentFragment = (BaseReplyFragment)fragment;
        }
        if (mContentFragment ==null) {
            initContentFragment();
            // Fetched only once a fresh fragment exists, so the listener logic below applies only
            // to a first creation.
            mActivityRootView = findViewById(android.R.id.content);
            Point size = new Point();
            this.getWindowManager().getDefaultDisplay().getSize(size);
            mKeyHeight = size.y / 3;
        }
    }

    protected  void initContentFragment(){
        final Bundle extras = getIntent().getExtras();
        ShareParamsBase baseBuilder = new ShareParamsBase();
        baseBuilder.parse(extras);
        ShareParamsBase.BuilderType builderType = baseBuilder.getType();
        switch (builderType){
            case isReplyBuilder:
                mContentFragment = new ReplyCommentFragment();
                break;
            case isSnsReplyBuilder:
                mContentFragment = new ReplySnsCommentFragment();
                break;
            case isPostLinkShareBuilder:
                //特化处理 博文链接的评论页面
                mContentFragment = new PostLinkCommentFragment();
                break;
        }
        mContentFragment.setArguments(extras);
        String replyFlag = getIntent().getStringExtra(REPLY_FLAG);
        mContentFragment.setCommentReplyFlag(replyFlag);
        // The fragment goes into android.R.id.content, the same container that onCreate searches,
        // which is how a recreated activity finds it again.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, mContentFragment)
                .commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null after recreation, in which case no listener is added or removed.
        if(mActivityRootView!=null){
            mActivityRootView.addOnLayoutChangeListener(this);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if(mActivityRootView!=null){
            mActivityRootView.removeOnLayoutChangeListener(this);
        }
    }

    /**
     * 评论页退出时的动画
     * @param act
     */
    public static void overridePendingTransition(Activity act) {
        if (act==null){
            return;
        }
        int enter_anim ;
        int exit_anim;
        enter_anim = 0;
        exit_anim = 0;

        act.overridePendingTransition(enter_anim, exit_anim);
    }

    /**
     * 退出评论页的入口
     */
    public void quit(boolean isPassBackInfo) {
        // The result is set before finish so it is part of what the caller receives.
        quitSaveData(isPassBackInfo);
        this.finish();

    }

    protected void quitSaveData(boolean isPassBackInfo){
        // With isPassBackInfo false, no result is set here, so any result set earlier (for example
        // the success result) is kept. With it true, the result is always
        // RESULT_CODE_CANCEL_COMMENT carrying the pass-back flag, and the typed text is added only
        // when that flag is true.
        if (isPassBackInfo) {
            Intent reply = new Intent();
            if (needPassBackReplyContent()) {
                reply.putExtra(ARGS_FOR_RESTORE_REPLY_CONTENT_KEY, getReplyContent());
            }
            reply.putExtra(ARGS_FOR_RESTORE_NEED_PASS_BACK_COMMENT_KEY, needPassBackReplyContent());
            ReplyCommentActivity.this.setResult(RESULT_CODE_CANCEL_COMMENT, reply);
        }

    }

    /**
     * 获取当前用户输入的内容
     */
    protected String getReplyContent() {
        // Reads straight from the fragment, so mContentFragment must be set when this runs.
        return mContentFragment.getInputContent();
    }

    /**
     * 获取回复的对象。
     */
     protected String getReplyAuthor(){
         if (mContentFragment !=null){
             return mContentFragment.getReplyAuthor();
         }
         return null;
     }

    /**
     * 是否需要传递用户输入的内容
     */
    protected boolean needPassBackReplyContent() {
        //判断是否有回复的实体，没有就传过来

        if (mContentFragment !=null && mContentFragment.needPassBackReplyContent()){
            return true;
        }
        return false;
    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish: no enter animation for the screen revealed below, and this one
        // fades out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContentFragment = null;
    }

    /**
     * The event's contents are never read; only its presence matters.
     */
    public void onEventMainThread(SyncEvent event) {
        if (event != null) {
            this.finish();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The first branch is taken when both bottoms are non-zero and the bottom rose by no more
        // than mKeyHeight. Example with mKeyHeight 640: oldBottom 1920 to bottom 1200 is a drop of
        // 720, which is over 640, so it goes to the else branch.
        if (!(oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > mKeyHeight ) && (oldBottom != 0 && bottom != 0)) {
            //键盘收起
        }else{
            //key show
        }
    }

}
