/*
 * Shows the topic (问吧) screen: a toolbar with only the personal-center entry, and one
 * TopicFragment created with the isLoadInit loader type. onCreate inflates the layout, builds the
 * toolbar and its bubble view, and swaps the fragment into the container. It calls switchAppSkin
 * last, so the bubble already exists and gets themed along with the rest of the screen.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.ToolbarMenuItemBubbleView;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalCenterActivity;

/**
 * 【问吧】Activity
 */
public class TopicListActivity extends BaseToolbarActivity{

    /**
     * Created anew on each onCreate with no saved-state check, so a recreated activity replaces
     * any restored fragment in the container with a fresh one.
     */
    private TopicFragment topicFragment;
    /**
     * Stays null until initPersonalBubble runs from initToolbar; switchAppSkin checks for that.
     */
    private ToolbarMenuItemBubbleView personalBubbleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        initToolbar();
        topicFragment = TopicFragment.newInstance(TopicLoader.LoaderType.isLoadInit);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_layout,topicFragment,"TopicFragment");
        // commitAllowingStateLoss lets the transaction go through even after state has been saved;
        // in that case the change may be lost on restore, where commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
        this.switchAppSkin();
    }

    private void initToolbar(){
        this.removeNavigationIcon();
        mToolbar.setTitle(getString(R.string.topic_actionbar_title));
        mToolbar.inflateMenu(R.menu.homepro_action_menu);
        // The shared menu carries many items; this screen hides all of them except the personal
        // item, which hosts the bubble view.
        mToolbar.getMenu().findItem(R.id.action_personal).setVisible(true);
        mToolbar.getMenu().findItem(R.id.action_subscribe).setVisible(false);
        mToolbar.getMenu().findItem(R.id.action_preference).setVisible(false);
        mToolbar.getMenu().findItem(R.id.action_more_topic).setVisible(false);
        mToolbar.getMenu().findItem(R.id.action_read_message).setVisible(false);
        mToolbar.getMenu().findItem(R.id.action_location).setVisible(false);
        mToolbar.getMenu().findItem(R.id.action_hotdaily_reset).setVisible(false);
        mToolbar.getMenu().findItem(R.id.action_hotdaily_refresh).setVisible(false);
        mToolbar.getMenu().findItem(R.id.action_hotdaily_udid_uid).setVisible(false);
        mToolbar.getMenu().findItem(R.id.action_topic_write).setVisible(false);
        // The bubble is attached only after the menu is inflated, since it needs the
        // action_personal item to exist.
        this.initPersonalBubble();
    }

    private void initPersonalBubble() {
        personalBubbleView = new ToolbarMenuItemBubbleView(this,null);
        // The bubble becomes the item's action view, so taps reach the listener below rather than
        // a menu-item callback.
        MenuItemCompat.setActionView(mToolbar.getMenu().findItem(R.id.action_personal),personalBubbleView);
        personalBubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bubble is cleared before the personal center opens. The push-left transition
                // is applied right after startActivity.
                personalBubbleView.removeBubble();
                Intent personalCenterIntent = PersonalCenterActivity.createIntent(TopicListActivity.this);
                startActivity(personalCenterIntent);
                ActivityTransitions.applyPushLeftIn(TopicListActivity.this);
            }
        });
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        // The null check covers calls made before initPersonalBubble has created the view.
        if(personalBubbleView != null){
            personalBubbleView.applyTheme();
        }
    }
}
