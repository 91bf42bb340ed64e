/*
 * Shows an article's comments in a bottom sheet, loads them page by page and sends replies through
 * a separate reply screen. Arguments built by newInstance are restored into FlashCommentViewModel,
 * whose state LiveData drives handleCommentsState, and that method refills the list behind the
 * adapter. Scrolling near the end requests the next page from the last item's next URL, and
 * scrolling away from the top locks sheet dragging. Reply bundles from the view model open
 * ReplyCommentActivity and their results return to the bottom bar. Local broadcasts and EventBus
 * events feed in deletions, new replies, complaints, skin changes and blacklist updates.
 */
package com.zalrito.SYLATO_Phone.view.flash;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zalrito.SYLATO_Phone.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zalrito.SYLATO_Phone.event.SnsBindPhoneEvent;
import com.zalrito.SYLATO_Phone.event.SnsBlacklistEvent;
import com.zalrito.SYLATO_Phone.event.SwitchSkinEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleCommentAdapter;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentListenerPresenterImpl;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.OnItemClickCommentDetailListenerWrapper;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBottomNewBarView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentStateView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBarController;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ContentComplaintMenuFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneBindingController;
import com.sylato.support.imerssive.ImmersiveHelper;

import com.zalrito.SYLATO_Phone.view.boxview.BoxViewController;

import com.zalrito.SYLATO_Phone.manager.analytics.StatEventNames.CommentEvent;

import io.reactivex.disposables.CompositeDisposable;

import de.greenrobot.event.EventBus;

import layout.LayoutListenerHelper;

import activityresult.ReplyResult;
import reply.ReplyTask;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;

import com.zalrito.SYLATO_Phone.view.components.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import com.sylato.support.imerssive.WindowLayoutUtils;

/**
 * 评论列表底部弹窗
 */
public class FlashCommentDialogFragment extends BottomSheetDialogFragment {

    /**
     * 判断列表是否滚动到底部
     */
    private final LoadMoreTracker recommendHelper = new LoadMoreTracker();

    /**
     * 顶部Header
     */
    private View header;
    private ListView listView;
    private ArticleCommentStateView stateView;
    private ArticleCommentBottomNewBarView bottomBar;
    /**
     * This is the backing list given to the adapter. handleCommentsState clears and refills this
     * same instance, so assigning a new list here would leave the adapter showing stale rows.
     */
    private ArrayList<ArticleWriterProModel> comments;
    private FlashCommentViewModel viewModel;

    /**
     * 打开弹窗前的导航栏颜色，销毁视图时恢复
     */
    private int navigationBarColor;

    private ArticleCommentAdapter adapter;
    /**
     * 原生底部工具Bar命令处理类
     */
    @Nullable
    private ArticleCommentBarController barPresenter;

    /**
     * 评论列表点击事件处理，跳转详情/复制/删除
     */
    @Nullable
    private CommentListenerPresenterImpl listenerPresenter;

    /**
     * Created in onViewCreated and disposed in onDestroyView. It holds the subscription to the
     * reply stream.
     */
    private CompositeDisposable disposables;

    /**
     * sns 引导帮助类
     * {@link #onCreate(Bundle)} 创建，{@link #onDestroy()} 销毁
     */
    private PhoneBindingController snsGuideHelper;

