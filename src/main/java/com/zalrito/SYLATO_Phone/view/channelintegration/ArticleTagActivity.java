/*
 * Screen for one article tag. The channel model comes from the intent, and the screen shows a
 * toolbar with the title and a subscribe menu item, a ChannelArticleListFragment for the tag's
 * articles, and a bubble hint shown once. Tapping subscribe runs an ArticleTagSubscribeTask with a
 * callback. On success the callback hides the item, posts a MessageEvent with the title on
 * EventBus, and adds the title to the locally saved tag set, which is capped at 50.
 * onEventMainThread hides the item when a MessageEvent carries the same title. Colors come from
 * ThemeColors and are reapplied in switchAppSkin. Without a channel model, neither the toolbar nor
 * the list is set up.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.MessageEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.ChannelUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;

import de.greenrobot.event.EventBus;

import java.util.HashSet;

public class ArticleTagActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView;
    private MenuItem subscribeMenuItem;
    private ChannelModel channelModel;
    private ChannelArticleListFragment articleListFragment;
    private ArticleTagCallback subscribeCallback;
    private ArticleTagBubbleView bubbleView;
    private View divider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null if the intent or the extra is missing. setupToolbar and loadArticleList
            // then do nothing.
            channelModel = intent.getParcelableExtra("article_tag_channel_model_key");
        }
        setContentView(R.layout.article_tag_activity);
        toolbar = findViewById(R.id.article_tag_toolbar);
        titleView = findViewById(R.id.article_tag_title);
        bubbleView = findViewById(R.id.article_tag_bubble_view);
        divider = findViewById(R.id.base_toolbar_divider);
        // The views must be found before these three steps, since each one uses them.
        checkBubble();
        setupToolbar();
        loadArticleList();
    }

    private void checkBubble() {
        // The first-visit flag is cleared before the null check, so the bubble is offered at most
        // once even if bubbleView is missing.
        if (AppSettings2.getInstance(this).isFirstInArticleTag()) {
            AppSettings2.getInstance(this).setFirstInArticleTag(false);
            if (bubbleView != null) {
                bubbleView.show();
            }
        }
    }

    private void setupToolbar() {
        if (toolbar != null && channelModel != null) {
            toolbar.inflateMenu(R.menu.article_tag_menu);
            toolbar.setNavigationIcon(ThemeColors.toolbarNavigationIcon);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // A zero content inset lets the title start right after the navigation icon.
            toolbar.setContentInsetStartWithNavigation(0);
            subscribeMenuItem = toolbar.getMenu().findItem(R.id.article_tag_subscribe);
            subscribeMenuItem.setIcon(ThemeColors.subscribeMenuIcon);
            setupSubscribeMenu(channelModel.getTitle());
            if (titleView != null) {
                titleView.setText(channelModel.getTitle());
                titleView.setTextColor(ThemeColors.titleTextColor);
            }
        }
    }

    /**
     * Returns true only when the item is shown for a tag that is not saved yet. It returns false
     * when the item is missing, the name is empty, or the tag is already in the saved set.
     */
    private boolean setupSubscribeMenu(String tagName) {
        if (subscribeMenuItem == null) {
            return false;
        }

        if (TextUtils.isEmpty(tagName)) {
            subscribeMenuItem.setVisible(false);
            return false;
        }

        HashSet<String> set = AppSettings2.getInstance(this).getArticleTags();
        // Matching is an exact string comparison against the titles saved by saveSubscribedTag.
        if (set.contains(tagName)) {
            subscribeMenuItem.setVisible(false);
            return false;
        }else {
            // On failure the item is shown again so the user can retry. On success it is hidden,
            // and the title is broadcast and saved.
            subscribeCallback = new ArticleTagCallback() {
                @Override
                public void onSubscribeFailure() {
                    showSubscribeFail();
                    if (subscribeMenuItem != null) {
                        subscribeMenuItem.setVisible(true);
                    }
                }

                @Override
                public void onSubscribeSuccess() {
                    showSubscribeSuccess();
                    if (subscribeMenuItem != null) {
                        subscribeMenuItem.setVisible(false);
                    }

                    if (channelModel == null) {
                        return;
                    }
                    EventBus.getDefault().post(new MessageEvent(channelModel.getTitle()));
                    saveSubscribedTag(channelModel.getTitle());
                }
            };

            subscribeMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (bubbleView != null) {
                        bubbleView.hide();
                    }
                    // Each tap creates a new task with the application context and passes the
                    // title as its argument. Returning false leaves the click unconsumed.
                    ArticleTagSubscribeTask subscribeTask = new ArticleTagSubscribeTask(subscribeCallback, getApplicationContext());
                    subscribeTask.execute(channelModel.getTitle());
                    return false;
                }
            });

            subscribeMenuItem.setVisible(true);
        }

        return true;
    }

    public void onEventMainThread(MessageEvent messageEvent) {
        // Hides the item when a MessageEvent with the same title arrives, including the one this
        // screen posts itself. getTitle must be non-null here.
        if (channelModel != null && channelModel.getTitle().equals(messageEvent.message)) {
            if (subscribeMenuItem != null) {
                subscribeMenuItem.setVisible(false);
            }
        }

    }

    private void saveSubscribedTag(String tagName) {
        if (TextUtils.isEmpty(tagName)) {
            return;
        }
        HashSet<String> set = AppSettings2.getInstance(this).getArticleTags();
        // When the set holds 50 or more tags, entries are removed in iteration order until fewer
        // than 50 remain, and then the new tag is added. For example, 50 tags become 49 and then
        // 50 again. HashSet order is unspecified, so which tags are dropped is arbitrary.
        if (set.size() >= 50) {
            //个数达到50时先删除多余的订阅
            String[] dropTag = set.toArray(new String[0]);
            for (String tag : dropTag) {
                if (set.size() < 50) break;
                set.remove(tag);
            }
        }
        set.add(tagName);
        // The whole set is written back, including any removals.
        AppSettings2.getInstance(this).saveArticleTags(set);
    }

    private void showSubscribeSuccess() {
        if (channelModel == null) {
            return;
        }
        // The tag title fills the placeholder in the success string resource.
        String msg = getResources().getString(R.string.article_tag_subscribe_success, channelModel.getTitle());
        DialogUtils.showToast(msg, Gravity.BOTTOM, this);
    }

    private void showSubscribeFail() {
        if (channelModel == null) {
            return;
        }
        String msg = getString(R.string.article_tag_subscribe_fail, channelModel.getTitle());
        DialogUtils.showToast(msg, Gravity.BOTTOM, this);
    }

    public void loadArticleList() {
        if (channelModel == null) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        if (manager != null) {
            if (articleListFragment == null) {
                // If a fragment with this tag already exists, for example after the activity is
                // recreated, the method returns without adding a second one.
                articleListFragment = (ChannelArticleListFragment) manager.findFragmentByTag("ARTICLE_TAG");
                if (articleListFragment != null) {
                    return;
                }
                ArticleTabInfoModel tabInfoModel = new ArticleTabInfoModel();
                tabInfoModel.setBlock_info(ChannelUtils.toBlockInfo(channelModel));
                articleListFragment = ChannelArticleListFragment.newInstance(tabInfoModel, channelModel, -1, channelModel.getTitle(), 4);
                // Marks the new fragment as visible to the user before it is added.
                articleListFragment.setUserVisibleHint(true);
            }
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.article_tag_fragment, articleListFragment, "ARTICLE_TAG");
            // commitAllowingStateLoss lets the add go through even after the state is saved, at
            // the risk of the add being lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        if (subscribeMenuItem != null) {
            subscribeMenuItem.setIcon(ThemeColors.subscribeMenuIcon);
        }

        if (toolbar != null) {
            toolbar.setBackgroundColor(ThemeColors.toolbarBackgroundColor);
            toolbar.setNavigationIcon(ThemeColors.toolbarNavigationIcon);
        }

        if (divider != null) {
            divider.setBackgroundColor(ThemeColors.dividerColor);
        }

        if (titleView != null) {
            titleView.setTextColor(ThemeColors.titleTextColor);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out transition is applied after super.onBackPressed starts finishing the
        // activity.
        ActivityTransitions.applyPushRightOut(this);
    }

    @Override
    protected void onStop() {
        // A visible bubble has its animations cancelled and is removed from the layout when the
        // screen stops.
        if (bubbleView != null && bubbleView.getVisibility() == View.VISIBLE) {
            bubbleView.cancelAnimations();
            bubbleView.setVisibility(View.GONE);
        }
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing these listeners drops the toolbar's and the menu item's references to the
        // activity's anonymous listeners.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(null);
            if (subscribeMenuItem != null) {
                subscribeMenuItem.setOnMenuItemClickListener(null);
            }
        }
    }

    /**
     * Implemented in setupSubscribeMenu and handed to ArticleTagSubscribeTask, which reports the
     * result through these two methods.
     */
    interface ArticleTagCallback {
        void onSubscribeFailure();

        void onSubscribeSuccess();
    }

}
