/*
 * Hosts a comment reply fragment full-screen over a blurred background and returns its typed text
 * to the caller when it closes. onCreate sets the status bar colour and background type before the
 * base class runs. It then reuses a fragment already in the content container or adds a new one
 * built from the intent extras. A finger lift that reaches the activity itself closes it with the
 * reply content as the result.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.BaseReplyFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;

/**
 * 回复部分BaseActivity类
 */
public class ReplySnsCommentFragmentActivity extends BaseActivity{
    /**
     * Either restored from the fragment manager or created in addReplyFragment; getReplyContent
     * and onClick rely on it being set.
     */
    protected BaseReplyFragment replyFragment;
    private int customStatusBarColor = -4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so both values are in place while the base class sets up
        // the window.
        customStatusBarColor = getResources().getColor(R.color.theme_immersive_black_color);
        backgroundType= BaseActivity.BackgroundType.isBlur;
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the fragment, so it is reused
        // instead of a second one being added.
        replyFragment= (ReplySnsCommentFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (replyFragment==null){
            addReplyFragment();
        }
    }

    protected void addReplyFragment(){
        // The intent extras are passed as the fragment's arguments, which may be null when the
        // intent has none.
        Bundle bundle=getIntent().getExtras();
        replyFragment=new ReplySnsCommentFragment();
        replyFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content,replyFragment).commit();
    }



    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, once the fragment's view may exist. The background is skipped when
        // the view is not yet created.
        if (this.replyFragment!=null&&replyFragment.getView()!=null) {
            BoxViewStyle boxColors = new BoxViewStyle(this);
            //主容器视图
            this.replyFragment.getView().setBackgroundColor(boxColors.commentReplyBackgroundColor);
        }
    }
    //-----------------------------------------------------------------------------

    /**
     * 退出时有反应
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed get here. Any finger lift closes the screen and
        // returns the reply text.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            finishWithResult(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected int getCustomStatusBarColor() {
       return customStatusBarColor;
    }

    @Override
    protected boolean statusBarWithTheme() {
        // Turns off the themed status bar when that flag is set; otherwise the base class decides.
        if (sIsMiuiV6){
            return false;
        }
        return super.statusBarWithTheme();
    }

    public void onClick(View v) {
        // Only the reply icon is forwarded to the fragment; other views are ignored.
        switch (v.getId()){
            case  R.id.comment_reply_iv:
                replyFragment.onClick(v);
                break;
        }
    }
    public void finishWithResult(boolean ok){
        // With ok false no result is set, so the caller gets the default result.
        if (ok){
            Intent intent=new Intent();
            // The caller must read the same extra key and result code 3.
            intent.putExtra("args_reply_content_key",getReplyContent());
            setResult(3, intent);
        }
        finish();
    }
    private String getReplyContent(){
        return replyFragment.getInputContent();
    }
    @Override
    public void finish(){
        super.finish();
        // Called after finish so that closing has no entering animation and fades this screen out.
        this.overridePendingTransition(0, android.R.anim.fade_out);
    }
}
