/*
 * Shows the comment list of one feed, with paging, pull-to-refresh, replies and deletion of the
 * user's own comments. newInstance stores the API url, feed id and feed uid in the arguments.
 * loadFirstPage, loadNextPage and refreshComments all go through startLoader to SnsFriendLoader,
 * and onLoadFinished sends each result to a handler chosen by the loader id. Each handler fills
 * the adapter and saves the next page url both in nextUrl and in the arguments bundle that the
 * next loader receives. A local broadcast of a newly posted comment puts it at the top of the
 * list. A long press on an own comment opens a menu whose delete item runs DeleteCommentTask.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppSnsCommentDetailResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleCommentBottomBarView;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.SnsCommentBuilder;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.util.ArrayList;

/**
 * 评论列表页
 */
public class SnsCommentDetailFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Object> {
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private GlobalTipText topTipText;
    private CommentDetailAdapter adapter;
    private GlobalTipText bottomTipText;
    private GlobalLoadingView loadingView;
    /**
     * Empty or null means there is no further page: loadNextPage then only updates the footer, and
     * updateFooter hides the footer.
     */
    private String nextUrl;
    private View footerView;
    private TextView footerText;
    private SylatoLoading footerLoading;
    /**
     * Decides from scroll positions when the next page should load; handleNextPageResult gives it
     * each non-empty page's size.
     */
    private final LoadMoreTracker scrollLoadHelper = new LoadMoreTracker();
    private ArticleCommentBottomBarView replyBar;
    /**
     * Text handed back by the reply screen through onActivityResult and put into both reply
     * bundles; a matching comment broadcast resets it to empty.
     */
    private String replyContent;

