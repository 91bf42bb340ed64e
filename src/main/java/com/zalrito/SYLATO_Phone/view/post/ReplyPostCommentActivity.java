/*
 * Opens the reply screen of ReplyCommentFragmentActivity but puts a different content fragment in
 * it; onCreate adds nothing of its own.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;

import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentFragmentActivity;
import com.zalrito.SYLATO_Phone.view.post.write.ReplyWithImageFragment;

/**
 * Same reply screen as its parent, but it hosts the post reply fragment, ReplyWithImageFragment.
 */
public class ReplyPostCommentActivity extends ReplyCommentFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContentFragment() {
		// The intent extras are passed on unchanged as the fragment's arguments, and the fragment
		// goes into android.R.id.content, the window's root content container.
		Bundle extra = getIntent().getExtras();
		mContentFragment = new ReplyWithImageFragment();
		mContentFragment.setArguments(extra);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(android.R.id.content, mContentFragment);
		transaction.commit();
	}
}
