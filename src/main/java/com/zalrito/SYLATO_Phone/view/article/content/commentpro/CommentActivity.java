/*
 * Hosts the comment-detail screen. It takes a Bundle passed in the launching Intent, reads the
 * shared article from it, and shows a CommentDetailFragment built from that same Bundle in
 * R.id.content. Activity results are forwarded to that fragment. Callers should build the Intent
 * with newIntent, because onCreate expects the Bundle under ARGS_BUNDLE.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

public class CommentActivity extends BaseToolbarActivity implements View.OnClickListener {
    public static final String ARGS_BUNDLE = "args_bundle";
    /**
     * Holds the article read from this activity's args bundle, which is put back under the same
     * key when onCreate runs.
     */
    private static ArticleModel mArticleModel;
    private Bundle args;
    private Fragment mFragment;

    /**
     * args must be non-null, since getParcelable is called on it directly; the article is stored
     * in the static field before the activity even starts.
     */
    public static Intent newIntent(Context context, Bundle args) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(ARGS_BUNDLE, args);
        mArticleModel = args.getParcelable("share_comment_article_key");
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAllowCustomTheme = false;
        setContentView(R.layout.article_comment_activity_layout);
        // Intent data is read before ensureFragment so that the fragment is created from the
        // populated args Bundle.
        ensureIntentData();
        ensureView();
        ensureFragment();
        switchAppSkin();
    }

    void ensureView() {
        mToolbar.setNavigationOnClickListener(this);
        mToolbar.setTitle(R.string.comment_detail_all);
        mToolbarDividerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    /**
     * Back always closes the screen through finish, so both the toolbar navigation click and the
     * system back key get the custom exit animation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    void ensureIntentData() {
        args = getIntent().getBundleExtra(ARGS_BUNDLE);
        mArticleModel = args.getParcelable("share_comment_article_key");
        args.putParcelable("share_comment_article_key", mArticleModel);
    }

    /**
     * A fragment is created only while mFragment is null, and replace leaves only this fragment in
     * the content container.
     */
    void ensureFragment() {
        if (mFragment == null) {
            mFragment = CommentDetailFragment.newInstance(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content, mFragment)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.a_back_b_of_in, R.anim.a_back_b_of_out);
    }
}
