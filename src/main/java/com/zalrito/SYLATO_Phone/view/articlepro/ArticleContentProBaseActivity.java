/*
 * Base screen for paging through article content: it hosts a view pager of article views and a
 * toolbar with comment-count, share and settings actions, and it reacts to EventBus events posted
 * by the article views and the video player. Most handlers act on the pager adapter's primary
 * item, fetched through getCurContentView, and many return early while the isPaused flag set in
 * onPause is true. Full-screen video is tied to device orientation: landscape counts as full
 * screen. ShutterState, FullScreenEvent, the orientation sensor listener and
 * onConfigurationChanged together request orientations and show or hide the toolbar, the bottom
 * bar and pager scrolling. Subclasses supply the share menu fragment and may override the
 * page-matching and option hooks.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.CodeMessageEvent;
import com.zalrito.SYLATO_Phone.event.ArticleCommentGetEvent;
import com.zalrito.SYLATO_Phone.event.ExtrasEvent;
import com.zalrito.SYLATO_Phone.event.HideEvent;
import com.zalrito.SYLATO_Phone.event.OffsetEvent;
import com.zalrito.SYLATO_Phone.event.PageIndexEvent;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.model.settings.MoreSettingPrefs;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.video.BooleanState;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.video.ShutterState;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.article.ArticleFeedbackGuidePresenter;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.content.RequestDisallowInterceptEvent;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleContentAdapter;
import com.zalrito.SYLATO_Phone.view.article.model.DebugArticleDataModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ShortVideoPauser;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleBottomBarPresenter;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.components.adblock.AdBlockManager;
import com.zalrito.SYLATO_Phone.view.components.adblock.AdStatReporter;
import com.zalrito.SYLATO_Phone.view.components.adblock.OpenInfo;
import com.zalrito.SYLATO_Phone.view.components.adblock.ThirdAppEvent;
import com.zalrito.SYLATO_Phone.view.components.adblock.UrlHelper;
import com.zalrito.SYLATO_Phone.view.components.gdt.AdCache;
import com.zalrito.SYLATO_Phone.view.components.gdt.AdTaskRegistry;
import com.zalrito.SYLATO_Phone.elder.news.ElderCommentViews;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.view.life.CanScrollViewPager;
import com.zalrito.SYLATO_Phone.view.push.PushArticleActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneBindingController;
import com.sylato.support.swipeback.SwipeBackCallback2;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 *  base activity
 */
public abstract class ArticleContentProBaseActivity extends BaseToolbarActivity implements View.OnClickListener, View.OnTouchListener, Toolbar.OnMenuItemClickListener  ,ShortVideoPauser{

    /**
     * Tag under which the share dialog fragment is shown, so hideMoreShareMenu can later find and
     * dismiss it by the same tag.
     */
    private static final String SHARE_FRAGMENT_TAG = "menu_share_dialog_tag";
    /**
     * Tag for the settings dialog fragment, used by both toggleSettingsMenu and hideSettingsMenu
     * to find the one that is showing.
     */
    private static final String SETTINGS_FRAGMENT_TAG = "menu_setting_dialog_tag";

    private int mImmersiveColor = -4;

    /**
     * Pager of article views. Its scrolling is locked when the article-switch preference is off
     * and while a ShutterState event keeps the screen in full screen.
     */
    protected CanScrollViewPager mContentVp;
    protected FrameLayout mContentView;
    /**
     * Set by subclasses. While it is null, getCurContentView returns null, and every handler that
     * needs the current article view does nothing.
     */
    protected ArticleContentAdapter mPagerAdapter;

    private GestureDetector mGestureDetector;
    
    /**
     * Arguments passed to the settings dialog fragment each time toggleSettingsMenu builds a new
     * one.
     */
    protected Bundle mComplaintParams;
    /**
     * Key of the shown article. An ExtrasEvent is acted on only when its action equals this value,
     * so phone binding never starts while it is null.
     */
    protected String mArticlePk;
    private SettingArticleContentFragment mSettingArticleContentFragment;
    static final String LOG_TAG = "ArticleConentProBaseActivity";
    private boolean mIsNeedRandomSpecialTemplate = false;
    private CommentCountItemView mCommentCountTv;
    private View mCommentCountLayout;
    private ArticleFeedbackGuidePresenter mFeedbackGuidePresenter;
    private PhoneBindingController mUserBindingPhonePresenter;
    /**
     * At most one ad-block confirmation dialog is kept here. destroyDialog dismisses it before a
     * new one is built and when the activity is destroyed.
     */
    private Dialog mAdBlockDialog;

    /**
     * Hook for a double tap on the toolbar. The base returns false, so the gesture detector
     * reports the double tap as not consumed unless an override returns true.
     */
    @SuppressWarnings("unused")
    protected boolean onOptionScrollToTop() {
        return false;
    }

