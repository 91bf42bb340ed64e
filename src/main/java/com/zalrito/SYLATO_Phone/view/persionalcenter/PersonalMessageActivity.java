/*
 * Shows one of two message lists chosen by the KEY_TYPE extra. Type 1, also used when the extra is
 * absent, shows push messages and adds a toolbar action that opens push settings. Type 2 shows SNS
 * messages, and any other value leaves the container empty. Back, toolbar navigation and the quit
 * handler all go through goBack, which pops the fragment back stack before it finishes the
 * activity. The push-settings text view is kept in a field so a skin switch can recolor it.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.setting.PushToggleActivity;

public class PersonalMessageActivity extends BaseToolbarActivity {

    int messageType;
    BaseFragment currentFragment = null;
    private TextView pushSettingView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageType = this.getIntent().getIntExtra("KEY_TYPE", 1);
        setContentView(R.layout.fragment_layout);
        switch (messageType) {
            case 1:
                currentFragment = PersonalPushMessageFragment.newInstance();
                mToolbar.setTitle(R.string.personal_center_item_pushmessage);
                setupToolbarMenu();
                break;
            case 2:
                currentFragment = PersonalSnsMessageFragment.newInstance();
                mToolbar.setTitle(R.string.personal_center_item_mymessage);
                break;
            default:
                break;
        }
        // An unknown type leaves no fragment, so no transaction is committed and the screen keeps
        // its empty container and default title.
        if (currentFragment == null) {
            return;
        }
        this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, this.currentFragment).commit();
    }

    @Override
    protected void onToolbarNavigationOnClick() {
        goBack();
    }

    private void openPushSettings() {
        Intent intent = new Intent(this, PushToggleActivity.class);
        intent.putExtra("options", "font_type");
        this.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        this.goBack();
    }

    public void onMenuClickQuitEvent(final View view) {
        goBack();
    }

    /**
     * When back-stack entries exist, one level is popped. Only when none remain does the activity
     * finish and play the push-right-out transition.
     */
    protected void goBack() {
        if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            this.getSupportFragmentManager().popBackStack();
        } else {
            this.finish();
            ActivityTransitions.applyPushRightOut(this);
        }
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        applyTextColor();
    }

    /**
     * The field is null until setupToolbarMenu runs, which happens only for type 1, so skin
     * switches on other types change nothing here.
     */
    private void applyTextColor() {
        if (pushSettingView != null) {
            pushSettingView.setTextColor(ThemeColors.textColor);
        }
    }

    /**
     * Replaces the menu item's action view with a padded text view, so the push-setting action
     * appears as themed text that opens PushToggleActivity. The toolbar's right padding keeps that
     * text off the screen edge.
     */
    private void setupToolbarMenu() {
        mToolbar.inflateMenu(R.menu.personal_message_action_menu);

        MenuItem menuItem = mToolbar.getMenu().findItem(R.id.action_push_setting);
        pushSettingView = new SylatoTextView(this);
        int topPadding = getResources().getDimensionPixelSize(R.dimen.push_news_setting_tv_padding_top);
        pushSettingView.setPadding(pushSettingView.getPaddingLeft(),
                topPadding,
                pushSettingView.getPaddingRight(),
                topPadding);
        pushSettingView.setText(R.string.setting_push_title);
        // Colored at once so the text matches the current skin before any switch happens.
        applyTextColor();
        pushSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPushSettings();
            }
        });

        int horizontalMargin = getResources().getDimensionPixelOffset(R.dimen.list_default_horizontal_margin);
        mToolbar.setPadding(0,
                0,
                horizontalMargin,
                0);

        MenuItemCompat.setActionView(menuItem, pushSettingView);
    }
}
