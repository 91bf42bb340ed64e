/*
 * Shows one parent comment as a list header with its child replies below, loads more replies page
 * by page, and lets the user reply to, copy, report or delete comments. The fragment's arguments
 * Bundle is the shared state: it holds the parent comment, the post, the parent position, the
 * refresh flag, the next-page URL and any unsent reply text, and the loaders receive that same
 * Bundle. The lifecycle sets the order of calls: onAttach registers the reply and delete broadcast
 * receivers, onCreateView builds the views and seeds the list with previewed replies, and
 * onActivityCreated starts the first load. Loader results pass through handleLoadResult into the
 * shared comments list, and list scrolling reaches onListScrolled to request further pages.
 * Deletes are sent through PostActionTask, and their outcome comes back through the broadcast
 * callback onIntentReceived rather than through a return value.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppPostCommentDetailResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.ArticleImageHelper;
import com.zalrito.SYLATO_Phone.utils.ListViewScrollHelper;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentUtils;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.GroupPostCommentBuilder;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProScrollListener;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanModerateActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;
import com.zalrito.SYLATO_Phone.view.post.write.ReplyWithImageActivity;
import com.zalrito.SYLATO_Phone.view.post.write.ReplyWithImageFragment;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.share.PostActionTask;
import com.zalrito.SYLATO_Phone.view.share.PostDeleteCommentBuilder;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.ImageReuseInfo;
import in.srain.cube.image.ImageReuseInfoManger;

import java.util.ArrayList;

/**
 * 小组评论回复详情视图
 */