    /**
     * 获取点击评论事件
     * @return
     */
    @SuppressWarnings("unused")
    protected boolean onOptionsCommentEvent(){
        // Logs the tap with the label from getLabel. An override that does not call super loses
        // this tracking.
        AnalyticsManager.getInstance().trackEvent(getApplicationContext(), "ArticleTapGotoCommentArea", getLabel());
        return false;
    }
    
    /**
     * Returns "article" by default. It returns "web4article" only when a current article view
     * exists, has a model and reports comments disabled; with no pager adapter yet, for example,
     * the label stays "article".
     */
    protected String getLabel(){
        String label = "article";
        ArticleContentView mContentView = getCurContentView();
        if(mContentView == null){
            return label;
        }
        
        ArticleModel articleModel = mContentView.getArticleModel();
        if(articleModel != null){
            if(mContentView.isDisableComment()){
                label = "web4article";
            }
        }
        
        return label;
    }

    /**
     * 点击写评论事件
     * @return
     */
    @SuppressWarnings("unused")
    protected boolean onOptionsReplyEvent(){
        return false;
    }

    /**
     * Supplies the share dialog. Returning null makes toggleMoreShareMenu show nothing.
     */
    protected abstract  FixedDialogFragment generateMenuFragment();

    /**
     * Page filter used by the OffsetEvent handler. The base accepts every offset, and overrides
     * can narrow it to the page being shown.
     */
    @SuppressWarnings("unused")
    protected boolean isCurrentPage(int offset) {
        return true;
    }
    /**
     * Page filter for events that carry a type and a key, such as ArticleCommentGetEvent and
     * OpenInfo. The base accepts all of them.
     */
    @SuppressWarnings("unused")
    protected boolean isCurrentPage(int type, String data) {
        return true;
    }
    
    /**
     * True between onPause and onResume. Menu clicks, the settings toggle, CodeMessageEvent,
     * ShutterState and FullScreenEvent are ignored while it is set.
     */
    private boolean isPaused = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The theme flag and the template choice are both set before super.onCreate, so they are
    	// in place when the base activity's own onCreate runs.
    	isAllowCustomTheme = false;
        ensuremRandomSpecialTemplate();
    	super.onCreate(savedInstanceState);

        // The layout must be set before the view lookups below, which would otherwise return null.
        setContentView(R.layout.articlepro_content_layout);

        mContentView = (FrameLayout) findViewById(R.id.content_view);
        mContentVp = (CanScrollViewPager) findViewById(R.id.content_viewpager);
        // Starts with the intercept flag cleared. RequestDisallowInterceptEvent posted from
        // article content updates it later.
        mContentVp.setRequestDisallowIntercept(false);

        MoreSettingPrefs moreSettingPrefs = MoreSettingPrefs.create(this);
        boolean isOpen = moreSettingPrefs.isSwitchArticle();
        // Swiping between articles is allowed only when the article-switch setting is on; when it
        // is off, the pager is locked.
        boolean isNoScroll = !isOpen;
        mContentVp.setNoScroll(isNoScroll);

        mToolbar.inflateMenu(R.menu.articlepro_share_menu);
        mToolbar.setOnMenuItemClickListener(this);
        mToolbar.setNavigationOnClickListener(this);
        // Toolbar touches go to onTouch and through the gesture detector, which turns a double tap
        // into onOptionScrollToTop.
        mToolbar.setOnTouchListener(this);


        mFeedbackGuidePresenter = new ArticleFeedbackGuidePresenter(this);

