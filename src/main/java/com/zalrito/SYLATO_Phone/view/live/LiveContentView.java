/*
 * Builds and runs the live-room screen. The top area is either a video player or an image banner,
 * with a tab strip and fragment pager below it, an activity ad panel, and a bottom bar that is
 * either a comment input with emoji buttons or a share bar. The owner fills it in after inflation
 * through setTabInfos, bindLiveDetail, setHostSnsUserInfo and setEmojiConfig, and onMeasure places
 * the children itself by stacking them with top margins in a running height. Comment sending and
 * subscribe or follow checks run in LiveRequestTask, which holds the view weakly and reports back
 * through the on...Result methods. Emoji counts travel over a LiveSocketClient whose messages
 * arrive through EmojiMessageHandler, and EventBus events are handled only between attach and
 * detach, with release meant as the final call.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ActiveHolder;
import com.zalrito.SYLATO_Phone.event.MutableIntBox;
import com.zalrito.SYLATO_Phone.event.SnsUserFlagEvent;
import com.zalrito.SYLATO_Phone.event.StateEvent;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveActivityInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveDetailInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiMsgModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveSubscribeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveSubscribeToolbarModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.video.PlayControllerView;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.webview.UrlDispatcher;
import com.zalrito.SYLATO_Phone.view.featurepro.UnderlinedTextView;
import com.zalrito.SYLATO_Phone.view.life.BannerSwitchView;
import com.zalrito.SYLATO_Phone.view.life.CanScrollViewPager;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;
import com.zalrito.SYLATO_Phone.view.snspro.SnsFollowTask;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 直播详情主容器 View。
 *
 * <p>负责视频播放、评论区、Tab 切换、手势交互等核心逻辑。
 */
