/*
 * Hosts a ReplyWithImageFragment in the window's content area, passing it the launching intent's
 * extras and its "reply_flag" string. Touches that reach the activity save a backup, and a finger
 * lift also calls quit(true) on the fragment. Going back always sets result code 3 with the reply
 * content and author, then finishes as usual.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;

public class ReplyWithImageActivity extends ReplyCommentActivity{


    @Override
    protected void initContentFragment() {
        Bundle args = getIntent().getExtras();
        mContentFragment = new ReplyWithImageFragment();
        mContentFragment.setArguments(args);
        mContentFragment.setRepkyFlag(getIntent().getStringExtra("reply_flag"));
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = manager.beginTransaction();
        // The fragment is added straight into android.R.id.content, so no layout file is set for
        // this activity.
        beginTransaction.add(android.R.id.content, mContentFragment).commit();
    }


    /**
     * Activity.onTouchEvent only receives touches that no view consumed; every such event saves a
     * backup, and only ACTION_UP calls quit(true).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ((ReplyWithImageFragment)mContentFragment).saveBackup();
        if (event.getAction() == MotionEvent.ACTION_UP && mContentFragment != null) {
            mContentFragment.quit(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void quitSaveData(boolean saveDraft) {
        if (saveDraft) {
            Intent nReplyDataIntent = new Intent();
            nReplyDataIntent.putExtra("args_reply_content_key", getReplyContent());
            nReplyDataIntent.putExtra("args_reply_author_key", getReplyAuthor());
            // Result code 3 carries the reply content and author under the args_reply_* keys.
            setResult(3,nReplyDataIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // Passes true every time, so each back press sets result 3 before the base class handles
        // the press.
        quitSaveData(true);//回退保存草稿
        super.onBackPressed();
    }
}
