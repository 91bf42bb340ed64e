/*
 * Hosts the ShareToWriteFragment that writes a post into a chosen topic, passing it this intent's
 * extras. Whenever the activity finishes it returns the fragment's text with RESULT_OK, so the
 * topic list can keep it. The status bar is the black-theme color when ThemeManager.currentTheme
 * is black, otherwise white.
 */
package com.zalrito.SYLATO_Phone.view.share.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.CheckedEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.sylato.support.imerssive.ImmersiveFullyExempt;
import com.sylato.support.imerssive.ImmersiveHelper;

/**
 * 发帖界面
 */
public class ShareToWriteActivity extends BaseActivity implements ImmersiveFullyExempt {

    private ShareToWriteFragment writeFragment;

    /**
     * content carries any text kept from an earlier write screen; the other keys match those used
     * by ShareToCommunityActivity.
     */
    public static Intent createIntent(Context context, String content, ArticleModel articleModel, ArticleFullContentModel contentModel, TopicModel topicModel) {
        Intent intent = new Intent(context, ShareToWriteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putParcelable("articleModel", articleModel);
        bundle.putParcelable("topicModel", topicModel);
        bundle.putSerializable("articlefullmodel", contentModel);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int statusBarColor = ThemeManager.currentTheme.isBlackTheme() ?
                getResources().getColor(R.color.theme_immersive_black_color) :
                Color.WHITE;
        ImmersiveHelper.setWindowStatusBarColor(getWindow(), statusBarColor,this);
        this.setContentView(R.layout.fragment_layout);
        // After recreation the fragment manager has restored the fragment; reusing it keeps its
        // state instead of replacing it with a new instance.
        if (savedInstanceState != null) {
            writeFragment = (ShareToWriteFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        }
        // Only a first start, or a restore that found no fragment, creates and attaches a new one.
        if (writeFragment == null) {
            writeFragment = ShareToWriteFragment.newInstance(this.getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout,writeFragment).commit();
        }
        this.switchAppSkin();
    }

    /**
     * A CheckedEvent with checked true closes this screen, and finish still returns the written
     * text.
     */
    public void onEventMainThread(CheckedEvent event) {
        if (event.checked) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Every finish, including back and event paths, reports RESULT_OK with the current text;
        // the caller keeps it for its request code 111.
        if (writeFragment != null) {
            Intent data = new Intent();
            data.putExtra("content", writeFragment.getContent());
            setResult(RESULT_OK, data);
        }
        super.finish();
        // The transition is applied after super.finish so it is used for the closing animation.
        ActivityTransitions.applyPushRightOut(this);
    }
}