public class GroupDetailFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<AppPostCommentDetailResult>,
        PostDeleteCommentBroadcast.IntentListener,
        PostMenuFragment.CommentDeleteListener, PostReplyBroadcast.PostReplyListener, CommentDetailAdapter.OnCommentClickListener, CommentReplyListener {

    /**
     * Static, so every instance shares one reuse configuration, built from three size tags and
     * created with "big_720"; it is passed to loadImage when the header image is drawn.
     */
    private static final ImageReuseInfo imageReuseInfo = new ImageReuseInfoManger(new String[]{"small_180", "big_360", "big_720"}).create("big_720");
    /**
     * Static: the first header that lays out with an image measures the width, and later instances
     * reuse it until the process ends. The value -1 marks "not measured yet", which bindHeader
     * detects with a <= 0 check.
     */
    private static int imageWidth = -1, imageHeight = -1;
    private Activity activity;
    private CommentDetailAdapter adapter;
    /**
     * Backing list of child replies. The same list object goes to the adapter and is also set as
     * the parent comment's reply posts before that comment is written back into the arguments.
     */
    private ArrayList<GroupPostCommentModel> comments;
    private TextView floorTextView;
    private CubeImageView commentImageView;
    private View headerView;
    private View footerView;
    private SylatoLoading footerLoadingView;
    private TextView footerTextView;
    private GlobalLoadingView loadingView;
    private PostCommentTheme theme;
    private ImageLoader imageLoader;

    private GestureDetector gestureDetector;
    private FeatureProScrollListener gestureListener;

    private boolean firstLoadDone = false;     // 是否已收到第一次网络数据
    /**
     * Read from the arguments in onCreateView. When true, the header is bound only after the first
     * successful init result, and loading and network-error states use the full-screen loading
     * view.
     */
    private boolean refreshAllData = false;     // 是否需要用网络数据刷新整个详情界面
    private ListView contentListView;

    /**
     * Each next page reports its size to this tracker, and onListScrolled asks it whether the
     * scroll position calls for another page.
     */
    private final LoadMoreTracker loadMoreChecker = new LoadMoreTracker();
    private PostReplyBroadcast replyBroadcast;
    private PostDeleteCommentBroadcast deleteBroadcast;
    /**
     * Not set on the list directly: onCreate hands it to gestureListener, which is the list's real
     * scroll listener. It is also passed to ListViewScrollHelper when a new reply is appended.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            GroupDetailFragment.this.onListScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };
    /**
     * 处理拷贝、举报和删除按钮事件
     */
    VerticalItemMenuLayout.OnVerticalMenuItemClickListener menuItemClickListener = new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {
        // The builder carries the parent and child comments and their positions. A child position
        // of -1 means the menu targets the parent comment, which is how showDeleteCommentMenu
        // builds it.
        @Override
        public void onVerticalMenuItemClick(DialogBuilder builder, VerticalItemMenuLayout.VerticalMenuItem menuItem) {
           // If a menu dialog is still open, handleBack dismisses it and returns. Only when no
           // dialog is found does it pop the back stack or finish the activity.
           handleBack();
            if (builder instanceof GroupPostCommentBuilder) {
                GroupPostCommentBuilder GroupDetailBuilder = (GroupPostCommentBuilder) builder;
                GroupPostCommentModel parentComment = GroupDetailBuilder.getParentComment();
                GroupPostCommentModel childComment = GroupDetailBuilder.getChildComment();
                switch (menuItem) {
                    case Is_Article_Comment_Copy: {
                        if (GroupDetailBuilder.getChildPosition() == -1) {
                            CommentUtils.copyComment(getActivity(), parentComment);
                        } else {
                            CommentUtils.copyComment(getActivity(), childComment);
                        }
                        break;
                    }
                    case Is_Article_Inform: {
                        GroupPostModel post = getPost();
                        if (post == null) {
                            return;
                        }
                        // Either id may be null when the builder has no comment for that level.
                        // For example, a parent-only menu reports with a null child id.
                        String parentPk = parentComment == null ? null : parentComment.getPk();
                        String childPk = childComment == null ? null : childComment.getPk();
                        CommentUtils.reportPost(post.getGroupId(), post.getPk(), parentPk, childPk, getActivity());
                        break;
                    }
                    case Is_Delete_Post_Comment: {
                        // A child delete marks the row as deleting and sends the request. A parent
                        // delete shows a progress dialog instead. In both cases the result arrives
                        // in onIntentReceived.
                        if (GroupDetailBuilder.getChildPosition() != -1) {
                            onDeleteChild(parentComment, GroupDetailBuilder.getParentPosition(),
                                    childComment, GroupDetailBuilder.getChildPosition());
                        } else {
                            onDeleteParent(parentComment, GroupDetailBuilder.getParentPosition());
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    //回复详情新建入口
    public static GroupDetailFragment newInstance(GroupPostCommentModel model, GroupPostModel post, int parentPos, boolean needRefresh) {
        // Every later read and write uses these exact key strings, so a new key or a renamed one
        // must match across newInstance, the loaders' Bundle and all getArguments() calls.
        Bundle args = new Bundle();
        args.putParcelable("arg_detial_comment_key", model);
        args.putParcelable("arg_detail_post_key",post);
        args.putInt("arg_detail_comment_position_key",parentPos);
        args.putBoolean("arg_detail_refresh_all_data",needRefresh);
        GroupDetailFragment instance = new GroupDetailFragment();
        instance.setArguments(args);
        return instance;
    }


    /**
     * Wraps onScrollListener in the gesture listener so that list scrolling and touch gestures go
     * through one object. When the listener reports that the top was reached, the host activity's
     * back handling runs, but only if context is an Activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestureListener = new FeatureProScrollListener(this.context);
        gestureDetector = new GestureDetector(this.context, gestureListener);
        gestureListener.setScrollListener(onScrollListener);
        gestureListener.setTopListener(new FeatureProScrollListener.ScrollTopListener() {
            @Override
            public void onTopReached() {
                if (context instanceof Activity){
                    ((Activity) context).onBackPressed();
                }
            }
        });
    }

    /**
     * Receivers are registered on every attach and unregistered in onDetach. The null checks
     * recreate them because onDetach sets both fields to null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        //注册评论广播(接收回复广播)
        if (replyBroadcast == null) {
            replyBroadcast = new PostReplyBroadcast();
            replyBroadcast.setListener(this);
        }
        IntentFilter replyIntent = new IntentFilter();
        replyIntent.addAction("comm.zalrito.SYLATO_Phone.reply.broadcast");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(replyBroadcast, replyIntent);

        //注册评论广播(接收删除评论广播)
        if (deleteBroadcast == null) {
            deleteBroadcast = new PostDeleteCommentBroadcast();
            deleteBroadcast.setListener(this);
        }
        IntentFilter deleteIntent = new IntentFilter();
        deleteIntent.addAction("com.zalrito.SYLATO_Phone.delete.comment.broadcast");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(deleteBroadcast, deleteIntent);
    }

    /**
     * Undoes onAttach: it unregisters both receivers and clears their listeners so no broadcast
     * reaches a detached fragment. It then releases the adapter, empties the shared comments list
     * and stops the loading animations.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        //解除接收评论广播
        if (replyBroadcast != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(replyBroadcast);
            replyBroadcast.setListener(null);
            replyBroadcast = null;
        }

        //解除接收删除评论广播
        if (deleteBroadcast != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(deleteBroadcast);
            deleteBroadcast.setListener(null);
            deleteBroadcast = null;
        }
        ReplyWithImageFragment.clearBackup();
        if (adapter != null) {
            adapter.release();
        }
        if (comments != null) {
            comments.clear();
        }

        if (footerLoadingView != null) {
            footerLoadingView.stopAnimation();
        }
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        gestureListener = null;
    }

    /**
     * Order matters here: the header and footer views must exist before fillReplyPreview, because
     * it writes the floor text and shows the footer spinner. The comments list must also exist
     * before both fillReplyPreview and the adapter that shares it.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        theme = new PostCommentTheme(this.activity);
        View currentView = inflater.inflate(R.layout.group_post_comment_detail, container, false);
        View actionBar = currentView.findViewById(R.id.post_comment_detail_actionbar);
        actionBar.setBackgroundResource(ThemeManager.themeColor);
        floorTextView = (TextView)currentView.findViewById(R.id.post_comment_detail_floor_tv);
        floorTextView.setTypeface(FontManager.getInstance(getContext()).getTraditionalTypeface());
        contentListView = (ListView) currentView.findViewById(R.id.post_comment_detail_contentlv);
        ViewUtils.disableOverScroll(contentListView);
        headerView = inflater.inflate(R.layout.group_post_comment_detail_header, contentListView,false);
        
        // In refresh mode the header stays empty here and is filled in handleInitResult from the
        // server's copy of the comment.
        refreshAllData = getArguments().getBoolean("arg_detail_refresh_all_data",false);
        if (!refreshAllData) {
            bindHeader(null);   //设置内容 当需要刷新时放到网络请求后
        }

        footerView = inflater.inflate(R.layout.list_footer, contentListView, false);
        footerLoadingView = (SylatoLoading) footerView.findViewById(R.id.footer_loadingv);
        footerTextView = (TextView) footerView.findViewById(R.id.footer_tv);
        footerView.setBackgroundResource(R.drawable.sylato_item_selector);

        loadingView = (GlobalLoadingView) currentView.findViewById(R.id.post_comment_detail_loadingv);

        // Header and footer are added before setAdapter, which older ListView versions require for
        // header and footer views to appear.
        contentListView.addHeaderView(headerView, null, true);
        contentListView.addFooterView(footerView, null, true);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInitData();
            }
        });
        // Starts hidden. loadInitData shows it only in refresh mode, so a normal open displays the
        // previewed replies at once without a full-screen spinner.
        loadingView.hideImmediately();      //先不显示loading
        comments = new ArrayList<>();
        fillReplyPreview();     //传进来的预存评论先放进List数据中
        adapter = new CommentDetailAdapter(activity, comments, theme);
        adapter.setOnCommentClickListener(this);
        adapter.setReplyListener(this);
        // The list's scroll listener is gestureListener, which forwards to onScrollListener and
        // from there to onListScrolled for paging.
        contentListView.setOnScrollListener(gestureListener);
        contentListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false while gestureDetector is null, so the list keeps its normal touch
                // handling.
                return gestureDetector != null && gestureDetector.onTouchEvent(event);
            }
        });
        contentListView.setAdapter(adapter);
        imageLoader = ImageLoaderFactory.create(context);
        ReplyWithImageFragment.clearBackup();
        return currentView;
    }

    /**
     * Set inside the deferred image load in bindHeader. It stays null for comments without media.
     */
    private String imageUrl;
    View replyClickView;

    //设置评论内容
    private void bindHeader(GroupPostCommentModel detailComment) {
        // A null argument means "use the comment stored in the arguments". The header views are
        // looked up before the null check, so replyClickView and commentImageView are assigned
        // even when there is no comment to bind.
        if (detailComment == null)
            detailComment = getArguments().getParcelable("arg_detial_comment_key");
        //绑定控件
        SnsAvatarIcon avatarView = (SnsAvatarIcon) headerView.findViewById(R.id.comment_avatar_iv);
        TextView authorName = (TextView) headerView.findViewById(R.id.comment_authorname_tv);
        TextView subinfoTextView = (TextView) headerView.findViewById(R.id.comment_subinfo_tv);
        TextView contentTextView = (TextView) headerView.findViewById(R.id.comment_content_tv);
        replyClickView = headerView.findViewById(R.id.reply_clickv);
        commentImageView = (CubeImageView) headerView.findViewById(R.id.comment_image);

        if (detailComment == null) {
            return;
        }
        final ArrayList<ArticleMediaModel> commentMedias = detailComment.getMedias();
        if (commentMedias != null && commentMedias.size() > 0) {
            // Deferred with post so the header has been measured before the width is read. The
            // height is four thirds of the width using integer division: a width of 1000 gives
            // 1000/3 = 333, times 4 = 1332.
            replyClickView.post(new Runnable() {    //布局完成后按宽度加载图片
                @Override
                public void run() {
                    if (imageWidth <= 0) {
                        imageWidth = replyClickView.getMeasuredWidth();
                        imageHeight = (imageWidth / 3) * 4;
                    }
                    imageUrl = ArticleImageHelper.getInstance(activity).getImageUrl(commentMedias.get(0), true);
                    commentImageView.setVisibility(View.VISIBLE);

                    commentImageView.itemWidth = imageWidth;
                    commentImageView.itemHeight = imageHeight;
                    commentImageView.isShowThumbnail = false;
                    commentImageView.loadImage(imageLoader, imageUrl, imageWidth, imageHeight, imageReuseInfo);
                }
            });
            // Opens the viewer over all attached media, starting at index 0, with request code
            // 777, which onActivityResult checks.
            commentImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<PhotoScanBaseData> photoModels = new ArrayList<>();
                    for (int i = 0; i < commentMedias.size(); i++) {
                        ArticleMediaModel articleMediaModel = commentMedias.get(i);
                        PhotoScanBaseData photoInfo = new PhotoScanBaseData();
                        photoInfo.setUrl(articleMediaModel.getUrl());
                        photoInfo.setLabel(articleMediaModel.getM_url());
                        photoInfo.setOriginal(articleMediaModel.getRaw_url());

                        photoModels.add(photoInfo);
                    }
                    Intent intent = PhotoScanModerateActivity.createIntent(activity, photoModels, 0);
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, 777);
                    ActivityTransitions.applyPushLeftIn(activity);
                }
            });
        } else {
            commentImageView.setVisibility(View.GONE);
        }
        authorName.setTextColor(theme.commentNameColor);
        subinfoTextView.setTextColor(theme.subinfoColor);
        contentTextView.setTextColor(getResources().getColor(R.color.comment_content_color));
        replyClickView.setBackgroundResource(R.drawable.sylato_item_selector);
        avatarView.setValue(detailComment.getAutherInfoObj());

        RichTextBuilder borderTagBuilder = RichTextBuilder.getInstance();
        CharSequence commentName = borderTagBuilder.buildUserNameWithTag(detailComment.getAutherInfoObj(), false, activity, authorName);
        authorName.setText(commentName);

        CharSequence floorInfo = borderTagBuilder.buildFloorInfo(detailComment, activity);
        subinfoTextView.setText(floorInfo);
        contentTextView.setVisibility(View.VISIBLE);

        // With no text, the text view is removed and the image gets a 10 px top padding so it does
        // not sit directly under the sub-info line.
        if (TextUtils.isEmpty(detailComment.getContent())) {
            contentTextView.setText(null);
            contentTextView.setVisibility(View.GONE);
            commentImageView.setPadding(0, 10, 0, 0);
        } else {
            contentTextView.setText(detailComment.getContent());
            commentImageView.setPadding(0, 0, 0, 0);
        }
        // Reads the comment from the arguments at click time rather than capturing detailComment,
        // so a comment refreshed by handleInitResult is the one acted on. The author sees the
        // delete menu, and anyone else opens the reply editor.
        replyClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupPostCommentModel comment = getArguments().getParcelable("arg_detial_comment_key");
                int position = getArguments().getInt("arg_detail_comment_position_key");
                if (comment == null) {
                    return;
                }
                SnsUserModel autherInfo = comment.getAutherInfoObj();
                if (autherInfo != null && isSelf(autherInfo.getUid())) {
                    showDeleteCommentMenu(comment, position);
                } else {
                    openReplyEditor();      // 回复大评论
                }
            }
        });
    }

    //点击小评论
    @Override
    public void onCommentClick(GroupPostCommentModel model, int position) {
        // The parent comment and position come from the arguments. The tapped child and its
        // adapter position go into the menu builder, so a later delete can find the row again.
        GroupPostCommentModel parentCommentModel = getArguments().getParcelable("arg_detial_comment_key");
        int parentCommentPosition = getArguments().getInt("arg_detail_comment_position_key");
        SnsUserModel autherInfo = model.getAutherInfoObj();
        if (autherInfo != null && isSelf(autherInfo.getUid())) {      //点自己的评论，能删除
            showCommentMenu(parentCommentModel, parentCommentPosition, model, position);
        } else {
            openReplyToComment(model); //回复小评论
        }
    }

    //删除的弹窗
    void showDeleteCommentMenu(GroupPostCommentModel Parent, int parentPosition) {
        // Passes a null child and -1 as the child position, which the menu handler reads as "this
        // is the parent comment".
        showMenuDialog(Parent, parentPosition, null, -1,
                R.array.post_comment_delete_array,
                new String[]{VerticalItemMenuLayout.VerticalMenuItem.Is_Delete_Post_Comment.name()});

    }
    //删除小评论的弹窗
    void showCommentMenu(GroupPostCommentModel Parent, int parentPosition, GroupPostCommentModel child, int childPosition) {
        // Unlike showDeleteCommentMenu, this passes the tapped child and its position, so the
        // delete branch in the menu handler calls onDeleteChild.
        showMenuDialog(Parent, parentPosition, child, childPosition,
                R.array.post_comment_delete_array,
                new String[]{VerticalItemMenuLayout.VerticalMenuItem.Is_Delete_Post_Comment.name()});
    }

    //弹出菜单对话框
    private void showMenuDialog(GroupPostCommentModel Parent, int parentPosition, GroupPostCommentModel child, int childPosition,
                                int arrayId, String[] textArray) {
        // Silently does nothing for an array id of -1 or a missing or empty text array.
        if (arrayId == -1 || textArray == null || textArray.length < 1) {
            return;
        }
        GroupPostCommentBuilder builder = new GroupPostCommentBuilder().setParentComment(Parent)
                .setChildComment(child)
                .setParentPosition(parentPosition)
                .setChildPosition(childPosition);

        builder.setTitleArrayId(arrayId);
        builder.setTitleArray(textArray);
        DefaultMenuDialogFragment dialogFragment = DefaultMenuDialogFragment.newInstance(builder);
        dialogFragment.setItemClickListener(menuItemClickListener);
        DefaultMenuDialogFragment.show(getFragmentManager(), dialogFragment);
    }

    //回复大评论
    void openReplyEditor() {
        // Any reply text saved in the arguments is handed to the editor once and then cleared, so
        // it is not restored twice. The intent is parked in replyIntent so it can be replayed
        // after a login.
        GroupPostCommentModel comment = getArguments().getParcelable("arg_detial_comment_key");
        PostCommentParams startParams = new PostCommentParams();
        if (comment == null) {
            return;
        }
        startParams.setDiscussionId(comment.getGroupId())
                .setPostId(comment.getTopicId())
                .setCommentId(comment.getPk())
                .setReplyAuthorName(comment.getAutherInfoObj() == null ? null : comment.getAutherInfoObj().getName())
                .setRestoredReplyContent(getRestoredReplyContent());
        setRestoredReplyContent(null);
        Bundle args = startParams.toBundle();
        args.putBoolean("comment_text_only_key", true);
        Intent intent = new Intent(activity, ReplyWithImageActivity.class);
        intent.putExtras(args);
        replyIntent = intent;
        startPendingReply(true);
    }

    //回复小评论
    void openReplyToComment(GroupPostCommentModel model) {
        // The comment id is the parent's pk and the child comment id is the tapped reply's pk. The
        // group, topic and author name come from the tapped reply.
        GroupPostCommentModel comment = getArguments().getParcelable("arg_detial_comment_key");
        if (comment == null) {
            return;
        }
        PostCommentParams startParams = new PostCommentParams();
        startParams.setDiscussionId(model.getGroupId())
                .setPostId(model.getTopicId())
                .setCommentId(comment.getPk())
                .setReplyAuthorName(model.getAutherInfoObj() == null ? null : model.getAutherInfoObj().getName())
                .setChildCommentId(model.getPk())
                .setRestoredReplyContent(getRestoredReplyContent());
        setRestoredReplyContent(null);
        Bundle args = startParams.toBundle();
        args.putBoolean("comment_text_only_key", true);
        Intent intent = new Intent(activity, ReplyWithImageActivity.class);
        intent.putExtras(args);
        replyIntent = intent;
        startPendingReply(true);
    }

    /**
     * Set by the two reply-opening methods and cleared only after the editor is actually started.
     * While login is pending, it stays here.
     */
    private Intent replyIntent = null;
    /**
     * When logged in, it starts the editor and clears the parked intent. Otherwise it launches
     * login only when requestLoginToContinue is true. onActivityResult calls it with false for
     * request code 23, which is also an argument of the login call here, so a failed login does
     * not prompt again.
     */
    private void startPendingReply(boolean requestLoginToContinue) {
        if (replyIntent != null && activity != null) {
            if (AppSettings.getInstance(activity.getApplicationContext()).hasLoginUid()) {
                startActivityForResult(replyIntent, 0);
                ReplyWithImageActivity.overridePendingTransition(activity);
                replyIntent = null;
            } else if (requestLoginToContinue) {
                SnsLoginNavigator.startSnsLoginForResult(activity, 12, 23);
            }
        }
    }
    //将传来的model(有预热过的评论)放到List中
    private void fillReplyPreview() {
        // Shows at most the first three previewed replies: a comment with 5 reply posts adds 3,
        // and null reply posts add none. The footer spinner is shown because the full list is
        // still to be loaded.
        GroupPostCommentModel comment = getArguments().getParcelable("arg_detial_comment_key");
        if (comment == null) {
            return;
        }
        ArrayList<GroupPostCommentModel> posts = comment.getReplyPosts();
        //最多加默认前三个
        for (int i = 0; posts != null && i < posts.size() && i < 3; i++) {
            comments.add(posts.get(i));
        }
        //显示楼层
        CharSequence floorStr = comment.getFloorDescribe(activity);
        floorTextView.setText(floorStr);
        showFooterLoading();
    }

    /**
     * Shows a toast at the bottom and returns false when there is no connection. loadNextPage uses
     * this so a scroll without a network only gives a toast.
     */
    boolean checkNetwork() {
        //检查网络情况
        if (!NetworkUtils.isNetworkConnected(activity)) {
            ToastHelper toastHelper = new ToastHelper(activity);
            toastHelper.showWithGravity(getString(R.string.webservice_network_exception), Toast.LENGTH_SHORT, Gravity.BOTTOM);
            return false;
        }
        return true;
    }

    /**
     * The first load starts here rather than in onCreateView, after the host activity exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadInitData();
    }

    /**
     * The loader id selects init or next-page loading, and args is the fragment's arguments
     * Bundle, including the stored next URL.
     */
    @Override
    public Loader<AppPostCommentDetailResult> onCreateLoader(int id, Bundle args) {
        //加载详情数据
        return new GroupDetailLoader(this.activity, args);
    }

    @Override
    public void onLoadFinished(Loader<AppPostCommentDetailResult> loader, AppPostCommentDetailResult data) {
        handleLoadResult(loader,data);
    }

    @Override
    public void onLoaderReset(Loader<AppPostCommentDetailResult> loader) {
    }



    /**
     * 添加数据以及分页操作
     */
    public void handleLoadResult(Loader<AppPostCommentDetailResult> loader, AppPostCommentDetailResult result) {
        // The loader id decides the handler. After that, paging applies to both kinds: a non-empty
        // next URL shows the footer's end text, and otherwise the footer is removed from the list.
        GroupDetailLoader.LoadType type = GroupDetailLoader.LoadType.fromCode(loader.getId());
        switch (type) {
            case isLoadInit: {
                handleInitResult(result);
                break;
            }
            case isLoadNext: {
                handleNextResult(result);
                break;
            }
            default:
                break;
        }
        if (applyPagingInfo(result)) {
            showFooterEnd();
        } else {
            contentListView.removeFooterView(footerView);
        }
    }

    /**
     * On the first normal result in refresh mode, the server's comment replaces the one in the
     * arguments and the header and floor text are rebound. The loaded replies are then appended to
     * the list, which may already hold previewed ones. In refresh mode only, a failure either
     * closes the screen or shows the network-error view with retry.
     */
    private void handleInitResult(AppPostCommentDetailResult result) {
        if (AppBasicProResult.isNormal(result)) {
            if (!firstLoadDone) {   //第一次网络数据
                firstLoadDone = true;
                if (refreshAllData) {
                    // 需要刷新整个页面
                    GroupPostCommentModel m = result.getDetailComment();
                    if (m != null) {
                        // 保存新获取的评论信息
                        getArguments().putParcelable("arg_detial_comment_key", m);
                        // 刷新页面
                        bindHeader(m);
                        floorTextView.setText(m.getFloorDescribe(activity));
                    }
                }
            }
            ArrayList<GroupPostCommentModel> model = result.getComments();
            comments.addAll(model);
            GroupPostCommentModel comment = getArguments().getParcelable("arg_detial_comment_key");
            if (comment == null) {
                return;
            }
            //保存到评论model中
            comment.setReplyPosts(comments);
            //评论GroupPostCommentModel放到Arguments中
            getArguments().putParcelable("arg_detial_comment_key", comment);
            adapter.notifyDataSetChanged();
            loadingView.hideImmediately();
        } else {
            if (refreshAllData) {
                // A state of "-2" shows the server message and finishes the activity. Any other
                // failure, including a null result, shows the retryable network error.
                if (result != null && "-2".equals(result.getState())) {      //提示后关闭界面
                    showToastTip(result.getMsg());
                    activity.finish();
                } else {
                    loadingView.showNetError();
                }
            }
        }
    }

    /**
     * A null page is ignored. Otherwise the page size feeds the load-more threshold before the
     * replies are appended and the parent comment in the arguments is updated.
     */
    private void handleNextResult(AppPostCommentDetailResult result) {
        if (AppBasicProResult.isNormal(result)) {
            ArrayList<GroupPostCommentModel> models = result.getComments();
            if (models == null) {
                return;
            }
            loadMoreChecker.updateThreshold(models.size());
            comments.addAll(models);
            GroupPostCommentModel comment = getArguments().getParcelable("arg_detial_comment_key");
            if (comment == null) {
                return;
            }
            comment.setReplyPosts(comments);
            //评论model放到Arguments中
            getArguments().putParcelable("arg_detial_comment_key", comment);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the next URL in the arguments even when it is empty, so an empty URL ends paging and
     * also changes how onReplyReceived inserts new replies. An abnormal result leaves the stored
     * URL untouched and returns false.
     */
    boolean applyPagingInfo(AppPostCommentDetailResult result) {
        if (AppBasicProResult.isNormal(result)) {
            ChannelUrlModel pagingInfo = result.getInfoUrlObj();
            if (pagingInfo != null) {
                String nextUrl = pagingInfo.getNext_url();
                setNextUrl(nextUrl);
                return !TextUtils.isEmpty(nextUrl);
            }
        }
        return false;
    }

    /**
     * The loaders receive the arguments Bundle, so this stored URL is what a next-page load uses.
     */
    void setNextUrl(String nextUrl) {
        getArguments().putString("arg_detail_next_url_key", nextUrl);
    }

    String getNextUrl() {
        return getArguments().getString("arg_detail_next_url_key");
    }

    //从参数中获取帖子的信息
    public GroupPostModel getPost(){
        // May return null when no post was passed, which the report menu item checks for.
        return getArguments().getParcelable("arg_detail_post_key");
    }


    /**
     * Shows the spinner and hides the end text. showFooterEnd does the reverse.
     */
    void showFooterLoading() {
        footerTextView.setVisibility(View.GONE);
        footerLoadingView.setVisibility(View.VISIBLE);
    }

    void showFooterEnd() {
        footerTextView.setVisibility(View.VISIBLE);
        footerLoadingView.setVisibility(View.GONE);
    }

    /**
     * Gets its numbers from the list's scroll callbacks through onScrollListener, and leaves the
     * decision to the tracker.
     */
    private void onListScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loadMoreChecker.shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadNextPage();
        }
    }

    /**
     * The full-screen loading view and the offline check apply only in refresh mode. Otherwise
     * only the footer spinner appears. initLoader is used the first time and restartLoader
     * afterwards, so a retry runs the request again instead of redelivering an old result.
     */
    void loadInitData() {
        //只有需要刷新整个页面时才显示全局loading
        if (refreshAllData) {
            if (!NetworkUtils.isNetworkConnected(activity)) {
                loadingView.showNetError();
                return;
            }
            loadingView.showLoading();
        }
        showFooterLoading();
        Loader loader = getLoaderManager().getLoader(GroupDetailLoader.LoadType.isLoadInit.code);
        if (loader == null) {
            getLoaderManager().initLoader(GroupDetailLoader.LoadType.isLoadInit.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(GroupDetailLoader.LoadType.isLoadInit.code, getArguments(), this);
        }
    }

    /**
     * Returns while any loader is running, so repeated scroll callbacks during one request do not
     * start duplicate page loads.
     */
    void loadNextPage() {
        if (getLoaderManager().hasRunningLoaders()) {
            return;
        }
         if (!checkNetwork()) {
             return;
         }
        showFooterLoading();

        Loader loader = getLoaderManager().getLoader(GroupDetailLoader.LoadType.isLoadNext.code);
        if (loader == null) {
            getLoaderManager().initLoader(GroupDetailLoader.LoadType.isLoadNext.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(GroupDetailLoader.LoadType.isLoadNext.code, getArguments(), this);
        }
    }

    /**
     * Request 777 returns early when the account check passes. Request 23 resumes the parked reply
     * without prompting for login again. Otherwise, result code 3 with data saves the reply text
     * from the editor for the next time the editor opens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 777 && ArticleImageHelper.getInstance(context).isSnsAccountLinked()) {
            return;
        } else if (requestCode == 23) {
            startPendingReply(false);
            return;
        }
        if (data == null) {
            return;
        }

        if (resultCode == 3) {
            String content = data.getStringExtra("args_reply_content_key");
            setRestoredReplyContent(content);
        }
    }

    /**
     * Stored in the arguments. The reply-opening methods read it once and then clear it to null.
     */
    public void setRestoredReplyContent(String content) {
        getArguments().putString("restoredReplyContent", content);
    }

    public String getRestoredReplyContent() {
        return getArguments().getString("restoredReplyContent");
    }

    //判断评论是否自己的
    boolean isSelf(String uid) {
        // False for an empty uid or when no uid is stored in the settings, so logged-out users
        // never get the delete menu.
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        String myUid = AppSettings.getInstance(this.context).getUid();
        return !TextUtils.isEmpty(myUid) && myUid.equals(uid);
    }

    /**
     * Acts only on broadcasts with the reply action whose parent-position extra equals this
     * parent's pk. A failed request or a missing comment only shows the message. When no next page
     * is left, the reply is inserted at the end, for example at index 7 when the adapter holds 7
     * rows, and the list scrolls there. Otherwise a tip is shown, since the new reply belongs
     * after pages not yet loaded.
     */
    @Override
    public void onReplyReceived(Intent intent) {
        GroupPostCommentModel parent = getArguments().getParcelable("arg_detial_comment_key");
        if (parent == null || TextUtils.isEmpty(parent.getPk())) {
            return;
        }
        if (intent == null || !"comm.zalrito.SYLATO_Phone.reply.broadcast".equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String parentPosition = extras.getString("arg_post_parnt_position_key");
        if (!parent.getPk().equals(parentPosition) || TextUtils.isEmpty(parentPosition)) {
            return;
        }
        GroupPostCommentModel comment = extras.getParcelable("arg_post_reply_back_comment_model_key");
        boolean requestSuccess = extras.getBoolean("arg_post_request_state_key");
        String requestMessage = extras.getString("arg_post_request_message_key");
        if (!requestSuccess || comment == null) {
            showToastTip(requestMessage);
            return;
        }
        String nextUrl = getNextUrl();
        if (TextUtils.isEmpty(nextUrl)) {
            //如果没有下一页，直接添加
            int commentsCount = adapter.getCount();
            adapter.insertComment(commentsCount,comment);
            adapter.notifyDataSetChanged();
            ListViewScrollHelper.scrollToPositionInternal(false, contentListView, commentsCount, onScrollListener);
        } else {
            //还有下一页，只提示
            showToastTip(R.string.post_success_commented_tip);
        }
    }


    /**
     * Dismisses the progress dialog before any filtering. Broadcasts for other actions or other
     * parents are ignored. The child extra is turned into a row index by the parent model. A child
     * index rolls back the deleting flag on failure and removes the row on success. An index of -1
     * is a parent delete, which closes the activity on success.
     */
    @Override
    public void onIntentReceived(Intent intent) {
        dismissProgressLoading();
        GroupPostCommentModel parent = getArguments().getParcelable("arg_detial_comment_key");
        if (parent == null || TextUtils.isEmpty(parent.getPk())) {
            return;
        }
        if (intent == null || !"com.zalrito.SYLATO_Phone.delete.comment.broadcast".equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String parentPosition = extras.getString("arg_post_parnt_position_key");
        if (!parent.getPk().equals(parentPosition) || TextUtils.isEmpty(parentPosition)) {
            return;
        }
        boolean requestSuccess = extras.getBoolean("arg_post_request_state_key");
        extras.getString("arg_post_request_message_key");
        String childPosition = extras.getString("arg_post_child_position_key");
        int child_position = parent.getChildPosition(childPosition);

        if(child_position != -1){
            if(!requestSuccess){
                setCommentDeleting(child_position, false);
                adapter.notifyDataSetChanged();
            }else{
                adapter.removeComment(child_position);
                adapter.notifyDataSetChanged();
            }
        }else {
            if(requestSuccess){
                if (activity != null){
                    activity.finish();
                }
            }
        }
    }

    /**
     * 更新评论的删除中状态并刷新列表
     * @param position
     * @param hasDeleting
     */
    private void setCommentDeleting(int position, boolean hasDeleting) {
        //根据删除请求发送情况相应更新comment数据
        GroupPostCommentModel childComment = adapter.getComment(position);
        // Does nothing when the adapter has no comment at that position. Otherwise it sets the
        // flag, replaces the row and refreshes the list.
        if (childComment != null) {
            childComment.setHasDeleting(hasDeleting);
            adapter.replaceComment(position,childComment);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the row as deleting before sending, so the list shows the pending state until
     * onIntentReceived either removes the row or clears the flag. The boolean result is always
     * false.
     */
    @Override
    public boolean onDeleteChild(GroupPostCommentModel parent, int parentPosition,GroupPostCommentModel child,int childPosition) {
        //改变数据源
        setCommentDeleting(childPosition, true);
        GroupPostModel Post = getPost();
        Bundle bundle = new PostDeleteCommentBuilder().setDiscussionId(Post.getGroupId())
                .setPostId(Post.getPk())
                .setCommentId(parent.getPk())
                .setChildCommentId(child.getPk()).build();
        PostActionTask.start(context,bundle);
        return false;
    }

    /**
     * Dismissing an open menu dialog takes priority. Otherwise it pops one back stack entry or,
     * when the stack is empty, finishes the host activity.
     */
    void handleBack() {
        if (DefaultMenuDialogFragment.dismissExisting(getFragmentManager())) {
            return;
        }
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The progress dialog stays up until the delete broadcast arrives, and onIntentReceived
     * dismisses it first. The request carries no child id, which marks a parent delete.
     */
    @Override
    public boolean onDeleteParent(GroupPostCommentModel parent, int parentPosition) {
        //显示加载框
        showProgressLoading();
        GroupPostModel Post = getPost();
        Bundle bundle = new PostDeleteCommentBuilder().setDiscussionId(Post.getGroupId())
                .setPostId(Post.getPk())
                .setCommentId(parent.getPk())
                .build();
        PostActionTask.start(context,bundle);
        return false;
    }

    /**
     * Opens the copy and report menu for a long-pressed or replied row, with the same builder
     * positions that the menu handler later reads.
     */
    @Override
    public void onCommentReplied(GroupPostCommentModel parent, int parentPosition,GroupPostCommentModel child,int childPosition) {
        showMenuDialog(parent, parentPosition,child,childPosition,
                R.array.menu_comment_detail_array,
                new String[]{VerticalItemMenuLayout.VerticalMenuItem.Is_Article_Comment_Copy.name(),
                        VerticalItemMenuLayout.VerticalMenuItem.Is_Article_Inform.name()});
    }

}
