/*
 * A page that hosts one content fragment, chosen by a PageType code sent in the intent, with a
 * header for follow, blacklist, edit and add-friend actions. The newIntent overloads write the
 * extras. onCreate reads the type and uid, builds the views, and adds the fragment; on homepage
 * and blacklist pages that step also loads userModel and friendUid from the intent. refreshUi then
 * sets which header buttons are visible. userModel, friendUid and pageType are the shared state
 * that the onEventMainThread handlers update. Those handlers ignore events for a different user,
 * via matchesCurrentUser. Login round trips come back through onActivityResult: request 1911
 * resumes the blacklist dialog and request 1638 resumes the follow click.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.SnsUserFlagEvent;
import com.zalrito.SYLATO_Phone.event.SnsUserHolder;
import com.zalrito.SYLATO_Phone.event.SnsUserRefEvent;
import com.zalrito.SYLATO_Phone.event.SnsUserStateEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.modules.setting.event.ToggleEvent;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.modules.setting.ui.AccountManagerActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;

import de.greenrobot.event.EventBus;

public class SnsFriendActivity extends BaseActivity {

    /**
     * Used for list pages keyed by a user uid. The type is stored as its integer code and turned
     * back into a PageType by fromCode.
     */
    public static Intent newIntent(Context context, PageType type, String uid) {
        Intent intent = new Intent(context, SnsFriendActivity.class);
        intent.putExtra("fragment_type_key", type.code);
        intent.putExtra("sns_friend_uid_key", uid);
        return intent;
    }

    /**
     * The cast needs the FeedModel instance to implement Parcelable, or it throws
     * ClassCastException here.
     */
    public static Intent newIntent(Context context, PageType type, FeedModel feedModel) {
        Intent intent = new Intent(context, SnsFriendActivity.class);
        intent.putExtra("fragment_type_key", type.code);
        intent.putExtra("sns_full_content_key", (Parcelable) feedModel);
        return intent;
    }

    /**
     * Used for the like-user page. count is a string because updateTitle inserts it unchanged into
     * the title format.
     */
    public static Intent newIntent(Context context, PageType type, String uid, String feedId, String feedUid, String count) {
        Intent intent = new Intent(context, SnsFriendActivity.class);
        intent.putExtra("fragment_type_key", type.code);
        intent.putExtra("sns_friend_uid_key", uid);
        intent.putExtra("sns_like_feed_id_key", feedId);
        intent.putExtra("sns_like_feed_uid_key", feedUid);
        intent.putExtra("sns_like_count_key", count);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_friend_activity_layout);
        // The order matters. initViews calls updateTitle, which needs pageType from
        // readIntentArgs. refreshUi reads userModel and friendUid, which addContentFragment sets
        // on homepage and blacklist pages.
        readIntentArgs();
        initViews();
        addContentFragment();
        refreshUi();
        switchAppSkin();
        // Here the button is shown only when the blacklist direction is empty, null, "0" or "2".
        // Direction "1" or "3" hides it.
        updateAttentionVisibility(!isBlacklisted());
        // This runs after refreshUi and overrides it. On homepage and blacklist pages the title,
        // add-friend area and attention button are hidden, even if refreshUi had just shown the
        // attention button.
        if (!showsActionButtons()) {
            titleView.setVisibility(View.GONE);
            addFriendContainer.setVisibility(View.GONE);
            attentionButton.setVisibility(View.GONE);
        }
    }

    void initViews() {
        headerLayout = findViewById(R.id.header_rl);
        backButton = (ImageView) findViewById(R.id.actionbar_back);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        addFriendButton = (ImageView) findViewById(R.id.actionbar_add_friend);
        moreButton = (ImageView) findViewById(R.id.actionbar_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().trackEvent(SnsFriendActivity.this, "MoreClickInPerPage", "MoreClickInPerPage");
                toggleBlacklist();
            }
        });
        editButton = (TextView) findViewById(R.id.account_edit_tv);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().trackEvent(SnsFriendActivity.this, "EditOfPerPageClick", "EditOfPerPageClick");
                onEditClicked();
            }
        });
        addFriendContainer = findViewById(R.id.actionbar_add_friend_rl);
        attentionButton = (ImageView) findViewById(R.id.actionbar_attention_btn);
        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAttentionClicked();
            }
        });
        logOffIcon = (ImageView) findViewById(R.id.log_off_icon);
        nonExistentText = (TextView) findViewById(R.id.non_existent_tx);
        updateTitle();
    }

    private void toggleBlacklist() {
        handleBlacklistToggle(isBlacklisted());
    }

    /**
     * For example, direction "1" or "3" gives true, while null, "", "0" and "2" give false.
     * updateBlacklistButtonVisibility, in contrast, also hides the attention button for "2".
     */
    private boolean isBlacklisted() {
        if (userModel == null) {
            return false;
        }
        String direction = userModel.getBlacklistDirection();
        return !TextUtils.isEmpty(direction) && !"0".equals(direction) && !"2".equals(direction);
    }

    private void handleBlacklistToggle(boolean blacklisted) {
        if (blacklisted) {
            showRemoveBlacklistDialog();
            return;
        }
        // The flag is set before the login check so that onActivityResult can open the dialog once
        // login returns with request code 1911. On the no-uid toast path it stays set. Only
        // showBlacklistDialog clears it.
        pendingBlacklistAction = true;
        if (!AppSettings.getInstance(this).hasLoginUid()) {
            SnsLoginNavigator.startSnsLoginForResult(this, 8, 1911);
            return;
        }
        // A uid of "0" counts as no uid at all.
        if (TextUtils.isEmpty(friendUid) || "0".equals(friendUid)) {
            DialogUtils.showToast(getString(R.string.sns_blacklist_message_no_uid), Gravity.BOTTOM, this);
            return;
        }
        showBlacklistDialog();
    }

    private void removeFromBlacklist() {
        if (userModel == null) {
            return;
        }
        AnalyticsManager.getInstance().trackEvent(this,
                "ReleaseShieldClickfromProfile",
                "removeBlacklist");
        String blockedUid = userModel.getUid();
        // The state event is posted right after execute is called. It carries this page's user, so
        // this activity's own SnsUserStateEvent handler accepts it as well.
        new BlacklistUpdateTask(this, false, blockedUid, userModel).execute();
        EventBus.getDefault().post(new SnsUserStateEvent(userModel, false, true));
    }

    private void showRemoveBlacklistDialog() {
        SnsBlacklistDialog dialog = new SnsBlacklistDialog(this, userModel);
        dialog.setDialogListener(new YesNoDialogFragment.YesNoDefaultListener() {
            @Override
            public void onYesButtonClick(View v) {
                removeFromBlacklist();
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    void showBlacklistDialog() {
        // Blocking yourself is silently ignored. The pending flag is left as it was.
        boolean blockSelf = !TextUtils.isEmpty(friendUid) && friendUid.equals(AppSettings.getInstance(this).getUid());
        if (blockSelf) {
            return;
        }
        SnsBlackListDialogFragment dialog = SnsBlackListDialogFragment.newInstance(userModel);
        dialog.show(getSupportFragmentManager(), SnsBlackListDialogFragment.dialogTag);
        pendingBlacklistAction = false;
    }

    void readIntentArgs() {
        // A missing extra reads as 0, and fromCode maps 0 or any unknown code to isFollowFragment,
        // so pageType is never null.
        pageType = PageType.fromCode(getIntent().getIntExtra("fragment_type_key", 0));
        friendUid = getIntent().getStringExtra("sns_friend_uid_key");
    }

    void addContentFragment() {
        Fragment fragment = createContentFragment();
        // createContentFragment still runs on every call, and may reassign userModel. The fragment
        // is committed only while no content fragment is held.
        if (fragment != null && contentFragment == null) {
            contentFragment = fragment;
            getSupportFragmentManager().beginTransaction().replace(R.id.content, contentFragment).commit();
        }
    }

    private boolean showsActionButtons() {
        return pageType != PageType.isBlackListFragment && pageType != PageType.isDynamicFragment;
    }

    Fragment createContentFragment() {
        Fragment fragment = null;
        switch (pageType) {
            case isDoyenFragment:
            case isFollowFragment:
            case isFansFragment: {
                fragment = SnsFriendListFragment.newInstance(pageType, friendUid);
                break;
            }
            case isLikeUserFragment: {
                String feedId = getIntent().getStringExtra("sns_like_feed_id_key");
                String feedUid = getIntent().getStringExtra("sns_like_feed_uid_key");
                fragment = SnsFriendListFragment.newLikeFeedInstance(pageType, friendUid, feedId, feedUid);
                break;
            }
            case isFullContentFragment: {
                FeedModel feedModel = getIntent().getParcelableExtra("sns_full_content_key");
                fragment = FullContentFragment.newInstance(feedModel);
                break;
            }
            case isDynamicFragment: {
                // The homepage reads its user from an extra that no newIntent overload here sets.
                // If that extra is present, its uid replaces the intent's friend uid; otherwise
                // friendUid keeps the intent value and userModel stays null.
                userModel = getIntent().getParcelableExtra("arg_dynamic_user_key");
                fragment = DynamicFragment.newInstance(userModel, DynamicFragment.SourceType.comeFromHomePage);
                if (userModel != null) {
                    friendUid = userModel.getUid();
                }
                break;
            }
            case isBlackListFragment: {
                // This works like the homepage case, but the list is keyed by the resolved
                // friendUid.
                userModel = getIntent().getParcelableExtra("arg_blacklist_user_key");
                if (userModel != null) {
                    friendUid = userModel.getUid();
                }
                fragment = SnsFriendListFragment.newInstance(pageType, friendUid);
                break;
            }

        }

        return fragment;
    }

    private void updateTitle() {
        switch (pageType) {
            case isFollowFragment: {
                titleView.setText(getResources().getString(R.string.sns_friend_follow_title));
                break;
            }
            case isFansFragment: {
                titleView.setText(getResources().getString(R.string.sns_friend_fans_title));
                break;
            }
            case isLikeUserFragment: {
                // The like count extra fills the format argument. If it was never set, null is
                // formatted in its place.
                titleView.setText(getResources().
                        getString(R.string.sns_friend_likes_title, getIntent().getStringExtra("sns_like_count_key")));
                break;
            }

            case isFullContentFragment: {
                titleView.setText(getResources().getString(R.string.sns_full_content));
                break;
            }
            case isDoyenFragment: {
                titleView.setText(getResources().getString(R.string.sns_friend_doyen_title));
                break;
            }
            case isDynamicFragment:
                titleView.setText(getResources().getString(R.string.sns_homepage));
                break;
            case isBlackListFragment:
                titleView.setText(getResources().getString(R.string.sns_blacklist_title));
                break;
        }
    }


    private void refreshUi() {
        // "Self" means the page's uid equals the logged-in uid. An empty friendUid is never self.
        boolean isSelf = !TextUtils.isEmpty(friendUid) && friendUid.equals(AppSettings.getInstance(this).getUid());
        switch (pageType) {
            case isDynamicFragment: {
                if (userModel != null && titleView != null) {
                    titleView.setText(userModel.getName());
                }
                break;
            }
            default:
                break;
        }
        // The add-friend button appears only on the logged-in user's own follow list.
        if (isSelf && pageType == PageType.isFollowFragment) {
            addFriendButton.setVisibility(View.VISIBLE);
        } else {
            addFriendButton.setVisibility(View.GONE);
        }
        if (pageType == PageType.isDynamicFragment) {
            String label = isSelf ? "PersonalHostPage" : "PersonalGuestPage";
            AnalyticsManager.getInstance().trackEvent(this, label, label);
            if (isSelf) {
                editButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);
                attentionButton.setVisibility(View.GONE);
                // The user is remembered only on the owner's homepage. openAccountSettings does
                // nothing until it is set.
                selfUserModel = userModel;
            } else {
                moreButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                attentionButton.setVisibility(View.VISIBLE);
            }
        }

        // The current visibility is passed as the fallback, so a direction outside "1" to "3"
        // leaves the button as this method set it.
        updateBlacklistButtonVisibility(userModel, attentionButton.getVisibility());
    }

    /*
     * 更新关注彼的按钮状态
     * */
    public void updateAttentionButton(SnsUserModel userModel) {
        // The icon covers direction "1" (following) and "3" (mutual). A followed user with any
        // other direction keeps the previous icon. The last call can still make the button visible
        // on any page, unless the direction is empty, belongs to the logged-in user, or is "1" to
        // "3".
        if (userModel == null || attentionButton == null) {
            return;
        }
        if (!matchesCurrentUser(userModel)) {
            return;
        }
        if (userModel.isFollow()) {
            if ("1".equals(userModel.getDirection())) {
                attentionButton.setImageResource(R.drawable.sns_follow_icon);
            } else if ("3".equals(userModel.getDirection())) {
                attentionButton.setImageResource(R.drawable.sns_follow_each_other_icon);
            }
        } else {
            attentionButton.setImageResource(R.drawable.sns_attention_icon);
        }
        updateBlacklistButtonVisibility(userModel, View.VISIBLE);
    }

    protected boolean isLoggedIn() {
        return AppSettings.getInstance(this).hasLoginUid();
    }

    /*
         * 单击关注
         * */
    void onAttentionClicked() {
        if (userModel == null) {
            return;
        }
        // The user logs in first. With RESULT_OK for request 1638, onActivityResult calls this
        // method again, so the follow goes ahead after login.
        if (!isLoggedIn()) {
            Intent loginRegisterIntent = new Intent(this, SnsLoginActivity.class);
            loginRegisterIntent.putExtra("requestSource", 20);
            startActivityForResult(loginRegisterIntent, 1638);
            ActivityTransitions.applyPushLeftIn(this);
            return;
        }
        if (!userModel.isNotAnonymous()) {
            DialogUtils.showToastResId(R.string.sns_isNotzaker, Gravity.BOTTOM, this);
            return;
        }
        if (!NetworkUtils.isNetworkConnected(this)) {
            DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, this);
            return;
        }
        String uid = AppSettings.getInstance(this).getUid();
        boolean isFollow = userModel.isFollow();
        String eventLabel = isFollow ? "CancelAttentionInPerPage" : "AttentionClickInPerPage";
        AnalyticsManager.getInstance().trackEvent(this, eventLabel, eventLabel);
        // The current follow state is passed to the task, so a click on a user already followed
        // becomes an unfollow.
        SnsFollowTask followTask = new SnsFollowTask(this, userModel, uid, userModel.getUid(), isFollow);
        followTask.execute();
    }

    /**
     * Enabled removes the content fragment and shows the log-off views. Disabled shows the header
     * buttons on every page type; as in refreshUi, the blacklist relation of this page's user can
     * hide the attention button again, since any open homepage's load posts this event. The
     * commit allows state loss so an event arriving after onSaveInstanceState does not throw.
     */
    public void onEventMainThread(ToggleEvent e) {
        if (e.getEnabled()) {
            if (contentFragment != null) {
                getSupportFragmentManager().beginTransaction().
                        remove(contentFragment).commitAllowingStateLoss();
            }
            if (logOffIcon != null) {
                logOffIcon.setVisibility(View.VISIBLE);
            }
            if (nonExistentText != null) {
                nonExistentText.setVisibility(View.VISIBLE);
            }
        } else {
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
            }
            if (addFriendContainer != null) {
                addFriendContainer.setVisibility(View.VISIBLE);
            }
            if (attentionButton != null) {
                attentionButton.setVisibility(View.VISIBLE);
                updateBlacklistButtonVisibility(userModel, View.VISIBLE);
            }
        }
    }


    public void onEventMainThread(SnsUserFlagEvent event) {
        SnsUserModel model = event.user;
        if (model == null || attentionButton == null) {
            return;
        }
        boolean flag = event.flag;
        // This only acts on the homepage, for the user shown there. flag is the wanted follow
        // state: with isFollow false and flag true, false == !true holds, so reversalFollow flips
        // it to followed.
        if (isDynamicPage() && userModel != null && model.getUid().equals(userModel.getUid())) {
            if (userModel.isFollow() == !flag) {
                userModel.reversalFollow();
            }
            // The icon is drawn from the event's model, not from userModel.
            updateAttentionButton(model);
        }
    }

    /**
     * 更新关注按钮的状态
     */
    public void onEventMainThread(SnsUserRefEvent e) {
        if (e.user == null) {
            return;
        }
        updateAttentionButton(e.user);
    }

    public void onEventMainThread(SnsUserStateEvent event) {
        // A state for another user leaves this page as it is.
        if (event.getUser() != null && !matchesCurrentUser(event.getUser())) {
            return;
        }
        if (userModel != null) {
            // Following maps to direction "1", which isBlacklisted reads as blacklisted and so
            // hides the button. Not following maps to "0", which shows it again.
            String direction = event.getFollowing() ? "1" : "0";
            userModel.setBlacklistDirection(direction);
        }
        updateAttentionVisibility(!isBlacklisted());
    }

    private void updateAttentionVisibility(boolean show) {
        if (attentionButton == null) {
            return;
        }
        // Showing only happens on another user's homepage, but hiding applies on every page type.
        if (show) {
            boolean isSelf = !TextUtils.isEmpty(friendUid) && friendUid.equals(AppSettings.getInstance(this).getUid());
            if (isDynamicPage() && !isSelf) {
                attentionButton.setVisibility(View.VISIBLE);
                updateAttentionButton(userModel);
            }
        } else {
            attentionButton.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(SnsUserHolder holder) {
        SnsUserModel user = holder.getUser();
        if (user == null) {
            return;
        }
        if (!matchesCurrentUser(holder.getUser())) {
            return;
        }
        // The incoming model replaces userModel before refreshUi, so the header reflects the new
        // data. The more-button rule below then overrides the one in refreshUi.
        userModel = user;
        refreshUi();
        boolean isSelf = !TextUtils.isEmpty(friendUid) && friendUid.equals(AppSettings.getInstance(this).getUid());
        if (user.isShowBlacklistBtn() && pageType == PageType.isDynamicFragment && !isSelf) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment gets every result first, including codes it did not start.
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
        // The blacklist login is treated as done only when it returns RESULT_FIRST_USER.
        if (pendingBlacklistAction && requestCode == 1911 && resultCode == Activity.RESULT_FIRST_USER) {
            showBlacklistDialog();
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 1638) {
            onAttentionClicked();
        }
        // Header visibility is recomputed after every result, for example after a login changes
        // the self check.
        refreshUi();
    }

    private boolean isDynamicPage() {
        return pageType == PageType.isDynamicFragment;
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
    }

    /**
     * Views are matched by identity. Any other view is ignored.
     */
    public void onClick(View v) {
        if (v == backButton) {
            exitPage();
        } else if (v == addFriendButton) {
            AnalyticsManager.getInstance().trackEvent(this, "AddFriendInAttentionList", "AddFriendInAttentionList");
            SnsNavigator.openSearch(this, 0, null);
        }
    }

    private void openAccountSettings() {
        if (selfUserModel == null) {
            return;
        }
        Intent accountIntent = new Intent(this, AccountManagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("sns_user_model", selfUserModel);
        accountIntent.putExtras(bundle);
        startActivity(accountIntent);
        ActivityTransitions.applyPushLeftIn(this);
    }

    private boolean onEditClicked() {
        if (AppSettings.getInstance(this).hasLoginUid()) {
            openAccountSettings();
            return true;
        }
        // Request code 2 has no branch in onActivityResult. After login only the fragment
        // forwarding and refreshUi run. The return value is always true and onClick ignores it.
        SnsLoginNavigator.startSnsLoginForResult(this, 8, 2);
        return true;
    }

    private boolean matchesCurrentUser(SnsUserModel model) {
        // This is true whenever no user with a uid is loaded yet, so the first model to arrive is
        // accepted. After that, only models with the same uid match. For example, a loaded "42"
        // rejects "7".
        return userModel == null || TextUtils.isEmpty(userModel.getUid()) || userModel.getUid().equals(model.getUid());
    }

    private void updateBlacklistButtonVisibility(SnsUserModel model, int fallbackVisibility) {
        // An empty direction, or the logged-in user's own model, leaves the button's visibility
        // untouched.
        if (model == null || TextUtils.isEmpty(model.getBlacklistDirection())) {
            return;
        }
        if (!TextUtils.isEmpty(model.getUid()) && model.getUid().equals(AppSettings.getInstance(this).getUid())) {
            return;
        }
        switch (model.getBlacklistDirection()) {
            case "1":
            case "2":
            case "3":
                attentionButton.setVisibility(View.GONE);
                break;
            default:
                attentionButton.setVisibility(fallbackVisibility);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // exitPage calls finish and adds the push-right-out transition after the default back
        // handling.
        exitPage();
    }

    private void exitPage() {
        finish();
        ActivityTransitions.applyPushRightOut(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private SnsUserModel userModel;
    private String friendUid;
    private PageType pageType;
    private ImageView backButton;
    private TextView titleView;
    private ImageView addFriendButton;
    private Fragment contentFragment;
    private SnsUserModel selfUserModel;
    private TextView editButton;
    private ImageView moreButton;
    private ImageView attentionButton;
    private TextView nonExistentText;
    private ImageView logOffIcon;
    private View addFriendContainer;
    private View headerLayout;
    /**
     * This is set when a blacklist request waits for login. It is read in onActivityResult for
     * request 1911 and cleared once the dialog is shown.
     */
    private boolean pendingBlacklistAction;

    /**
     * 调用频道界面有多种，统一整理成枚举
     */
    public enum PageType {
        isFollowFragment(1),//关注列表
        isFansFragment(2),//粉丝列表
        isLikeUserFragment(3),//点赞用户列表
        isFullContentFragment(4),//评论详情
        isDynamicFragment(5),//个人主页
        isDoyenFragment(6), //大v界面
        isBlackListFragment(7);

        /**
         * code is the integer that the newIntent overloads write under "fragment_type_key".
         */
        PageType(int code) {
            this.code = code;
        }

        public int code;

        public static PageType fromCode(int code) {
            // A linear scan over the values. An unmatched code falls back to isFollowFragment
            // instead of returning null.
            for (int i = 0; i < PageType.values().length; i++) {
                if (code == PageType.values()[i].code) {
                    return PageType.values()[i];
                }
            }
            return isFollowFragment;
        }
    }
}