    /**
     * Only onScroll is used, and it forwards each scroll callback to handleScroll.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            SnsCommentDetailFragment.this.handleScroll(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Click positions count the ListView header views, so they are removed to get the
            // adapter index; a tap on a header gives a negative index and is ignored.
            int index = position - listView.getHeaderViewsCount();
            if(index < 0){
                return;
            }
            ArticleWriterProModel writerProModel = adapter.getWriterModel(index);
            // Tapping someone else's comment opens the reply screen aimed at that comment; tapping
            // the user's own comment does nothing here, because own comments are handled by the
            // long-press delete menu.
            if (!isOwnComment(writerProModel.getAutherPk())) {
                SnsNavigator.openReplyCommentActivity(getActivity(), buildCommentBundle(writerProModel));
            }
        }
    };

    BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast is accepted only when its feed_id and feed_uid match the feed in this
            // fragment's arguments, so comments posted on other feeds are ignored.
            if (intent != null) {
                ArticleWriterProModel writerProModel = intent.getParcelableExtra("comment_model_args_key");
                String feed_id = intent.getStringExtra("feed_id");
                String feed_uid = intent.getStringExtra("feed_uid");
                String api_feed_id = getArguments().getString("api_feed_id_key");
                String api_feed_uid = getArguments().getString("api_feed_uid_key");
                if (writerProModel != null && !TextUtils.isEmpty(api_feed_uid) && !TextUtils.isEmpty(api_feed_id) && api_feed_id.equals(feed_id) && api_feed_uid.equals(feed_uid)) {
                    // The new comment goes in at index 0 rather than through a reload, so the list
                    // and its paging position stay as they are.
                    adapter.addFirst(writerProModel);
                    adapter.notifyDataSetChanged();
                    replyContent = "";
                }
            }
        }
    };
    AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
            // A null model is still reported as handled (returns true), so no normal click follows
            // the long press.
            ArticleWriterProModel writerModel = adapter.getWriterModel(position);
            if (writerModel == null) {
                return true;
            }
            String writerModelAutherPk = writerModel.getAutherPk();
            String uid = AppSettings.getInstance(getActivity()).getUid();
            // Only a comment whose author pk equals the logged-in uid gets the menu, and that
            // menu's single item is the delete action.
            if (!TextUtils.isEmpty(uid) && uid.equals(writerModelAutherPk)) {
                String[] items = {VerticalItemMenuLayout.VerticalMenuItem.Sns_Is_Comment_Delete.name()};
                // The builder carries the comment model and its list position, and the menu
                // listener reads them back when the item is chosen.
                DefaultMenuDialogFragment menuDialogFragment = DefaultMenuDialogFragment.newInstance(new SnsCommentBuilder().setSnsModel(writerModel).setSnsPosition(position).setTitleArrayIdFluent(R.array.sns_comment_delete_array).setTitleArrayFluent(items));
                menuDialogFragment.setItemClickListener(menuItemClickListener);
                DefaultMenuDialogFragment.show(getFragmentManager(), menuDialogFragment);
            }
            return true;
        }
    };

    /**
     * 删除评论
     */
    VerticalItemMenuLayout.OnVerticalMenuItemClickListener menuItemClickListener = new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {
        @Override
        public void onVerticalMenuItemClick(DialogBuilder dialogBuilder, VerticalItemMenuLayout.VerticalMenuItem menuItem) {
            // Only SnsCommentBuilder menus carry a comment, and only the delete item sends a
            // request; every other item just closes the dialog.
            if (dialogBuilder instanceof SnsCommentBuilder) {
                SnsCommentBuilder commentBuilder = (SnsCommentBuilder) dialogBuilder;
                switch (menuItem) {
                    case Sns_Is_Comment_Delete:
                        likeComment(commentBuilder.getSnsModel(), commentBuilder.getSnsPosition());
                        break;
                    default:
                        break;
                }
            }
            // The menu is closed whatever was chosen, including when the builder is of another
            // type.
            dismissMenuDialog();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered in onCreate and unregistered in onDestroy, so comments posted
        // while the view is being rebuilt are still received.
        registerReceiver3();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflateContentView(inflater, container, savedInstanceState);
    }

    private View inflateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sns_comment_detail_fragment_layout, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_container);
        listView = (ListView) view.findViewById(R.id.list_view_container);
        topTipText = (GlobalTipText) view.findViewById(R.id.top_tip_text_view);
        bottomTipText = (GlobalTipText) view.findViewById(R.id.bottom_tip_text_view);
        loadingView = (GlobalLoadingView) view.findViewById(R.id.loading_view);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        // The footer is added before setupListView sets the adapter, which older ListView versions
        // require for addFooterView. The first load starts before the reply bar is set up.
        setupFooterView(inflater);
        setupListView();
        loadFirstPage();
        setupReplyBar(view);
        return view;
    }

    private void setupListView() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // tryRefresh returns false only when the fragment has no activity, and in that
                // case the spinner has to be stopped here because no loader will finish.
                if (!tryRefresh(false)) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // The same colors are applied again in switchAppSkin when the theme changes.
        swipeRefreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        adapter = new CommentDetailAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        ViewUtils.disableOverScroll(listView);
    }


    /**
     * Used as the reply bar's immersive color.
     */
    private int getCommentSendTextColor() {
        return ContextCompat.getColor((Context) getActivity(),
                R.color.white_template_comment_send_tv_color);
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // The null checks cover a skin switch that happens before onCreateView has created the
        // views.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        }
        if (replyBar != null) {
            replyBar.applyTheme();
        }
    }

    /**
     * 设置固定底部回复栏
     * 点击弹起回复框
     */
    private void setupReplyBar(View contentView) {
        this.replyBar = (ArticleCommentBottomBarView) contentView.findViewById(R.id.comment_reply_view);
        this.replyBar.setmImmersiveColor(getCommentSendTextColor());
        replyBar.setAnimationEnable(true);
        replyBar.setIsSupportNightModel(true);
        this.replyBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Animation is turned off before the reply screen opens; setupReplyBar is the only
                // place that turns it on.
                replyBar.setAnimationEnable(false);
                SnsNavigator.openReplyCommentActivity(getActivity(), buildReplyBundle());
            }
        });
    }

    /**
     * 设置列表底部的加载更多视图
     */
    private void setupFooterView(LayoutInflater inflater) {
        // Inflated with the ListView as parent so that its layout params are resolved, but not
        // attached; addFooterView attaches it.
        this.footerView = inflater.inflate(R.layout.footerview_contentlist_layout, this.listView, false);
        // 默认是隐藏的
        footerView.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoading = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the footer is a manual retry of the next page, for example after a
                // failed load.
                loadNextPage();
            }
        });
        listView.addFooterView(footerView);
        listView.setOnScrollListener(scrollListener);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // The arguments passed by startLoader go to the loader, and the loader's id chooses which
        // result handler runs in onLoadFinished.
        return new SnsFriendLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // A result can come back after the fragment has left its activity; it is then dropped,
        // because the handlers need resources and arguments.
        if (getActivity() == null) {
            return;
        }
        // The loader id is turned back into a LoaderType, so each of the three request kinds gets
        // its own result handler.
        SnsFriendLoader.LoaderType type = SnsFriendLoader.LoaderType.fromCode(loader.getId());
        switch (type) {
            case isCommentDetailFirstLoader:
                handleFirstPageResult(data);
                break;
            case isCommentDetailNextLoader:
                handleNextPageResult(data);
                break;
            case isCommentDetailRefreshLoader:
                handleRefreshResult(data);
                break;
        }
        // After any result the pull-to-refresh spinner is stopped and the footer is redrawn from
        // the new nextUrl.
        swipeRefreshLayout.setRefreshing(false);
        updateFooter();
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    void startLoader(SnsFriendLoader.LoaderType type) {
        // initLoader is used for the first request of a type; after that restartLoader is needed,
        // since initLoader would hand back the loader's old result instead of fetching again with
        // the updated arguments.
        Loader<Object> loader = getLoaderManager().getLoader(type.code);
        if (loader == null) {
            getLoaderManager().initLoader(type.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(type.code, getArguments(), this);
        }
    }

    void loadFirstPage() {
        loadingView.showLoading();
        startLoader(SnsFriendLoader.LoaderType.isCommentDetailFirstLoader);
    }

    /**
     * On success the page is appended and the full-screen loading view hides. On failure the
     * loading view shows its network error state, whose retry button calls loadFirstPage again.
     */
    void handleFirstPageResult(Object data) {
        AppSnsCommentDetailResult result = (AppSnsCommentDetailResult) data;
        if (AppBasicProResult.isNormal(result)) {
            ArrayList<ArticleWriterProModel> items = result.getList();
            if (items != null) {
                if (items.size() > 0) {
                    adapter.addAll(items);
                }
            }
            nextUrl = result.getNextUrl();
            // The arguments bundle is what startLoader gives to SnsFriendLoader, so the saved url
            // is what the next loader receives.
            getArguments().putString("next_url_key", nextUrl);
            adapter.notifyDataSetChanged();
            loadingView.hideWithAnimation();
        } else {
            loadingView.showNetError();
        }
    }

    void loadNextPage() {
        // Stops a second page request while any loader is still running, because scrolling fires
        // onScroll many times.
        if (getLoaderManager().hasRunningLoaders()) {
            return;
        }
        if (TextUtils.isEmpty(nextUrl)) {    // 没有下一页，只更新footer
            updateFooter();
            return;
        }

        // While a page loads, the footer shows the spinner in place of its text; updateFooter
        // switches them back when the result arrives.
        if (footerText != null) {
            footerText.setVisibility(View.INVISIBLE);
        }
        if (footerLoading != null) {
            footerLoading.setVisibility(View.VISIBLE);
        }
        startLoader(SnsFriendLoader.LoaderType.isCommentDetailNextLoader);
    }

    void handleNextPageResult(Object data) {
        AppSnsCommentDetailResult result = (AppSnsCommentDetailResult) data;
        if (AppBasicProResult.isNormal(result)) {
            ArrayList<ArticleWriterProModel> items = result.getList();
            if (items != null) {
                if (items.size() > 0) {
                    adapter.addAll(items);
                    // Only a non-empty page updates the tracker's threshold.
                    scrollLoadHelper.updateThreshold(items.size());
                }
            }
            nextUrl = result.getNextUrl();
            getArguments().putString("next_url_key", nextUrl);
            adapter.notifyDataSetChanged();
        } else {
            // A failed next page keeps the list as it is and shows a tip at the bottom; the footer
            // is still redrawn, so a tap can retry.
            showTip(false, getActivity().getResources().getString(R.string.hotdaily_loading_result_cannot_get));
        }
    }


    void refreshComments() {
        startLoader(SnsFriendLoader.LoaderType.isCommentDetailRefreshLoader);
    }

    void handleRefreshResult(Object data) {
        AppSnsCommentDetailResult result = (AppSnsCommentDetailResult) data;
        if (AppBasicProResult.isNormal(result)) {
            // The adapter is cleared only after a successful response, so a failed refresh keeps
            // the old comments and shows a top tip instead.
            adapter.clear();
            ArrayList<ArticleWriterProModel> items = result.getList();
            if (items != null) {
                if (items.size() > 0) {
                    adapter.addAll(items);
                }
            }
            nextUrl = result.getNextUrl();
            getArguments().putString("next_url_key", nextUrl);
            adapter.notifyDataSetChanged();
        } else {
            showTip(true, getActivity().getResources().getString(R.string.hotdaily_loading_result_cannot_get));
        }
    }

    private boolean tryRefresh(boolean showProgressBar) {
        if (getActivity() == null) {
            return false;
        }

        // Without a network a tip is shown on the UI thread; the refresh request is still started
        // and the method returns true.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTip(true, getResources().getString(R.string.hotdaily_loading_result_no_net));
                }
            });
        }

        // The spinner is set here only on request; a swipe has already shown it.
        if (showProgressBar) {
            swipeRefreshLayout.setRefreshing(showProgressBar);
        }
        refreshComments();
        return true;
    }

    /**
     * 显示ToastView
     * 支持2种位置：true:顶部，false:底部
     *
     * @param istop           决定显示位置
     */
    private void showTip(boolean istop, String displayMessages) {
        // The first argument of showText differs between the top and bottom tip; GlobalTipText
        // uses it.
        if (istop) {
            topTipText.showText(0, displayMessages);
        } else {
            bottomTipText.showText(2, displayMessages);
        }
    }

    private void handleScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging from scrolling goes through loadNextPage, which checks for running loaders and
        // for an empty nextUrl.
        if (scrollLoadHelper.shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadNextPage();
        }
    }


    protected void updateFooter() {
        if (this.footerView != null) {
            this.footerView.setVisibility(View.VISIBLE);
            // With a next page the footer shows the load-more text, ready to be tapped; without
            // one the whole footer is hidden.
            if (!TextUtils.isEmpty(nextUrl)) {
                this.footerLoading.setVisibility(View.INVISIBLE);
                this.footerText.setVisibility(View.VISIBLE);
                this.footerText.setText(R.string.feature_channel_loading_text);
            } else {
                // 没有下一页,先直接把footerView 隐藏
                this.footerView.setVisibility(View.GONE);
                this.footerText.setVisibility(View.GONE);
                this.footerLoading.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onDestroy() {
        if (commentReceiver != null) {
            // Pairs with the registration in registerReceiver3 from onCreate.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(commentReceiver);
        }
        super.onDestroy();
    }

    void registerReceiver3() {
        IntentFilter filter = new IntentFilter();
        // Must match the action used by the sender of the new-comment broadcast; the feed check
        // happens in onReceive.
        filter.addAction("com.zalrito.SYLATO_Phone.Views.sns.comment");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(commentReceiver, filter);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair is handled; the returned text is kept in
        // replyContent for the next reply bundle.
        if (requestCode == 819 && resultCode == 3) {
            replyContent = data.getStringExtra("args_reply_content_key");
            if (!TextUtils.isEmpty(replyContent)) {
            }
        }
    }

    /**
     * 评论
     */
    public Bundle buildReplyBundle() {
        // Used by the bottom reply bar: a comment on the feed itself, carrying the feed id, feed
        // uid and any saved reply text.
        String feedId = getArguments().getString("api_feed_id_key");
        String feedUid = getArguments().getString("api_feed_uid_key");
        return new CommentReplyBuilder()
                .setFeedId(feedId)
                .setFeedUid(feedUid)
                .setContent(replyContent)
                .build();
    }

    /**
     * 回复
     */
    public Bundle buildCommentBundle(ArticleWriterProModel commentModel) {
        String feedId = getArguments().getString("api_feed_id_key");
        String feedUid = getArguments().getString("api_feed_uid_key");
        // Used when a list item is tapped: a reply aimed at one comment, carrying its author name,
        // comment pk and model along with the feed and saved text.
        return new CommentReplyBuilder()
                .setFeedId(feedId)
                .setFeedUid(feedUid)
                .setReplyAuthorName(commentModel.getAutherName())
                .setReplyCommentId(commentModel.getPk())
                .setWriterModel(commentModel)
                .setContent(replyContent)
                .build();
    }

    boolean isOwnComment(String autherPk) {
        // Returns true only when both the author pk and the logged-in uid are non-empty and equal,
        // for example uid "42" against autherPk "42".
        if (TextUtils.isEmpty(autherPk)) {
            return false;
        }
        String uid = AppSettings.getInstance(getActivity()).getUid();
        if (TextUtils.isEmpty(uid)) {
            return false;
        } else {
            return uid.equals(autherPk);
        }
    }

    void showToast(Context context, String text) {
        // An empty server message shows no toast at all.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        DialogUtils.showToast(text, Gravity.BOTTOM, context);
    }

    /**
     * 删除评论
     */
    void likeComment(final ArticleWriterProModel sendAuthorModel, final int position) {
        // Without a network the method returns before anything changes, so the row is never marked
        // and no request is sent.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            return;
        }
        String feedId = getArguments().getString("api_feed_id_key");
        String feedUid = getArguments().getString("api_feed_uid_key");
        // The row is marked as deleting before the request. On success the comment is removed at
        // its current position; on failure or a null result the mark is cleared.
        adapter.setDeleting(true, position);
        adapter.notifyDataSetChanged();
        // The delete request names the feed id, the feed uid, the comment author's pk and the
        // comment's pk.
        new DeleteCommentTask(getActivity(), feedId, feedUid, sendAuthorModel.getAutherPk(), sendAuthorModel.getPk(), new DeleteCommentTask.DeleteCommentCallback() {
            @Override
            public void onResult(@Nullable ApiResult apiResult) {
                if (adapter == null || getActivity() == null) {
                    return;
                }
                // The position saved at the long press can be out of date by the time the result
                // arrives; the comment is found again by reference. For example, if a broadcast
                // adds a comment at the top while comment 3 is being deleted, the loop finds it at
                // 4. A refresh that replaced the list leaves current at -1, and then nothing is
                // removed.
                int current = -1;
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getWriterModel(i) == sendAuthorModel) {
                        current = i;
                    }
                }
                if (apiResult != null && apiResult.isSuccess()) {
                    showToast(getActivity(), apiResult.getMessage());
                    if (current >= 0) {
                        adapter.removeAt(current);
                    }
                } else if (current >= 0) {
                    adapter.setDeleting(false, current);
                }
                adapter.notifyDataSetChanged();

            }
        }).execute();
    }

    void dismissMenuDialog() {
        // Closes whatever DefaultMenuDialogFragment is showing in this fragment manager.
        DefaultMenuDialogFragment.dismissExisting(getFragmentManager());
    }


    /**
     * The three arguments are read later by the loader, by the broadcast check and by the reply
     * and delete calls; next_url_key is added to the same bundle after each page.
     */
    public static SnsCommentDetailFragment newInstance(String apiUrl, String feedId, String feedUid) {
        SnsCommentDetailFragment fragment = new SnsCommentDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("api_url_key", apiUrl);
        bundle.putString("api_feed_id_key", feedId);
        bundle.putString("api_feed_uid_key", feedUid);
        fragment.setArguments(bundle);
        return fragment;
    }
}
