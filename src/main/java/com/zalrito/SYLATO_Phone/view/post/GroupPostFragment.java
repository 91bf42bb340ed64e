/*
 * Shows a discussion post as a web page inside the header of a comment list, with a like bar,
 * paged comments, reply and delete flows, sharing and an optional immersive toolbar. Loading
 * begins in onCreateView: showInitialLoading either fetches the post detail through a loader first
 * or goes straight to initPostWebContent, which wires the list and loads the post URL into the web
 * view, whose client calls back into this fragment. onLoadDelayed then starts the comment, account
 * and like loaders, and their results return through onLoadFinished keyed by loader id. The
 * fragment's arguments bundle is the shared state: it holds the post model, next-page URL, filter
 * flags and reply draft, and is the bundle handed to every loader. Replies and deletions finish
 * through local broadcasts registered in onAttach and removed in onDetach.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleProShareEvent;
import com.zalrito.SYLATO_Phone.event.ExtrasEvent;
import com.zalrito.SYLATO_Phone.flock.FlockPostItem;
import com.zalrito.SYLATO_Phone.manager.stat.StatSourceNormalizer;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PostFlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGroupPostCommentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGroupPostDetailResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLikeListAvatar;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.AppThemeContextLikeList;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.theme.ShareToolbarThemeHelper;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.ArticleImageHelper;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.ListViewScrollHelper;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.utils.WebViewUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentItemMenuLayout;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentUtils;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.components.LoadingDialog;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.GroupPostCommentBuilder;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.likelist.ShowLikeClickedInfoList;
import com.zalrito.SYLATO_Phone.view.components.webview.UrlDispatcher;
import com.zalrito.SYLATO_Phone.view.components.webview.VideoFullscreenChromeClient;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProScrollListener;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanModerateActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;
import com.zalrito.SYLATO_Phone.view.post.write.ReplyWithImageActivity;
import com.zalrito.SYLATO_Phone.view.post.write.ReplyWithImageFragment;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.share.PostActionTask;
import com.zalrito.SYLATO_Phone.view.share.PostDeleteCommentBuilder;
import com.zalrito.SYLATO_Phone.view.share.ShareBindingHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;
import com.zalrito.SYLATO_Phone.view.share.builder.TransmissionWeiboBuilder;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneBindingController;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;
import com.sylato.support.imerssive.ImmersiveConstraintLayout;
import com.sylato.support.imerssive.ImmersiveHelper;
import com.sylato.support.imerssive.ImmersivePresent;
import com.sylato.support.imerssive.ImmersivePresentImpl;
import com.sylato.support.imerssive.SystemCompat;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Acts as the callback target for the toolbar, the loaders, the post menu, the comment adapter,
 * both local broadcasts and the web client, so most entry points arrive as listener calls from
 * outside rather than from code in this class.
 */
