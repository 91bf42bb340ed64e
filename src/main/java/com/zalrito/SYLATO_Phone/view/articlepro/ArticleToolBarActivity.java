/*
 * Builds the toolbar of an article screen: it inflates the share menu, puts a comment-count badge
 * in place of the comments item, and sends menu taps to the share, settings and comment handlers.
 * Share and settings open as dialog fragments that are found again by tag, so each handler
 * toggles: a second tap dismisses the open fragment instead of stacking a new one. The isPaused
 * flag is set in onPause and cleared in onResume, and while it is set, menu clicks, settings
 * toggles and share display do nothing. Subclasses supply the share fragment and can override the
 * scroll-to-top, comment and debug-data hooks; a double tap on the toolbar calls the scroll hook.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleCommentGetEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.article.ArticleFeedbackGuidePresenter;
import com.zalrito.SYLATO_Phone.view.article.model.DebugArticleDataModel;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;

public abstract class ArticleToolBarActivity extends BaseToolbarActivity implements View.OnTouchListener,Toolbar.OnMenuItemClickListener {
    private GestureDetector mGestureDetector;
    /**
     * Passed unchanged to SettingArticleContentFragment.newInstance; nothing in this class assigns
     * it, so it stays null unless a subclass sets it.
     */
    protected Bundle mComplaintParams;
    protected String mArticlePk;
    private static final String SETTINGS_FRAGMENT_TAG = "menu_setting_dialog_tag";
    private static final String SHARE_FRAGMENT_TAG = "menu_share_dialog_tag";
    private ArticleFeedbackGuidePresenter mFeedbackGuidePresenter;
    private View mCommentCountLayout;
    private CommentCountItemView mCommentCountTv;
    /**
     * True between onPause and onResume; menu handling checks it so that no dialog fragment is
     * shown while the activity is in the background.
     */
    private boolean isPaused = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        isAllowCustomTheme = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_comment_detail_layout);
        mToolbar.inflateMenu(R.menu.articlepro_share_menu);
        mToolbar.setOnMenuItemClickListener(this);
        mToolbar.setOnTouchListener(this);
        mFeedbackGuidePresenter = new ArticleFeedbackGuidePresenter(this);
        // A double tap anywhere on the toolbar returns the result of onOptionScrollToTop, which is
        // false here, so the touch is not consumed unless a subclass handles it.
        mGestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return onOptionScrollToTop();
            }
        });

        // Inflated against mToolbar for its layout params but not attached;
        // MenuItemCompat.setActionView below places it in the comments menu item.
        mCommentCountLayout = LayoutInflater.from(this).inflate(R.layout.comment_menu_item_layout, mToolbar, false);
        mCommentCountTv = (CommentCountItemView) mCommentCountLayout.findViewById(R.id.comment_menu_item_tv);
        // An action view takes its own clicks, so taps on the badge arrive here and not through
        // onMenuItemClick.
        mCommentCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsCommentEvent();
            }
        });
        MenuItemCompat.setActionView(mToolbar.getMenu().findItem(R.id.action_comments), mCommentCountLayout);
        if(!isCopyright()){
            // 只有版权文章显示分享、设置的菜单，一般文章不显示
            mToolbar.getMenu().findItem(R.id.action_shares).setVisible(false);
            mToolbar.getMenu().findItem(R.id.action_settings).setVisible(false);
        }
    }

    public boolean isCopyright(){
        return getIntent().getBooleanExtra(ARGS_COPYRIGHT_KEY, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    /**
     * 页面pause后不会在显示
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // After hiding, the presenter is dropped, so any later onPause skips this block; nothing
        // in this class creates a new one.
        if (mFeedbackGuidePresenter != null) {
            mFeedbackGuidePresenter.hideGuidePopupWindow();
            mFeedbackGuidePresenter = null;
        }
    }

    /*切换皮肤后icon也响应切换*/
    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        // Menu icons come from ThemeColors and are reapplied on each skin switch; the badge colors
        // follow.
        mToolbar.getMenu().findItem(R.id.action_shares).setIcon(ThemeColors.shareMenuIcon);
        mToolbar.getMenu().findItem(R.id.action_settings).setIcon(ThemeColors.settingsMenuIcon);

        if(mCommentCountTv!=null){
            mCommentCountTv.setBackPaintColor(ThemeColors.commentBackColor);
            mCommentCountTv.setCirclePaintColor(ThemeColors.commentCircleColor);
            if(ThemeManager.NightModeHelper.isNightMode()){
                mCommentCountTv.setTextPaintColor(ResourcesCompat.getColor(getResources(), R.color.article_content_comment_count_text_color,getTheme()));
            }else{
                mCommentCountTv.setTextPaintColor(ResourcesCompat.getColor(getResources(), R.color.white,getTheme()));
            }
            if(mCommentCountTv!=null){
                // The setters above only store colors; init() copies them into the badge's paints
                // and invalidates it so the new skin is drawn.
                mCommentCountTv.init();
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always reports the item as handled; in debug builds it also shows a bottom-gravity toast
        // naming the callback.
        super.onOptionsItemSelected(item);
        if (AppConstants.IS_DEBUG) {
            ToastHelper toastHelper = new ToastHelper(this);
            toastHelper.showWithGravity("onOptionsItemSelected", 0, 80);
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns true only when the detector consumes the event; after onDestroy the detector is
        // null and touches pass through.
        return mGestureDetector != null && mGestureDetector.onTouchEvent(motionEvent);
    }

    protected boolean onOptionScrollToTop() {
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning true while paused consumes the click without opening any menu.
        if(isPaused){
            return true;
        }

        switch (item.getItemId()){
            case R.id.action_shares:
                onOptionsMoreShareEvent();
                break;
            case R.id.action_settings:
                onOptionsSettingsEvent();
                break;
            case R.id.action_comments:
                onOptionsCommentEvent();
                break;

        }
        return true;
    }

    // 收到评论数变化的event，更新界面
    public void onEventMainThread(ArticleCommentGetEvent event) {
        if (event != null) {
            if (event.getAllowedComment()) {
                mCommentCountLayout.setVisibility(View.VISIBLE);
                setCommentCountText(String.valueOf(event.commentCount));
            } else {
                mCommentCountLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void setCommentCountText(String text) {
        if (mCommentCountTv == null) {
            return;
        }
        // "0" or any non-numeric text becomes an empty string, which CommentCountItemView draws as
        // three dots; "7" is shown as is.
        if ("0".equals(text) ||(!SystemUtils2.isNumeric(text))) {
            mCommentCountTv.setText("");
        } else {
            mCommentCountTv.setText(text);

        }
    }

    public void back() {
        // In multi-window mode (API 24+) the activity finishes at once. Otherwise the first back
        // press only dismisses an open share menu, and a later press finishes the activity with
        // the push-right-out transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            finish();
            ActivityTransitions.applyPushRightOut(this);
            return;
        }
        if (!hideMoreShareMenu()) {
            finish();
            ActivityTransitions.applyPushRightOut(this);
        }
    }

    private boolean onOptionsSettingsEvent() {
        //处理工具栏上的设置事件
        AnalyticsManager.getInstance().trackEvent(getApplicationContext(), "ArticleTapMore", "web4comment");
        // The analytics event is sent before toggling, so a tap that only closes the open menu is
        // tracked too.
        toggleSettingsMenu();
        return true;
    }

    private boolean onOptionsMoreShareEvent() {
        //处理工具栏上的分享事件
        AnalyticsManager.getInstance().trackEvent(getApplicationContext(), "ArticleTapShare", "web4comment");
        toggleMoreShareMenu();
        return true;
    }

    protected boolean onOptionsReplyEvent() {
        return false;
    }

    /**
     * Only tracks the tap and returns false; subclasses override it to move to the comment area.
     */
    protected boolean onOptionsCommentEvent() {
        //处理工具栏上的评论操作
        AnalyticsManager.getInstance().trackEvent(getApplicationContext(), "ArticleTapGotoCommentArea", "web4comment");
        return false;
    }

    public static final String ARGS_COPYRIGHT_KEY = "args_copyright_key";

    /*设置或更多菜单*/
    private void toggleSettingsMenu() {
        if (!hideSettingsMenu()) {
            // Debug builds also pass getDebugData(), which is null unless a subclass overrides it.
            SettingArticleContentFragment fragment = AppConstants.IS_DEBUG ? SettingArticleContentFragment.newInstance(mComplaintParams,this.getDebugData()) : SettingArticleContentFragment.newInstance(mComplaintParams);
            fragment.show(getSupportFragmentManager(), ArticleToolBarActivity.SETTINGS_FRAGMENT_TAG);
        }
    }

    protected abstract ShareMenuFragment generateMenuFragment();

    public DebugArticleDataModel getDebugData(){
        return null;
    }

    protected boolean hideSettingsMenu() {
        // While paused this reports true as if a menu had been hidden, so toggleSettingsMenu opens
        // nothing.
        if(isPaused){
            return true;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(SETTINGS_FRAGMENT_TAG);
        if (fragment instanceof SettingArticleContentFragment) {
            ((SettingArticleContentFragment) fragment).dismiss();
            return true;
        }
        return false;
    }

    /*分享菜单*/
    private void toggleMoreShareMenu() {
        if (!hideMoreShareMenu()) {
            // 已经在后台切换到前台进行分享，但是不显示分享界面
            if(isPaused){
                return;
            }
            ShareMenuFragment fragment = this.generateMenuFragment();
            // A subclass may return null from generateMenuFragment, and then nothing is shown.
            if(fragment!=null){
                fragment.show(getSupportFragmentManager(), SHARE_FRAGMENT_TAG);
            }
        }
    }

    /**
     * Unlike hideSettingsMenu it ignores isPaused, which lets back() dismiss the share menu in any
     * state.
     */
    protected boolean hideMoreShareMenu(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment shareFragment = fragmentManager.findFragmentByTag(SHARE_FRAGMENT_TAG);
        if(shareFragment instanceof ShareMenuFragment)
        {
            ((ShareMenuFragment) shareFragment).dismiss();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed and the view fields cleared so the toolbar and badge are not
        // held after destruction; later calls such as toggleFullScreen check mToolbar for null.
        if (mToolbar != null) {
            mToolbar.removeAllViews();
        }
        mToolbar = null;
        mGestureDetector = null;
        mCommentCountLayout = null;
        mCommentCountTv = null;
    }

    //全屏显示
    public void toggleFullScreen(boolean fullscreen) {
        // Leaving full screen shows the toolbar and divider and turns the bottom bar's animation
        // back on; entering it hides both and turns the animation off.
        if (!fullscreen) {
            if (mToolbar != null) {
                mToolbar.setVisibility(View.VISIBLE);
            }
            if(mToolbarDividerView!=null)
                mToolbarDividerView.setVisibility(View.VISIBLE);
            View v = findViewById(R.id.aritcle_content_reply_bottombar);
            if (v instanceof ArticleCommentBottomBarView) {
                ((ArticleCommentBottomBarView) v).setAnimationEnable(true);
                v.setVisibility(View.GONE);
            }
        }else {
            if (mToolbar != null) {
                mToolbar.setVisibility(View.GONE);
            }
            if(mToolbarDividerView!=null)
                mToolbarDividerView.setVisibility(View.GONE);
            View v = findViewById(R.id.aritcle_content_reply_bottombar);
            if (v instanceof ArticleCommentBottomBarView) {
                ((ArticleCommentBottomBarView) v).setAnimationEnable(false);
                // 全屏模式下不展示底部 Bar，直接设置 Gone
                v.setVisibility(View.GONE);
            }
        }
    }
}
