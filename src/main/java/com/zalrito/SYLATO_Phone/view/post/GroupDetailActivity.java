/*
 * Shows GroupDetailFragment full-screen in the content container. The two factory methods pack a
 * comment, its post, a position and an optional refresh flag into intent extras. onCreate reads
 * these back under the same keys to build the fragment, or reuses the restored fragment after a
 * recreate. Back clicks and activity results are forwarded to the fragment. finish always reports
 * result code 777 and plays a right-slide animation.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

public class GroupDetailActivity extends BaseActivity {

    //数据
    private GroupDetailFragment detailFragment;

    /**
     * The extra keys, spelled as they are here, must match those read back in onCreate.
     */
    public static Intent createIntent(Activity from, GroupPostCommentModel comment, GroupPostModel postModel, int position) {
        Intent intent = new Intent(from, GroupDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_detial_comment_key", comment);
        bundle.putParcelable("arg_detail_post_key", postModel);
        bundle.putInt("arg_detail_comment_position_key", position);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Same extras as createIntent plus the refresh flag; intents from createIntent read that flag
     * as false.
     */
    public static Intent createIntentRefreshAll(Activity from, GroupPostCommentModel comment, GroupPostModel postModel, int position, boolean isRefreshData) {
        Intent intent = new Intent(from, GroupDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_detial_comment_key", comment);
        bundle.putParcelable("arg_detail_post_key", postModel);
        bundle.putInt("arg_detail_comment_position_key", position);
        bundle.putBoolean("arg_detail_refresh_all_data", isRefreshData);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that any use in the base class's onCreate already sees
        // this value.
        backgroundType = BackgroundType.isNone;
        super.onCreate(savedInstanceState);
        FragmentManager mFragmentManager = getSupportFragmentManager();
        Fragment fragment = mFragmentManager.findFragmentById(android.R.id.content);
        // The fragment is added only on first creation. After a recreate the restored fragment is
        // found and assigned to detailFragment; onActivityResult still checks for null.
        if (fragment == null) {
            //拼装数据
            Intent args = getIntent();
            GroupPostCommentModel postModel = args.getParcelableExtra("arg_detial_comment_key");
            GroupPostModel groupPostModel = args.getParcelableExtra("arg_detail_post_key");
            // A missing position reads as -1, and a missing refresh flag as false.
            int position = args.getIntExtra("arg_detail_comment_position_key", -1);
            boolean isRefresh = args.getBooleanExtra("arg_detail_refresh_all_data", false);
            detailFragment = GroupDetailFragment.newInstance(postModel, groupPostModel, position, isRefresh);
            //增加新的fragment到view中
            mFragmentManager.beginTransaction().add(android.R.id.content, detailFragment).commit();
        } else if (fragment instanceof GroupDetailFragment) {
            detailFragment = (GroupDetailFragment) fragment;
        }
    }

    /**
     *  返回事件
     * @param view
     */
    public void onMenuClickQuitEvent(View view) {
        // Back handling is left entirely to the fragment.
        detailFragment.handleBack();
    }

    @Override
    public void finish() {
        //返回上一级设置回调
        setResult(777);
        // The result is set before super.finish so that the caller receives 777 as its resultCode.
        super.finish();
        // The transition override comes right after finish so that it applies to this exit.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 标题点击事件
     * @param view
     */
    public void onTitleTvClick(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (detailFragment != null){
            // Results come to the activity, so they are passed to the fragment by hand.
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