        mUserBindingPhonePresenter = new PhoneBindingController();
        mGestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return ArticleContentProBaseActivity.this.onOptionScrollToTop();
            }
        });
       
        // The comment action uses a custom view that holds the count badge. The toolbar is passed
        // to inflate only for layout parameters, without attaching the view. A click on the badge
        // calls onOptionsCommentEvent, as a menu click would.
        mCommentCountLayout = LayoutInflater.from(this).inflate(R.layout.comment_menu_item_layout, mToolbar, false);
        mCommentCountTv = (CommentCountItemView) mCommentCountLayout.findViewById(R.id.comment_menu_item_tv);
        mCommentCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsCommentEvent();
            }
        });

        MenuItem action_comments = mToolbar.getMenu().findItem(R.id.action_comments);
        MenuItemCompat.setActionView(action_comments, mCommentCountLayout);

        // The share and comments actions start hidden.
        mToolbar.getMenu().findItem(R.id.action_shares).setVisible(false);
        mToolbar.getMenu().findItem(R.id.action_comments).setVisible(false);

        // In elder mode the settings action is hidden as well.
        if(ElderCommentViews.isElderMode()){
            mToolbar.getMenu().findItem(R.id.action_settings).setVisible(false);
        }

        // Runs after the comment count view exists, so its colors get themed. initOrientation only
        // builds the orientation listener, which stays disabled until a BooleanState event enables
        // it.
        switchAppSkin();
        initOrientation();

        // Swipe-back affects only video articles. During the drag the video pauses, a drag back to
        // zero progress restarts it, and a completed swipe posts ArticleVideoSwipeEvent.
        if(mSwipeBackPresent!=null){
            mSwipeBackPresent.setSwipeBackCallback(new SwipeBackCallback2() {
                @Override
                public void onSwipeBack(int mSwipeBackType) {
                    super.onSwipeBack(mSwipeBackType);
                    ArticleContentView articleContentView = getCurContentView();
                    if(articleContentView != null) {
                        if (articleContentView.isVideoArticle()) {
                            // 滑动回退完成
                            EventBus.getDefault().post(new ArticleVideoSwipeEvent());
                        }
                    }
                }

                @Override
                public void onSwipeProgress(float progress, int mSwipeBackType) {
                    ArticleContentView articleContentView = getCurContentView();
                    if(articleContentView != null && articleContentView.isVideoArticle()) {
                        if (progress > 0) {
                            articleContentView.videoOnPause();
                        }else{
                            articleContentView.startVideoView();
                        }
                    }
                }
            });
        }
    }

    /**
     * Enables the sensor listener built in initOrientation. A null or disabled state leaves it as
     * it is; only onDestroy disables it.
     */
    public void onEventMainThread(BooleanState booleanState) {
        if (booleanState != null && booleanState.getEnabled()) {
            if (mOrientationEventListener != null) {
                mOrientationEventListener.enable();
            }
        }
    }

    /**
     * Forwards the article view's intercept request to the pager, as long as the pager exists.
     */
    public void onEventMainThread(RequestDisallowInterceptEvent interceptEvent) {
        if (interceptEvent != null && mContentVp != null) {
            mContentVp.setRequestDisallowIntercept(interceptEvent.isRequestDisallowIntercept());
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // The supervisor dialog task is queued on every resume and removed on every pause, so it
        // is queued only while the screen is resumed.
        registerSupervisorDialog();
    }
    
    @Override
    protected void onPause() {       
        super.onPause();
        isPaused = true;
        // The guide popup is hidden and the presenter dropped on the first pause. After that, the
        // PageIndexEvent handler returns early for this activity instance.
        if(mFeedbackGuidePresenter != null){
            mFeedbackGuidePresenter.hideGuidePopupWindow();
            mFeedbackGuidePresenter = null;
        }
        unRegisterSupervisorDialog();
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();

        // Icons are read from ThemeColors again on every skin change, so switching between day and
        // night updates the share and settings actions.
        MenuItem action_shares = mToolbar.getMenu().findItem(R.id.action_shares);
        action_shares.setIcon(ThemeColors.shareIcon);

        MenuItem action_settings = mToolbar.getMenu().findItem(R.id.action_settings);
        action_settings.setIcon(ThemeColors.settingsIcon);

        if(mCommentCountTv != null){
            mCommentCountTv.setBackPaintColor(ThemeColors.backColor);
            mCommentCountTv.setCirclePaintColor(ThemeColors.circleColor);

            // The count text uses a dedicated color at night and white by day, over the themed
            // back and circle colors. init applies the new paints.
            if (ThemeManager.NightModeHelper.isNightMode()) {
                mCommentCountTv.setTextPaintColor(ResourcesCompat.getColor(getResources(), R.color.article_content_comment_count_text_color, getTheme()));
            }else {
                mCommentCountTv.setTextPaintColor(ResourcesCompat.getColor(getResources(), R.color.white, getTheme()));
            }

            if (mCommentCountTv != null) {
                mCommentCountTv.init();
            }
        }
    }

    /**
     * Night mode uses the night immersive color resource; otherwise the article toolbar background
     * color is used.
     */
    public int getFactImmersiveColor(){
        return ThemeManager.NightModeHelper.isNightMode() ? getResources().getColor(ThemeManager.NightModeHelper.nightImmersiveColor): getResources().getColor(R.color.article_toolbar_bg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    @SuppressWarnings({ "deprecation", "unused"})
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);

        // An options item that arrives through the framework path only shows a short toast at the
        // bottom and is reported as handled. Toolbar clicks go through onMenuItemClick instead.
        ToastHelper toastHelper = new ToastHelper(this);
        toastHelper.showWithGravity("onOptionsItemSelected", Toast.LENGTH_SHORT, Gravity.BOTTOM);

        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Passes toolbar touches to the gesture detector. After onDestroy sets the detector to
        // null, touches are no longer consumed.
        if(mGestureDetector != null){
            return mGestureDetector.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Clicks that arrive while paused are returned as handled without doing anything, so no
        // dialog opens while the screen is paused.
        if(isPaused){
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_comments:
                onOptionsCommentEvent();
                break;
            case R.id.action_shares:
                onOptionsMoreShareEvent();
                break;
            case R.id.action_settings:
                onOptionsSettingsEvent();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Navigation clicks are tracked as a back-button tap and then follow the same path as the
        // system back key.
        ArticleBottomBarPresenter.trackNewArticleBar(getApplicationContext(), "ArticleBackButton");
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        back();
    }
    
    /**
     * 偏移事件
     * @param mOffsetEvent
     */
    public void onEventMainThread(OffsetEvent mOffsetEvent){
        // An offset of -10 bypasses the page filter, so it acts whatever page is current. An
        // enabled event hides the toolbar and a disabled one shows it, except in landscape, where
        // the toolbar stays hidden for full screen.
        int type = mOffsetEvent.getOffset();
        if(!isCurrentPage(type) && type != -10){
            return;
        }
        if(mOffsetEvent.getEnabled()){//hide
            if(mToolbar != null){
                mToolbar.setVisibility(View.GONE);
            }

        }else{//show
            if(mToolbar != null && !isFullScreen()){
                mToolbar.setVisibility(View.VISIBLE);

            }
        }
    }
    
    public void onEventMainThread(ExtrasEvent event){
    	if(event == null)return;
    	
        if(mArticlePk != null && mArticlePk.equals(event.action) && event.extras != null){           
            
            // Starts phone binding with the event's extras, but only for the article this screen
            // shows.
            mUserBindingPhonePresenter.startPhoneBinding(this, event.extras, null, mArticlePk);
        }
    }
    
    /**
     * Unlike toggleFullScreen, this changes the divider only when the toolbar is non-null.
     */
    public void hideToolbar(){
        if(mToolbar != null){
            mToolbar.setVisibility(View.GONE);
            mToolbarDividerView.setVisibility(View.GONE);
        }        
    }
    
    /**
     * Shows the count badge only when the event is for the current page and comments are allowed.
     * Otherwise the badge is made INVISIBLE, which keeps its space in the toolbar. An allowed
     * event with count 0, for example, shows the badge with empty text.
     */
    public void onEventMainThread(ArticleCommentGetEvent commentCountEvent){
        if (commentCountEvent == null) {
            return;
        }
        if(!isCurrentPage(commentCountEvent.currentPage, commentCountEvent.articlePk)){
            return;
        }
        boolean isVisible = commentCountEvent.getAllowedComment();
        if(isVisible){
            mCommentCountLayout.setVisibility(View.VISIBLE);
            setCommentCountText(String.valueOf(commentCountEvent.commentCount));
        }else{
            mCommentCountLayout.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isPaused(){
        return isPaused;
    }

    @SuppressWarnings({"deprecation", "unused"})
    protected void setCommentCountText(String countStr) {
        if (mCommentCountTv == null) {
            return;
        }
        // Zero and non-numeric strings give an empty badge; a value such as "12" is shown as it
        // is.
        if( "0".equals(countStr) || !SystemUtils2.isNumeric(countStr)){
            mCommentCountTv.setText("");
        }else{
            mCommentCountTv.setText(countStr);
        }
    }

    /**
     * 点击回复内容
     * @param v
     */
    public void onClickReplyEvent(View v){
        this.onOptionsReplyEvent();
    }

    /**
     * 退出全屏 向外抛出 退出全屏时间事件
     */
    protected void onQuitFullScreen(){
        // Posts type 16, which the FullScreenEvent handler in this class turns into a portrait
        // request when the screen is currently landscape.
        EventBus.getDefault().post(new FullScreenEvent(16, null));
    }

    /**
     * 返回键事件处理
     */
    public void back() {
        // Order matters. In multi-window mode the screen closes at once and skips full-screen
        // handling. Otherwise back first leaves full screen, then closes an open share dialog, and
        // only then finishes with the push-right-out transition.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N && isInMultiWindowMode()){
            this.finish();
            ActivityTransitions.applyPushRightOut(this);
            return;
        }
        if(isFullScreen()){
            onQuitFullScreen();
            return;
        }else if(hideMoreShareMenu()){
            return;
        }
        this.finish();
        ActivityTransitions.applyPushRightOut(this);
    }

    /**
     * 选项菜单,设置
     */
    private boolean onOptionsSettingsEvent() {
        //统计设置选项
    	AnalyticsManager.getInstance().trackEvent(getApplicationContext(), "ArticleTapMore", getLabel());
    	// Tracks the tap with the current label, then opens or closes the settings dialog.
    	toggleSettingsMenu();
        return true;
    }
    
    /**
     * 选项菜单,分享
     */    
    private boolean onOptionsMoreShareEvent() {
        // Tracks the tap with the current label, then opens or closes the share dialog.
        AnalyticsManager.getInstance().trackEvent(getApplicationContext(), "ArticleTapShare", getLabel());
    	toggleMoreShareMenu();
        return true;
    }
    
    private void toggleSettingsMenu(){
    	// Works as a toggle. If a settings dialog is found, it is dismissed. Otherwise a new
    	// fragment is built, with debug data when AppConstants.optionK is set, and shown under
    	// SETTINGS_FRAGMENT_TAG, and the share callback is set on that new instance.
    	if(!hideSettingsMenu()){
    	    
        	mSettingArticleContentFragment = null;
        	if(AppConstants.optionK){
        	    mSettingArticleContentFragment = SettingArticleContentFragment.newInstance(mComplaintParams, getDebugData());
        	}else{
        	    mSettingArticleContentFragment = SettingArticleContentFragment.newInstance(mComplaintParams);        	    
        	}
        	
        	mSettingArticleContentFragment.show(getSupportFragmentManager(), SETTINGS_FRAGMENT_TAG);
        	mSettingArticleContentFragment.setShareCallback(this); 
    	}    	   	 
    }
    
    /**
     * Debug data for the settings dialog; the base returns null.
     */
    protected DebugArticleDataModel getDebugData() {
        return null;
    }
    
    protected boolean hideSettingsMenu(){
    	// Returns true while paused without touching any fragment, so toggleSettingsMenu does
    	// nothing in that state.
    	if(isPaused){
    		return true;
    	}
    	FragmentManager fragmentManager = getSupportFragmentManager();
        final Fragment fragment = fragmentManager.findFragmentByTag(SETTINGS_FRAGMENT_TAG);
        if(fragment instanceof SettingArticleContentFragment){
        	((SettingArticleContentFragment)fragment).dismiss();
        	return true;
        }
        return false;
    }
    
    private void toggleMoreShareMenu(){

        // Dismissing takes priority over showing. A new share dialog is generated only when none
        // is showing and the screen is not paused.
        if(!hideMoreShareMenu()){
            if (isPaused) {
                return;
            }
            FixedDialogFragment moreShare = generateMenuFragment();
            if (moreShare != null) {
                moreShare.show(getSupportFragmentManager(), SHARE_FRAGMENT_TAG);
            }
        }
    }

    /**
     * Returns whether a share dialog was found and dismissed; back() relies on this to consume the
     * key.
     */
    protected boolean hideMoreShareMenu(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        final Fragment fragment = fragmentManager.findFragmentByTag(SHARE_FRAGMENT_TAG);
        if (fragment instanceof FixedDialogFragment) {
            ((FixedDialogFragment)fragment).dismiss();
            return true;
        }
        return false;
    }

    @TargetApi(16)
    private static final void setBackground(View view, Drawable drawable) {
        // View.setBackground exists from API 16 on; older versions use the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    protected void ensuremRandomSpecialTemplate() {
        // The special template flag is true only outside night mode.
        mIsNeedRandomSpecialTemplate = !ThemeManager.NightModeHelper.isNightMode();
    }
    
    /**
     * The current article view is the adapter's primary item. The result is null when no adapter
     * is set or when the primary item is some other view.
     */
    public ArticleContentView getCurContentView(){
        if(mPagerAdapter == null){
            return null;
        }
        final View curV =  mPagerAdapter.getPrimaryItem();
        if(curV instanceof ArticleContentView){
            return (ArticleContentView)curV;
        }
        return null;
    }

    /**
     * Page index kept for subclasses; this class only exposes it.
     */
    protected int currPage;
    public int getCurrPage() {
        return currPage;
    }

    /**
     * Full-screen flag read by the orientation listener. The FullScreenEvent toggle sets it, and
     * so does onConfigurationChanged, which makes it match landscape.
     */
    private boolean mFullScreen = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is disabled before it is dropped, so it stops receiving sensor updates once
        // the screen is gone.
        if(mOrientationEventListener != null){
            mOrientationEventListener.disable();
            mOrientationEventListener = null;
        }
        if(mToolbar != null){
            mToolbar.removeAllViews();
        }
        mToolbar =null;
        mGestureDetector = null;
        mCommentCountLayout = null;
        mCommentCountTv = null;
        destroyDialog();
        if(mUserBindingPhonePresenter != null){
            mUserBindingPhonePresenter.release();
        }
        // Cached ads for the article bottom and recommendation positions are cleared along with
        // the screen.
        AdCache.getInstance().clearPositions("article_bottom");
        AdCache.getInstance().clearPositions("article_recommend");
    }

    /**
     * Enters or leaves full screen when the video asks. Toolbar and bar visibility, the system
     * bars and pager scrolling all follow the enabled flag.
     */
    public void onEventMainThread(ShutterState shutterState){
        if(isPaused){
            return;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()){
            return;
        }

        //状态栏 , toolbar, scroll , 横屏
        boolean isFullScreen = shutterState.getEnabled();
        int level = shutterState.getLevel();
        // If the event's level differs from the current configuration orientation, the video's own
        // toggle is skipped and the level is requested as the orientation, leaving the rest to
        // onConfigurationChanged. If they match, the video view is toggled directly.
        boolean isOrientationChanged = level != getResources().getConfiguration().orientation;
        toggleFullScreen(isFullScreen);
        toggleHideyBar(isFullScreen);
        mContentVp.setNoScroll(isFullScreen);
        ArticleContentView articleContentView = getCurContentView();
        if(articleContentView != null){
            if(!isOrientationChanged){
                articleContentView.videoToggleFullScreen(isFullScreen);
            }

            if(isFullScreen){
                setFullScreen();
                articleContentView.setEnterFullScreen();
            }else {
                quitFullScreen();
            }
        }

        if(isOrientationChanged){
            setRequestedOrientation(level);
        }
        // The current view is fetched again after the orientation request and told that its video
        // size has been measured.
        ArticleContentView mContentView = getCurContentView();
        if (mContentView != null) {
            mContentView.setVideoMeasured();
        }
    }

    /**
     * Type 16 flips between portrait and landscape: in landscape it requests portrait, otherwise
     * landscape. mFullScreen takes the opposite of the current state, the state the request moves
     * toward, while toggleFullScreen still follows the current orientation until the configuration
     * changes.
     */
    public void onEventMainThread(FullScreenEvent fullScreenEvent){
        if(isPaused){
            return;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()){
            return;
        }

        if(fullScreenEvent.type == 16){
            mFullScreen = !isFullScreen();
            toggleFullScreen(isFullScreen());
            if(isFullScreen()){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * Full screen is derived from the configuration alone: landscape counts as full screen
     * whatever the video is doing.
     */
    public boolean isFullScreen(){
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Focus is cleared from the article's web content on every entry into or exit from
        // multi-window mode.
        ArticleContentView articleContentView = getCurContentView();
        if(articleContentView != null){
            articleContentView.clearWebViewFocus();
        }
    }

    /**
     * Both branches hide the reply bottom bar. Entering full screen also hides the toolbar and
     * divider and disables the bar's animation; leaving shows them again and re-enables the
     * animation.
     */
    public void toggleFullScreen(boolean enter){
        if(!enter){
            // 退出全屏
            if(mToolbar != null){
                mToolbar.setVisibility(View.VISIBLE);
            }
            if(mToolbarDividerView != null){
                mToolbarDividerView.setVisibility(View.VISIBLE);
            }
            View view = findViewById(R.id.aritcle_content_reply_bottombar);
            if(view instanceof ArticleCommentBottomBarView){
                ((ArticleCommentBottomBarView)view).setAnimationEnable(true);
                view.setVisibility(View.GONE);
            }
        } else {
            if(mToolbar != null){
                mToolbar.setVisibility(View.GONE);
            }
            if(mToolbarDividerView != null){
                mToolbarDividerView.setVisibility(View.GONE);
            }
            View view = findViewById(R.id.aritcle_content_reply_bottombar);
            if(view instanceof ArticleCommentBottomBarView){
                ((ArticleCommentBottomBarView)view).setAnimationEnable(false);
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Last orientation handled by onConfigurationChanged, so configuration changes that don't
     * rotate the screen do nothing here.
     */
    private int mOldOrientation = Configuration.ORIENTATION_PORTRAIT;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // In multi-window mode, configuration changes go straight to the framework without
        // full-screen handling.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()){
            super.onConfigurationChanged(newConfig);
            return;
        }

        // On a real orientation change the UI is synced to the new orientation: landscape hides
        // the bars and enters full screen, portrait restores them, and the article view is told
        // the same. Rotating from portrait to landscape, for example, sets mFullScreen to true,
        // and the orientation listener then uses that flag.
        if(mOldOrientation != newConfig.orientation){
            mOldOrientation = newConfig.orientation;
            boolean fullScreen = isFullScreen();
            toggleHideyBar(isFullScreen());
            toggleFullScreen(fullScreen);
            mFullScreen = fullScreen;
            if(isFullScreen()) {
                setFullScreen();
            } else {
                quitFullScreen();
            }
            ArticleContentView articleContentView = getCurContentView();
            if(articleContentView != null) {
                articleContentView.toggleFullScreen(fullScreen);
            }
        }
        // In the normal path, super runs last, after the full-screen state has been updated.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 监听屏幕旋转事件
     */
    private void initOrientation() {
        // Built only once. The listener reads sensor angles at UI rate but does nothing until it
        // is enabled.
        if(mOrientationEventListener != null) {
            return;
        }
        mOrientationEventListener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_UI) {

            @Override
            public void onOrientationChanged(int orientation) {
                // When the setting reads 0 outside full screen, the orientation is released to
                // unspecified and the callback stops. In full screen the value is treated as 1, so
                // rotation handling goes on.
                int orientationParam = SystemUtils2.getAutoRotationSetting(getApplicationContext()); //屏幕是否锁定
                if (orientationParam == 0) {
                    if (mFullScreen) {
                        orientationParam = 1;
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        orientationParam = 0;
                    }

                }

                // Stops when the activity already follows the sensor freely. The sensor-locked
                // requests below therefore happen once per mismatch before handing back to SENSOR.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR
                        || orientationParam == 0 || orientation == ORIENTATION_UNKNOWN) {
                    //当前为屏幕旋转模式或 系统不允许旋转或为未知方向
                    return;
                }

                // Angles are bucketed with dead zones between them: 351 to 359 and 0 to 9 are
                // upright, 71 to 109 is 90, 161 to 199 is 180 and 251 to 289 is 270. Anything
                // else, such as 45, is undefined and ignored.
                if (orientation > 350 || orientation < 10) {
                    mScreenExifOrientation = ExifInterface.ORIENTATION_NORMAL; //竖屏
                } else if (orientation > 70 && orientation < 110) {
                    mScreenExifOrientation = ExifInterface.ORIENTATION_ROTATE_90;
                } else if (orientation > 160 && orientation < 200) {
                    mScreenExifOrientation = ExifInterface.ORIENTATION_ROTATE_180;
                } else if (orientation > 250 && orientation < 290) {
                    mScreenExifOrientation = ExifInterface.ORIENTATION_ROTATE_270;
                } else {
                    //无法确定方向
                    mScreenExifOrientation = ExifInterface.ORIENTATION_UNDEFINED;

                }

                if (mScreenExifOrientation == ExifInterface.ORIENTATION_UNDEFINED) {
                    //无法确定方向
                    return;
                }

                // Only mismatches act. Full screen held in a non-upright position goes to sensor
                // landscape, and non-full-screen held upright goes to sensor portrait; each then
                // switches to SENSOR. At 80 degrees in full screen, for example, the landscape
                // request is made, while at 80 degrees outside full screen nothing happens.
                if (mFullScreen && mScreenExifOrientation != ExifInterface.ORIENTATION_NORMAL) {
                    //全屏播放状态，当前屏幕非竖屏方向，则横屏播放
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    //设置方向跟随屏幕方向，才会继续监听旋转
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else if (!mFullScreen && mScreenExifOrientation == ExifInterface.ORIENTATION_NORMAL) {
                    //当前屏幕方向正常 播放状态为竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    //设置方向跟随屏幕方向，才会继续监听旋转
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        };
    }

    /**
     * Last bucketed rotation as an ExifInterface constant, written only by the orientation
     * listener.
     */
    private int mScreenExifOrientation = ExifInterface.ORIENTATION_NORMAL;
    private OrientationEventListener mOrientationEventListener;

    /**
     * Opens a non-cancelable confirmation for an external open request on the matching page.
     * Requests without a callback are ignored, and any earlier dialog is dismissed first.
     */
    public void onEventMainThread(OpenInfo openInfo){
        if(!isCurrentPage(openInfo.type, openInfo.url) || openInfo.callback == null){
            return;
        }
        destroyDialog();
        mAdBlockDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.pay_attentions)
                .setMessage(openInfo.name)
                .setCancelable(false)
                .setPositiveButton(R.string.continue_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The continue button passes the icon URL, with ctrl_type=9 added to the
                        // common parameters, to the callback. Each button reports its own code by
                        // calling the ThirdAppEvent handler directly rather than posting to
                        // EventBus.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("ctrl_type", "9");
                        openInfo.callback.onResult(UrlUtils.appendCommonParams(getApplicationContext(), openInfo.iconUrl, map));
                        onEventMainThread(new ThirdAppEvent("t2232", openInfo.iconUrl, openInfo.iconUrl, "1"));
                    }
                })
                .setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only reports t2231; the callback is not invoked.
                        onEventMainThread(new ThirdAppEvent("t2231", openInfo.iconUrl, openInfo.iconUrl, "1"));
                    }
                })
                .setNeutralButton(R.string.field_text, new DialogInterface.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports t2233 and adds the URL's host to AdBlockManager's allowed list;
                        // an empty host is skipped.
                        onEventMainThread(new ThirdAppEvent("t2233", openInfo.iconUrl, openInfo.iconUrl, "1"));
                        String host = UrlHelper.getHost2(openInfo.iconUrl);
                        if (!TextUtils.isEmpty(host)) {
                            AdBlockManager.getInstance().addAllowedUrl(host);
                        }
                    }
                })
                .show();
    }

    /**
     * Only position 1 is handled. The feedback guide is anchored to the settings action unless the
     * event is flagged, in which case it is hidden. Push article screens and a dropped presenter
     * skip this.
     */
    public void onEventMainThread(PageIndexEvent pageIndexEvent) {
        switch (pageIndexEvent.getPosition()) {
            case 1:
                if (mFeedbackGuidePresenter == null || (this instanceof PushArticleActivity)) {
                    return;
                }
                if (!pageIndexEvent.getFlagged()) {
                    View moreView = mToolbar.findViewById(R.id.action_settings);
                    mFeedbackGuidePresenter.showGuidePopupWindow(moreView);
                } else {
                    mFeedbackGuidePresenter.hideGuidePopupWindow();
                }
                break;
        }
    }

    public void onEventMainThread(ThirdAppEvent thirdAppEvent) {
        ArticleContentView curContentView = getCurContentView();
        if (curContentView == null) {
            return;
        }
        // The delay is whole seconds since the current web content started loading. For example,
        // 7300 ms gives 7, and a t0111 event with a delay over 5 is not reported.
        long delta = System.currentTimeMillis() - curContentView.getStartLoadWeb3Time();
        long delay = delta / 1000;
        String delayStr = String.valueOf(delay);
        String eventCode = thirdAppEvent.eventCode;
        if (TextUtils.equals(eventCode, "t0111") && delay > 5) {
            return;
        }
        String pk = thirdAppEvent.pk;
        String url = thirdAppEvent.url;
        String appId = null, apiId = null;
        // The app id comes from the article's app ids and falls back to the channel key when those
        // are empty. With no article model, both ids stay null and are reported that way.
        ArticleModel articleModel = curContentView.getArticleModel();
        if (articleModel != null) {
            appId = articleModel.getApp_ids();
            if (TextUtils.isEmpty(appId)) {
                ChannelModel channelModel = curContentView.getChannelModel();
                if (channelModel != null) {
                    appId = channelModel.getPk();
                }
            }
            apiId = articleModel.getPk();
        }
        AdStatReporter.reportAdClick(appId, apiId, pk, url, delayStr, eventCode, ArticleContentProBaseActivity.this);
    }

    private void destroyDialog() {
        if (mAdBlockDialog == null) {
            return;
        }
        mAdBlockDialog.dismiss();
        mAdBlockDialog = null;
    }

    /**
     * Uses the immersive color unless it equals -1, in which case a dedicated send-text color
     * resource is used.
     */
    public int getSendCommentTextColor() {
        int immersiveColor = getFactImmersiveColor();
        return immersiveColor == -1 ? getResources().getColor(R.color.white_template_comment_send_tv_color) : immersiveColor;
    }

    @Override
    public void shortVideoPause() {
        // Pauses the video of the current article only; other pages are not touched.
        ArticleContentView curContentView = getCurContentView();
        if (curContentView != null) {
            curContentView.videoOnPause();
        }
    }

    public void onEventMainThread(CodeMessageEvent event) {
        if(isPaused){
            return;
        }
        // Code 3 runs the comment handler and code 5 the share toggle. Other codes, and every code
        // while paused, are ignored.
        switch (event.code) {
            case 3:
                onOptionsCommentEvent();
                break;
            case 5:
                onOptionsMoreShareEvent();
                break;
        }
    }

    public void onEventMainThread(HideEvent event) {
        // Tells the current article view to hide its new-tips hint, if one exists.
        ArticleContentView contentView = getCurContentView();
        if (contentView != null) {
            contentView.notifyNewTipsHide();
        }
    }

    private void registerSupervisorDialog() {
        // Removes any earlier task first, so a resume never leaves two of this screen's tasks
        // queued in the article_content registry.
        unRegisterSupervisorDialog();
        userAgreement = new AdTaskRegistry.ConfirmDialogTask(this, 1);
        AdTaskRegistry.getOrCreate("article_content").enqueue(userAgreement);
    }

    private void unRegisterSupervisorDialog() {
        // Does nothing when no task is held, so repeated calls remove the task only once.
        if (userAgreement == null) {
            return;
        }
        AdTaskRegistry.getOrCreate("article_content").remove(userAgreement);
        userAgreement = null;
    }

    /**
     * Task queued by registerSupervisorDialog; null before the first resume and after each pause.
     */
    private AdTaskRegistry.AdTask userAgreement;
}