public class LiveContentView extends FrameLayout implements
    View.OnClickListener, LiveEmojiBottomView.EmojiClickListener, LiveRemoveableAdView.AdClickListener, LiveWriteCommentFragment.CommentCallback {

    private VideoLiveView videoLiveView;
    /** 播放器状态*/
    private TextView statusTextView;
    /** 主播 图文  banner */
    private BannerSwitchView headSwitchView;
    /**
     * Only exposed through getBackImage; this class attaches no listener to it.
     */
    private ImageView backImage;
    private ImageView titleShareButton;
    private View headerBgView;
    private View topToolbar;
    private UnderlinedTextView titleTextView;
    private ImageView commentCrossButton;
    private TextView subscribeButton;
    private CanScrollViewPager mainPager;
    private LiveTabLayoutView tabLayoutView;
    private View videoDivider;
    private LiveAdContentView adContentView;
    private LiveAdWebLayout adWebLayout;
    /** 顶部主播信息*/
    private LiveHostHeadView hostHeadView;
    private ToastHelper toast;
    /** 加载视图 */
    private GlobalLoadingView globalLoadingView;
    /** 评论发送栏 */
    private View commentSendContent;
    private View commentDivider;
    /**
     * Natural height of the comment send bar, measured once in onFinishInflate; the expand
     * animation runs between 0 and this value, and onMeasure subtracts it from the pager height.
     */
    private int commentSendHeight;
    private View commentIcon;
    private View commentIconTitle;
    private View commentEdit;
    private LiveEmojiBottomView emojiBottomView;
    private LiveEmojiContentView emojiBg;
    private View emojiEndSpace;
    private ImageView commentShareButton;
    private View bottomShareContent;
    private View shareBg;
    private View talkBg;
    /**
     * Time of the last StateEvent that was acted on; later events within 300 ms of it are dropped.
     */
    private long lastEventTime;
    /**
     * Endpoint that performs a subscribe, taken from the subscribe info in bindSubscribeInfo.
     */
    private String subscribeSetUrl;
    /**
     * Endpoint that reads subscription or follow state, used by the check and follow requests.
     */
    private String subscribeGetUrl;
    /**
     * Time of the previous emoji tap, updated on every tap, so the 300 ms send gap is measured
     * from the last tap and not from the last send.
     */
    private long lastEmojiTime;
    private LiveSocketClient socketClient;
    private EmojiMessageHandler emojiMessageHandler;


    /**
     * Kept so onCommentSent can find the user tab and switch the pager to it.
     */
    ArrayList<LiveTabInfoModel> tabInfos;
    /**
     * Running per-key tap counts; the whole list is sent over the socket, not just the latest tap.
     */
    ArrayList<LiveEmojiInfoModel> emojiInfos;
    /**
     * True while the emoji area is expanded; setCommentAreaExpanded uses it to skip repeat
     * animations, onMeasure uses it to size the pager, and onEmojiMessage uses it to drop incoming
     * emojis while collapsed.
     */
    private boolean emojiVisible;
    private int initialWidth;
    /**
     * Width divided by height of the video, used to derive videoHeight; setFullLiveView switches
     * it between the screen ratio and the fixed default.
     */
    private float videoAspectRatio = VideoLiveView.DEFAULT_ASPECT_RATIO;
    /**
     * Chooses whether onMeasure stacks the content below the video player or below the image
     * banner.
     */
    private boolean isVideoLive;
    private boolean isFullScreen;
    private LiveTabFragmentAdapter tabAdapter;
    /**
     * Index shared by the tab listener, the pager, comment sending and scroll checks; it is kept
     * across repeated setTabInfos calls.
     */
    private int currentTabIndex;
    /**
     * 用记录评论是评论主评论还是楼中楼*/
    private String commentId;
    /**
     * Set together with commentId and commentType when replying to a comment, and cleared as a
     * group by clearCommentTarget.
     */
    private String replyAuthorName;
    private String commentType;
    /**
     * Time of the last editor open attempt; it is updated even when the attempt is rejected.
     */
    private long lastCommentClickTime;
    private float touchStartY;
    private float touchStartX;
    /**
     * Scroll offset of the current tab's fragment when the finger went down; any nonzero value
     * makes the whole gesture count as horizontal.
     */
    private int webViewScrollYAtDown = 0;
    /**
     * Once set during a move, the remaining MOVE and UP events of the gesture are consumed here.
     */
    boolean isTouchIntercepted = false;
    private final int animDurationMillis = 200;
    private boolean isHorizontalSwipe = false;
    /**
     * Vertical movement below this many pixels is ignored when deciding whether to intercept.
     */
    private final int touchSlopPx = 15;
    private PlayControllerView controllerView;
    private View fullscreenButton;
    private boolean isFullLiveView;
    /**
     * True only when no tab reports isUser; true shows the share bar and false shows the comment
     * send bar.
     */
    private boolean hasUserTab;
    /**
     * Set by enterCommentMode; in full live view it makes onMeasure hide the tab strip and the
     * pager.
     */
    private boolean isCommentEditing;

    /**
     * Until this is set, touch events go straight to the default dispatch with no swipe tracking.
     */
    private boolean loadInitFinished;
    /**
     * 最新 UI 数据模型引用 */
    private LiveDetailInfoModel liveDetailInfo;
    /**
     * Turned off in full screen so that shouldInterceptSwipe returns false.
     */
    private boolean swipeEnabled = true;
    /**
     * Screen width over height, computed in updateLayoutSizes; for a 1080 by 1920 screen it is
     * 0.5625.
     */
    private float fullScreenAspectRatio = 0.6f;
    private String liveId;
    /**
     * False until onFinishInflate ends; onMeasure returns at once before that, and
     * setCommentAreaExpanded runs even when the state looks unchanged.
     */
    private boolean layoutReady = false;
    private boolean hasStatText;
    private SnsUserModel hostSnsUser;
    /**
     * True when the viewer is known not to be subscribed, either from the check result or because
     * nobody is logged in.
     */
    private boolean isNotSubscribed;
    /**
     * Set for push-type subscribe info seen in a silent bind; it routes requestSubscribe to the
     * login-subscribe request and blocks requestSubscribeStatus.
     */
    private boolean pendingSubscribe;
    private boolean shouldAutoPlay;
    /**
     * Only the most recent request is kept, so release cancels that one and no earlier task still
     * running.
     */
    private LiveRequestTask currentRequestTask;
    /**
     * Width over height for the image banner; a 1080 px wide screen gives a banner height of 1080
     * / 2.34375 = 460 after truncation.
     */
    public static float IMAGE_ASPECT_RATIO = 2.34375F;

    /**
     * Auto play starts enabled; updateAutoPlay can later replace it with the player's actual
     * state.
     */
    public LiveContentView(Context context) {
        super(context);
        shouldAutoPlay = true;
        initView(context);
    }

    public LiveContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shouldAutoPlay = true;
        initView(context);
    }

    private void initView(Context context) {
        isFullLiveView = false;
        isCommentEditing = false;
        // Inflating into this view triggers onFinishInflate, which looks up all the children and
        // finishes setup.
        inflate(context, R.layout.live_content_view_layout, this);
        emojiMessageHandler = new EmojiMessageHandler(this);
        emojiInfos = new ArrayList<>();
    }

    /**
     * Sizes the banner from the screen width and IMAGE_ASPECT_RATIO, and the video from the screen
     * width and videoAspectRatio. In full live view the video params are left as they are, but
     * videoHeight is still needed by onMeasure.
     */
    private void updateLayoutSizes() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        fullScreenAspectRatio = (metrics.widthPixels * 1f) / metrics.heightPixels;
        FrameLayout.LayoutParams headParams = (LayoutParams) headSwitchView.getLayoutParams();
        int newHeadSwitchHeight = (int) (metrics.widthPixels / IMAGE_ASPECT_RATIO);
        if (headParams != null) {
            headParams.width = metrics.widthPixels;
            headParams.height = newHeadSwitchHeight;
        } else {
            headParams = new LayoutParams(metrics.widthPixels, newHeadSwitchHeight);
        }
        headSwitchView.setLayoutParams(headParams);
        FrameLayout.LayoutParams videoParams = (LayoutParams) videoLiveView.getLayoutParams();
        if (!isFullLiveView) {
            // For example, width 1080 at ratio 1.7777778 gives 607, which onMeasure uses as the
            // video height when not in full screen.
            videoHeight = (int) (metrics.widthPixels / videoAspectRatio);
            if (videoParams != null) {
                videoParams.width = metrics.widthPixels;
                videoParams.height = videoHeight;
            } else {
                videoParams = new LayoutParams(metrics.widthPixels, videoHeight);
            }
            videoLiveView.setLayoutParams(videoParams);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        commentShareButton = (ImageView) findViewById(R.id.live_comment_share_button);
        bottomShareContent = findViewById(R.id.live_bottom_share_content);
        globalLoadingView = (GlobalLoadingView) findViewById(R.id.live_global_loading);
        globalLoadingView.setSupportNightModel(false);
        hostHeadView = (LiveHostHeadView) findViewById(R.id.live_top_host_head_view);
        videoLiveView = (VideoLiveView) findViewById(R.id.video_live_view);
        statusTextView = (TextView) findViewById(R.id.live_view_status);
        headSwitchView = (BannerSwitchView) findViewById(R.id.image_live_head_switch_view);
        backImage = (ImageView) findViewById(R.id.live_title_back);
        titleShareButton = (ImageView) findViewById(R.id.live_title_share);
        headerBgView = findViewById(R.id.live_header_bg);
        topToolbar = findViewById(R.id.live_top_toolbar);
        titleTextView = (UnderlinedTextView) findViewById(R.id.live_head_text_title);
        commentCrossButton = (ImageView) findViewById(R.id.live_comment_cross_btn);
        mainPager = (CanScrollViewPager) findViewById(R.id.live_main_pager);
        tabLayoutView = (LiveTabLayoutView) findViewById(R.id.live_main_tabs);
        videoDivider = findViewById(R.id.video_live_content_view_divider);
        emojiBg = (LiveEmojiContentView) findViewById(R.id.live_emoji_content_view);
        adContentView = (LiveAdContentView) findViewById(R.id.live_ad_content_view);
        commentSendContent = findViewById(R.id.live_comment_send_content);
        commentIcon = findViewById(R.id.live_comment_ic);
        commentIconTitle = findViewById(R.id.live_comment_ic_title);
        commentDivider = findViewById(R.id.live_comment_divider);
        commentEdit = findViewById(R.id.live_comment_edit);
        emojiEndSpace = findViewById(R.id.live_emoji_end_space);
        emojiBottomView = (LiveEmojiBottomView) findViewById(R.id.live_emoji_bottom_view);
        shareBg = findViewById(R.id.live_share_bg);
        talkBg = findViewById(R.id.live_talk_bg);

        // Needs headSwitchView and videoLiveView from the lookups above, so it must come after
        // them.
        updateLayoutSizes();
        commentCrossButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterCommentMode();
            }
        });
        // The subscribe button lives inside the tab layout view, so its click is routed to this
        // class's onClick.
        subscribeButton = tabLayoutView.getSubscribeButton();
        subscribeButton.setOnClickListener(this);
        adContentView.getAdView().setListener(this);
        adWebLayout = (LiveAdWebLayout) findViewById(R.id.live_ad_webview);
        commentIconTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitCommentMode();
            }
        });
        commentIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitCommentMode();
            }
        });
        commentEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the edit field starts a top-level comment, so any earlier reply target
                // is dropped before the editor opens.
                clearCommentTarget();
                openCommentEditor();
            }
        });
        // Measured unconstrained so the natural height is known before any layout pass; the later
        // height animation depends on it.
        if (commentSendHeight == 0) {
            int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            commentSendContent.measure(widthSpec, heightSpec);
            commentSendHeight = commentSendContent.getMeasuredHeight();
        }
        headbarHeight = getResources().getDimensionPixelSize(R.dimen.sylato_headbar_height);

        // A zero-length animation that sets the header background and title to fully transparent
        // at once.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(headerBgView, "alpha", 1, 0),
                ObjectAnimator.ofFloat(titleTextView, "alpha", 1, 0)
        );
        animatorSet.setDuration(0).start();

        // Runs before layoutReady becomes true, so the guard in setCommentAreaExpanded lets this
        // first collapse through even though emojiVisible is already false.
        setCommentAreaExpanded(false);
        emojiBottomView.setEmojiClickListener(this);
        emojiBottomView.setEmojiContentView(emojiBg);
        // From here on, onMeasure does real work and setCommentAreaExpanded skips calls that do
        // not change the state.
        layoutReady = true;
    }

    public void setLoopShow(boolean b) {
        if (headSwitchView != null) {
            headSwitchView.setLoopShow(b);
        }
    }

    /**
     * A null or empty list leaves the current tabs untouched. Otherwise the pager gets a new
     * adapter, the tab strip is rebuilt from it, and the comment area is expanded or collapsed to
     * match the current tab's isShowInput.
     */
    public void setTabInfos(ArrayList<LiveTabInfoModel> tabInfos, FragmentManager fragmentManager) {
        if ((tabInfos == null) || (tabInfos.size() == 0)) {
            return;
        }
        this.tabInfos = tabInfos;
        updateInputVisibility(tabInfos);

        tabAdapter = new LiveTabFragmentAdapter(fragmentManager, this);
        tabAdapter.setTabInfos(tabInfos);
        mainPager.setAdapter(tabAdapter);
        // Keeps two pages on each side alive, so moving between neighbouring tabs does not rebuild
        // their fragments.
        mainPager.setOffscreenPageLimit(2);

        TabLayout tabLayout = tabLayoutView.getTabLayout();
        if (tabLayout.getTabCount() > 0) {
            // Old tabs are removed so a second call does not append to them.
            tabLayout.removeAllTabs();
        }

        // Handler 处理延迟刷新
        TabSwitchHandler tabSwitchHandler = new TabSwitchHandler(this);
        tabLayout.setTabHandler(tabSwitchHandler);

        // Three or more tabs turns on the tab layout's first-tab space flag.
        if (tabInfos.size() >= 3) {
            tabLayout.setNeedFirstTabSpace(true);
        }

        tabLayout.setupWithAdapter(tabAdapter);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting only keeps the pager in step and does not reload or change the input
                // area.
                currentTabIndex = tab.getPosition();
                if (mainPager.getCurrentItem() != currentTabIndex) {
                    mainPager.setCurrentItem(currentTabIndex);
                }

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTabIndex = tab.getPosition();
                if (mainPager.getCurrentItem() != currentTabIndex) {
                    mainPager.setCurrentItem(currentTabIndex);
                }
                LiveTabInfoModel liveTabInfoModel = tabAdapter.getTabInfo(currentTabIndex);
                if (liveTabInfoModel != null) {
                    setCommentAreaExpanded(liveTabInfoModel.isShowInput());
                }
                // A tab flagged by onCommentsUpdated is reloaded when the user selects it, and the
                // flag is cleared in refreshCurrentTab.
                if(tab.hasUpdate()){
                    tabAdapter.setFragmentSelected(currentTabIndex, false);
                    refreshCurrentTab();
                }

                if(adContentView != null){
                    adContentView.setNeedChange(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

        });

        mainPager.addOnPageChangeListener(tabLayoutView.getTabLayout().getPageChangeListener());
        // Applies the input state of the current tab at once, because no selection callback fires
        // for the starting tab.
        LiveTabInfoModel liveTabInfoModel = tabAdapter.getTabInfo(currentTabIndex);
        if (liveTabInfoModel != null) {
            setCommentAreaExpanded(liveTabInfoModel.isShowInput());
        }
    }

    /**
     * 存在用户评论 tab 时显示评论发送栏，否则显示底部分享栏
     * */
    private void updateInputVisibility(ArrayList<LiveTabInfoModel> tabInfos) {
        // Starts true and drops to false at the first non-null tab that reports isUser; for tabs
        // where only the third is a user tab the loop stops at index 2 with false.
        hasUserTab = true;
        for (int i = 0; i < tabInfos.size(); i++) {
            LiveTabInfoModel tabInfo = tabInfos.get(i);
            if (tabInfo != null && tabInfo.isUser()) {
                hasUserTab = false;
                break;
            }
        }
        bottomShareContent.setVisibility(hasUserTab ? VISIBLE : GONE);
        commentSendContent.setVisibility(hasUserTab ? GONE : VISIBLE);
    }

    /**
     * Does nothing when the tab at currentTabIndex does not exist or no adapter has been set;
     * otherwise it clears the update flag and reloads that fragment.
     */
    public void refreshCurrentTab() {
        TabLayout tabLayout = tabLayoutView.getTabLayout();
        TabLayout.Tab tab = tabLayout.getTabAt(currentTabIndex);
        if (tab != null) {
            if(tabAdapter!=null) {
                tab.setHasUpdate(false);
                tabAdapter.loadFragment(currentTabIndex);
            }
        }
    }

    /**
     * Refreshes the current tab when it receives message code REFRESH_INVOKE_TAB. It holds the
     * view weakly, so queued messages do not keep a released view alive and are dropped once it is
     * collected.
     */
    private static class TabSwitchHandler extends Handler {
        private final int REFRESH_INVOKE_TAB = 0x1E61;
        WeakReference<LiveContentView> viewWeakReference;

        public TabSwitchHandler(LiveContentView contentView) {
            viewWeakReference = new WeakReference<>(contentView);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_INVOKE_TAB) {
                LiveContentView contentView = viewWeakReference.get();
                if (contentView != null) {
                    contentView.refreshCurrentTab();
                }
            }
        }
    }

    /**
     * Only the subscribe button is handled; a logged-out user is sent to the login screen with
     * request codes 17 and 18 instead of subscribing.
     */
    @Override
    public void onClick(View v) {
        if(getContext() == null) {
            return;
        }
        if (v == subscribeButton) {
            boolean isLogin = AppSettings.getInstance(getContext()).isLoggedIn();
            if (isLogin) {
                requestSubscribe();
            } else {
                SnsLoginNavigator.startSnsLoginForResult(getContext(), 17, 18);
            }
        }
    }

    /**
     * False when no host user is set or no one is logged in (empty uid); otherwise it compares the
     * logged-in uid with the host's uid.
     */
    private boolean isSelfHost() {
        if (hostSnsUser == null) {
            return false;
        } else {
            String uid = AppSettings.getInstance(getContext()).getUid();
            if (TextUtils.isEmpty(uid)) {
                return false;
            } else {
                return uid.equals(hostSnsUser.getUid());
            }
        }
    }

    /**
     * When a push-type subscribe is pending and no host user is known, it sends the
     * login-subscribe request, which adds the device token. Otherwise it refuses and hides the
     * button for the viewer's own room, or sends a plain subscribe. Both paths call
     * subscribeSetUrl and report to onSubscribeResult.
     */
    public void requestSubscribe() {
        if (!AppSettings.getInstance(getContext()).isLoggedIn()) {
            return;
        }
        if (!(pendingSubscribe && (hostSnsUser == null))) {
            if (isSelfHost()) {
                DialogUtils.showToastResId(R.string.live_subscribe_self_error, Gravity.BOTTOM, getContext());
                tabLayoutView.hideSubscribe();
                return;
            } else {
                currentRequestTask = new LiveRequestTask(this, hostSnsUser, getContext(), RequestType.SUBSCRIBE);
                currentRequestTask.execute(subscribeSetUrl);
            }
        } else {
            currentRequestTask = new LiveRequestTask(this, hostSnsUser, getContext(), RequestType.LOGIN_SUBSCRIBE);
            currentRequestTask.execute(subscribeSetUrl);
        }
    }

    /**
     * Every tap updates the local count and the on-screen head, but the counts go to the socket
     * only when at least 300 ms have passed since the previous tap. With taps at 1000, 1200 and
     * 1600 ms, the second is not sent (200 ms) and the third is (400 ms), carrying all counts so
     * far.
     */
    @Override
    public void onEmojiClick(String key) {
        long currentTime = System.currentTimeMillis();
        boolean allowSend = currentTime - lastEmojiTime >= 300;
        lastEmojiTime = currentTime;
        if (emojiInfos == null) {
            return;
        }
        emojiBg.showHead(key);
        updateEmojiCount(key);
        if (allowSend && (socketClient != null)) {
            socketClient.sendEmojis(emojiInfos);
        }
    }

    /**
     * Finds the entry for the key, or appends a new one, and adds one to its count. The loop does
     * not stop at a match, so with duplicate keys the last match gets the increment. An empty key
     * is ignored.
     */
    private void updateEmojiCount(String key) {
        if ((emojiInfos == null) || TextUtils.isEmpty(key)) {
            return;
        }
        LiveEmojiInfoModel found = null;
        for (int i = 0; i < emojiInfos.size(); i++) {
            LiveEmojiInfoModel item = emojiInfos.get(i);
            if ((item != null) && key.equals(item.getKey())) {
                found = item;
            }
        }
        if (found == null) {
            found = new LiveEmojiInfoModel();
            emojiInfos.add(found);
        }
        found.setKey(key);
        found.setNum(found.getNum() + 1);
    }

    /**
     * The ad URL's query parameters decide the path. need_login set to y, in any case, while
     * logged out sends the user to login with codes 17 and 19 and does not open the panel.
     * Otherwise the URL is rebuilt through UrlDispatcher and the panel is shown. If the URL yields
     * no parameter map, it is shown unchanged.
     */
    @Override
    public void onAdClick() {
        if (adWebLayout != null) {
            String activityUrl = adWebLayout.getActivityUrl();
            HashMap<String, String> params = UrlParamUtils.parseUrlParams(activityUrl);
            if (params != null) {
                String needLogin = params.get("need_login");
                if (("y".equalsIgnoreCase(needLogin)) && !AppSettings.getInstance(getContext()).isLoggedIn()) {
                    SnsLoginNavigator.startSnsLoginForResult(getContext(), 17, 19);
                    return;
                } else {
                    UrlDispatcher urlDispatcher = new UrlDispatcher(getContext(), adWebLayout.getWebView());
                    adWebLayout.setActivityUrl(urlDispatcher.buildUrlWithParams(params, activityUrl));
                }
            }
            adWebLayout.show();
        }
    }

    /**
     * Video height in pixels for the non-full-screen layout, set in updateLayoutSizes.
     */
    private int videoHeight = 0;

    /**
     * Lays the children out as a vertical stack: contentHeight adds up the header, divider and tab
     * strip heights, and each later child gets that sum as its top margin. With a 1920 px height,
     * a 607 px video, a 1 px divider, 120 px tabs and a 150 px send bar, the pager gets margin 728
     * and height 1920 - 728 - 150 = 1042 when the emoji area is open or hasUserTab is true.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!layoutReady) {
            return;
        }
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (initialWidth == 0) {
            initialWidth = widthSize;
        }
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        FrameLayout.LayoutParams videoParams = (LayoutParams) videoLiveView.getLayoutParams();
        int contentHeight = 0;
        if (isVideoLive) {
            videoParams.width = widthSize;
            // Full screen and full live view both stretch the video to the whole height.
            if (!isFullScreen && !isFullLiveView) {
                videoParams.height = videoHeight;
            } else {
                videoParams.height = heightSize;
            }
            measureChildWithMargins(videoLiveView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            videoLiveView.setLayoutParams(videoParams);
            // In full live view the video fills the screen, but the content below still starts at
            // the normal videoHeight, so the tabs and pager overlay the video.
            int videoHostHeight = isFullLiveView ? videoHeight : videoParams.height;
            contentHeight += videoHostHeight;
        } else {
            measureChildWithMargins(headSwitchView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int headSwitchHeight = headSwitchView.getMeasuredHeight();
            contentHeight += headSwitchHeight;
        }
        // The ad web layout is pushed down one full height by its top margin, and its top padding
        // matches the header height.
        if (adWebLayout.getVisibility() == VISIBLE) {
            measureChildWithMargins(adWebLayout, widthMeasureSpec, 0, heightMeasureSpec, 0);
            FrameLayout.LayoutParams adWebViewParams = (LayoutParams) adWebLayout.getLayoutParams();
            adWebViewParams.height = heightSize;
            adWebViewParams.width = widthSize;
            adWebViewParams.setMargins(0, heightSize, 0, 0);
            adWebLayout.setPadding(0, contentHeight, 0, 0);
        }

        FrameLayout.LayoutParams statusParams = (LayoutParams) statusTextView.getLayoutParams();
        measureChildWithMargins(statusTextView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int margin12dp = BitmapUtils.dpToPx(getContext(), 12);
        statusParams.setMargins(0, margin12dp, margin12dp, 0);
        statusTextView.setLayoutParams(statusParams);
        if (videoDivider.getVisibility() == VISIBLE) {
            measureChildWithMargins(videoDivider, widthMeasureSpec, 0, heightMeasureSpec, contentHeight);
            statusParams = (LayoutParams) videoDivider.getLayoutParams();
            statusParams.setMargins(0, contentHeight, 0, 0);
            videoDivider.setLayoutParams(statusParams);
            int videoDivideHeight = videoDivider.getMeasuredHeight();
            contentHeight += videoDivideHeight;
        }

        if (tabLayoutView.getVisibility() == VISIBLE || isFullLiveView) {
            measureChildWithMargins(tabLayoutView, widthMeasureSpec, 0, heightMeasureSpec, contentHeight);
            FrameLayout.LayoutParams tabParams = (LayoutParams) tabLayoutView.getLayoutParams();
            tabParams.setMargins(0, contentHeight, 0, 0);
            tabLayoutView.setLayoutParams(tabParams);

            measureChildWithMargins(commentCrossButton, widthMeasureSpec, 0, heightMeasureSpec, contentHeight);
            statusParams = (LayoutParams) commentCrossButton.getLayoutParams();
            statusParams.setMargins(0, contentHeight, 0, 0);
            commentCrossButton.setLayoutParams(statusParams);
            contentHeight += tabLayoutView.getMeasuredHeight();
        }

        // Only full live view while commenting hides the tab strip; every other measure pass makes
        // it visible again.
        if (isFullLiveView && isCommentEditing) {
            tabLayoutView.setVisibility(INVISIBLE);
        } else {
            tabLayoutView.setVisibility(VISIBLE);
        }

        if (mainPager.getVisibility() == VISIBLE || isFullLiveView) {
            measureChildWithMargins(mainPager, widthMeasureSpec, 0, heightMeasureSpec, contentHeight);
            statusParams = (LayoutParams) mainPager.getLayoutParams();
            statusParams.setMargins(0, contentHeight, 0, 0);
            statusParams.height = heightSize - contentHeight - ((emojiVisible || hasUserTab) ? commentSendHeight : 0);
            mainPager.setLayoutParams(statusParams);
        }
        // 取最后一次测量的子 View 的高度
        int pagerHeight = statusParams.height;
        if (isFullLiveView && isCommentEditing) {
            mainPager.setVisibility(INVISIBLE);
        } else {
            mainPager.setVisibility(VISIBLE);
        }

        // The emoji area sits exactly over the pager, at the same top margin and height.
        if (emojiBg.getVisibility() == VISIBLE) {
            measureChildWithMargins(emojiBg, widthMeasureSpec, 0, heightMeasureSpec, contentHeight);
            FrameLayout.LayoutParams emojiBgLayoutParams = (LayoutParams) emojiBg.getLayoutParams();
            emojiBgLayoutParams.setMargins(0, contentHeight, 0, 0);
            emojiBgLayoutParams.height = pagerHeight;
            emojiBg.setWidth(emojiBgLayoutParams.width);
            emojiBg.setHeight(emojiBgLayoutParams.height);
            emojiBg.setLayoutParams(emojiBgLayoutParams);
        }

        if (adContentView.getVisibility() == VISIBLE) {
            measureChildWithMargins(adContentView, widthMeasureSpec, 0, heightMeasureSpec, contentHeight);
            FrameLayout.LayoutParams emojiBgLayoutParams = (LayoutParams) adContentView.getLayoutParams();
            emojiBgLayoutParams.setMargins(0, contentHeight, 0, 0);
            emojiBgLayoutParams.height = pagerHeight;
        }

        if (commentSendContent.getVisibility() == VISIBLE) {
            measureChildWithMargins(commentSendContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
            measureChildWithMargins(titleShareButton, widthMeasureSpec, 0, heightMeasureSpec, 0);
            // The edit field gets whatever width the send bar has left after the share button,
            // padding and a small gap. When emoji buttons are shown, it also leaves room for two
            // and a half emoji widths; for example, a 45 px emoji takes ceil(22.5 * 5) = 113 px.
            LinearLayout.LayoutParams commentEditLayoutParams = (LinearLayout.LayoutParams) commentEdit.getLayoutParams();
            int emojiBottom2dp = getResources().getDimensionPixelOffset(R.dimen.live_emoji_comment_edit_padding);
            if (emojiBottomView.getVisibility() == GONE) {
                commentEditLayoutParams.width = commentSendContent.getMeasuredWidth() - titleShareButton.getMeasuredWidth() - emojiBottom2dp - BitmapUtils.dpToPx(getContext(), 2);
            } else {
                int emojiWidth = getResources().getDimensionPixelOffset(R.dimen.live_emoji_size_main);
                commentEditLayoutParams.width = commentSendContent.getMeasuredWidth() - titleShareButton.getMeasuredWidth() - (int) Math.ceil(((double) emojiWidth / 2) * 5) - emojiBottom2dp - BitmapUtils.dpToPx(getContext(), 4);
            }
        }

        if (bottomShareContent.getVisibility() == VISIBLE) {
            measureChildWithMargins(bottomShareContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

        measureChildWithMargins(topToolbar, widthMeasureSpec, 0, heightMeasureSpec, 0);
        measureChildWithMargins(hostHeadView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        ((FrameLayout.LayoutParams) hostHeadView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        measureChildWithMargins(globalLoadingView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        setMeasuredDimension(widthSize, heightSize);
        // In full live view the player's fullscreen button is hidden and its control bar's bottom
        // margin is set from a resource. Any failure along the chain of lookups is ignored, and
        // the measurement still stands.
        try {
            if (isFullLiveView) {
                controllerView = videoLiveView.getPlayVideoView().getPresenter().getControllerView();
                View liveController = controllerView.findViewById(R.id.live_play_video_content_view);
                fullscreenButton = liveController.findViewById(R.id.controller_fullscreen_iv);
                fullscreenButton.setVisibility(GONE);
                int controllerMargin2dp = getResources().getDimensionPixelOffset(R.dimen.live_play_video_vertical_control_bar_margin_bottom);
                ViewGroup.MarginLayoutParams fullscreenLayout = (ViewGroup.MarginLayoutParams) liveController.getLayoutParams();
                int commentSendHeight = commentSendContent.getLayoutParams().height;
                fullscreenLayout.bottomMargin = controllerMargin2dp;
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Switches the header between the video player and the image banner; onMeasure uses the same
     * flag to pick which one the content stacks under. The video path also posts a MutableIntBox
     * event.
     */
    public void setIsVideoLive(boolean isVideo) {
        isVideoLive = isVideo;
        if (!isVideoLive) {
            videoLiveView.setVisibility(GONE);
            headSwitchView.setVisibility(VISIBLE);
        } else {
            EventBus.getDefault().post(new MutableIntBox(0xFF000000));
            videoLiveView.setVisibility(VISIBLE);
            headSwitchView.setVisibility(GONE);
        }
    }

    public void playVideo(VideoModel videoModel, LiveDetailInfoModel liveDetailInfoModel) {
        videoLiveView.playVideo(videoModel, liveDetailInfoModel, videoAspectRatio);
    }

    /**
     * Tracks vertical drags to decide whether this view should consume the gesture. A move counts
     * as horizontal when the x change is larger than the y change, or when the current tab was
     * already scrolled at touch down, and then it goes to the children. Vertical moves of at least
     * 15 px ask shouldInterceptSwipe. Once intercepted, the rest of the gesture, including UP, is
     * consumed here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent touchEvent) {
        if (!loadInitFinished) {
            return super.dispatchTouchEvent(touchEvent);
        }
        switch (touchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouchIntercepted = false;
                webViewScrollYAtDown = getWebViewScrollY();
                touchStartY = touchEvent.getY();
                touchStartX = touchEvent.getX();
                isHorizontalSwipe = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if ((Math.abs(touchEvent.getY() - touchStartY) < Math.abs(touchEvent.getX() - touchStartX)) || (webViewScrollYAtDown != 0)) {
                    isHorizontalSwipe = true;
                    break;
                } else {
                    isHorizontalSwipe = false;
                }
                boolean minorMovement = Math.abs(touchEvent.getY() - touchStartY) < touchSlopPx;
                if (!minorMovement && !isHorizontalSwipe) {
                    if ((touchEvent.getY() - touchStartY) > 0) {
                        isTouchIntercepted = shouldInterceptSwipe(false);
                    } else {
                        if ((touchEvent.getY() - touchStartY) < 0) {
                            isTouchIntercepted = shouldInterceptSwipe(true);
                        }
                    }
                    if (isTouchIntercepted) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isTouchIntercepted) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(touchEvent);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * The parameter tells whether the finger moved up (true) or down (false), but the result
     * depends only on swipeEnabled and whether the gesture is already intercepted.
     */
    private boolean shouldInterceptSwipe(boolean scrollingDown) {
        if (!swipeEnabled) {
            return false;
        }
        if (isTouchIntercepted) {
            return true;
        } else {
            if (!isVideoLive) {
                return false;
            }
            return false;
        }
    }

    /**
     * Records whether the player is playing right now, for example before the screen goes to the
     * background.
     */
    public void updateAutoPlay() {
        this.shouldAutoPlay = videoLiveView.isPlaying();
    }

    public void pauseVideo() {
        if (videoLiveView != null) {
            videoLiveView.pause();
        }
    }

    public void resumeVideo() {
        if (videoLiveView != null) {
            videoLiveView.resume();
        }
    }

    public void stopVideo() {
        if (videoLiveView != null) {
            videoLiveView.stop();
        }
    }

    /**
     * An empty title leaves the previous one in place.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleTextView.setText(title);
    }

    /**
     * An empty or null list hides the banner; otherwise the items are shown and taps go to
     * promoteClickListener.
     */
    public void setBannerView(List<RecommendItemModel> promoteList) {
        if ((promoteList == null) || promoteList.isEmpty()) {
            headSwitchView.setVisibility(GONE);
        } else {
            headSwitchView.setOnPromoteItemClickListener(promoteClickListener);
            headSwitchView.setItemValue(promoteList);
        }
    }

    /**
     * Opens a tapped banner item with the default open mode; null items are ignored.
     */
    BannerPagerAdapter.ItemSelectListener promoteClickListener = new BannerPagerAdapter.ItemSelectListener() {
        @Override
        public void onItemSelect(RecommendItemModel model) {
            if (model != null) {
                RecommendItemRouter.openItemWithMode(model, getContext(), null, OpenBlockType.OpenDefault);
            }
        }
    };

    /**
     * Does nothing before inflation has found the status and video views. A silent bind keeps the
     * player's live state as it is and only refreshes the status text, subscribe info and activity
     * info. It also marks subscribe info from the silent path as a candidate for a pending push
     * subscribe.
     */
    public void bindLiveDetail(LiveDetailInfoModel detail, String liveId, boolean silent) {
        if ((detail == null) || (statusTextView == null) || (videoLiveView == null)) {
            return;
        }
        this.liveId = liveId;
        liveDetailInfo = detail;
        String statText = detail.getStatText();
        if (TextUtils.isEmpty(statText)) {
            statusTextView.setVisibility(GONE);
            hasStatText = false;
        } else {
            statusTextView.setVisibility(VISIBLE);
            statusTextView.setText(statText);
            hasStatText = true;
        }
        if (!silent) {
            videoLiveView.bindLiveStat(detail.getLiveStat(), detail, -1, videoAspectRatio);
        }
        LiveSubscribeInfoModel subscribeInfo = detail.getSubscribeInfo();
        bindSubscribeInfo(subscribeInfo, silent);
        LiveActivityInfoModel activityInfo = detail.getActivityInfo();
        bindActivityInfo(activityInfo);
    }

    /**
     * A null activity info hides both the ad strip and its web panel; otherwise the strip shows
     * the info and the panel is given its URL for a later onAdClick.
     */
    private void bindActivityInfo(LiveActivityInfoModel activityInfo) {
        if ((adContentView == null) || (adWebLayout == null)) {
            return;
        }
        if (activityInfo == null) {
            adWebLayout.hide();
            adContentView.setVisibility(GONE);
            return;
        }
        adContentView.setVisibility(VISIBLE);
        adContentView.setActivityInfo(activityInfo);
        adWebLayout.setActivityUrl(activityInfo.getUrl());
    }

    /**
     * Switches the bottom bar to the overlay look used over the full-screen video.
     * isCommentEditing then makes onMeasure hide the tab strip and pager in full live view.
     */
    private void enterCommentMode() {
        isCommentEditing = true;
        commentCrossButton.setVisibility(GONE);
        commentEdit.setVisibility(GONE);
        commentIconTitle.setVisibility(VISIBLE);
        commentIcon.setVisibility(VISIBLE);
        commentDivider.setVisibility(GONE);
        talkBg.setBackgroundResource(R.drawable.live_icon_bg);
        shareBg.setBackgroundResource(R.drawable.live_icon_bg);
        commentSendContent.setBackgroundColor(Color.TRANSPARENT);
        commentShareButton.setImageResource(R.drawable.ic_toolbar_share_white);
    }

    /**
     * Restores the normal white bottom bar; the comment cross button, which reopens comment mode,
     * is shown only in full live view.
     */
    private void exitCommentMode() {
        isCommentEditing = false;
        if (isFullLiveView) {
            commentCrossButton.setVisibility(VISIBLE);
        } else {
            commentCrossButton.setVisibility(GONE);
        }
        commentEdit.setVisibility(VISIBLE);
        commentIconTitle.setVisibility(GONE);
        commentIcon.setVisibility(GONE);
        talkBg.setBackground(null);
        shareBg.setBackground(null);
        commentDivider.setVisibility(VISIBLE);
        commentSendContent.setBackgroundColor(Color.WHITE);
        commentShareButton.setImageResource(R.drawable.ic_toolbar_share_theme_white);
    }

    /**
     * Full live view starts in comment mode with the video at the screen's own ratio; leaving it
     * returns to the fixed 1.7777778 ratio. The ratio only takes effect at the next call that
     * passes videoAspectRatio on, such as playVideo, bindLiveDetail or a video switch.
     */
    public void setFullLiveView(boolean isFullLiveView) {
        this.isFullLiveView = isFullLiveView;
        if (isFullLiveView) {
            enterCommentMode();
            videoAspectRatio = fullScreenAspectRatio;
        } else {
            exitCommentMode();
            videoAspectRatio = 1.7777778F;
        }
    }

    /**
     * Returns 0 until tabs are set; this value decides in dispatchTouchEvent whether a drag is
     * left to the tab's content.
     */
    private int getWebViewScrollY() {
        if (tabAdapter != null) {
            return tabAdapter.getFragmentOffset(currentTabIndex);
        }
        return 0;
    }

    private LayoutRequestRunnable layoutRunnable = new LayoutRequestRunnable(this);

    /**
     * Animates the bottom send bar's height over 300 ms, from 0 to commentSendHeight when
     * expanding or back when collapsing, and shows or hides the emoji area at once. It runs only
     * when the state changes, or always before layout is ready.
     */
    private void setCommentAreaExpanded(boolean expanded) {
        if (!((emojiVisible == expanded) && layoutReady)) {
            int targetHeight = expanded ? commentSendHeight : 0;
            int startHeight = expanded ? 0 : commentSendHeight;
            ValueAnimator expandAnimator = ValueAnimator.ofInt(startHeight, targetHeight);
            expandAnimator.setDuration(300);
            final FrameLayout.LayoutParams commentSendParams = (LayoutParams) commentSendContent.getLayoutParams();
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Integer height = (Integer) valueAnimator.getAnimatedValue();
                    commentSendParams.height = height;
                    if (commentSendContent != null) {
                        commentSendContent.setLayoutParams(commentSendParams);
                    }
                }
            });
            expandAnimator.start();
            emojiBg.setVisibility(expanded ? VISIBLE : GONE);
            emojiVisible = expanded;
        }
    }

    /**
     * Requests layout on the view if it still exists; the weak reference keeps a posted runnable
     * from holding the view.
     */
    private static final class LayoutRequestRunnable implements Runnable {
        private final WeakReference<LiveContentView> viewWeakReference;

        private LayoutRequestRunnable(LiveContentView contentView) {
            viewWeakReference = new WeakReference<>(contentView);
        }

        @Override
        public void run() {
            LiveContentView contentView = viewWeakReference.get();
            if (contentView != null) {
                contentView.requestLayout();
            }
        }
    }

    private int headbarHeight = 0;

    /**
     * A tab that is not current, or whose fragment is not loaded yet, is flagged so selecting it
     * later reloads it. A non-current tab is also marked selected in the adapter, and the current
     * tab's update flag is left alone once its fragment is loaded.
     */
    @Override
    public void onCommentsUpdated(int tabIndex) {
        if ((tabLayoutView != null) && ((currentTabIndex != tabIndex) || !tabAdapter.isFragmentLoaded(tabIndex))) {
            TabLayout.Tab tab = tabLayoutView.getTabLayout().getTabAt(tabIndex);
            if (tab != null) {
                tab.setHasUpdate(true);
            }
            if (currentTabIndex != tabIndex) {
                tabAdapter.setFragmentSelected(tabIndex, true);
            }
        }
    }

    /**
     * Stores the comment being replied to and opens the editor only when the id, author name and
     * type are all present. The fields are assigned before the check, so an incomplete model still
     * replaces the earlier target.
     */
    @Override
    public void onCommentClick(LiveCommentModel model) {
        if (model == null) {
            return;
        }
        commentId = model.getCommentId();
        replyAuthorName = model.getAuthor() == null ? null : model.getAuthor().getName();
        commentType = model.getCommentType();
        if (TextUtils.isEmpty(commentId) || TextUtils.isEmpty(replyAuthorName) || TextUtils.isEmpty(commentType)) {
            return;
        }
        openCommentEditor();
    }

    /**
     * Sends only when the current page is a LiveTabFragment, using its comment URL. The task
     * parameters must stay in the order content, comment id, comment type, URL, because
     * doInBackground reads them by index. A null commentId means a top-level comment.
     */
    public void onCommentSend(String content) {
        if(tabAdapter==null){
            return;
        }
        Fragment fragment = tabAdapter.getItem(currentTabIndex);
        if (fragment instanceof LiveTabFragment) {
            currentRequestTask = new LiveRequestTask(this, hostSnsUser, getContext(), RequestType.SEND_COMMENT);
            currentRequestTask.execute(content, commentId, commentType, ((LiveTabFragment) fragment).getCommentUrl());
        }
    }

    /**
     * A server message is shown when present; otherwise a generic failure string is used.
     */
    private void showSendError(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            showToast(errorMessage);
        } else {
            showToastResId(R.string.live_send_comment_fail);
        }
    }

    /**
     * A null or failed result only shows a network error. With no host user the subscription went
     * to the room, so the button is hidden and a subscribe-success message is shown; with a host
     * the follow-success message is shown and the button is left to the SnsUserFlagEvent posted by
     * the task.
     */
    public void onSubscribeResult(ApiResult apiResult) {
        if ((apiResult == null) || !apiResult.isSuccess()) {
            DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, getContext());
            return;
        }
        if (hostSnsUser == null) {
            tabLayoutView.hideSubscribe();
            isNotSubscribed = false;
        }
        DialogUtils.showToastResId(hostSnsUser == null ? R.string.live_subscribe_success : R.string.live_attention_host_success, Gravity.BOTTOM, getContext());
    }

    /**
     * Reads is_subscribe from the response data; only the string 1 counts as subscribed. A missing
     * key or bad JSON throws, the exception is caught, and the state is left as it was.
     */
    public void onCheckSubscribeResult(ApiResult apiResult) {
        if ((apiResult == null) || !apiResult.isSuccess()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(apiResult.getData());
            String isSubscribed = json.getString("is_subscribe");
            isNotSubscribed = !"1".equals(isSubscribed);
            if (isNotSubscribed) {
                tabLayoutView.showSubscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the host's follow flag from the server with the local one and flips the local one
     * only when they differ, updating the subscribe button to match. A failed request or missing
     * host changes nothing.
     */
    public void onFollowResult(ApiResult apiResult) {
        if ((apiResult == null) || !apiResult.isSuccess()) {
            return;
        }
        if ((hostSnsUser == null) || (tabLayoutView == null)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(apiResult.getData());
            JSONObject snsInfo = json.getJSONObject("sns_info");
            SnsUserModel user = new SnsUserModel();
            user.fillWithJSONObject(snsInfo);
            if (hostSnsUser.isFollow() != user.isFollow()) {
                hostSnsUser.reversalFollow();
                if (user.isFollow()) {
                    tabLayoutView.hideSubscribe();
                } else {
                    tabLayoutView.showSubscribe();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success it clears the saved draft under the same key the editor was opened with, resets
     * the reply target, and moves the pager to the first user tab and reloads it. On failure it
     * resets the target and shows the server message or a generic error.
     */
    public void onCommentSent(ApiResult result) {
        if ((result != null) && result.isSuccess()) {
            String threadId = TextUtils.isEmpty(commentId) ? "default_comment_id" : commentId;
            LiveCommentDraft.clear(threadId);
            clearCommentTarget();
            showToastResId(R.string.live_send_comment_success);
            if ((tabAdapter == null) || (tabInfos == null)) {
                return;
            }
            for (int i = 0; i < tabInfos.size(); i++) {
                LiveTabInfoModel tabInfo = tabInfos.get(i);
                if ((tabInfo != null) && tabInfo.isUser()) {
                    mainPager.setCurrentItem(i);
                    currentTabIndex = i;
                    tabAdapter.loadFragment(currentTabIndex);
                    break;
                }
            }
        } else {
            clearCommentTarget();
            String message = result == null ? "" : result.getMessage();
            showSendError(message);
        }
    }

    /**
     * Re-enables the swipe-back that openCommentEditor turned off.
     */
    public void onCommentDismissed() {
        clearCommentTarget();
        setSwipeBackEnable(true);
    }

    @Override
    public void onNoMoreComments() {
        refreshCurrentTab();
    }

    @Override
    public void onReturnToTop() {
        TabLayout tabLayout = tabLayoutView.getTabLayout();
        TabLayout.Tab tab = tabLayout.getTabAt(currentTabIndex);
        if (tab != null) {
            tab.setHasUpdate(false);
        }
    }

    /**
     * Clearing all three together keeps the next editor open as a top-level comment.
     */
    private void clearCommentTarget() {
        replyAuthorName = null;
        commentId = null;
        commentType = null;
    }

    /**
     * Ignores an open within 1000 ms of the previous attempt, and the time is updated even on a
     * rejected attempt, so taps every 800 ms keep being rejected. The hint names the reply author
     * when there is one. The context must be an Activity, because the editor is started for a
     * result with request code 1.
     */
    private void openCommentEditor() {
        long now = System.currentTimeMillis();
        if (now - lastCommentClickTime < 1000) {
            lastCommentClickTime = now;
            return;
        }
        lastCommentClickTime = now;
        String hint = getResources().getString(R.string.live_comment_edit_hint);
        if (!TextUtils.isEmpty(replyAuthorName)) {
            hint = getResources().getString(R.string.live_comment_reply_hint) + replyAuthorName;
        }

        // Swipe-back stays off while the editor is open and is turned back on in
        // onCommentDismissed.
        setSwipeBackEnable(false);
        ActiveHolder holder = new ActiveHolder(true);
        EventBus.getDefault().post(holder);
        ((Activity) getContext()).startActivityForResult(
            LiveWriteCommentActivity.createIntent(getContext(), hint, commentId == null ? "default_comment_id" : commentId), 1);
        LiveWriteCommentActivity.noTransition((Activity) getContext());
    }

    /**
     * Has an effect only when the host context is a LiveActivity.
     */
    private void setSwipeBackEnable(boolean enable) {
        if(getContext() == null) {
            return;
        }
        Context context = getContext();
        if (context instanceof LiveActivity) {
            ((LiveActivity) context).setSwipeBackEnable(enable);
        }
    }

    /**
     * Stops playback, cancels the latest request, closes the socket and frees the emoji and ad
     * views. Several fields are set to null here, so this must be the last call made on the view.
     */
    public void release() {
        if (headSwitchView != null) {
            headSwitchView.release();
        }

        if (adWebLayout != null) {
            adWebLayout.release();
            adWebLayout = null;
        }

        if (videoLiveView != null) {
            videoLiveView.pause();
            removeView(videoLiveView);
        }
        if (currentRequestTask != null) {
            currentRequestTask.cancel(true);
            currentRequestTask = null;
        }
        if (layoutRunnable != null) {
            removeCallbacks(layoutRunnable);
            layoutRunnable = null;
        }
        if (socketClient != null) {
            socketClient.release();
            socketClient = null;
        }
        if (emojiBg != null) {
            emojiBg.release();
            emojiBg = null;
        }
        if (emojiBottomView != null) {
            emojiBottomView.release();
            emojiBottomView = null;
        }
        replyAuthorName = null;
        commentId = null;
        commentType = null;
    }

    /**
     * Registers with EventBus once, even on repeated attaches, and creates the toast helper that
     * showToast and showToastResId rely on, so toasts work only after the first attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (toast == null) {
            toast = new ToastHelper(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (toast != null) {
            toast.cancel();
        }
    }

    private void showToastResId(int stringId) {
        String message = getResources().getString(stringId);
        toast.showWithGravity(message, Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    private void showToast(String message) {
        toast.showWithGravity(message, Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    /**
     * Switches the player to the video at the event's index, keeping the current aspect ratio.
     */
    public void onEventMainThread(LiveIndexHolder liveIndexHolder) {
        Context context = getContext();
        if (ActivityStateChecker.isActivityActive(context)) {
            return;
        }
        if (videoLiveView != null) {
            videoLiveView.switchVideo(liveIndexHolder.getIndex(), videoAspectRatio);
        }

    }

    /**
     * Slides the top toolbar, host header and status text in or out together over 300 ms. Loading
     * events are ignored, and so is any event within 300 ms of the last one that was acted on.
     * Each view is animated only if it is not already at its target offset (0 shown, -500 hidden).
     * In full screen, sliding in leaves the toolbar and host header hidden.
     */
    public void onEventMainThread(StateEvent stateEvent) {
        Context context = getContext();
        if (ActivityStateChecker.isActivityActive(context)) {
            return;
        }
        long now = System.currentTimeMillis();
        if (!(stateEvent.loading || ((now - lastEventTime) <= 300))) {
            lastEventTime = now;
            AnimatorSet animatorSet = new AnimatorSet();
            ArrayList<Animator> arrayList = new ArrayList<>();
            float topToolbarY = com.nineoldandroids.view.ViewHelper.getTranslationY(topToolbar);
            float hostHeadY = com.nineoldandroids.view.ViewHelper.getTranslationY(hostHeadView);
            float statusTextY = com.nineoldandroids.view.ViewHelper.getTranslationY(statusTextView);
            if (stateEvent.enabled) {
                if (!isFullScreen) {
                    if (topToolbarY != 0) {
                        arrayList.add(ObjectAnimator.ofFloat(topToolbar, "translationY", -500, 0));
                    }
                    // The host header slides back in only when a host user is known.
                    if ((hostHeadY != 0) && hostSnsUser != null) {
                        arrayList.add(ObjectAnimator.ofFloat(hostHeadView, "translationY", -500, 0));
                    }
                }

                if (hasStatText && statusTextY != 0) {
                    arrayList.add(ObjectAnimator.ofFloat(statusTextView, "translationY", -500, 0));
                }
                if (arrayList.size() > 0) {
                    animatorSet.playTogether(arrayList);
                    animatorSet.setDuration(300).start();
                }
            } else {
                if (topToolbarY != -500) {
                    arrayList.add(ObjectAnimator.ofFloat(topToolbar, "translationY", 0, -500));
                }
                if (hostHeadY != -500) {
                    arrayList.add(ObjectAnimator.ofFloat(hostHeadView, "translationY", 0, -500));
                }
                if (statusTextY != -500) {
                    arrayList.add(ObjectAnimator.ofFloat(statusTextView, "translationY", 0, -500));
                }
                if (arrayList.size() > 0) {
                    animatorSet.playTogether(arrayList);
                    animatorSet.setDuration(300).start();
                }
            }
        }
    }

    /**
     * Skips detail with no subscribe info and binds the rest without touching the player's live
     * state.
     */
    public void bindLiveDetailSilently(LiveDetailInfoModel detail, String liveId) {
        if ((detail == null) || (detail.getSubscribeInfo() == null)) {
            return;
        }
        bindLiveDetail(detail, liveId, true);
    }

    /**
     * Hides the subscribe button when the info disallows subscribing, when the host is already
     * followed, or when the viewer is the host. For push-type info in a silent bind it marks the
     * subscribe as pending and, if logged in, starts an async check whose result may show the
     * button later. The button is shown now only for non-push types or when not subscribed is
     * already known.
     */
    private void bindSubscribeInfo(LiveSubscribeInfoModel subscribeInfo, boolean silent) {
        if (subscribeInfo == null) {
            return;
        }
        subscribeSetUrl = subscribeInfo.getSubscribeSet();
        subscribeGetUrl = subscribeInfo.getSubscribeGet();
        boolean canSubscribe = subscribeInfo.isAbleSubscribe()
                && ((hostSnsUser == null) || !hostSnsUser.isFollow())
                && !isSelfHost();
        if (!canSubscribe) {
            tabLayoutView.hideSubscribe();
            return;
        }
        if (silent) {
            if (subscribeInfo.isPushSubscribeType()) {
                pendingSubscribe = true;
                if (AppSettings.getInstance(getContext()).isLoggedIn()) {
                    currentRequestTask = new LiveRequestTask(this, null, getContext(), RequestType.CHECK_SUBSCRIBE);
                    currentRequestTask.execute(subscribeGetUrl);
                } else {
                    isNotSubscribed = true;
                }
            }
        }
        if (!subscribeInfo.isPushSubscribeType() || isNotSubscribed) {
            tabLayoutView.showSubscribe();
        }
        LiveSubscribeToolbarModel toolbarModel = subscribeInfo.getSubscribeToolbar();
        if (toolbarModel != null) {
            subscribeButton.setText(toolbarModel.getBtnText());
        }
    }

    /**
     * Asks the server for the current follow state through the FOLLOW request, handled in
     * onFollowResult. It is skipped while a push subscribe is pending, without a URL, or when
     * logged out.
     */
    public void requestSubscribeStatus() {
        if (pendingSubscribe || TextUtils.isEmpty(subscribeGetUrl) || !AppSettings.getInstance(getContext()).isLoggedIn()) {
            return;
        }
        currentRequestTask = new LiveRequestTask(this, null, getContext(), RequestType.FOLLOW);
        currentRequestTask.execute(subscribeGetUrl);
    }

    /**
     * Full screen hides the content below the video, the header overlays and the ad panels, turns
     * off swipe interception and gives the player its own gesture target. Leaving full screen
     * restores them, routes player gestures to the pager and posts a StateEvent, which this view's
     * own handler also receives.
     */
    public void setFullScreen(boolean isFullScreenMode) {
        this.isFullScreen = isFullScreenMode;
        setContentVisibility(isFullScreenMode);
        videoLiveView.setFullScreen(isFullScreenMode);
        if (isFullScreenMode) {
            swipeEnabled = false;
            videoLiveView.setGestureTarget(videoLiveView.getDefaultGestureTarget());
            if (videoLiveView != null) {
                videoLiveView.onEnterFullScreen();
            }
            topToolbar.setVisibility(GONE);
            hostHeadView.hide();
            adContentView.setVisibility(GONE);
            adWebLayout.setVisibility(GONE);
        } else {
            swipeEnabled = true;
            videoLiveView.setGestureTarget(mainPager);
            topToolbar.setVisibility(VISIBLE);
            hostHeadView.show();
            adContentView.setVisibility(VISIBLE);
            adWebLayout.setVisibility(VISIBLE);
            EventBus.getDefault().post(new StateEvent(false, null, true));
        }

    }

    /**
     * In full screen both bottom bars are hidden; otherwise the choice by hasUserTab matches
     * updateInputVisibility.
     */
    private void setContentVisibility(boolean isFullScreenMode) {
        videoDivider.setVisibility(isFullScreenMode ? GONE : VISIBLE);
        tabLayoutView.setVisibility(isFullScreenMode ? GONE : VISIBLE);
        mainPager.setVisibility(isFullScreenMode ? GONE : VISIBLE);
        commentSendContent.setVisibility((!isFullScreenMode && !hasUserTab) ? VISIBLE : GONE);
        bottomShareContent.setVisibility((!isFullScreenMode && hasUserTab) ? VISIBLE : GONE);

    }

    public void setLoadInitFinish(boolean b) {
        loadInitFinished = b;
    }

    public void resumeLoad() {
        if (videoLiveView != null) {
            videoLiveView.reload();
        }
    }

    /**
     * The host user drives isSelfHost and the follow checks in subscription handling, so it should
     * be set before binding the subscribe info.
     */
    public void setHostSnsUserInfo(SnsUserModel currentSnsUser) {
        this.hostSnsUser = currentSnsUser;
        hostHeadView.setSnsUserInfo(currentSnsUser);
    }

    public void setSnsHomePageInfo(WebUrlModel snsHomePageInfo) {
        hostHeadView.setSnsHomePageInfo(snsHomePageInfo);
    }

    /**
     * Applies a follow change for the host from anywhere in the app: the local flag is flipped
     * only on a mismatch, and the subscribe button follows the event's flag. Events for other
     * users, or before a host is known, are ignored.
     */
    public void onEventMainThread(SnsUserFlagEvent userFlagEvent) {
        Context context = getContext();
        if (ActivityStateChecker.isActivityActive(context)) {
            return;
        }

        if ((userFlagEvent == null) || (hostSnsUser == null) || (userFlagEvent.user == null)
                || TextUtils.isEmpty(hostSnsUser.getUid())
                || !hostSnsUser.getUid().equals(userFlagEvent.user.getUid())) {
            return;
        }
        if (hostSnsUser.isFollow() != userFlagEvent.flag) {
            hostSnsUser.reversalFollow();
        }
        if (userFlagEvent.flag) {
            tabLayoutView.hideSubscribe();
        } else {
            tabLayoutView.showSubscribe();
        }
    }

    public void setSnsUserInfo(SnsUserModel currentSnsUser) {
        emojiBg.setSnsUserInfo(currentSnsUser);
    }

    /**
     * Passes the server limits to the emoji area, then either hides all emoji UI (no config,
     * closed, or no socket URL) or opens the socket with the common parameters appended and the
     * configured ping interval. If the URL cannot be parsed, no socket is created, and taps still
     * count locally but are never sent.
     */
    public void setEmojiConfig(LiveEmojiConfigModel emojiConfig) {
        emojiBg.setServerLimitation(emojiConfig == null ? null : emojiConfig.getLimitation());
        if ((emojiConfig == null) || emojiConfig.isClose() || TextUtils.isEmpty(emojiConfig.getWsUrl())) {
            emojiBg.setVisibility(GONE);
            emojiBottomView.setVisibility(GONE);
            emojiEndSpace.setVisibility(GONE);
        } else {
            try {
                HashMap<String, String> paramsMap = ApiParamsUtils.getDefaultParams(getContext());
                String configUrl = emojiConfig.getWsUrl();
                String wsUrl = UrlUtils.appendCommonParams(getContext(), configUrl, paramsMap);
                URI uri = new URI(wsUrl);
                socketClient = new LiveSocketClient(uri);
                socketClient.setPingInterval(emojiConfig.getHeartBeatTime());
                socketClient.setMessageHandler(emojiMessageHandler);
                socketClient.connect();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Incoming emojis are passed to the emoji area only while it is expanded; others are dropped.
     */
    public void onEmojiMessage(LiveEmojiMsgModel msgModel) {
        if ((msgModel == null) || (emojiBg == null) || (msgModel.getEmojiInfo() == null)) {
            return;
        }
        if (emojiVisible) {
            emojiBg.setPendingEmojis(msgModel.getEmojiInfo());
        }
    }

    /**
     * An empty or null list leaves the current emoji buttons unchanged.
     */
    public void setEmojiList(ArrayList<LiveEmojiInfoModel> emojis) {
        if ((emojis == null) || (emojis.size() == 0)) {
            return;
        }
        if (emojiBottomView != null) {
            emojiBottomView.setEmojis(emojis);
        }
    }

    /** 后台请求类型 */
    private static final class RequestType {
        /**
         * The int constants are switch labels in LiveRequestTask; each one picks both the request
         * made and the callback that gets its result.
         */
        static final int SEND_COMMENT = 0;
        static final int SUBSCRIBE = 1;
        static final int LOGIN_SUBSCRIBE = 2;
        static final int CHECK_SUBSCRIBE = 3;
        static final int FOLLOW = 4;
    }

    /**
     * Runs one network call off the main thread and hands the result to the view on the main
     * thread. The view, context and host user are held weakly, so a collected view or context
     * makes the call return null without any request, and a collected view also skips the
     * callback.
     */
    private static class LiveRequestTask extends AsyncTask<String, Void, ApiResult> {
        WeakReference<LiveContentView> viewRef;
        WeakReference<Context> contextRef;
        WeakReference<SnsUserModel> userRef;
        private final int requestType;

        public LiveRequestTask(LiveContentView view, SnsUserModel snsUserModel, Context context, int requestType) {
            viewRef = new WeakReference<>(view);
            contextRef = new WeakReference<>(context);
            userRef = new WeakReference<>(snsUserModel);
            if (snsUserModel != null) {
                userRef = new WeakReference<>(snsUserModel);
            }
            this.requestType = requestType;
        }

        @Override
        protected ApiResult doInBackground(String... params) {
            Context context = contextRef.get();
            LiveContentView view = viewRef.get();
            if ((context == null) || (view == null)) {
                return null;
            }
            HashMap<String, String> paramsMap = ApiParamsUtils.getDefaultParams(context);
            // Only the login-subscribe, check-subscribe and follow requests add this device hash
            // to their parameters.
            String deviceToken = DeviceParams.getInstance().deviceHash;
            switch (requestType) {
                case RequestType.SEND_COMMENT: {
                    return new LiveCommentApi(context).sendComment(params[0], params[1], params[2], params[3]);
                }
                case RequestType.SUBSCRIBE: {
                    ApiResult result = ApiClient.getInstance().fetchWithParams(params[0], paramsMap);
                    // After a successful subscribe with a known host, an SnsUserFlagEvent is
                    // posted from this background thread and the host's cached follow state is
                    // cleared. The event reaches this view on the main thread through
                    // onEventMainThread.
                    if ((result != null) && result.isSuccess() && (userRef != null) && (userRef.get() != null)) {
                        // 发送关注事件通知 UI 更新
                        SnsUserModel snsUserModel = userRef.get();
                        SnsUserFlagEvent event = new SnsUserFlagEvent(snsUserModel, true);
                        EventBus.getDefault().post(event);
                        SnsFollowTask.clearCache(context, snsUserModel.getUid());
                    }
                    return result;
                }
                case RequestType.LOGIN_SUBSCRIBE: {
                    paramsMap.put("device_token", deviceToken);
                    return ApiClient.getInstance().fetchWithParams(params[0], paramsMap);
                }
                // Check-subscribe and follow send the same request and differ only in the callback
                // chosen in handleResult.
                case RequestType.CHECK_SUBSCRIBE:
                case RequestType.FOLLOW: {
                    paramsMap.put("device_token", deviceToken);
                    return ApiClient.getInstance().fetchWithParams(params[0], paramsMap);
                }
                default:
                    return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResult apiResult) {
            this.handleResult(apiResult);
        }

        /**
         * Maps each request type to its result callback. A null result is passed on too, and the
         * callbacks treat it as a failure.
         */
        protected void handleResult(ApiResult apiResult) {
            LiveContentView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (requestType) {
                case RequestType.SEND_COMMENT: {
                    view.onCommentSent(apiResult);
                    break;
                }
                case RequestType.CHECK_SUBSCRIBE: {
                    view.onCheckSubscribeResult(apiResult);
                    break;
                }
                case RequestType.SUBSCRIBE:
                case RequestType.LOGIN_SUBSCRIBE: {
                    view.onSubscribeResult(apiResult);
                    break;
                }
                case RequestType.FOLLOW: {
                    view.onFollowResult(apiResult);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public ImageView getBackImage() {
        return backImage;
    }

    public GlobalLoadingView getGlobalLoadingView() {
        return globalLoadingView;
    }

    public LiveHostHeadView getLiveHostHeadView() {
        return hostHeadView;
    }
    /**
     * Unpacks the Parcelable stored under emoji_model in each message's data and passes it to
     * onEmojiMessage. Messages without data, or that arrive after the view is collected, are
     * dropped.
     */
    public static class EmojiMessageHandler extends Handler {
        WeakReference<LiveContentView> viewWeakReference;

        public EmojiMessageHandler(LiveContentView view) {
            this.viewWeakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveContentView view = viewWeakReference.get();
            if ((view == null) || (msg == null)) {
                return;
            }
            Bundle msgBundle = msg.getData();
            if (msgBundle == null) {
                return;
            }
            view.onEmojiMessage((LiveEmojiMsgModel) msgBundle.getParcelable("emoji_model"));
        }
    }
}
