/*
 * Hosts a FeatureProFragment in the content container and forwards top-bar clicks, local
 * broadcasts and activity results to it. onCreate either reuses a fragment already attached to
 * android.R.id.content or builds one from the intent extras, and registers a comment receiver that
 * onDestroy unregisters. Back navigation may first show a one-time push-settings dialog when the
 * screen was opened from a push, then finishes with a push-right-out transition. Results for
 * request codes 1 and 333 and comment broadcasts reach the fragment's reply-input and comment
 * methods.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.LoginEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.ActivityHelper;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.setting.PushToggleActivity;
import com.sylato.support.imerssive.ImmersiveExempt;

/**
 * 新专题产品主容器
 * 处理菜单
 *
 */
public class FeatureProActivity extends BaseActivity implements ImmersiveExempt {
    /**
     * Set when this activity adds the fragment or finds it already attached, and null-checked
     * everywhere it is used.
     */
    private FeatureProFragment fragment;
    private int tabIndex = -4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.prepareWindow(this);
        // If something other than a FeatureProFragment is attached, fragment stays null and no new
        // one is added, so every fragment-dependent path does nothing.
        Fragment attachment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (attachment instanceof FeatureProFragment) {
            fragment = (FeatureProFragment) attachment;
        }
        if (attachment == null) {
            fragment = new FeatureProFragment();
            Bundle args = new Bundle();
            BlockInfoModel blockInfoModel = (BlockInfoModel) getIntent().getSerializableExtra("block_info");
            String pk = getIntent().getStringExtra("pk");
            // Without a block_info extra, only is_more_topic and pk are put into the fragment's
            // arguments.
            if (blockInfoModel != null) {
                args.putParcelable("block_info",blockInfoModel);
                args.putString("first_url", blockInfoModel.getApi_url());
                args.putString("topic_pk",blockInfoModel.getPk());
            }
            // is_more_topic defaults to false when the intent lacks it.
            args.putBoolean("is_more_topic",getIntent().getBooleanExtra("is_more_topic",false));
            args.putString("pk",pk);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity");
        intentFilter.addAction("com.zalrito.SYLATO_Phone.SYLATO_ACTION_DELETE_ARTICLE_COMMENT");
        // Registered through LocalBroadcastManager, so only broadcasts sent within this app
        // process arrive.
        LocalBroadcastManager.getInstance(this).registerReceiver(commentReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same name.
        AnalyticsManager.getInstance().trackPageStart(this, "TopicView");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().trackPageEnd(this, "TopicView");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        boolean bRet = getIntent().getBooleanExtra("args_open_from_push", false);
        // The dialog needs both the stored setting and the args_open_from_push extra; otherwise
        // back exits at once.
        if (AppSettings2.getInstance(this).isNeedPushSettingTips() && bRet) {
            showPushTipsDialog(new YesNoDialogFragment.YesNoDefaultListener() {
                @Override
                public void onYesButtonClick(View view) {
                    Intent intent = new Intent(FeatureProActivity.this, PushToggleActivity.class);
                    intent.putExtra("options", "font_type");
                    startActivity(intent);
                    exit();
                }

                @Override
                public void onNoButtonClick(View view) {
                    exit();
                }
            });
            // The setting is cleared as soon as the dialog is shown, so it appears at most once;
            // either button still ends in exit.
            AppSettings2.getInstance(this).setNeedPushSettingTips(false);
        } else {
            exit();
        }
    }

    private void exit() {
        finish();
        // The transition is applied right after finish so the closing screen slides out to the
        // right.
        ActivityTransitions.applyPushRightOut(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppSettings2.getInstance(this).setCountArticleContent(true);
        getSupportLoaderManager().destroyLoader(0);
        getSupportLoaderManager().destroyLoader(1);
        getSupportLoaderManager().destroyLoader(2);
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commentReceiver);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Returning false stops the options menu from opening.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    //顶栏进行点击需处理的事件
    public void onClickBar(View view) {
        if (view == null) {
            return;
        }
        // Back and quit both go through onBackPressed, so the push-settings dialog can appear from
        // either; refresh asks the fragment to load its data again.
        switch (view.getId()) {
            case R.id.feature_back_image_view:
                onBackPressed();
                break;
            case R.id.feature_menu_refresh:
                if (fragment != null) {
                    fragment.loadData();
                }
                break;
            case R.id.feature_menu_quit:
                onBackPressed();
                break;
            case R.id.feature_share_image_view:
            case R.id.feature_menu_share:
                // Without a network connection a toast is shown and the share dialog is never
                // created.
                if (!NetworkUtils.isNetworkConnected(this)) {
                    DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, this);
                    return;
                }
                // Share also needs the fragment and its share params. Otherwise the click
                // does nothing.
                if(fragment != null && fragment.shareParams != null){
                    FeatureShareFragment dialogFragment = FeatureShareFragment.newInstance(fragment.shareParams.toBundle());
                    dialogFragment.show(getSupportFragmentManager(),"FeatureShareFragment");
                }
                break;
        }
    }

    //专题页面刷新接口
    public void postRefreshEvent(int num) {
        // Delivers a new LoginEvent synchronously to onEventMainThread.
        LoginEvent event = new LoginEvent();
        onEventMainThread(event);
    }

    BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A delete broadcast goes to onReplyDeleted; a content broadcast adds the reply only
            // when refreshCommentBar returns a non-null value equal to the model's article pk.
            if (fragment == null) {return;}
            if ("com.zalrito.SYLATO_Phone.SYLATO_ACTION_DELETE_ARTICLE_COMMENT".equals(intent.getAction())){
                fragment.onReplyDeleted(intent);
            }else if("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity".equals(intent.getAction())){
                ArticleWriterProModel model = (ArticleWriterProModel) intent.getParcelableExtra("comment_model_args_key");
                String replyContent = intent.getStringExtra("args_reply_content_pk_key");
                if(fragment.refreshCommentBar() != null &&
                        TextUtils.equals(model.getArticlePk(), fragment.refreshCommentBar())){
                    fragment.addReplyToComment(model,replyContent);
                }
            }
        }
    };

    //回复栏状态
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Swipe-back is re-enabled for every result before dispatch; request codes other than 1
        // and 333 do nothing more.
        setSwipeBackEnable(true);
        switch (requestCode) {
            case 1:
                handleReplyResult(resultCode, data);
                break;
            case 333:
                handleShareResult(resultCode, data);
                break;
        }
    }

    /**
     * Result 3 closes reply input with the returned content and no pass-back; result 2 reopens it
     * empty; other codes or a null intent change nothing.
     */
    public void handleShareResult(int resultCode, Intent data) {
        if (data == null || fragment == null) {
            return;
        }
        switch (resultCode) {
            case 3: {
                fragment.setReplyInputState(false, data.getStringExtra("args_reply_content_key"), false);
            }
            break;
            case 2:
                fragment.setReplyInputState(true, null, false);
                break;
        }
    }

    /**
     * Result 3 also passes the returned pass-back flag, and result 2 uses setReplyInput instead of
     * setReplyInputState.
     */
    public void handleReplyResult(int resultCode, Intent data) {
        if (data == null || fragment == null) {
            return;
        }
        switch (resultCode) {
            case 3: {
                String replyContent = data.getStringExtra("args_reply_content_key");
                boolean needPassBack = data.getBooleanExtra("args_need_pass_back_comment_key", false);
                fragment.setReplyInputState(false, replyContent, needPassBack);
            }
            break;
            case 2:
                fragment.setReplyInput(true, null);
                break;
        }
    }

}