    /**
     * 广播监听，监听删除评论、文章页评论返回、举报评论事件
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the three actions registered in registerActionReceiver arrive here. Deletion
            // extras reach the view model only when both the view model and the extras exist.
            if ("com.zalrito.SYLATO_Phone.SYLATO_ACTION_DELETE_ARTICLE_COMMENT".equals(intent.getAction())) {
                if (viewModel != null) {
                    Bundle deleteArgs = intent.getExtras();
                    if (deleteArgs != null) {
                        viewModel.handleDeletedReply(deleteArgs);
                    }
                }
            } else if ("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity"
                    .equals(intent.getAction())) {
                onArticleContentResult(intent);
            }else if ("com.zalrito.SYLATO_Phone.SYLATO_ACTION_COMPLAINT_ARTICLE_COMMENT".equals(intent.getAction())) {
                // The complaint menu is closed only if it is showing as a child fragment under
                // this tag; anything else is left alone.
                Fragment target = getChildFragmentManager().findFragmentByTag("content_complaint_menu_tag");
                if (target instanceof ContentComplaintMenuFragment) {
                    //退出举报页
                    ((ContentComplaintMenuFragment) target).dismissAllowingStateLoss();
                }
            }
        }
    };

    /**
     * Called by the receiver when the article page reports a reply. Without extras it does
     * nothing. viewModel must already be set, which holds once onCreateView has run, and the
     * receiver is registered after that point.
     */
    public void onArticleContentResult(Intent intent) {
        //获取数据
        Bundle extras = intent.getExtras();
        if (extras != null) {
            //刷新评论列表
            viewModel.handleNewReply(extras);
            String replyTo = extras.getString("args_reply_content_pk_key");
            if(TextUtils.isEmpty(replyTo)){
                //没有回复目标时滚动到顶部
                if (listView != null) {
                    listView.smoothScrollToPosition(0);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // EventBus registration here is paired with unregister in onDestroy, so the
        // onEventMainThread handlers outlive any single view. The phone-binding helper shares the
        // same lifetime.
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        EventBus.getDefault().register(this);
        snsGuideHelper = new PhoneBindingController();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(2131558797, container, false);
        header = root.findViewById(2131362527);
        listView = root.findViewById(2131362020);
        stateView = root.findViewById(2131362574);
        bottomBar = root.findViewById(2131362508);

        // The view model is fetched before the adapter listener and the comment presenter are
        // built, because both are given this instance.
        viewModel = FlashCommentViewModel.getViewModel(this);
        comments = new ArrayList<>();
        adapter = new ArticleCommentAdapter(getContext(), comments, true);
        adapter.setShowCommentShare(false);
        listView.setAdapter(adapter);
        // Each callback checks listenerPresenter for null because it is only assigned further down
        // in this method.
        adapter.setOnItemClickCommentDetailListener(new OnItemClickCommentDetailListenerWrapper(viewModel) {
            @Override
            public void enterCommentDetailEvent(ArticleWriterProModel itemCommentModel, String position) {
                if (null != listenerPresenter) {
                    ArticleModel articleModel = FlashCommentDialogFragment.this.getArticle();
                    listenerPresenter.enterCommentDetailEvent(itemCommentModel, position, "0", articleModel);
                }
            }

            @Override
            public void onShowDeleteCommentEvent(ArticleWriterProModel itemCommentModel, int reply_type) {
                if (null != listenerPresenter) {
                    listenerPresenter.onShowDeleteCommentEvent(itemCommentModel, reply_type);
                }
            }

            @Override
            public void onClickCopyCommentEvent(String text, String comment_pk) {
                if (null != listenerPresenter) {
                    listenerPresenter.onClickCopyCommentEvent(text, comment_pk);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The load-more check runs on every scroll callback; checkIsBottom skips calls
                // while a load is already running.
                checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);

                //列表第一个可见子View是否贴住顶部
                View topView = view.getChildAt(0);
                boolean slidingAtTop;
                // With no child views the list counts as at the top. For example, firstVisibleItem
                // 0 with child top 24 and padding 24 gives an offset of 0, so dragging is allowed.
                // A child top of 10 gives -14, and dragging stays locked until the list is back at
                // the top.
                if (topView == null) {
                    slidingAtTop = true;
                } else {
                    int slidingOffset = topView.getTop() - view.getPaddingTop();
                    slidingAtTop = firstVisibleItem == 0 && slidingOffset == 0;
                }
                setSheetDraggable(slidingAtTop);
            }
        });

        //初始化，评论监听事件模块
        this.listenerPresenter = new CommentListenerPresenterImpl(getActivity(), viewModel);

        //构造底部bar命令处理类
        barPresenter = new ArticleCommentBarController(root.getContext(), bottomBar);
        // The bar opens the reply page; its own send button has no host to send through here.
        barPresenter.setSendEnabled(true);
        // Clicks on the bar go to onSendClick, which posts the bar's current draft through the
        // view model.
        barPresenter.setBarClickListener(this::onSendClick);
        //底部bar初始化
        ArticleModel articleModel = getArticle();
        // Without an article argument the bar keeps the controller's default comment-enabled
        // state.
        if (null != articleModel) {
            //初始化不支持评论状态
            barPresenter.setCommentEnabled(!articleModel.isNo_comment());
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // The helper is nulled so the SnsBindPhoneEvent handler skips its work after destruction.
        if (snsGuideHelper != null) {
            snsGuideHelper.release();
            snsGuideHelper = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes what was set up for this view: the broadcast receiver, the reply subscription,
        // the comment presenter, the bar controller and the navigation bar color. barPresenter is
        // nulled, so handleCommentResult returns early once the view is gone.
        super.onDestroyView();
        unregisterActionReceiver();

        if (disposables != null) {
            disposables.dispose();
        }
        if(listenerPresenter != null){
            listenerPresenter.destory();
        }

        if (barPresenter != null) {
            barPresenter.release();
            barPresenter = null;
        }
        //恢复导航栏背景色
        restoreNavigationBarColor();
    }

    /**
     * Packs everything the view model and sheet need into arguments. articleModel must be non-null
     * because its pk is read here. height feeds calculateSheetHeight, where 0 or less selects the
     * screen-based fallback, and pagerIndex is stored under its own key.
     */
    public static FlashCommentDialogFragment newInstance(ChannelUrlModel channelUrlModel, ArticleModel articleModel,
                                                         String currentChannelID, int height, int pagerIndex) {
        Bundle args = new Bundle();
        FlashCommentDialogFragment fragment = new FlashCommentDialogFragment();
        args.putParcelable(FlashCommentViewModel.CHANNEL_URL_MODEL_KEY, channelUrlModel);
        args.putParcelable(FlashCommentViewModel.ARTICLE_OBJ_KEY, articleModel);
        args.putString(FlashCommentViewModel.ARTICLE_PK_KEY, articleModel.getPk());
        args.putString(FlashCommentViewModel.CHANNEL_ID_KEY, currentChannelID);
        args.putInt(FlashCommentViewModel.DIALOG_HEIGHT_KEY, height);
        args.putInt("i_pager_index_key", pagerIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置导航栏背景色
        saveAndSetNavigationBarColor();
        setupLayoutListener(view);
        registerActionReceiver();

        disposables = new CompositeDisposable();
        Bundle arguments = getArguments();
        // Without arguments nothing is loaded and no reply stream is subscribed; the sheet only
        // shows the no-comment state.
        if(arguments == null){
            stateView.setLoadState(ArticleCommentStateView.LoadState.isNoComment);
            return;
        }
        //解析外部传入的参数
        stateView.setLoadState(ArticleCommentStateView.LoadState.isLoading);
        // Arguments are restored into the view model before its state is observed and before the
        // first load is started.
        viewModel.restoreArguments(arguments);
        //监听状态，刷新列表
        viewModel.getState().observe(getViewLifecycleOwner(), this::handleCommentsState);
        viewModel.loadComments();
        //打开回复页，并在主线程处理回复页返回的结果
        disposables.add(viewModel.getReplyStream()
                .flatMap(this::startReplyComment)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleReplyResult, FlashCommentDialogFragment::onLoadError));
    }

    private void setupLayoutListener(View view) {
        // The list-height and peek-height listeners are registered only from within the callback
        // for a layout change on the root view.
        LayoutListenerHelper.observeLayoutChange(view, () -> registerKeyboardListener(view));
    }

    private void updatePeekHeight(View root) {
        // Sets the collapsed peek height to the root's current height so the sheet opens showing
        // all of its content. Dialogs that are not BottomSheetDialog are left untouched.
        if(getDialog() instanceof BottomSheetDialog){
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            dialog.getBehavior().setPeekHeight(root.getHeight());
        }
    }

    /**
     * 调整列表高度，并随rootView布局更新弹窗的peek高度
     * @param rootView 弹窗根布局
     */
    private void registerKeyboardListener(View rootView) {
        // The list height is recomputed by calculateSheetHeight whenever the list's layout params
        // are observed, and the peek height follows each layout of the root.
        LayoutListenerHelper.observeLayoutParams(listView, params -> adjustLayoutHeight(params));
        LayoutListenerHelper.observeLayout(rootView, () -> updatePeekHeight(rootView));
    }

    /**
     * 根据偏移，控制弹窗拖拽与否
     *
     * @param slidingAtTop 是否位于窗口顶部
     */
    private void setSheetDraggable(boolean slidingAtTop) {
        Dialog dialog = getDialog();
        //若不位于顶部，则无法拖拽下滑关闭
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetDialog bottomDialog = (BottomSheetDialog) dialog;
            bottomDialog.getBehavior().setDraggable(slidingAtTop);
        }
    }

    /**
     * 注册广播，监听回调事件
     */
    private void registerActionReceiver() {
        // Uses the activity's LocalBroadcastManager, so only in-process broadcasts arrive. If the
        // fragment has no activity the receiver is not registered, and unregisterActionReceiver
        // likewise does nothing in that case.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity");
        intentFilter.addAction("com.zalrito.SYLATO_Phone.SYLATO_ACTION_DELETE_ARTICLE_COMMENT");
        intentFilter.addAction("com.zalrito.SYLATO_Phone.SYLATO_ACTION_COMPLAINT_ARTICLE_COMMENT");
        LocalBroadcastManager.getInstance(activity).registerReceiver(actionReceiver, intentFilter);
    }

    private void unregisterActionReceiver() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(actionReceiver);
    }

    private void restoreNavigationBarColor() {
        // Puts back the color saved by saveAndSetNavigationBarColor, and only for BaseActivity
        // hosts, which is where the color was saved.
        if (getActivity() instanceof BaseActivity) {
            getActivity().getWindow().setNavigationBarColor(navigationBarColor);
        }
    }

    private void saveAndSetNavigationBarColor(){
        if (getActivity() instanceof BaseActivity) {
            // The current color is saved first, then BaseActivity applies its own navigation bar
            // color.
            navigationBarColor = getActivity().getWindow().getNavigationBarColor();
            ((BaseActivity) getActivity()).setNavigationBarColor();
        }
    }

    private ViewGroup.LayoutParams adjustLayoutHeight(ViewGroup.LayoutParams params) {
        // The same params object is changed and returned, with its height replaced by the computed
        // list height.
        int sheetHeight = calculateSheetHeight(listView.getContext());
        params.height = sheetHeight;
        return params;
    }

    /**
     * 计算列表区域的高度
     * @return 列表区域的高度
     */
    private int calculateSheetHeight(Context context) {
        // Example: a height argument of 1500 with a 120 header, a 140 bottom bar and a
        // BoxViewActivity inset of 60 gives 1500 - 320 = 1180. The inset stays 0 for any other
        // host or when there is no controller. Without a positive argument, a 1920-pixel screen
        // gives (int)(1920 * 0.54375) = 1044.
        Bundle arguments = getArguments();
        if (arguments != null) {
            int contentHeight = arguments.getInt(FlashCommentViewModel.DIALOG_HEIGHT_KEY, 0);
            if (contentHeight > 0) {
                int bottomInset = 0;
                FragmentActivity activity = getActivity();
                if (activity instanceof BoxViewActivity) {
                    BoxViewController boxViewController = ((BoxViewActivity) activity).getBoxViewController();
                    if (boxViewController != null) {
                        bottomInset = boxViewController.getBottomInset();
                    }
                }
                //扣除header、bottomBar及底部间距
                int contentViewHeight = header.getHeight() + bottomBar.getHeight() + bottomInset;
                return contentHeight - contentViewHeight;
            }
        }
        //没有传入弹窗高度时，取屏幕高度的0.54375倍
        return (int) (WindowLayoutUtils.getScreenHeight(context) * 0.54375);
    }

    private void checkIsBottom(int index, int visibleItemCount, int itemsCount) {
        // A page is requested only when no load is running, LoadMoreTracker reports that the end
        // is near, and the last item carries a next URL. Calling prepareNextPageUrl(true) also
        // switches that item's footer to loading before the request goes out.
        if (viewModel.isLoading()) {
            return;
        }
        if (recommendHelper.shouldLoadMore(index, visibleItemCount, itemsCount)) {
            String nextUrl = prepareNextPageUrl(true);
            if (TextUtils.isEmpty(nextUrl)) {
                return;
            }
            viewModel.loadHotComments(nextUrl);
        }
    }

    /**
     * 取下一页地址，并设置最后一项的footer状态
     */
    private String prepareNextPageUrl(boolean loading) {
        // The next-page URL lives on the last adapter item. With 5 items and a non-empty URL on
        // the last one, both footer flags are set to the loading argument, the adapter refreshes
        // and the URL is returned. With a single item or an empty URL it returns null and leaves
        // the flags unchanged.
        ArticleCommentAdapter adapter = this.adapter;
        int itemCount = adapter.getCount();
        ArticleWriterProModel itemModel = adapter.getItem(itemCount - 1);
        if(itemModel == null){
            return null;
        }
        String nextUrl = itemModel.getNextUrl();
        if (itemCount > 1 && !TextUtils.isEmpty(nextUrl)) {
            itemModel.setHasFooter(loading);
            itemModel.setShowFooterLoading(loading);
            adapter.notifyDataSetChanged();
            return nextUrl;
        }
        return null;
    }

    private void showLoadMoreError(){
        // Returns early if the fragment is detached or no state has been posted yet. Otherwise it
        // shows a bottom toast, gives the last adapter row a footer and turns on the adapter's
        // bottom flag. The spinner is then turned off on the last state item, and the adapter
        // refreshes only when the state holds items.
        FragmentActivity activity = getActivity();
        if(activity == null) {
            return;
        }
        ArticleCommentAdapter adapter = this.adapter;
        CommentListState commentListState = viewModel.getState().getValue();
        if (commentListState == null) {
            return;
        }
        List<ArticleWriterProModel> items = commentListState.getComments();
        ToastHelper.show(2131886324, Gravity.BOTTOM, activity);
        ArticleWriterProModel tlm = adapter.getItem(adapter.getCount() - 1);
        if (tlm != null) {
            tlm.setHasFooter(true);
        }
        adapter.isShowBottom = true;
        if (!items.isEmpty()) {
            items.get(items.size() - 1).setShowFooterLoading(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    private ArticleModel getArticle() {
        // Returns the article passed to newInstance, or null when the fragment has no arguments.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return null;
        }
        return arguments.getParcelable(FlashCommentViewModel.ARTICLE_OBJ_KEY);
    }

    /**
     * 原生底部栏点击发送
     *
     * @param view 被点击的View
     */
    private void onSendClick(View view) {
        // The draft text is read from the bar controller at the moment of the click.
        viewModel.postReply(barPresenter.getDraftText());
    }

    private void handleCommentsState(CommentListState commentListState) {
        // A null state is ignored.
        if (commentListState == null) {
            return;
        }
        List<ArticleWriterProModel> commentModels;
        switch (commentListState.getStatus()) {
            case LOADING:
                if (commentListState.isLoadMore()) {
                    stateView.setLoadState(ArticleCommentStateView.LoadState.isLoading);
                }
                break;
            case FAILED:
                if (commentListState.isLoadMore()) {
                    stateView.setLoadState(ArticleCommentStateView.LoadState.isNoComment);
                } else {
                    showLoadMoreError();
                }
                break;
            case SUCCESS:
                commentModels = commentListState.getComments();
                // An empty result shows the empty state and leaves the current rows as they are.
                if (commentModels.isEmpty()) {
                    //空状态
                    stateView.setLoadState(ArticleCommentStateView.LoadState.isEmpty);
                    break;
                }
                if (commentListState.isLoadMore()) {
                    stateView.setLoadState(ArticleCommentStateView.LoadState.isLoaded);
                    //完成加载，隐藏stateView
                    stateView.setVisibility(View.GONE);
                } else {
                    prepareNextPageUrl(false);
                }
                //绑定数据
                comments.clear();
                comments.addAll(commentModels);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 打开回复评论页
     *
     * @param bundle 文章点评参数
     * @return 回复页返回结果
     */
    private Observable<ReplyResult> startReplyComment(Bundle bundle) throws Exception {
        // The Bundle from the reply stream becomes the extras for ReplyCommentActivity.
        // ReplyTask's result is turned into an Observable so flatMap can merge it into the stream.
        // requireActivity throws if the fragment has been detached.
        FragmentActivity activity = requireActivity();
        Intent intent = new Intent(activity, ReplyCommentActivity.class);
        intent.putExtras(bundle);
        ReplyTask replyTask = new ReplyTask(activity);
        return replyTask.execute(intent).toObservable();
    }

    private static void onLoadError(Throwable throwable) throws Exception {
        //忽略错误
    }

    private void handleReplyResult(ReplyResult replyResult) throws Exception {
        // Results with no data or no reply type are dropped. Both recognised types end in
        // handleCommentResult, and any other type is ignored.
        Intent intent = replyResult.getData();
        if (intent == null) {
            return;
        }
        String type = intent.getStringExtra(FlashCommentViewModel.OPEN_COMMENT_REPLY_TYPE_KEY);
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (CommentEvent.isFromArticle.getValue().equals(type)) {
            handleCommentResult(replyResult.getResultCode(), replyResult.getData());
        } else if (CommentEvent.isReplyFromCommentList.getValue().equals(type)) {
            eventCommentFeedBack(replyResult.getResultCode(), replyResult.getData());
        }
    }

    /**
     * 处理从评论列表发起的回复结果
     *
     * @param resultCode 评论结果
     * @param data 回传的Intent数据
     */
    private void eventCommentFeedBack(int resultCode, Intent data) {
        handleCommentResult(resultCode, data);
    }

    private void handleCommentResult(int resultCode, Intent data) {
        // Nothing happens without data or once the bar controller has been released. Result code 2
        // clears the bar's reply target. Code 3 restores the returned text as this article's
        // draft, with the pass-back flag defaulting to false. Other codes change nothing.
        if (null == data) {
            return;
        }

        ArticleCommentBarController barPresenter = this.barPresenter;
        if (null == barPresenter) {
            return;
        }

        switch (resultCode) {
            case 2:
                barPresenter.setReplyHost(null);
                break;
            case 3:
                String comment = data.getStringExtra("args_reply_content_key");
                boolean isPassBack = data.getBooleanExtra("args_need_pass_back_comment_key", false);
                barPresenter.restoreDraft(viewModel.getArticlePk(), comment, isPassBack);
                break;
            default:
        }
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name, between
     * registration in onCreate and unregistration in onDestroy.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(SwitchSkinEvent event) {
        //切换皮肤后，更新导航栏颜色
        saveAndSetNavigationBarColor();
    }

    /**
     * sns 绑定手机事件
     * @param event 绑定事件
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(SnsBindPhoneEvent event) {
        // Phone binding starts only when an activity is attached, the helper is still alive, the
        // event's phone field equals this sheet's article pk and a bundle is supplied.
        if (event != null && getActivity() != null && snsGuideHelper != null) {
            String articlePk = viewModel.getArticlePk();
            if (articlePk.equals(event.phone) && event.bundle != null) {
                snsGuideHelper.startPhoneBinding(getActivity(), event.bundle, null, articlePk);
            }
        }
    }

    /**
     * 用户黑名单事件
     * @param event 同步事件
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(SnsBlacklistEvent event) {
        // Blacklist handling is left entirely to the view model.
        viewModel.handleBlacklistEvent(event);
    }
}