public class GroupPostFragment extends TopicSubscribeBaseFragment implements View.OnClickListener,
        Toolbar.OnMenuItemClickListener, LoaderManager.LoaderCallbacks<Object>,
        GroupPostMenuFragment.OnMenuActionListener, PostDeleteCommentBroadcast.IntentListener,
        PostMenuFragment.MenuItemListener, PostReplyBroadcast.PostReplyListener,
        SubscribeDiscussionTask.OnSubscribeResultListener, PostWebViewClient.PostWebViewCallback,
        CommentReplyListener, CommentActionListener {

    /**
     * Set in onPause and cleared in onResume; share events that arrive while it is true are
     * dropped, so only a resumed page reacts to them.
     */
    boolean isPaused;
    private GroupPostWebView webView;
    private FrameLayout videoContainer;
    private RelativeLayout subView;
    private ImageView sofaIcon;
    private TextView reloadView;
    private GestureDetector gestureDetector;
    private FeatureProScrollListener gestureListener;
    private LinearLayout headerView;
    private View footerView;
    private View replyView;
    private ListView listView;
    private CommentListAdapter commentAdapter;
    /**
     * Backing list shared with commentAdapter; the handlers below change it directly and then
     * notify the adapter, so adding to it or clearing it changes what the list shows.
     */
    private ArrayList<GroupPostCommentModel> comments;
    private GlobalLoadingView loadingView;
    private ShowLikeClickedInfoList likeList;
    private SylatoLoading footerLoading;
    private TextView footerText;
    private TextView emptyFooterView;
    /**
     * Reply editor intent held while the user may still need to log in; openPendingReply launches
     * it once a login uid exists and then clears it.
     */
    private Intent pendingReplyIntent;
    private PostReplyBroadcast replyBroadcast;
    Toolbar toolbar;
    private ImmersiveConstraintLayout rootContent;
    private View toolbarDivider;
    private Context appContext;
    LoadingDialog loadingDialog;
    private ShareImageTask shareTask;
    private ImageView subscribeIcon;
    private View subscribeButton;

    private PostDeleteCommentBroadcast deleteCommentBroadcast;
    /**
     * 用来记录应该显示在列表中，却还未从服务器收到的回复ID。
     * 在拉取下一页评论成功后，处理掉添加到adapter中的内容，防止重复。
     */
    private ArrayList<String> pendingReplyIds;

    private PostWebViewClient postWebClient;
    private VideoFullscreenChromeClient webChromeHandler;
    private UrlDispatcher webViewHelper;

    /**
     * Header states for updateHeaderState: no comments shows the sofa image, a failed load shows
     * the reload text, and has-comments hides both and shows the spacer footer.
     */
    private final int STATE_NO_COMMENT = 0;
    private final int STATE_LOADING_COMMENT = 1;
    private final int STATE_HAS_COMMENT = 2;
    /**
     * True while a next-page request is in flight; loadNextCommentPage refuses to start another,
     * and only setFooterLoading(false) clears it again.
     */
    private boolean isLoadingNext = false;
    private PostBroadcastSender postDeleteRecorder;
    /**
     * Filter flags mirrored into the arguments bundle by setReverseComment and setStarterComment;
     * they also decide where a new reply is inserted and how a failed first load is handled.
     */
    private boolean isReverseOrder = false;
    private boolean isStarterOnly = false;
    /**
     * Taken from the result's next_url only, so it stays false when just a refresh URL exists;
     * handleReplyBroadcast appends a new top-level reply at the end only while this is false.
     */
    private boolean hasNextPage = false;
    /**
     * Author name saved together with the reply draft; getRestoredReply hands the draft back only
     * when the requested name is contained in this value.
     */
    String replyAuthorName;
    /**
     * True after reloadPost, so the initial comment result jumps to row 0 and leaves hiding the
     * loading view to onPageLoaded. False after a filter switch, so the result keeps the
     * first comment in view and hides the loading view itself.
     */
    private boolean scrollToTop = true;
    private boolean needRefreshFromMenu = false;
    /**
     * Decides from the scroll positions when the list end is near enough to fetch more; its
     * threshold is updated with the size of each appended page.
     */
    private final LoadMoreTracker loadMoreHelper = new LoadMoreTracker();
    /**
     * Normalized entry source captured by loadByFromWhere and sent along with the viewing-time
     * report in onDetach.
     */
    private String fromWhereKey = null;
    /**
     * Set on finger lift when the drag moved upward by more than 10 pixels; for example a first
     * move at y 500 and a last move at 480 give -20, so it becomes true.
     */
    private boolean isScrollDown = false;
    private float touchDownY;
    private float touchCurrentY;
    private boolean touchStarted;
    private Activity activity;
    private PhoneBindingController loginGuideHelper;
    /**
     * 显示video浮层tip：非wifi 网络视频播放，已显示过的则不再显示
     */
    private static boolean showVideoFlowTip = true;
    /**
     * Set when the first comment load reports state "-2"; from then on onLoadDelayed no longer
     * starts any loaders, even after the page is reloaded.
     */
    private boolean isPostDeleted = false;
    private ShareToolbarThemeHelper pageTimer;
    private View insetsView;
    /**
     * Created in setupImmersiveHelper and reset there before a replacement, and again in onDetach.
     */
    private ImmersivePresent immersiveHelper = null;

    //评论菜单的点击处理：删除、复制、举报
    VerticalItemMenuLayout.OnVerticalMenuItemClickListener menuItemClickListener =
            new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {
                @Override
                public void onVerticalMenuItemClick(DialogBuilder builder, VerticalItemMenuLayout.VerticalMenuItem item) {
                    // A child position of -1 means the menu was opened for a top-level comment,
                    // since showCommentMenu passes -1; otherwise the builder carries both the
                    // parent comment and the reply.
                    if (builder instanceof GroupPostCommentBuilder) {
                        GroupPostCommentBuilder commentBuilder = (GroupPostCommentBuilder) builder;
                        GroupPostCommentModel parentComment = commentBuilder.getParentComment();
                        GroupPostCommentModel childComment = commentBuilder.getChildComment();
                        switch (item) {
                            // Deletion goes to shareReply for a reply and to shareComment for a
                            // top-level comment; both mark the row as deleting and start the
                            // server request, and the outcome arrives later through the delete
                            // broadcast.
                            case Is_Delete_Post_Comment: {
                                if (commentBuilder.getChildPosition() != -1) {
                                    shareReply(parentComment, commentBuilder.getParentPosition(), childComment,
                                            commentBuilder.getChildPosition());
                                    break;
                                }
                                shareComment(parentComment, commentBuilder.getParentPosition());
                                break;
                            }
                            case Is_Article_Comment_Copy:
                                if (commentBuilder.getChildPosition() == -1) {
                                    CommentUtils.copyComment(getActivity(), parentComment);
                                    break;
                                }
                                CommentUtils.copyComment(getActivity(), childComment);
                                break;
                            // Reports with the parent comment id and, for a reply, its own id as
                            // well; a missing post model returns before the menu is dismissed.
                            case Is_Article_Inform: {
                                GroupPostModel postModel = getPostModel();
                                if (postModel == null) {
                                    return;
                                }
                                String commentId = parentComment == null ? null : parentComment.getPk();
                                String childCommentId = childComment != null ? childComment.getPk() : null;
                                reportPost(postModel.getGroupId(), postModel.getPk(), commentId, childCommentId);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    // When the menu dialog is still showing, dismissOrFinish only dismisses it;
                    // otherwise it would pop the back stack or finish the activity.
                    dismissOrFinish();
                }
            };

    public GroupPostFragment() {
    }

    /**
     * Records the creation time in the arguments so onDetach can report how long the post was
     * open; a null bundle is replaced with a fresh one so the time can always be stored.
     */
    public static GroupPostFragment newInstance(Bundle args) {
        GroupPostFragment fragment = new GroupPostFragment();
        if (args == null) {
            args = new Bundle();
        }
        // Uptime does not advance during deep sleep, so time the device spent asleep is not
        // counted as viewing time.
        long now = SystemClock.uptimeMillis();
        args.putLong("post_newinstance_time_key", now);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Keeps the application context for work that may outlive the activity, and registers
        // local receivers for reply and comment-delete broadcasts; both are unregistered in
        // onDetach, so attach and detach must stay paired.
        super.onAttach(activity);
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        postDeleteRecorder = new PostBroadcastSender(this.activity);

        replyBroadcast = new PostReplyBroadcast();
        replyBroadcast.setListener(this);
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        // handleReplyBroadcast checks this same action string again, so the two must change
        // together.
        intentFilter.addAction("comm.zalrito.SYLATO_Phone.reply.broadcast");
        LocalBroadcastManager.getInstance(activity).registerReceiver(replyBroadcast, intentFilter);

        deleteCommentBroadcast = new PostDeleteCommentBroadcast();
        IntentFilter deleteCommentIntentFiler = new IntentFilter();
        deleteCommentBroadcast.setListener(this);
        // handleDeleteBroadcast compares the intent against this exact action, so the filter and
        // that check must match.
        deleteCommentIntentFiler.addAction("com.zalrito.SYLATO_Phone.delete.comment.broadcast");
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(deleteCommentBroadcast, deleteCommentIntentFiler);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //评论手势
        this.gestureListener = new FeatureProScrollListener(context);
        // The detector is fed from the list's touch listener set up in onCreateView;
        // scrollListener is a field initializer, so it already exists when it is handed to the
        // gesture listener here.
        gestureDetector = new GestureDetector(context, this.gestureListener);
        this.gestureListener.setScrollListener(this.scrollListener);
        // Reaching the top through this gesture behaves like pressing the back button on the
        // hosting activity.
        this.gestureListener.setTopListener(new FeatureProScrollListener.ScrollTopListener() {
            @Override
            public void onTopReached() {
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });//end 评论手势
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.group_post_layout, container, false);
        rootContent = (ImmersiveConstraintLayout) view.findViewById(R.id.post_root_content);
        videoContainer = (FrameLayout) view.findViewById(R.id.article_content_web_videoview);
        insetsView = view.findViewById(R.id.feature_insets_view);
        //底部回复，不走主题配置
        replyView = view.findViewById(R.id.post_reply_v);
        ImageView replySendIcon = (ImageView) view.findViewById(R.id.post_reply_iv);
        ThemeDrawables themeDrawables = new ThemeDrawables(getContext());
        replySendIcon.setImageDrawable(themeDrawables.getDefaultSendIcon());

        //toolbar
        toolbar = (Toolbar) view.findViewById(R.id.content_toolbar);
        toolbar.inflateMenu(R.menu.post_share_menu);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(this);
        //分割线
        toolbarDivider = view.findViewById(R.id.base_toolbar_divider);
        // Runs before the list and footer exist; it only touches the divider and toolbar, which
        // are already found at this point.
        switchAppSkin();
        //评论列表
        listView = (ListView) view.findViewById(R.id.post_list_content);
        // Records the first and last move positions of each drag to set isScrollDown, then passes
        // every event to the gesture detector; returning its result lets the detector consume the
        // event.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (!touchStarted) {
                            touchDownY = event.getY();
                            touchStarted = true;
                        }
                        touchCurrentY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Compares the last move with the first move rather than ACTION_DOWN,
                        // because touchDownY is captured on the first ACTION_MOVE of the drag.
                        isScrollDown =
                                (((touchCurrentY - touchDownY) < 0) && (Math.abs(touchCurrentY - touchDownY) > 10)) ?
                                        true : false;
                        touchStarted = false;
                        break;
                }
                if (gestureDetector != null) {//手势滑动
                    return gestureDetector.onTouchEvent(event);
                }
                return false;
            }
        });
        ViewUtils.disableOverScroll(listView);
        setupHeaderView(inflater);//设置头部
        footerView = inflater.inflate(R.layout.list_footer, listView, false);
        footerView.setBackgroundResource(android.R.color.white);
        footerLoading = (SylatoLoading) footerView.findViewById(R.id.footer_loadingv);
        // Must run before initPostWebContent adds emptyFooterView to the list and before
        // updateHeaderState toggles its visibility.
        ensureEmptyFooterView();
        footerText = (TextView) footerView.findViewById(R.id.footer_tv);
        LinearLayout footerContent = (LinearLayout) footerView.findViewById(R.id.list_footer_content);
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
        // Gives the footer content a fixed height so the spinner and the text states take up the
        // same space.
        contentLayoutParams.height = getResources()
                .getDimensionPixelSize(R.dimen.post_list_footer_height);
        footerContent.setLayoutParams(contentLayoutParams);
        //加载中
        loadingView = (GlobalLoadingView) view.findViewById(R.id.post_loadingv);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the full post reload, which goes back through the entry-source path
                // when the web client was never created.
                reloadPost();
            }
        });//end 加载
        //首次评论处理
        comments = new ArrayList<>();
        pendingReplyIds = new ArrayList<>();
        // The adapter works on the same comments list, so the handlers below see every change
        // immediately.
        commentAdapter = new CommentListAdapter(activity, comments);
        // Starts loading before the view is returned; it relies on loadingView, listView,
        // footerView and the adapter assigned above.
        this.showInitialLoading();
        //清除保存回复
        ReplyWithImageFragment.clearBackup();
        //沉浸式的处理
        setupImmersiveHelper();
        // The helper was set up on the line above; layout and padding then need listView, toolbar
        // and insetsView, all of which were found earlier in this method.
        applyImmersiveLayout();
        applyImmersivePadding();

        //点赞区
        hideLikeBarIfNeeded();

        // Used by onEventMainThread(ExtrasEvent) to start phone binding; released in onDetach.
        loginGuideHelper = new PhoneBindingController();
        return view;
    }

    /**
     * EventBus delivers this on the main thread; only events whose action names this fragment
     * start phone binding, with the event's extras.
     */
    public void onEventMainThread(ExtrasEvent event) {
        if (event == null || event.extras == null) {
            return;
        }
        String action = event.action;
        if ("GroupPostFragment".equals(action)) {
            loginGuideHelper.startPhoneBinding(getContext(), event.extras, null, "GroupPostFragment");
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the fullscreen video chrome client here, while the web view itself is only
        // destroyed later in onDetach.
        if (webChromeHandler != null) {
            webChromeHandler.release();
        }
        super.onDestroyView();
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (toolbarDivider != null) {
            toolbarDivider.setBackgroundColor(ThemeColors.dividerColor);
        }
        if (!isImmersive()) {
            this.applyToolbarSkin();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Creates the spacer only once; its height is two icon margins plus one icon height, so a
     * margin of 8px and an icon of 40px give 56px of room below the last comment.
     */
    void ensureEmptyFooterView() {
        //新增回复后的底部占位补偿
        if (emptyFooterView == null) {
            int actionIconMargin = getResources()
                    .getDimensionPixelSize(R.dimen.post_edit_icon_margin);
            int iconHeight = getResources()
                    .getDimensionPixelSize(R.dimen.post_edit_icon_height);
            int emptyViewHeight = actionIconMargin * 2 + iconHeight;
            emptyFooterView = new TextView(context);
            emptyFooterView.setHeight(emptyViewHeight);
        }
    }

    /**
     * Shows the loading view, then loads by entry source when online; offline it switches to the
     * network error view after 300 ms, and its retry button then calls reloadPost.
     */
    private void showInitialLoading() {
        loadingView.showLoading();
        boolean isNetAvailable = NetworkUtils.isNetworkConnected(activity);
        if (isNetAvailable) {
            this.loadByFromWhere();
        } else {
            loadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.showNetError();
                }
            }, 300);
        }
    }

    private void applyLikeListSize() {
        likeList.setItem_size(R.dimen.theme_like_list_avatar_size);
    }

    /**
     * Compares an author uid with the logged-in uid; an empty author or no stored uid both give
     * false, so logged-out users never get the own-content menus.
     */
    boolean isSelfUid(String author) {
        if (TextUtils.isEmpty(author)) {
            return false;
        }
        String myUid = AppSettings.getInstance(appContext).getUid();
        if (TextUtils.isEmpty(myUid)) {
            return false;
        }
        return myUid.equals(author);
    }

    /**
     * Does nothing when detached from an activity or hidden; the menu gets whether the post is the
     * user's own plus both current filter flags, and reports back through onMenuAction and
     * onMenuSwitch.
     */
    public void showPostMenu() {
        if (activity == null || !isVisible()) {
            return;
        }
        GroupPostModel postModel = this.getArguments()
                .getParcelable("group_post_arg_key");
        boolean isSelf = isSelfUid(postModel.getUserModel()
                .getUid());
        GroupPostMenuFragment postMenuFragment = GroupPostMenuFragment.newInstance(isSelf, isStarterOnly, isReverseOrder);
        postMenuFragment.setListener(this);
        GroupPostMenuFragment.show(getFragmentManager(), postMenuFragment);
    }

    /**
     * Shows the mobile-data video warning only for posts flagged by groupposttype_key, only off
     * Wi-Fi, and not for a post known to have no video; a null post model still shows it. The flag
     * is static, so once the user taps the positive button no instance shows it again while the
     * process lives.
     */
    private void showWifiVideoTipIfNeeded() {
        if (!this.getArguments()
                .getBoolean("groupposttype_key", false)) {
            return;
        }
        if (!showVideoFlowTip) {
            return;
        }
        if (!NetworkUtils.isWifiConnected(getActivity())) {
            GroupPostModel groupPostModel = this.getPostModel();
            if (groupPostModel != null && !groupPostModel.isHasVideo()) {
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.write_post_send_video_no_wifi_title)
                    .setMessage(R.string.group_post_video_flow_tip_text)
                    .setPositiveButton(R.string.show_video_capturevideo_tip_ok_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showVideoFlowTip = false;
                        }
                    }).create();
            dialog.show();
        }
    }

    /**
     * Inflates the list header holding the web view, the like bar and the empty/reload area;
     * tapping the reload text refetches both the comments and the likes.
     */
    private void setupHeaderView(LayoutInflater inflater) {
        headerView = (LinearLayout) inflater.inflate(R.layout.group_header_layout, listView, false);
        webView = (GroupPostWebView) headerView.findViewById(R.id.post_web_content);
        subView = (RelativeLayout) headerView.findViewById(R.id.post_sub_view);
        sofaIcon = (ImageView) headerView.findViewById(R.id.post_sofa_iv);
        likeList = (ShowLikeClickedInfoList) headerView.findViewById(R.id.like_list);
        applyLikeListSize();
        reloadView = (TextView) headerView.findViewById(R.id.post_reload);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadCommentsWithDialog();
                startLikeListLoader();
            }
        });
    }

    /**
     * With comments, a bottom margin of minus 12dp pulls the first comment up under the like bar;
     * without comments the margin is reset to zero.
     */
    private void setLikeListBottomMargin(boolean hasComment) {
        if (hasComment) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) likeList.getLayoutParams();
            params.setMargins(0, 0, 0, -BitmapUtils.dpToPx(context, 12.0F));
            likeList.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) likeList.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            likeList.setLayoutParams(params);
        }
    }

    /**
     * Switches the header between its three comment states; the has-comments case leaves the
     * paging footer untouched, because the comment handlers set the footer themselves.
     */
    public void updateHeaderState(int state) {
        switch (state) {
            case STATE_NO_COMMENT:
                setLikeListBottomMargin(false);
                hideFooter();
                subView.setVisibility(View.VISIBLE);
                emptyFooterView.setVisibility(View.GONE);
                if (isStarterOnly) {
                    sofaIcon.setImageResource(R.drawable.ic_topic_no_comment);
                } else {
                    sofaIcon.setImageResource(R.drawable.ic_topic_sofa);
                }
                sofaIcon.setVisibility(View.VISIBLE);
                reloadView.setVisibility(View.GONE);
                break;
            case STATE_LOADING_COMMENT:
                setLikeListBottomMargin(false);
                hideFooter();
                subView.setVisibility(View.VISIBLE);
                emptyFooterView.setVisibility(View.GONE);
                sofaIcon.setVisibility(View.GONE);
                reloadView.setVisibility(View.VISIBLE);
                break;
            case STATE_HAS_COMMENT:
                setLikeListBottomMargin(true);
                subView.setVisibility(View.GONE);
                sofaIcon.setVisibility(View.GONE);
                reloadView.setVisibility(View.GONE);
                emptyFooterView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Normalizes the entry source; the three message-style sources first load the post detail
     * through a loader, whose result reaches handlePostDetail and then initPostWebContent, while
     * every other source loads the web page from the post already in the arguments.
     */
    private void loadByFromWhere() {
        Bundle args = this.getArguments();
        String from = args.getString("group_post_from_where_key");
        from = StatSourceNormalizer.normalizeSource(from);
        fromWhereKey = from;
        switch (from) {
            case "isFromUserMessage"://从留言进入
                startUserMessageLoader();
                break;
            case "isFromLocalUserMessage":
                startUserMessageLoader();
                break;
            case "SocialSelectionList":
                startUserMessageLoader();
                break;
            default:
                this.initPostWebContent();
                break;
        }
    }

    /**
     * Wires the list to the web view and starts loading the post page; the web client, URL
     * dispatcher and chrome client are created only on the first call and reused later, and the
     * header is added once, guarded by headerAdded.
     */
    private void initPostWebContent() {
        if (webView == null) {
            return;
        }
        GroupPostModel groupPostModel = this.getArguments()
                .getParcelable("group_post_arg_key");
        String contentUrl = "";
        if (groupPostModel != null) {
            contentUrl = groupPostModel.getContentUrl();
        }
        if (webViewHelper == null) {
            webViewHelper = new UrlDispatcher(getContext(), webView);
        }
        if (postWebClient == null) {
            postWebClient = new PostWebViewClient(activity);
            postWebClient.setCallback(this);
            postWebClient.setPageTag("Post");
            postWebClient.setPostId(groupPostModel.getPk());
            postWebClient.setUrlDispatcher(webViewHelper);
            webView.setWebViewClient(postWebClient);
        }
        if (webChromeHandler == null) {
            webChromeHandler = new VideoFullscreenChromeClient(webView, videoContainer);
            webView.setWebChromeClient(webChromeHandler);
        }
        //底部加载更多
        footerView.setVisibility(View.GONE);
        // Comment taps, reply taps and reply-to-reply actions from the adapter are routed back to
        // this fragment through these listeners.
        commentAdapter.setActionListener(this);
        commentAdapter.setReplyListener(this);
        //添加头部
        if (!headerAdded) {
            listView.addHeaderView(headerView);
            headerAdded = true;
        }
        //新增底部
        listView.addFooterView(footerView);//添加底部，加载更多的“更多” 和 其他显示情况
        listView.addFooterView(emptyFooterView);//空的底部

        // Header and footers are added before setAdapter, which older ListView versions require.
        listView.setAdapter(commentAdapter);
        //设置滑动的监听
        listView.setOnScrollListener(gestureListener);
        //加载帖子内容
        loadUrlIntoWebView(contentUrl);
        //显示加载视图
        loadingView.showLoading();
    }

    /**
     * Clears focus from whichever view holds it when a touch scroll starts, for example the web
     * view focused by onPageLoaded.
     */
    private void clearCurrentFocus() {
        if (activity != null) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                view.clearFocus();
            }
        }
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                clearCurrentFocus();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            onListScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };
    private boolean headerAdded = false;

    /**
     * Asks the tracker whether the visible range is near the end; loadNextCommentPage then applies
     * its own guards, so repeated scroll callbacks do not start duplicate requests.
     */
    private void onListScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean reachedEnd = this.loadMoreHelper.shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
        if (reachedEnd) {
            loadNextCommentPage();
        }
    }

    /**
     * Builds a GroupPostLoader from the activity and the bundle given by the start methods, each
     * of which passes the fragment's arguments.
     */
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new GroupPostLoader(activity, args);
    }

    /**
     * Routes results by loader id, mapped back to the LoadType whose code each start method used
     * as the id; a null result is ignored for every type.
     */
    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        if (data == null) {
            return;
        }
        GroupPostLoader.LoadType type = GroupPostLoader.LoadType.fromCode(loader.getId());
        switch (type) {
            case isLoadCommentInit:
                handleInitComments(data);
                break;
            case isLoadCommentNext:
                handleNextCommentPage(data);
                break;
            case isLoadAccount:
                onNoOpResult(data);
                break;
            case isloadPostByUserMessage:
                handlePostDetail(data);
                break;
            case isReloadCommentinit:
                handleReloadComments(data);
                break;
            case isDeletedPost:
                handleDeleteResult(data);
                break;
            case initLikeList:
                loadLikeList(data);
                break;
        }
    }

    /**
     * Returns an avatar filled from stored account info, or an empty one with no uid when nothing
     * is stored; loadLikeList uses the missing uid to detect a logged-out user.
     */
    private AppLikeListAvatar buildCurrentUserAvatar() {
        AppLikeListAvatar iLoginUserModel = new AppLikeListAvatar();
        if (SnsUserStore.readSylatoInfo(context) != null) {
            String uid = SnsUserStore.readSylatoInfo(context)
                    .getUid();
            String username = SnsUserStore.readSylatoInfo(context)
                    .getUsername();
            String icon = SnsUserStore.readSylatoInfo(context)
                    .getIcon();
            iLoginUserModel.setUid(uid);
            iLoginUserModel.setName(username);
            iLoginUserModel.setIcon(icon);
        }
        return iLoginUserModel;
    }

    /**
     * Builds the like bar from the like-list result. On success the avatars come from the server,
     * and so do the count and liked state, unless the user is logged out and came from the outside
     * entrance, where the post model's values are used. On failure the post model supplies both
     * and no avatars are shown.
     */
    private void loadLikeList(Object data) {
        GroupPostModel groupPostModel = this.getArguments()
                .getParcelable("group_post_arg_key");
        if (groupPostModel == null) {
            return;
        }
        AppThemeContextLikeList list = (AppThemeContextLikeList) data;
        Stack<AppLikeListAvatar> appLikeListAvatarStack = new Stack<>();
        String isLike, likeNum;
        if (AppBasicProResult.isNormal(list)) {
            //正常情况
            appLikeListAvatarStack.addAll(list.getLike_user_list());
            AppLikeListAvatar iLoginUserModel = buildCurrentUserAvatar();
            String fromWhere = getArguments()
                    .getString("group_post_from_where_key");
            if (iLoginUserModel.getUid() == null
                    && "comeFromOutSideEntrance".equals(fromWhere)) {
                //没有登录用户
                isLike = groupPostModel.getIsLike();
                likeNum = groupPostModel.getLikeNum();
            } else {
                isLike = list.getIs_liked();
                likeNum = list.getLike_num();
            }
        } else {
            //接口出错情况
            isLike = groupPostModel.getIsLike();
            likeNum = groupPostModel.getLikeNum();
        }
        // For example "12" parses to 12, while null or a non-numeric value throws and leaves 0, so
        // the bar shows zero likes.
        int likeNumber = 0;
        try {
            likeNumber = Integer.parseInt(likeNum);
        } catch (Exception e) {
        }
        int likeStatus = 0;
        try {
            likeStatus = Integer.parseInt(isLike);
        } catch (Exception e) {
        }
        likeList.bindLikeData(
                appLikeListAvatarStack,
                groupPostModel.getGroupId(),
                groupPostModel.getPk(),
                likeNumber,
                likeStatus,
                groupPostModel.getPostFlockInfoModel());
    }

    /**
     * Handles the post deletion result. Success sends the delete broadcast, posts a FlockPostItem
     * on EventBus with the flock list position (-1 when the post has no flock info), shows a
     * notification and leaves through dismissOrFinish; failure only shows the server message as a
     * notification and stays.
     */
    private void handleDeleteResult(Object data) {
        // Dismissed before the result is checked, so the progress shown by startDeletePostLoader
        // also closes on failure.
        dismissProgressLoading();//关闭等待对话框
        if (!(data instanceof ApiResult)) {
            return;
        }
        ApiResult apiResult = (ApiResult) data;
        if (apiResult.isSuccess()) {
            GroupPostModel groupPostModel = this.getArguments()
                    .getParcelable("group_post_arg_key");
            if (groupPostModel != null) {
                postDeleteRecorder.sendDeleteBroadcast(groupPostModel.getGroupId(),
                        groupPostModel.getPk());
                PostFlockInfoModel infoModel = groupPostModel.getPostFlockInfoModel();
                int listPosition = -1;
                if (infoModel != null) {
                    listPosition = infoModel.getFlockListPosition();
                }
                EventBus.getDefault()
                        .post(new FlockPostItem(listPosition, groupPostModel, groupPostModel.getPk()));
                String notifyMessage = context.getResources()
                        .getString(R.string.post_success_deleted_tip);
                int reqCode = 1001;
                Intent intent = new Intent("");
                PendingIntent contentIntent = PendingIntent.getBroadcast(context, reqCode, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                NotificationHelper.showNotification(context, reqCode, notifyMessage, context.getResources()
                        .getString(R.string.sylato_notification_default_title), notifyMessage, contentIntent, true);
            }
            this.dismissOrFinish();
        } else {
            String failMessage = apiResult.getMessage();
            int reqCode = 1001;
            Intent intent = new Intent("");
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, reqCode, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationHelper.showNotification(context, reqCode, failMessage, context.getResources()
                    .getString(R.string.sylato_notification_default_title), failMessage, contentIntent, true);
        }
    }

    /**
     * On success the fetched post and topic replace those in the arguments, so every later lookup
     * of group_post_arg_key sees the fetched post, and then the web content starts. State "-2"
     * replaces the whole page with the deleted image placed between two spacers weighted 2 each
     * against its 1. Other failures change nothing, leaving the loading view as it was.
     */
    private void handlePostDetail(Object data) {
        if (!(data instanceof AppGroupPostDetailResult)) {
            return;
        }
        AppGroupPostDetailResult result = ((AppGroupPostDetailResult) data);
        if (AppBasicProResult.isNormal(result)) {
            GroupPostModel postModel = result.getPostInfo();
            //更新帖子所属的话题
            TopicModel topicModel = result.getTopicModel();
            if (topicModel != null) {
                this.getArguments()
                        .putParcelable("topic_arg_key", topicModel);
            }
            if (postModel != null) {
                this.getArguments()
                        .putParcelable("group_post_arg_key", postModel);
            }
            this.initPostWebContent();
        } else if ("-2".equals(result.getState())) {
            rootContent.removeAllViews();
            ImageView imageView = new ImageView(appContext);
            imageView.setImageResource(R.drawable.live_delete);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            View topSpace = new View(appContext);
            topSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 2f));
            View bottomSpace = new View(appContext);
            bottomSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 2f));
            LinearLayout linearLayout = new LinearLayout(appContext);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            linearLayout.addView(topSpace);
            linearLayout.addView(imageView);
            linearLayout.addView(bottomSpace);
            rootContent.addView(linearLayout);
        }
    }

    /**
     * Shows the footer and toggles between spinner and text; it also sets isLoadingNext, which
     * makes it the only place that re-enables paging.
     */
    private void setFooterLoading(boolean loading) {
        isLoadingNext = loading;
        footerView.setVisibility(View.VISIBLE);
        if (loading) {
            footerLoading.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.GONE);
        } else {
            footerLoading.setVisibility(View.GONE);
            footerText.setVisibility(View.VISIBLE);
        }
    }

    private void hideFooter() {
        footerView.setVisibility(View.GONE);
    }

    /**
     * Appends one page of comments. Rows inserted locally for pending replies are removed first,
     * so their server copies in this page do not appear twice. An empty page sets the no-more
     * text, which resolveNextUrl below may replace when another URL exists. A failed result
     * changes nothing.
     */
    private void handleNextCommentPage(Object data) {

        if (!(data instanceof AppBasicProResult)) {
            return;
        }
        AppBasicProResult result = (AppBasicProResult) data;
        if (AppBasicProResult.isNormal(result)) {
            AppGroupPostCommentResult commentResult = (AppGroupPostCommentResult) result;
            ArrayList<GroupPostCommentModel> newComments = commentResult.getPosts();
            if (newComments != null && !newComments.isEmpty()) {
                //移除在评论已有的pending回复
                for (int i = 0; i < pendingReplyIds.size(); i++) {
                    String id = pendingReplyIds.get(i);
                    int index = commentAdapter.indexOfPk(id);
                    commentAdapter.removeComment(index);
                }
                pendingReplyIds.clear();

                comments.addAll(newComments);
                commentAdapter.notifyDataSetChanged();
                //更新loadmore tracker阈值
                this.loadMoreHelper.updateThreshold(newComments.size());
            } else {
                footerText.setText(getString(R.string.group_post_footer_no_more));
            }
            ChannelUrlModel infoObj = commentResult.getInfoObj();
            // hasNextPage looks only at next_url, while the URL stored below may be the refresh
            // URL chosen by resolveNextUrl.
            hasNextPage = (infoObj != null && !TextUtils.isEmpty(infoObj.getNext_url()));
            //隐藏loading，显示“查看更多评论”
            if (infoObj != null && !TextUtils.isEmpty(resolveNextUrl(infoObj))) {
                String url = resolveNextUrl(infoObj);
                this.setCommentNextUrl(url);
                setFooterLoading(false);
            } else {
                hideFooter();
                this.setCommentNextUrl(null);
            }
        }
    }

    /**
     * Stored in the arguments because that bundle is what every loader receives; null ends paging,
     * since loadNextCommentPage treats an empty value as no next page.
     */
    public void setCommentNextUrl(String nextUrl) {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            bundle.putString("group_comment_next_url_key", nextUrl);
        }
    }

    /**
     * Returns "" without a bundle and null after setCommentNextUrl(null); callers test with
     * TextUtils.isEmpty, which covers both.
     */
    public String getCommentNextUrl() {
        Bundle bundle = this.getArguments();
        String url = "";
        if (bundle != null) {
            url = bundle.getString("group_comment_next_url_key");
        }
        return url;
    }

    /**
     * Success replaces the whole list. State "-2" marks the post as deleted, which makes
     * onLoadDelayed a no-op from then on. Under a filter, the post page is also reloaded. Any
     * other failure clears the list only under a filter, so an unfiltered list that was already
     * loaded stays visible. The reload state appears only if nothing is left.
     */
    private void handleInitComments(Object data) {
        //处理初始评论，加载失败，显示重试页面
        if (!(data instanceof AppBasicProResult)) {
            return;
        }
        AppBasicProResult result = (AppBasicProResult) data;

        if (AppBasicProResult.isNormal(result)) {
            comments.clear();
            AppGroupPostCommentResult commentResult = (AppGroupPostCommentResult) result;
            ArrayList<GroupPostCommentModel> theModels = commentResult.getPosts();
            comments.addAll(theModels);
            // Only this first-load handler passes the redirect setting to the adapter; reloads and
            // later pages keep the earlier one.
            commentAdapter.setUrlRedirect(commentResult.getUrlRedirect());
            commentAdapter.setPageText(commentResult.getPostCount());
            commentAdapter.notifyDataSetChanged();
            ChannelUrlModel infoObj = commentResult.getInfoObj();
            hasNextPage = (infoObj != null && !TextUtils.isEmpty(infoObj.getNext_url()));
            if (infoObj != null && !TextUtils.isEmpty(resolveNextUrl(infoObj))) {
                String url = resolveNextUrl(infoObj);
                this.setCommentNextUrl(url);
                this.setFooterLoading(false);
            } else {
                hideFooter();
                this.setCommentNextUrl(null);
            }
            if (commentResult.getPosts() != null && commentResult.getPosts()
                    .size() > 0) {
                this.updateHeaderState(STATE_HAS_COMMENT);
            } else {
                this.updateHeaderState(STATE_NO_COMMENT);
            }
        } else {
            if ((result != null) && "-2".equals(result.getState())) {//已删除
                isPostDeleted = true;
                comments.clear();
                commentAdapter.setPageText("0");
                commentAdapter.notifyDataSetChanged();
                listView.removeFooterView(footerView);
                this.hideDeletedPostViews();

                if (isReverseOrder || isStarterOnly) {
                    GroupPostModel groupPostModel = this.getArguments()
                            .getParcelable("group_post_arg_key");
                    String contentUrl = groupPostModel.getContentUrl();
                    postWebClient.resetState(false);
                    loadUrlIntoWebView(contentUrl);
                }
            } else {
                if (isReverseOrder || isStarterOnly) {
                    comments.clear();
                    commentAdapter.notifyDataSetChanged();
                }
                if (comments.size() <= 0) {
                    this.updateHeaderState(STATE_LOADING_COMMENT);
                }
                showToastTip(R.string.net_not_work);
            }
        }
        //可能需要下滑到顶部显示
        if (!scrollToTop) {
            // getHeaderViewsCount is the list position of the first comment, for example 1 with
            // the single header added in initPostWebContent.
            ListViewScrollHelper.scrollToPositionIfHidden(listView, listView.getHeaderViewsCount());
        } else {
            listView.setSelection(0);
        }
        if (!scrollToTop) {
            loadingView.hideWithAnimation();//隐藏加载视图
        }
    }

    /**
     * Handles the reload started from the header's reload text: it dismisses the loading dialog,
     * and on success replaces the list and paging state like the first load. Any failure shows the
     * reload state again, even when comments are still listed.
     */
    private void handleReloadComments(Object data) {
        //重载评论
        if (!(data instanceof AppBasicProResult)) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        AppBasicProResult result = (AppBasicProResult) data;
        if (AppBasicProResult.isNormal(result)) {//正常才处理
            comments.clear();
            AppGroupPostCommentResult commentResult = (AppGroupPostCommentResult) result;
            if (commentResult.getPosts() != null && commentResult.getPosts()
                    .size() > 0) {
                this.updateHeaderState(STATE_HAS_COMMENT);
            } else {
                this.updateHeaderState(STATE_NO_COMMENT);
            }
            comments.addAll(commentResult.getPosts());
            commentAdapter.setPageText(commentResult.getPostCount());
            commentAdapter.notifyDataSetChanged();

            ChannelUrlModel infoObj = commentResult.getInfoObj();
            hasNextPage = (infoObj != null && !TextUtils.isEmpty(infoObj.getNext_url()));
            if (infoObj != null && !TextUtils.isEmpty(resolveNextUrl(infoObj))) {
                String url = resolveNextUrl(infoObj);
                this.setCommentNextUrl(url);
                setFooterLoading(false);
            } else {
                hideFooter();
                this.setCommentNextUrl(null);
            }
        } else {
            this.updateHeaderState(STATE_LOADING_COMMENT);
        }
    }

    //按留言查询帖子
    void startUserMessageLoader() {
        // Each start method follows one pattern: initLoader when no loader has the id yet,
        // otherwise restartLoader, which discards the old result and runs again with the current
        // arguments so changed filters or URLs take effect.
        Loader<Object> commentLoader = getLoaderManager().getLoader(GroupPostLoader.LoadType.isloadPostByUserMessage.code);
        if (commentLoader == null) {
            getLoaderManager().initLoader(GroupPostLoader.LoadType.isloadPostByUserMessage.code, this.getArguments(), this);
        } else {
            getLoaderManager().restartLoader(GroupPostLoader.LoadType.isloadPostByUserMessage.code, this.getArguments(), this);
        }
    }

    //评论加载
    void startCommentInitLoader() {

        // Started by onLoadDelayed and by filter switches; the result is handled by
        // handleInitComments.
        Loader<Object> commentLoader = getLoaderManager().getLoader(GroupPostLoader.LoadType.isLoadCommentInit.code);
        if (commentLoader == null) {
            getLoaderManager().initLoader(GroupPostLoader.LoadType.isLoadCommentInit.code, this.getArguments(), this);
        } else {
            getLoaderManager().restartLoader(GroupPostLoader.LoadType.isLoadCommentInit.code, this.getArguments(), this);
        }
    }

    /**
     * Shows a blocking dialog, created once and reused, which handleReloadComments dismisses when
     * a result arrives.
     */
    void reloadCommentsWithDialog() {
        //添加加载对话框
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();

        Loader<Object> commentLoader = getLoaderManager().getLoader(GroupPostLoader.LoadType.isReloadCommentinit.code);
        if (commentLoader == null) {
            getLoaderManager().initLoader(GroupPostLoader.LoadType.isReloadCommentinit.code, this.getArguments(), this);
        } else {
            getLoaderManager().restartLoader(GroupPostLoader.LoadType.isReloadCommentinit.code, this.getArguments(), this);
        }
    }

    /**
     * Picks the URL for the next request and sets the footer text to match: next_url gives the
     * load-more text; otherwise next_refresh_url is used and the refresh text is set only the
     * first time. For example an empty next_url with a refresh URL returns the refresh URL; both
     * empty return an empty value, which callers treat as the end.
     */
    private String resolveNextUrl(ChannelUrlModel infoObj) {
        String url = infoObj.getNext_url();
        if (TextUtils.isEmpty(url)) {
            url = infoObj.getNext_refresh_url();
            if (!TextUtils.isEmpty(url) && !refreshTipShown) {
                footerText.setText(getString(R.string.group_post_footer_refresh));
                refreshTipShown = true;
            }
        } else {
            footerText.setText(getString(R.string.sns_load_more));
        }
        return url;
    }

    /**
     * Once set, later pages with only a refresh URL leave the footer text alone, so a no-more text
     * set by handleNextCommentPage is not overwritten.
     */
    private boolean refreshTipShown = false;

    //加载下一页评论
    private void loadNextCommentPage() {
        // Guards against a detached fragment, a request already in flight and an empty next URL;
        // the footer check keeps paging off until a comment result has shown the footer.
        if (this.isDetached() || isLoadingNext || TextUtils.isEmpty(this.getCommentNextUrl())) {
            return;
        }
        if (footerView.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean isNetAvailable = this.isNetworkAvailable();
        if (isNetAvailable) {
            // Marks loading before starting, so a second scroll callback hits the isLoadingNext
            // guard instead of starting another request.
            setFooterLoading(true);
            Loader<Object> commentLoader = this.getLoaderManager()
                    .getLoader(GroupPostLoader.LoadType.isLoadCommentNext.code);
            if (commentLoader == null) {
                getLoaderManager().initLoader(GroupPostLoader.LoadType.isLoadCommentNext.code, this.getArguments(), this);
            } else {
                getLoaderManager().restartLoader(GroupPostLoader.LoadType.isLoadCommentNext.code, this.getArguments(), this);
            }
        } else {
            showToastTip(R.string.net_error);
        }
    }

    /**
     * Its result goes to loadLikeList; it is also restarted from the header's reload text.
     */
    private void startLikeListLoader() {
        Loader<Object> commentLoader = getLoaderManager().getLoader(GroupPostLoader.LoadType.initLikeList.code);
        if (commentLoader == null) {
            getLoaderManager().initLoader(GroupPostLoader.LoadType.initLikeList.code, this.getArguments(), this);
        } else {
            getLoaderManager().restartLoader(GroupPostLoader.LoadType.initLikeList.code, this.getArguments(), this);
        }
    }

    /**
     * Its result goes to onNoOpResult, which does nothing with it.
     */
    private void startAccountLoader() {
        Loader<Object> commentLoader = getLoaderManager().getLoader(GroupPostLoader.LoadType.isLoadAccount.code);
        if (commentLoader == null) {
            getLoaderManager().initLoader(GroupPostLoader.LoadType.isLoadAccount.code, this.getArguments(), this);
        } else {
            getLoaderManager().restartLoader(GroupPostLoader.LoadType.isLoadAccount.code, this.getArguments(), this);
        }
    }

    /**
     * Shows the progress dialog first; handleDeleteResult dismisses it when the result reaches it.
     */
    private void startDeletePostLoader() {
        this.showProgressLoading();
        Loader<Object> deletePostLoader = getLoaderManager().getLoader(GroupPostLoader.LoadType.isDeletedPost.code);
        if (deletePostLoader == null) {
            getLoaderManager().initLoader(GroupPostLoader.LoadType.isDeletedPost.code, this.getArguments(), this);
        } else {
            getLoaderManager().restartLoader(GroupPostLoader.LoadType.isDeletedPost.code, this.getArguments(), this);
        }
    }

    /**
     * Opens the editor for a new top-level comment. getRestoredReply("") matches any saved author,
     * so any saved draft is offered, and the draft is cleared right after, so it is handed over
     * only once.
     */
    void openReplyEditor() {
        GroupPostModel groupPostModel = getArguments().getParcelable("group_post_arg_key");
        PostCommentParams postCommentParams = new PostCommentParams();
        postCommentParams.setDiscussionId(groupPostModel.getGroupId())
                .setPostId(groupPostModel.getPk())
                .setRestoredReplyContent(this.getRestoredReply(""))
                .setUid(AppSettings.getInstance(appContext).getUid());
        this.saveReplyDraft(null, null);
        Bundle args = postCommentParams.toBundle();
        Intent intent = new Intent(activity, ReplyWithImageActivity.class);
        intent.putExtras(args);
        intent.putExtra("reply_flag", "GroupPostFragment");
        // Request code 0 matches none of the early branches in onActivityResult; with result 3 and
        // data the editor's text and author are saved as the draft, and the result is also
        // forwarded to the web client.
        this.startActivityForResult(intent, 0);
        //打开相应的进入动画效果
        ReplyWithImageActivity.overridePendingTransition(activity);
    }

    /**
     * For the user's own comment, opens the delete menu; for anyone else's, prepares a text-only
     * reply to that comment, restores a draft saved for the same author, and opens it through the
     * login check in openPendingReply.
     */
    @Override
    public void onCommentDelete(GroupPostCommentModel comment, int position) {
        SnsUserModel author = comment.getAutherInfoObj();
        if (author != null && this.isSelfUid(author.getUid())) {//当前用户的评论时
            this.showCommentMenu(comment, position);//直接弹出菜单操作
            return;
        }
        //回复评论
        PostCommentParams postCommentParams = new PostCommentParams();
        postCommentParams.setDiscussionId(comment.getGroupId())
                .setPostId(comment.getTopicId())
                .setCommentId(comment.getPk())
                .setReplyAuthorName(author != null ? author.getName() : null)
                .setRestoredReplyContent(this.getRestoredReply(author != null ? author.getName() : ""));
        this.saveReplyDraft(null, null);//清空以前的草稿
        Bundle args = postCommentParams.toBundle();
        // Through this flag replies to comments are limited to text, while openReplyEditor leaves
        // it unset.
        args.putBoolean("comment_text_only_key", true);
        Intent intent = new Intent(activity, ReplyWithImageActivity.class);
        intent.putExtras(args);
        intent.putExtra("reply_flag", "GroupPostFragment");
        pendingReplyIntent = intent;
        this.openPendingReply(true);
    }

    /**
     * A reply position of -1 tells menuItemClickListener that the target is the comment itself,
     * not one of its replies.
     */
    void showCommentMenu(GroupPostCommentModel comment, int position) {
        this.showReplyMenu(comment, position, null, -1);
    }

    /**
     * Shows only the delete item; the menu listener sends it to shareReply or shareComment
     * depending on replyPos.
     */
    void showReplyMenu(GroupPostCommentModel comment, int position, GroupPostCommentModel reply, int replyPos) {
        showCommentMenuDialog(comment, position, reply, replyPos,
                R.array.post_comment_delete_array, new String[]{VerticalItemMenuLayout.VerticalMenuItem.Is_Delete_Post_Comment.name()});
    }

    /**
     * Builds the menu only when a title array and at least one item are given; the builder carries
     * both comments and both positions back to menuItemClickListener.
     */
    private void showCommentMenuDialog(GroupPostCommentModel comment, int position, GroupPostCommentModel reply, int replyPos, int titleResId, String[] items) {
        if (titleResId != -1 && items != null && items.length >= 1) {
            GroupPostCommentBuilder builder = new GroupPostCommentBuilder()
                    .setParentComment(comment)
                    .setChildComment(reply)
                    .setParentPosition(position)
                    .setChildPosition(replyPos);
            builder.setTitleArrayId(titleResId);
            builder.setTitleArray(items);
            DefaultMenuDialogFragment menuFragment = DefaultMenuDialogFragment.newInstance(builder);
            menuFragment.setItemClickListener(menuItemClickListener);
            DefaultMenuDialogFragment.show(getFragmentManager(), menuFragment);
        }
    }

    /**
     * For the user's own reply, opens the delete menu with both positions; otherwise opens a
     * text-only reply to that reply, with the parent comment as the comment id and the reply as
     * the child id.
     */
    @Override
    public void onCommentReply(GroupPostCommentModel parent, int parentPos, GroupPostCommentModel reply, int replyPos) {
        SnsUserModel user = reply.getAutherInfoObj();
        if (user != null && this.isSelfUid(user.getUid())) {//操作自己的回复时
            this.showReplyMenu(parent, parentPos, reply, replyPos);
            return;
        }
        //回复的回复
        PostCommentParams postCommentParams = new PostCommentParams();
        postCommentParams.setDiscussionId(reply.getGroupId())
                .setPostId(reply.getTopicId())
                .setCommentId(parent.getPk())//回复的回复，CommentId是父回复的ID
                .setReplyAuthorName(user != null ? user.getName() : null)
                .setChildCommentId(reply.getPk())
                .setRestoredReplyContent(this.getRestoredReply(user != null ? user.getName() : ""));
        this.saveReplyDraft(null, null);
        Bundle args = postCommentParams.toBundle();
        args.putBoolean("comment_text_only_key", true);
        Intent intent = new Intent(activity, ReplyWithImageActivity.class);
        intent.putExtras(args);
        intent.putExtra("reply_flag", "GroupPostFragment");
        pendingReplyIntent = intent;
        this.openPendingReply(true);
    }

    /**
     * Launches the held reply intent when a login uid exists and then clears it. Logged out, it
     * starts login only when asked; onActivityResult calls back with false for request code 23,
     * the value passed to the login screen here, so a user still logged out is not sent to login
     * again and the intent stays held.
     */
    private void openPendingReply(boolean showLoginDialogFirst) {
        if (pendingReplyIntent == null || activity == null) {
            return;
        }
        boolean isLoggedIn = AppSettings.getInstance(activity.getApplicationContext())
                .hasLoginUid();
        if (isLoggedIn) {//已经登录了，直接进去
            this.startActivityForResult(pendingReplyIntent, 0);
            ReplyWithImageActivity.overridePendingTransition(activity);
            pendingReplyIntent = null;
        } else {//登录
            if (showLoginDialogFirst) {
                SnsLoginNavigator.startSnsLoginForResult(activity, 12, 23);
            }
        }
    }

    /**
     * Online, opens the comment detail screen with code 777, so onActivityResult can refresh the
     * list on return; offline only a toast is shown.
     */
    @Override
    public void onCommentClick(GroupPostCommentModel comment, int position) {
        boolean isNetAvailable = isNetworkAvailable();
        if (isNetAvailable) {
            GroupPostModel postModel = this.getArguments()
                    .getParcelable("group_post_arg_key");
            Intent intent = GroupDetailActivity.createIntent(activity, comment, postModel, position);
            startActivityForResult(intent, 777);
            ActivityTransitions.applyPushLeftIn(activity);
        } else {
            showToastTip(R.string.net_error);
        }
    }

    /**
     * Closes in order of preference: an open menu dialog, then the top back stack entry, then the
     * activity. The menu handlers and the navigation button all rely on this, so from the page
     * itself it acts like back.
     */
    void dismissOrFinish() {
        boolean dismissed = DefaultMenuDialogFragment.dismissExisting(getFragmentManager());
        if (dismissed) {
            return;
        }
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Starts comment, account and like loading unless the post is known to be deleted, and does
     * nothing once the fragment is no longer added.
     */
    @Override
    public void onLoadDelayed() {
        if (this.isDetached() || !isAdded()) {
            return;
        }
        if (!isPostDeleted) {
            this.startCommentInitLoader();
            this.startAccountLoader();
            this.startLikeListLoader();
        }
    }

    /**
     * Opens the image viewer at the tapped index over the list from buildPhotoScanData; code 777
     * makes the comment list refresh on return under the same condition as the detail screen.
     */
    @Override
    public void onOpenMedia(int selectedImagePos) {
        Intent intent = PhotoScanModerateActivity.createIntent(activity, this.buildPhotoScanData(), selectedImagePos);
        intent.putExtra("type", 2);
        //图片浏览
        startActivityForResult(intent, 777);
        //执行图片浏览活动的动画效果
        ActivityTransitions.applyPushLeftIn(activity);
    }

    /**
     * Keeps the order of the post's media, so the index passed to onOpenMedia selects the
     * same image.
     */
    ArrayList<PhotoScanBaseData> buildPhotoScanData() {
        // Each media item maps its url, m_url, raw_url and gif_url into the viewer's url, label,
        // original and caption fields, one entry per item.
        ArrayList<PhotoScanBaseData> photoScanBaseDataList = new ArrayList<>();
        GroupPostModel postModel = getArguments().getParcelable("group_post_arg_key");
        ArrayList<ArticleMediaModel> medias = postModel.getMedias();
        for (int i = 0; i < medias.size(); i++) {
            ArticleMediaModel mediaModel = medias.get(i);
            PhotoScanBaseData photoScanBaseData = new PhotoScanBaseData();
            photoScanBaseData.setUrl(mediaModel.getUrl());
            photoScanBaseData.setLabel(mediaModel.getM_url());
            photoScanBaseData.setOriginal(mediaModel.getRaw_url());
            photoScanBaseData.setCaption(mediaModel.getGif_url());
            photoScanBaseDataList.add(photoScanBaseData);
        }
        return photoScanBaseDataList;
    }

    /**
     * Prefers the topic inside the post model and falls back to the topic stored in the arguments,
     * for example by handlePostDetail.
     */
    public TopicModel getTopicModel() {
        GroupPostModel groupPostModel = this.getArguments()
                .getParcelable("group_post_arg_key");
        return groupPostModel.getTopicModel() != null ? groupPostModel.getTopicModel() :
                this.getArgumentTopicModel();
    }

    public TopicModel getArgumentTopicModel() {
        return this.getArguments()
                .getParcelable("topic_arg_key");
    }

    boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(activity);
    }

    //账号数据
    private void onNoOpResult(Object data) {

    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    /**
     * Clears isPaused so share events are handled again, and resumes the web view that onPause
     * paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        if (postWebClient != null) {
            postWebClient.release();
        }
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Reports viewing time and tears everything down. The time is the uptime difference since
     * newInstance in whole seconds, for example 65432 ms gives "65"; it is skipped when no start
     * time was stored. Receivers are unregistered before super.onDetach, and the share task, web
     * view, views and lists are cleaned up afterward.
     */
    @Override
    public void onDetach() {
        if (this.pageTimer != null) {
            this.pageTimer.detach();
        }
        long start = getArguments().getLong("post_newinstance_time_key");
        long now = SystemClock.uptimeMillis();
        long during = now - start;
        if (start > 0 && during > 0) {
            String seconds = String.valueOf((int) (during / 1000.0F));
            GroupPostModel mPostModel = getArguments()
                    .getParcelable("group_post_arg_key");
            String discussionId = mPostModel.getGroupId();
            String postId = mPostModel.getPk();
            String fromWhereId = getArguments()
                    .getString("group_post_from_where_id_key");
            PostFlockInfoModel infoModel = mPostModel.getPostFlockInfoModel();
            String flockAppId = "";
            if (infoModel != null) {
                flockAppId = infoModel.getFlockAppId();
            }
            PostRequestTask requestTask = new PostRequestTask(discussionId, postId, seconds, appContext,
                    fromWhereKey, fromWhereId, flockAppId);
            requestTask.execute();
        }
        //释放监听
        if (listView != null) {
            listView.destroyDrawingCache();
            listView.setOnScrollListener(null);
        }
        //反注册广播
        if (replyBroadcast != null && appContext != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(replyBroadcast);
            replyBroadcast.setListener(null);
            replyBroadcast = null;
        }
        if (deleteCommentBroadcast != null && appContext != null) {
            LocalBroadcastManager.getInstance(appContext)
                    .unregisterReceiver(deleteCommentBroadcast);
            deleteCommentBroadcast.setListener(null);
            deleteCommentBroadcast = null;
        }
        super.onDetach();

        // Cancelling keeps a pending share from reaching onPostExecute; the task's weak reference
        // already lets the fragment be collected.
        if (shareTask != null) {
            shareTask.cancel(true);
            shareTask = null;
        }
        //清空视图
        if (webView != null) {
            // Detached from its parent before it is destroyed, since WebView.destroy needs a view
            // that is no longer in a hierarchy.
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(webView);
            }
            webView.onPause();
            WebViewUtils.releaseWebView(webView);//释放
            webView.destroy();
        }
        //释放保存过的回复
        ReplyWithImageFragment.clearBackup();

        if (gestureListener != null) {
            gestureListener.setTopListener(null);
            gestureListener = null;
        }
        if (likeList != null) {
            likeList.removeAllViews();
        }
        if (commentAdapter != null) {//释放列表视图
            commentAdapter.release();
        }
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        if (comments != null) {
            comments.clear();
        }
        if (footerLoading != null) {
            footerLoading.stopAnimation();
        }

        if (headerView != null) {
            headerView.removeAllViews();
        }
        if (sofaIcon != null) {
            sofaIcon.setImageBitmap(null);
        }
        if (rootContent != null) {
            rootContent.removeAllViews();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (subView != null) {
            subView.removeAllViews();
        }

        if (pendingReplyIds != null) {
            pendingReplyIds.clear();
        }

        if (immersiveHelper != null) {
            immersiveHelper.reset();
        }

        if (loginGuideHelper != null) {
            loginGuideHelper.release();
        }
    }

    /**
     * Branches are checked in order and most return early. Code 8 with result 1 passes the web
     * client's decoded callback URL to the ad router and reloads the post. Code 777 refreshes the
     * list only when an SNS account is linked. Code 20 retries subscription and 23 retries the
     * held reply after login. Otherwise, with data, result 3 saves the draft and every result is
     * forwarded to the web client.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (8 == requestCode && 1 == resultCode) {
            String url = postWebClient.getDecodedCallbackUrl();
            AdLinkRouter adLinkRouter = new AdLinkRouter(getContext());
            adLinkRouter.parseAdOpenUrl(url, null);
            //刷新WebView
            this.reloadPost();
            return;
        }
        if (requestCode == 777 && ArticleImageHelper.getInstance(context)
                .isSnsAccountLinked()) {
            commentAdapter.notifyDataSetChanged();
            return;
        }
        if (requestCode == 20) {//订阅后登录处理
            this.toggleTopicSubscription(true);
            return;
        }
        if (requestCode == 23) {//回复登录处理
            this.openPendingReply(false);
            return;
        }
        if (data == null) {
            return;
        }
        if (resultCode == 3) {//保存草稿
            String restoreText = data.getStringExtra("args_reply_content_key");
            String author = data.getStringExtra("args_reply_author_key");
            this.saveReplyDraft(restoreText, author);//保存草稿
        }
        if (postWebClient != null) {//结果返回
            postWebClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 保存草稿及其回复对象
     */

    public void saveReplyDraft(String restoreText, String author) {
        //保存草稿
        replyAuthorName = author;
        // The text lives in the arguments bundle while the author lives in a field; passing nulls
        // clears both, which the reply paths do right after reading the draft.
        Bundle bundle = getArguments();
        bundle.putString("restoredReplyContent", restoreText);
    }

    /**
     * 编辑内容的恢复
     *
     * @param checkMatch 回复对象，需与保存草稿时的一致
     * @return 草稿内容，不匹配时为null
     */

    public String getRestoredReply(String checkMatch) {
        // Example: a draft saved for author "abc" is returned for "abc" or "b" but not for "x"; an
        // empty check string matches any saved author, and nothing is returned once the author is
        // null.
        if (replyAuthorName != null && checkMatch != null && this.replyAuthorName.contains(checkMatch)) {//标签是同一个才允许找回
            Bundle bundle = getArguments();
            return bundle.getString("restoredReplyContent");
        }
        return null;
    }

    /**
     * 删除二级回复
     */
    public boolean shareReply(GroupPostCommentModel comment, int position, GroupPostCommentModel reply, int replyPos) {
        // Marks the reply as deleting so the row shows it at once, then starts the delete request
        // with the post, comment and child ids; the outcome returns through the delete broadcast,
        // which clears the mark on failure or removes the reply on success. It always returns
        // false.
        this.setReplyDeleting(position, replyPos, true);
        String commentId = comment.getPk();
        String replyId = reply.getPk();
        GroupPostModel groupPostModel = this.getArguments()
                .getParcelable("group_post_arg_key");//获取参数
        PostDeleteCommentBuilder builder = new PostDeleteCommentBuilder()
                .setDiscussionId(groupPostModel.getGroupId())
                .setPostId(groupPostModel.getPk())
                .setCommentId(commentId)
                .setChildCommentId(replyId);
        Bundle args = builder.build();
        PostActionTask.start(appContext, args);
        return false;
    }

    /**
     * Changes only the reply at replyPos, and only when the parent exists and has enough replies;
     * for example replyPos 2 needs at least three replies.
     */
    private void setReplyDeleting(int position, int replyPos, boolean deleting) {
        GroupPostCommentModel comment = commentAdapter.getComment(position);
        if (comment != null) {
            ArrayList<GroupPostCommentModel> replyList = comment.getReplyPosts();
            if (replyList != null && replyList.size() > replyPos) {
                GroupPostCommentModel oldReply = replyList.get(replyPos);
                oldReply.setHasDeleting(deleting);
                replyList.set(replyPos, oldReply);
                commentAdapter.replaceComment(position, comment);
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 删除一级评论
     */

    public boolean shareComment(GroupPostCommentModel comment, int position) {
        // Same flow for a top-level comment: mark it, send the request, and let
        // handleDeleteBroadcast finish it. It always returns false.
        this.setCommentDeleting(position, true);
        String commentId = comment.getPk();
        GroupPostModel groupPostModel = this.getArguments()
                .getParcelable("group_post_arg_key");//获取参数
        PostDeleteCommentBuilder builder = new PostDeleteCommentBuilder()
                .setDiscussionId(groupPostModel.getGroupId())
                .setPostId(groupPostModel.getPk())
                .setCommentId(commentId);
        Bundle args = builder.build();
        PostActionTask.start(appContext, args);
        return false;
    }

    /**
     * Offline it shows a toast but still carries on: it closes the menu through dismissOrFinish,
     * then reports the post or starts post deletion. It returns true in every case, marking the
     * selection as handled.
     */
    @Override
    public boolean onItemSelected(CommentItemMenuLayout.ItemType itemType) {
        //选择合适的处理
        boolean netAvailable = this.isNetworkAvailable();
        if (!netAvailable) {
            showToastTip(R.string.net_error);
        }
        this.dismissOrFinish();
        GroupPostModel groupPostModel = this.getArguments()
                .getParcelable("group_post_arg_key");
        if (groupPostModel == null || activity == null) {
            return true;
        }
        switch (itemType) {
            case isInform:
                this.reportPost(groupPostModel.getGroupId(), groupPostModel.getPk(), null, null);
                break;
            case isDelete:
                this.startDeletePostLoader();
                break;
            default:
                break;
        }
        return true;
    }

    public final void reportPost(String discussionId, String postId, String commentId, String childCommentId) {
        CommentUtils.reportPost(discussionId, postId, commentId, childCommentId, getActivity());
    }

    /**
     * 设置二级回复正在删除状态
     */

    /**
     * 设置评论正在删除状态
     */

    private void setCommentDeleting(int position, boolean deleting) {
        //设置评论正在删除状态
        GroupPostCommentModel comment = commentAdapter.getComment(position);
        // Changes the deleting mark only when a comment exists at that position; otherwise nothing
        // is redrawn.
        if (comment != null) {
            comment.setHasDeleting(deleting);
            commentAdapter.replaceComment(position, comment);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A successful reply may be the first comment on the post, so the header switches to the
     * has-comments state before the broadcast is applied.
     */
    @Override
    public void onReplyReceived(Intent intent) {
        //更新帖子
        this.updateHeaderState(STATE_HAS_COMMENT);
        this.handleReplyBroadcast(intent);
    }

    /**
     * 处理返回回复后的广播数据
     */

    public boolean handleReplyBroadcast(Intent intent) {
        // Applies a reply result sent by the reply editor. It ignores broadcasts for another
        // action or post, returns true without changes when the request failed, and otherwise
        // places the new reply by its parent: with no parent in the list it is handled as a
        // top-level comment, with one it joins that comment's inline replies.
        GroupPostModel groupPostModel = getArguments()
                .getParcelable("group_post_arg_key");
        if (groupPostModel == null || TextUtils.isEmpty(groupPostModel.getPk())) {
            return false;
        }
        if (intent == null || !"comm.zalrito.SYLATO_Phone.reply.broadcast".equals(intent.getAction())) {
            return false;
        }
        Bundle args = intent.getExtras();
        String targetPostId = args.getString("arg_post_id_key");
        if (!groupPostModel.getPk()
                .equals(targetPostId)) {//数据错误
            return false;
        }
        String parentId = args.getString("arg_post_parnt_position_key");
        boolean requestState = args.getBoolean("arg_post_request_state_key");
        args.getString("arg_post_request_message_key");
        GroupPostCommentModel replyBackComment = args.getParcelable("arg_post_reply_back_comment_model_key");
        if (!requestState) {//数据不成功
            return true;
        }
        // When the parent id is not in the list, parentComment is null and the reply goes down the
        // top-level path below.
        int parentIndex = this.commentAdapter.indexOfPk(parentId);
        GroupPostCommentModel parentComment = commentAdapter.getComment(parentIndex);
        this.commentAdapter.nextPage();
        if (parentComment == null) {//一级评论
            if (replyBackComment != null) {
                // Recorded before insertion, so a later page that contains the same comment
                // removes this local row first.
                this.pendingReplyIds.add(replyBackComment.getPk());
            }
            // In reversed order the newest comment comes first, so the reply goes on top; in
            // normal order it is appended only on the last page, since otherwise it would sit
            // before comments not yet loaded. When neither applies it is only recorded as pending.
            if (replyBackComment != null && isReverseOrder) {
                //倒序时添加到第一条
                this.commentAdapter.addCommentToTop(replyBackComment);
                //滚动到第一条
                ListViewScrollHelper.scrollToPositionInternal(false, listView, listView.getHeaderViewsCount(), scrollListener);
            } else if (replyBackComment != null && !hasNextPage) {
                //已在最后一页时添加到最后
                this.commentAdapter.addComment(replyBackComment);
                //滚动到底部
                int index = commentAdapter.getCount() - 1 + listView.getHeaderViewsCount();
                // Scrolls to the appended row: for example 5 comments and one header give index 5
                // - 1 + 1 = 5.
                ListViewScrollHelper.scrollToPositionInternal(false, listView, index, scrollListener);
            }
            commentAdapter.notifyDataSetChanged();
            return true;
        }
        // Raises the count by one whatever happens next, for example a count of 4 becomes "5".
        parentComment.setReplyCount(String.valueOf(parentComment.getReplyCountNum() + 1));//回复次数加一
        //没有“更多回复”时才加入回复列表
        if (TextUtils.isEmpty(parentComment.getReplyDetailUrl()) && replyBackComment != null) {
            // Inline replies change only when the comment has no detail URL yet. With fewer than
            // three, the reply is appended, so 2 become 3; with three already, it is not added and
            // the third reply's detail URL is copied onto the parent.
            ArrayList<GroupPostCommentModel> innerReplies = parentComment.getReplyPosts();
            if (innerReplies == null) {
                ArrayList<GroupPostCommentModel> newReplies = new ArrayList<>();
                newReplies.add(replyBackComment);
                parentComment.setReplyPosts(newReplies);
            } else if (innerReplies.size() < 3) {
                innerReplies.add(replyBackComment);
                parentComment.setReplyPosts(innerReplies);
            } else {//有更多
                GroupPostCommentModel moreComment = innerReplies.get(2);
                parentComment.setReplyDetailUrl(moreComment.getReplyDetailUrl());
            }
        }
        commentAdapter.replaceComment(parentIndex, parentComment);
        commentAdapter.notifyDataSetChanged();

        return true;
    }

    /**
     * 监听删除广播
     */

    @Override
    public void onIntentReceived(Intent intent) {
        // Receives the delete broadcast that follows shareComment or shareReply;
        // handleDeleteBroadcast does the work.
        this.handleDeleteBroadcast(intent);
    }

    /**
     * 处理删除回复广播
     */

    private boolean handleDeleteBroadcast(Intent intent) {
        // Checks action and post id, finds the parent by id and gives up when it is gone. An empty
        // child id means the top-level comment was the target: failure clears its deleting mark
        // with a toast, success removes the row and its pending id and shows the empty header when
        // nothing is left. Otherwise failure clears the reply's mark and success removes the reply
        // when its position is known.
        GroupPostModel groupPostModel = this.getArguments().getParcelable("group_post_arg_key");
        if (groupPostModel == null || TextUtils.isEmpty(groupPostModel.getPk())) {
            return false;
        }
        if (intent == null || !"com.zalrito.SYLATO_Phone.delete.comment.broadcast".equals(intent.getAction())) {
            return false;
        }
        Bundle args = intent.getExtras();
        String targetPostId = args.getString("arg_post_id_key");
        if (!groupPostModel.getPk().equals(targetPostId)) {//数据错误
            return false;
        }
        String parentPositionId = args.getString("arg_post_parnt_position_key");
        int parentIndex = this.commentAdapter.indexOfPk(parentPositionId);
        if (parentIndex == -1) {
            return false;
        }
        GroupPostCommentModel parentComment = commentAdapter.getComment(parentIndex);
        if (parentComment == null) {//更新对象不存在，不用协调数据
            return false;
        }
        boolean requestState = args.getBoolean("arg_post_request_state_key");
        String requestMsg = args.getString("arg_post_request_message_key");
        String deleteId = args.getString("arg_post_child_position_key");
        // Computed before the branch; it is -1 when the id is not among the comment's replies, and
        // then the reply is neither restored nor removed.
        int childPos = parentComment.getChildPosition(deleteId);
        if (TextUtils.isEmpty(deleteId)) {//删除一级评论
            if (!requestState) {//数据不成功
                showToastTip(requestMsg);
                setCommentDeleting(parentIndex, false);//恢复列表上面删除操作
                commentAdapter.notifyDataSetChanged();
            } else {
                pendingReplyIds.remove(parentPositionId);/*移除pending列表中的ID*/
                commentAdapter.removeComment(parentIndex);//删除条目
                commentAdapter.previousPage();
                if (commentAdapter.getCount() == 0) {//当前没有数据时，无评论
                    this.updateHeaderState(STATE_NO_COMMENT);
                }
                commentAdapter.notifyDataSetChanged();
            }
        } else {//回复或回复的回复
            if (!requestState) {//数据不成功
                showToastTip(requestMsg);
                if (childPos != -1) {
                    this.setReplyDeleting(parentIndex, childPos, false);//恢复二级回复的删除操作
                    commentAdapter.notifyDataSetChanged();
                }
            } else {
                if (childPos != -1) {
                    ArrayList<GroupPostCommentModel> replyList = parentComment.getReplyPosts();
                    if (replyList != null && childPos < replyList.size()) {
                        replyList.remove(childPos);
                    }
                    commentAdapter.previousPage();
                }
                commentAdapter.replaceComment(parentIndex, parentComment);
                commentAdapter.notifyDataSetChanged();
            }
        }
        return true;
    }

    /**
     * Removes everything that acts on the post once it is known to be deleted: the reply bar, both
     * toolbar actions, the like bar and the empty/reload area.
     */
    private void hideDeletedPostViews() {
        hideReplyView();
        hideShareAction();
        hideSettingsAction();
        hideLikeList();
        hideHeaderSubView();
    }

    private void hideReplyView() {
        if (replyView != null) {
            replyView.setVisibility(View.GONE);
        }
    }

    private void hideShareAction() {
        MenuItem shareItem = toolbar.getMenu()
                .findItem(R.id.action_shares);
        shareItem.setVisible(false);
    }

    private void hideSettingsAction() {
        MenuItem settingsMenu = toolbar.getMenu()
                .findItem(R.id.action_settings);
        settingsMenu.setVisible(false);
    }

    private void hideLikeList() {
        if (likeList != null) {
            likeList.setVisibility(View.GONE);
        }
    }

    private void hideHeaderSubView() {
        if (subView != null) {
            subView.setVisibility(View.GONE);
        }
    }

    /**
     * Online, resets scrollToTop so the first comment result jumps to the top. Before the web
     * client exists the whole entry-source path runs again; afterward the client is reset and the
     * post URL reloaded. Offline it shows the network error, and a null post model leaves the
     * loading view showing.
     */
    private void reloadPost() {
        boolean isNetworkOk = NetworkUtils.isNetworkConnected(activity);
        if (isNetworkOk) {
            scrollToTop = true;
            loadingView.showLoading();
            GroupPostModel groupPostModel = this.getArguments()
                    .getParcelable("group_post_arg_key");
            if (groupPostModel != null) {
                if (postWebClient == null) {//如果没有加载，直接加载
                    this.loadByFromWhere();
                } else {
                    String contentUrl = groupPostModel.getContentUrl();
                    postWebClient.resetState(false);//重新加载
                    loadUrlIntoWebView(contentUrl);
                }
            }
        } else {
            loadingView.showNetError();
        }
    }

    /**
     * Used after a filter change: only the comment list is refetched, and the loading view stays
     * until handleInitComments hides it.
     */
    private void reloadCommentsForFilter() {
        scrollToTop = false;
        loadingView.showLoading();
        this.startCommentInitLoader();
    }

    /**
     * Shows the shared share menu tagged with this fragment as source; the choice comes back as an
     * ArticleProShareEvent handled below.
     */
    void showShareMenu() {
        //shareMenu直接以对话框形式显示
        CommonShareMenuFragment commonShareMenuFragment = CommonShareMenuFragment.newInstance(ArticleProShareEvent.ShareSource.fromGroupPostFragment.name());
        commonShareMenuFragment.show(getFragmentManager(), "spostsharemenutag");
    }

    private void dismissShareMenu() {
        String tag = "spostsharemenutag";
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof CommonShareMenuFragment) {
            CommonShareMenuFragment shareMenuFragment = (CommonShareMenuFragment) fragment;
            shareMenuFragment.dismiss();
        }
    }

    /**
     * Acts only on events from this fragment's share menu and only while resumed. Offline, or
     * without a topic or post, it closes the menu and stops. Each target builds its own payload,
     * the two WeChat targets first loading a thumbnail in ShareImageTask, and the menu is closed
     * after every target.
     */
    public void onEventMainThread(ArticleProShareEvent event) {
        if (event.from != ArticleProShareEvent.ShareSource.fromGroupPostFragment) {
            return;
        }
        if (isPaused) {
            return;
        }
        ShareItem shareItem = event.page;
        FragmentActivity activity = getActivity();
        boolean isNetworkOk = NetworkUtils.isNetworkConnected(activity);
        if (!isNetworkOk) {
            DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, activity);
            this.dismissShareMenu();
            return;
        }

        GroupPostModel groupPostModel = getArguments().getParcelable("group_post_arg_key");
        TopicModel topicModel = getTopicModel();
        boolean shareNow = getArguments().getBoolean("is_from_label");
        if (topicModel == null || groupPostModel == null) {
            this.dismissShareMenu();
            return;
        }
        switch (shareItem) {
            case isSina:
                this.shareToSina("100000");
                break;
            case isWeChat:
                AppSettings.getInstance(activity).saveWeixinClick(true);
                shareTask = new ShareImageTask(this, groupPostModel.getFirstMediaUrl(), ShareItem.isWeChat, shareNow);
                shareTask.execute();
                break;
            case isQQZone:
                AppSettings.getInstance(activity).saveQQZoneClick(true);
                String qzone_share_header = getString(R.string.topic_content_header);
                String qzone_share_content;
                // Uses the topic title alone when the post text is empty, otherwise the title, a
                // separator string and the post text.
                if ("".equals(groupPostModel.getContent())) {
                    qzone_share_content = topicModel.getTitle();
                } else {
                    qzone_share_content = topicModel.getTitle() + getString(R.string.sns_reply_name_post) + groupPostModel.getContent();
                }
                // Collects the URL of each non-null media item, keeping the post's order.
                ArrayList<String> imageUrlList = new ArrayList<>();
                List<ArticleMediaModel> mediaModelList = groupPostModel.getMedias();
                if (mediaModelList != null && mediaModelList.size() > 0) {
                    for (ArticleMediaModel articleMediaModel : mediaModelList) {
                        if (articleMediaModel != null) {
                            imageUrlList.add(articleMediaModel.getUrl());
                        }
                    }
                }
                ShareUtils.shareImageListToSsoWithType(activity, qzone_share_header, qzone_share_content, groupPostModel.getWeburl(), imageUrlList, groupPostModel.getPk(), CreditStatTask.CreditActionType.isSharePost);

                break;
            case isTecentQQ:
                AppSettings.getInstance(activity).saveQQClick(true);
                String qq_share_header = getString(R.string.topic_content_header);
                String qq_share_content;
                if ("".equals(groupPostModel.getContent())) {
                    qq_share_content = topicModel.getTitle();
                } else {
                    qq_share_content = topicModel.getTitle() + getString(R.string.sns_reply_name_post) + groupPostModel.getContent();
                }
                String imageUrl = groupPostModel.getFirstMediaUrl();
                ShareUtils.shareToSsoWithType(activity, qq_share_header, qq_share_content, groupPostModel.getWeburl(), imageUrl, groupPostModel.getPk(), CreditStatTask.CreditActionType.isSharePost);
                break;
            case isWeChatFriends:
                AppSettings.getInstance(activity).saveWeixinClick(true);
                shareTask = new ShareImageTask(this, groupPostModel.getFirstMediaUrl(), ShareItem.isWeChatFriends, shareNow);
                shareTask.execute();
                break;
            case isCopyUrl:
                String weburl = groupPostModel.getWeburl();
                shareCopyUrl(weburl);
                break;
            case isMoreShare:
                shareMoreText(groupPostModel);
                break;
        }
        this.dismissShareMenu();
    }

    /**
     * 转发文字
     */

    private void shareMoreText(@NonNull GroupPostModel model) {
        // When the post has no text the dialog gets an empty value; otherwise it gets the text and
        // web URL joined by a space.
        String weburl = "";
        String content = model.getContent();
        if (!TextUtils.isEmpty(content)) {
            weburl = content + " " + model.getWeburl();
        }
        ShareUtils.showMoreShareDialog(getContext(), weburl);
    }

    /**
     * 复制帖子URL
     */

    private void shareCopyUrl(String webUrl) {
        ShareUtils.copyToClipboard(getContext(), webUrl);
    }

    /**
     * Uses the post text as the title, or the topic title when it is empty; a bound account shares
     * directly, otherwise the share activity opens for that target.
     */
    private void shareToSina(String shareTo) {
        GroupPostModel groupPostModel = this.getArguments().getParcelable("group_post_arg_key");
        TopicModel topicModel = getTopicModel();
        TransmissionWeiboBuilder shareArguments = new TransmissionWeiboBuilder();
        String groupContent = groupPostModel.getContent();
        String shareTitleString = TextUtils.isEmpty(groupContent) ? topicModel.getTitle() : groupContent;
        //设置参数
        shareArguments.setArticlePk(groupPostModel.getPk())
                .setWebUrl(groupPostModel.getWeburl())
                .setContentTitle(shareTitleString)
                .setDiscussionId(groupPostModel.getGroupId())
                .setContent(null)
                .setTransmitPost(true);
        Bundle args = shareArguments.build();

        boolean isSinaBinding = ShareBindingHelper.isAccountBound(shareTo, getActivity());
        if (isSinaBinding) {
            SocialAccountModel snsAccountModel = SocialAccountUtils.getSinaAccount(getActivity());
            ShareUtils.shareGroupPostToAccount(getActivity(), args, snsAccountModel);
        } else {
            ShareUtils.startShareActivity(getActivity(), args, shareTo);
        }
    }

    /**
     * Opens the copy-and-report menu for a comment or a reply; replyPos -1 targets the comment
     * itself.
     */
    @Override
    public void onCommentReplied(GroupPostCommentModel parent, int parentPos, GroupPostCommentModel reply, int replyPos) {
        this.showCommentMenuDialog(parent, parentPos, reply, replyPos,
                R.array.menu_comment_detail_array, new String[]{VerticalItemMenuLayout.VerticalMenuItem.Is_Article_Comment_Copy.name(), VerticalItemMenuLayout.VerticalMenuItem.Is_Article_Inform.name()});
    }

    /**
     * Returns true for any item, so the toolbar treats every click as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                this.showPostMenu();
                break;
            case R.id.action_shares://分享
                this.showShareMenu();
                break;
        }
        return true;
    }

    /**
     * Wired to the toolbar navigation button, so it closes an open menu dialog first and otherwise
     * acts like back.
     */
    @Override
    public void onClick(View v) {
        this.dismissOrFinish();
    }

    /**
     * Refresh sets the menu flag and reloads the post; report needs the post model; delete shows a
     * toast when offline but starts the request anyway.
     */
    @Override
    public void onMenuAction(GroupPostMenuFragment.MenuAction action) {
        if (activity == null) {
            return;
        }
        switch (action) {
            case REFRESH:
                this.needRefreshFromMenu = true;
                reloadPost();
                break;
            case REPORT: {
                GroupPostModel groupPostModel = this.getArguments()
                        .getParcelable("group_post_arg_key");
                if (groupPostModel == null) {
                    return;
                }
                this.reportPost(groupPostModel.getGroupId(), groupPostModel.getPk(), null, null);
                break;
            }
            case DELETE:
                boolean isNetAvailable = isNetworkAvailable();
                if (!isNetAvailable) {
                    showToastTip(R.string.net_error);
                }
                this.startDeletePostLoader();
                break;
        }
    }

    /**
     * Either switch stores its flag in the arguments before refetching comments, so the loader
     * receives the new flags.
     */
    @Override
    public void onMenuSwitch(GroupPostMenuFragment.MenuAction action, boolean on) {
        if (activity == null) {
            return;
        }
        switch (action) {
            case STARTER:
                if (on) {
                    this.setStarterComment(true);
                } else {
                    this.setStarterComment(false);
                }
                break;
            case REVERSE:
                if (on) {
                    this.setReverseComment(true);
                } else {
                    this.setReverseComment(false);
                }
                break;
        }
        reloadCommentsForFilter();
    }

    private void setReverseComment(boolean on) {
        isReverseOrder = on;
        Bundle bundle = this.getArguments();
        bundle.putBoolean("group_post_reverse_comment", on);
    }

    private void setStarterComment(boolean on) {
        isStarterOnly = on;
        Bundle bundle = this.getArguments();
        bundle.putBoolean("group_post_starter_comment", on);
    }

    /**
     * On success hides the loading view, focuses the web view and checks the video tip; on failure
     * switches to the network error view with its retry button.
     */
    @Override
    public void onPageLoaded(boolean success) {
        if (success) {
            loadingView.hideWithAnimation();
            webView.setFocusable(true);
            webView.requestFocus();
            showWifiVideoTipIfNeeded();
        } else {
            loadingView.showNetError();
        }
    }

    /**
     * Redraws the button as just subscribed (state 2), but only when the subscribe icon exists.
     */
    @Override
    protected void onTopicSubscribed(TopicModel topicModel) {
        super.onTopicSubscribed(topicModel);
        if (subscribeIcon != null) {
            updateSubscribeButton(2, topicModel);
        }
    }

    @Override
    protected void onTopicUnsubscribed(TopicModel topicModel) {
        super.onTopicUnsubscribed(topicModel);
        if (subscribeIcon != null) {
            updateSubscribeButton(0, topicModel);
        }
    }

    /**
     * True subscribes, logging in first if needed; false only redraws the button from the cached
     * topics.
     */
    @Override
    public void onSubscribeResult(boolean needSubscribe) {
        if (needSubscribe) {
            subscribeWithLogin(getTopicModel());
        } else {
            refreshSubscribeState();
        }
    }

    /**
     * Shows the entered state only when logged in and the topic is found in TopicCache; every
     * other case shows the add state.
     */
    private void refreshSubscribeState() {
        TopicModel topicModel = getTopicModel();
        if (topicModel == null) {
            return;
        }
        TopicModel subscribedTopic = TopicCache.findTopic(topicModel.getPk());
        if (AppSettings.getInstance(getActivity()).hasLoginUid()) {
            if (subscribedTopic != null) {
                updateSubscribeButton(1, topicModel);
            } else {
                updateSubscribeButton(0, topicModel);
            }
        } else {
            updateSubscribeButton(0, topicModel);
        }
    }

    //0：未订阅，1：已订阅可进入，2：刚订阅
    private void updateSubscribeButton(int state, final TopicModel topicModel) {
        // Both views must be present; state 0 installs a click handler that checks the network and
        // then subscribes, while 1 and 2 make the button unclickable.
        if (subscribeIcon == null || subscribeButton == null) {
            return;
        }
        switch (state) {
            case 0:
                subscribeIcon.setImageResource(R.drawable.channellist_noadd_icon);
                subscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetworkUtils.isNetworkConnected(getActivity())) {
                            DialogUtils.showToastResId(R.string.webservice_network_exception, Gravity.BOTTOM, getActivity());
                            return;
                        }
                        subscribeWithLogin(topicModel);
                    }
                });
                break;
            case 1:
                subscribeIcon.setImageResource(R.drawable.channellist_item_next);
                subscribeButton.setClickable(false);
                break;
            case 2:
                subscribeIcon.setImageResource(R.drawable.channellist_hasadd_icon);
                subscribeButton.setClickable(false);
                break;
            default:
                break;
        }
    }

    /**
     * Logged out, starts login with the values 8 and 20; onActivityResult reacts to request code
     * 20 by calling toggleTopicSubscription(true).
     */
    private void subscribeWithLogin(TopicModel topicModel) {
        if (AppSettings.getInstance(getActivity()).hasLoginUid()) {
            subscribeTopic(topicModel);
        } else {
            SnsLoginNavigator.startSnsLoginForResult(getActivity(), 8, 20);
        }
    }

    /**
     * Logged in, fills TopicCache when it is empty, passing this fragment and the after-login
     * flag, or redraws from the cache otherwise; logged out, clears the cache and shows the add
     * state.
     */
    private void toggleTopicSubscription(boolean afterLogin) {
        if (AppSettings.getInstance(getActivity()).hasLoginUid()) {
            if (TopicCache.isTopicsEmpty()) {
                TopicCache.loadTopics(getActivity(), this, afterLogin);
            } else {
                refreshSubscribeState();
            }
        } else {
            TopicCache.clearTopics();
            updateSubscribeButton(0, getTopicModel());
        }
    }

    /**
     * 分享帖子处理
     */

    private static final class ShareImageTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Loads a thumbnail off the main thread, then shares it to a WeChat target. Being static
         * with a weak reference, the task does not keep the fragment alive; if the fragment is
         * gone, loading returns null and sharing stops.
         */
        private final String imageUrl;
        private final ShareItem shareType;
        private final WeakReference<GroupPostFragment> fragmentRef;
        /**
         * Passed through unchanged as the show flag of the isWeChat share call.
         */
        private boolean shareFlag;

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            shareBitmap(bitmap);
        }

        ShareImageTask(GroupPostFragment fragment, String imageUrl, ShareItem type, boolean show) {
            WeakReference<GroupPostFragment> reference = new WeakReference<>(fragment);
            this.fragmentRef = reference;
            this.imageUrl = imageUrl;
            this.shareType = type;
            this.shareFlag = show;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Prefers a locally cached path for the image and falls back to the online path when that
         * is null or empty; an empty image URL or a collected fragment returns null.
         */
        protected Bitmap loadBitmap(Void... params) {
            GroupPostFragment fragment = fragmentRef.get();
            if (TextUtils.isEmpty(imageUrl) || fragment == null) {
                return null;
            }
            String thumbPicPath = AppService.getInstance().getPicPath(imageUrl);
            if (thumbPicPath == null ||
                    thumbPicPath.length() == 0) {//优先读取本地
                thumbPicPath = AppService.getInstance().getPicPath_OL(imageUrl);
            }
            BitmapUtils bitmapUtils = BitmapUtils.getInstance();
            return bitmapUtils.loadThumbnail(fragment.getContext(), thumbPicPath);
        }

        /**
         * Runs on the main thread, and a null bitmap is still passed on to the share helpers. Only
         * the two WeChat types are handled, and only isWeChat also receives the topic from the
         * arguments.
         */
        protected void shareBitmap(final Bitmap bitmap) {
            GroupPostFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getArguments() == null) {
                return;
            }
            GroupPostModel groupPostModel = fragment.getArguments().getParcelable("group_post_arg_key");
            TopicModel topicModel = fragment.getTopicModel();
            TopicModel argumentTopicModel = fragment.getArgumentTopicModel();
            switch (shareType) {
                case isWeChat:
                    ShareUtils.shareTopicToWeixin(fragment.getActivity(), bitmap, groupPostModel, topicModel, argumentTopicModel, shareFlag, CreditStatTask.CreditActionType.isSharePost);
                    break;
                case isWeChatFriends:
                    ShareUtils.shareTopicSimpleToWeixin(fragment.getActivity(), bitmap, groupPostModel, topicModel, CreditStatTask.CreditActionType.isSharePost);
                    break;
            }
        }
    }

    /**
     * Applies the theme colors and icons to the toolbar; switchAppSkin skips this for immersive
     * posts so their transparent style stays.
     */
    private void applyToolbarSkin() {
        if (toolbar != null) {
            toolbar.setNavigationIcon(ThemeColors.navigationIcon);
            toolbar.setTitleTextColor(ThemeColors.titleTextColor);
            toolbar.setBackgroundColor(ThemeColors.toolbarBackgroundColor);
            toolbar.getMenu()
                    .findItem(R.id.action_shares)
                    .setIcon(ThemeColors.shareIcon);
            toolbar.getMenu()
                    .findItem(R.id.action_settings)
                    .setIcon(ThemeColors.settingIcon);
        }
    }

    /**
     * For immersive posts, removes the list padding, makes the toolbar transparent with the
     * immersive icons and hides the divider; it needs listView and toolbar, so it runs after both
     * are found.
     */
    private void applyImmersiveLayout() {
        if (this.getArguments() == null || listView == null || toolbar == null) {
            return;
        }
        boolean isImmerse = isImmersive();
        if (!isImmerse) {
            return;
        }
        listView.setPadding(0, 0, 0, 0);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_immersion);
        toolbar.getMenu()
                .findItem(R.id.action_shares)
                .setIcon(R.drawable.ic_toolbar_share_immersion);
        toolbar.getMenu()
                .findItem(R.id.action_settings)
                .setIcon(R.drawable.ic_toolbar_setting_immersion);
        toolbarDivider.setVisibility(View.GONE);
    }

    /**
     * False when there is no post model, so a missing post gets the normal toolbar.
     */
    private boolean isImmersive() {
        GroupPostModel postModel = this.getPostModel();
        if (postModel == null) {
            return false;
        }
        return postModel.isImmersive();
    }

    /**
     * Reads the post from the arguments each time, so it reflects a model replaced by
     * handlePostDetail.
     */
    public GroupPostModel getPostModel() {
        GroupPostModel postModel = this.getArguments()
                .getParcelable("group_post_arg_key");
        return postModel;
    }

    /**
     * Any previous helper is reset before a new one replaces it. Non-immersive posts attach it to
     * the activity; immersive posts hand it to the root layout for swipe-back and listen for
     * insets, sizing insetsView to the status bar height, for example a 24px top inset gives a
     * 24px view.
     */
    private void setupImmersiveHelper() {

        if (rootContent == null) {
            return;
        }
        if (immersiveHelper != null) {
            immersiveHelper.reset();
        }

        immersiveHelper = new ImmersivePresentImpl();
        boolean isImmerse = isImmersive();
        if (!isImmerse) {
            Activity activity = getActivity();
            immersiveHelper.attachToActivity(activity);
        } else {
            rootContent.setSwipeBackPresent(immersiveHelper);
            //设置inset的监听
            immersiveHelper.addInsetsListener(new ImmersivePresent.InsetsListener() {
                @Override
                public void onFitSystemWindows(View view, @NonNull Rect insets) {
                    int statusBarHeight = insets.top;
                    this.applyTopInset(statusBarHeight);
                }

                @RequiresApi(20)
                @Override
                public void onApplyInsets(View view, @NonNull WindowInsetsCompat insetsCompat) {
                    int statusBarHeight = insetsCompat.getSystemWindowInsetTop();
                    this.applyTopInset(statusBarHeight);
                }

                void applyTopInset(int statusBarHeight) {
                    if (insetsView == null) {
                        return;
                    }
                    ViewGroup.LayoutParams params = insetsView.getLayoutParams();
                    params.height = statusBarHeight;
                    insetsView.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    /**
     * Only for immersive posts on a device with a display cutout: colors the inset view white and
     * pushes the content down by the cutout area height.
     */
    private void applyImmersivePadding() {
        if (insetsView == null || rootContent == null || getContext() == null) {
            return;
        }
        boolean isImmerse = isImmersive();
        if (!isImmerse) {
            return;
        }

        if (!SystemCompat.hasDisplayCutout(this.context)) {
            return;
        }

        Context context = getContext();
        int navColor = ContextCompat.getColor(context, R.color.white);
        ImmersiveHelper.setStatusBarViewColor(context, insetsView, navColor);

        //设置上边距
        View allContent = rootContent.findViewById(R.id.post_all_content);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) allContent.getLayoutParams();
        params.topMargin = SystemCompat.getDisplayCutoutAreaHeight(context);
    }

    /**
     * Hides the like bar when the post asks for it; loadLikeList still binds data into the hidden
     * bar.
     */
    private void hideLikeBarIfNeeded() {
        GroupPostModel postModel = this.getPostModel();
        if (postModel == null || likeList == null) {
            return;
        }
        boolean hide = postModel.isHideLikeBar();
        if (!hide) {
            return;
        }
        likeList.setVisibility(View.GONE);

    }

    /**
     * Merges the app's default request parameters with the URL's own query parameters, the URL's
     * values winning on a clash because they are put last, then appends them and the
     * traffic-saving flag before loading. An empty URL or a missing web view does nothing.
     */
    private void loadUrlIntoWebView(String url) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        HashMap<String, String> defaultParams = ApiParamsUtils.getDefaultParams(getContext());
        //添加URL中的参数
        Map<String, String> urlQueryParams = UrlUtils.parseQueryParams(url);
        defaultParams.putAll(urlQueryParams);
        url = UrlUtils.appendWebCode(defaultParams, url);
        url = UrlParamUtils.appendSaveTraffic(context, url);
        webView.loadUrl(url);
    }
}
