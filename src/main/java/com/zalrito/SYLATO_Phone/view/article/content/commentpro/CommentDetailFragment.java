/*
 * Shows one comment thread: a main comment followed by its replies in a paged ListView, with
 * pull-to-refresh, endless loading, and reply, like, object, report, delete and share actions on
 * each item. Data arrives through LoaderManager: three loader ids (first page, next page, full
 * refresh) share one CommentLoader callback, and onLoadFinished routes each result by id to the
 * matching completion method. The fragment's arguments bundle is shared state. Completions write
 * the next-page URL and hidden users back into it, and it is handed to every loader start and
 * reply builder. Reply screens open with request code 333 or 1, and posted replies come back
 * through a local broadcast that puts them into the adapter.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ExtrasEvent;
import com.zalrito.SYLATO_Phone.event.SnsUserStateEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.StatEventNames;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.utils.ShareCommentGuideUtil;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentObjectUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.article.tools.task.AddLikeRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ObjectRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ReportRunnable;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBottomNewBarView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBarController;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolUserHelper;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleCommentBottomBarView;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentFilter;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentWriterFilter;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.share.ShareBindingHelper;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneBindingController;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommentDetailFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Object>,OnItemClickCommentDetailListener {

    /**
     * Argument keys shared by newBundle, the reply builders and this fragment. NEXT_URL_KEY and
     * HIDE_USER_COMMENT_KEY are rewritten after loads, so each later loader start gets the current
     * paging and hidden-user state with the arguments.
     */
    public static final String ARGS_SUB_COMMENT = "args_sub_comment";
    public static final String API_URL_KEY = "api_url_key";
    public static final String COMMENT_USERNAME = "comment_username";
    public static final String NEXT_URL_KEY = "next_url_key";
    public static final String COME_FROM_WHERE = "come_from_where";
    /**
     * Values for COME_FROM_WHERE. With fromUserCenter, onFirstLoaderCompleted opens the reply
     * screen as soon as the first load completes.
     */
    public static final int fromUserCenter = 0;//个人中心
    public static final int fromOthers = 1;//其他来源
    public static final String COMMENT_TYPE = "comment_type";
    public static final String TAG="sns_comment";
    public static final String HIDE_USER_COMMENT_KEY = "hide_user_comment_key";
    public static final String NEED_SHOW_COMMENT_FILTER_TIP = "need_show_comment_tip";
    public static final String COMMENTDETAILFRAGMENT_COMMENT_FLAG = "CommentDetailFragment";
    public static final String SHARE_COMMENT_ARTICLE_KEY = "share_comment_article_key";
    /**
     * Static, so every instance shares it and each newInstance call replaces it;
     * shareCommentDetailEvent reads it to build the share image.
     */
    private static ArticleModel mArticleModel;

    /**
     * Decides from scroll positions when the next page should load; onNextLoaderCompleted feeds it
     * the size of each appended page.
     */
    private final LoadMoreTracker mListRefreshUtil = new LoadMoreTracker();
    @IntDef({fromUserCenter,fromOthers})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ComeFromType {
    }
    /**
     * Main comment from the latest first or refresh load. It is null until then, and the bottom
     * bar, reply view and empty-state image do nothing while it is null or marked deleted.
     */
    private ArticleWriterProModel mainComment;
    /**
     * URL of the next page. Empty means no more pages: onNextLoaderStart then only resets the
     * footer, and resetFooterAfterLoading hides the load-more text.
     */
    private String mNextUrl;
    private CommentDetailAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mContentLv;
    private View mFooterView;
    private TextView mFooterTextView;
    private SylatoLoading mFooterLoadingView;
    private ImageView mCommentEmptyStateIv;
    private View mDivider;
    private GlobalLoadingView mGlobalLoadingView;
    private GlobalTipText mTopTipText;
    private GlobalTipText mBottomTipText;
    private ArticleCommentBottomBarView mReplyView;
    private CommentListenerPresenterImpl mListenerPresenter;
    private ShareCommentGuidePopupWindow mShareCommentGuidePopupWindow;
    /**
     * Reply text handed to each reply builder; mReplyBroadcast resets it to an empty string once a
     * reply arrives.
     */
    private String mReplyContent;
    private PhoneBindingController mUserBindingPhonePresenter;
    /**
     * When non-null, gotoReply answers this specific comment with request code 333. When null,
     * gotoReply publishes to the main comment with request code 1. The bar and empty-state clicks
     * null it first for that reason.
     */
    private ReplyCommentDataBuilder mReplyCommentDataBuilder;
    private View mCommentFilterView;
    private ArticleCommentBarController mBottomNewBarPst;
    /**
     * Handed to ReportRunnable in onClickInformCommentEvent; its messages end in
     * handleCommentLoadResult.
     */
    protected final  Handler mCommentHandler=new CommentHandler(this);
    private ChannelUrlModel mChannelUrlModel;
    private CommentDetailsShareEvent mCommentDetailsShareEvent;

    /**
     * Keeps only a weak reference, so a queued message does not hold the fragment in memory. A
     * message that arrives after the fragment has been collected is dropped.
     */
    private static class CommentHandler extends Handler{
        private WeakReference<CommentDetailFragment> mFragmentWRF;
        private  CommentHandler(CommentDetailFragment fragment){
            mFragmentWRF=new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mFragmentWRF==null){
                return;
            }
            CommentDetailFragment fragment= mFragmentWRF.get();
            if(fragment!=null){
                fragment.handleCommentLoadResult(msg);
            }

        }
    }


    /**
     * Builds the arguments for newInstance. ReplyCommentDataBuilder writes the comment, article
     * and block keys. The nested writer model, the more URL (stored as API_URL_KEY), the author
     * and the origin are added on top. SHARE_COMMENT_ARTICLE_KEY is not set here, so sharing stays
     * off unless the caller puts an ArticleModel under that key.
     */
    public static Bundle newBundle(ArticleWriterProModel articleWriterProModel,String blockPk,int come_from_where){
        ReplyCommentDataBuilder replyCommentDataBuilder =new ReplyCommentDataBuilder();
        replyCommentDataBuilder.setCommentPk(articleWriterProModel.getPk());
        replyCommentDataBuilder.setArticlePk(articleWriterProModel.getArticlePk());
        replyCommentDataBuilder.setBlockPk(blockPk);
        String moreUrl = articleWriterProModel.getMoreUrl();
        Bundle buildBundle = replyCommentDataBuilder.build();
        buildBundle.putParcelable(ARGS_SUB_COMMENT,articleWriterProModel.getArticleWriterProModel());
        buildBundle.putString(API_URL_KEY,moreUrl);
        buildBundle.putParcelable(COMMENT_USERNAME,articleWriterProModel.getAutherInfoObj());
        buildBundle.putInt(COME_FROM_WHERE,come_from_where);
        return buildBundle;
    }

    public static CommentDetailFragment newInstance(Bundle commentDetailBundle){
        CommentDetailFragment commentDetailFragment=new CommentDetailFragment();
        commentDetailFragment.setArguments(commentDetailBundle);
        // A bundle without SHARE_COMMENT_ARTICLE_KEY sets the shared article model to null, which
        // makes shareCommentDetailEvent return early.
        mArticleModel=commentDetailBundle.getParcelable(SHARE_COMMENT_ARTICLE_KEY);
        return commentDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        registerReplyBroadCast();
        mShareCommentGuidePopupWindow=new ShareCommentGuidePopupWindow(this.getContext(),getResources().getString(R.string.share_comment_guide));
        mUserBindingPhonePresenter=new PhoneBindingController();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        return ensureView(inflater,container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Copy and delete-menu events are forwarded to this presenter; until it exists, those
        // forwards are skipped by their null checks.
        mListenerPresenter=new CommentListenerPresenterImpl(this.getActivity(),this);
    }

    /**
     * Order matters here. Both footers are added before ensureContentLv sets the adapter; older
     * ListView versions reject addFooterView after setAdapter. The filter tip is added first, so
     * it sits above the loading footer. mCommentEmptyStateIv and mDivider must exist before
     * ensureReplyView and switchAppSkin use them. The first load is started while the view is
     * still being built.
     */
    private View ensureView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view =inflater.inflate(R.layout.sns_comment_detail_fragment_layout,container,false);
        mSwipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_container);
        mContentLv=(ListView)view.findViewById(R.id.list_view_container);
        mTopTipText=(GlobalTipText)view.findViewById(R.id.top_tip_text_view);
        mBottomTipText=(GlobalTipText)view.findViewById(R.id.bottom_tip_text_view);
        mGlobalLoadingView=(GlobalLoadingView)view.findViewById(R.id.loading_view);
        // After a network error, retry restarts the first-page loader.
        mGlobalLoadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFirstLoaderStart();
            }
        });

        initCommentFilterTipView(inflater);
        ensureFooterV(inflater);
        ensureContentLv();
        onFirstLoaderStart();
        ensureReplyView(view);
        switchAppSkin();
        switchAppSkinBg(view);

        return view;
    }

    /**
     * If pullToRefresh refuses the refresh (no activity), the spinner is stopped here; otherwise
     * onLoadFinished stops it when the result arrives.
     */
    private void ensureContentLv() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                boolean refreshSuccess=pullToRefresh(false);
                if(!refreshSuccess){
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // The same colours are applied again in switchAppSkin when the theme changes.
        mSwipeRefreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        mAdapter=new CommentDetailAdapter(getActivity());
        mAdapter.setOnItemClickCommentDetailListener(this);
        mContentLv.setAdapter(mAdapter);
        mContentLv.setOnItemClickListener(onItemClickListener);
        ViewUtils.disableOverScroll(mContentLv);
    }


    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if(mSwipeRefreshLayout!=null){
            mSwipeRefreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        }
        if (mReplyView != null) {
            mReplyView.applyTheme();
        }
        if (PersonalizeSettings.isNightMode(getContext())){
            mDivider.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.article_tool_morebar_button_bg_onclick_night));
            mCommentEmptyStateIv.setBackgroundResource(R.drawable.ic_topic_sofa_night);
        }else {
            mCommentEmptyStateIv.setBackgroundResource(R.drawable.ic_topic_sofa);
            mDivider.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.divider_color));
        }
        if(mCommentFilterView!=null){
            CommentFilter.applyTipTheme(mCommentFilterView,getContext());
        }
        if (mBottomNewBarPst != null){
            mBottomNewBarPst.refreshBottomBar();
        }

    }
    /**
     * Gives the fragment root its own day or night background, apart from the view-level theming
     * in switchAppSkin.
     */
    public void switchAppSkinBg(View view){
        if (view == null){
            return;
        }
        if (PersonalizeSettings.isNightMode(getContext())) {
            view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.sub_comment_bg_night));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.sub_comment_bg_day));
        }
    }

    /**
     * Every scroll callback asks LoadMoreTracker whether the bottom is near. onNextLoaderStart
     * filters repeated triggers while a load runs.
     */
    AbsListView.OnScrollListener scrollListener=new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            checkIsBottom(firstVisibleItem,visibleItemCount,totalItemCount);
        }
    };

    AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ListView positions count header views, so subtracting them gives the adapter index;
            // for example, with one header, list position 3 maps to item 2. A negative index is a
            // header tap and is ignored.
            int itemPosition =position-mContentLv.getHeaderViewsCount();
            if (itemPosition<0){
                return;
            }
            ArticleWriterProModel articleWriterProModel =mAdapter.getItem(itemPosition);
            if(articleWriterProModel==null){
                return;
            }
            // Tapping one's own comment opens nothing. Tapping anyone else's opens a reply to that
            // comment, and index 0 (the main comment) is flagged as floor host.
            if(!isCurUser(articleWriterProModel.getAutherPk())){
                onClickReplyCommentEvent(articleWriterProModel,itemPosition);
            }
        }
    };

    /**
     * Three entry points lead to the same action: the new bottom bar, the older reply view and the
     * empty-state image. Each clears mReplyCommentDataBuilder, so gotoReply publishes to the main
     * comment with request code 1.
     */
    private void ensureReplyView(View view) {
        ArticleCommentBottomNewBarView bottomNewBarView = view.findViewById(R.id.article_comment_bottom_new_bar_v);
        mBottomNewBarPst = new ArticleCommentBarController(getContext(),bottomNewBarView);
        mBottomNewBarPst.setBarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mainComment == null || mainComment.isDeleteStat()){
                    return;
                }
                mReplyCommentDataBuilder = null;
                gotoReply();
            }
        });

        mReplyView = (ArticleCommentBottomBarView) view.findViewById(R.id.comment_reply_view);
        mReplyView.setmImmersiveColor(getSendCommentTextColor());
        mReplyView.setAnimationEnable(true);
        mReplyView.setIsSupportNightModel(true);
        mReplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mainComment==null||mainComment.isDeleteStat()){
                    return;
                }
                // Bar animation is switched off once the user taps into a reply from this view.
                mReplyView.setAnimationEnable(false);
                mReplyCommentDataBuilder =null;
                gotoReply();
            }
        });
        if (mCommentEmptyStateIv != null) {
            mCommentEmptyStateIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mainComment==null||mainComment.isDeleteStat()){
                        return;
                    }
                    mReplyCommentDataBuilder =null;
                    gotoReply();
                }
            });
        }
    }

    /**
     * The footer holds the load-more text and spinner, the empty-state image and a divider. It
     * starts hidden, resetFooterAfterLoading shows it after each load, and tapping it asks for the
     * next page.
     */
    private void ensureFooterV(LayoutInflater inflater) {
        mFooterView = inflater.inflate(R.layout.footerview_comment_detail_layout, mContentLv, false);
        mFooterView.setVisibility(View.GONE);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.footerview_text);
        mFooterLoadingView = (SylatoLoading) mFooterView.findViewById(R.id.footerview_loading);
        mCommentEmptyStateIv = (ImageView) mFooterView.findViewById(R.id.article_content_comment_sofa_iv);
        mDivider = mFooterView.findViewById(R.id.divider_line);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextLoaderStart();
            }
        });
        mContentLv.addFooterView(mFooterView);
        mContentLv.setOnScrollListener(scrollListener);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // One loader class serves all three ids; the id alone decides which completion method
        // receives its result.
        return new CommentLoader(getActivity(),args);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // Returns without updating views when the activity is gone. Null data also returns here,
        // before the spinner and footer are reset.
        if(getActivity()==null){
            return;
        }
        if(data==null){
            return;
        }
        AppCommentProResult result= (AppCommentProResult)data;
        if (mAdapter != null){
            // Every result, whichever loader produced it, updates whether items offer the share
            // action.
            mAdapter.setShowCommentShare(result.isShowCommentShare());
        }
        // Maps the loader id back to its type. A result from the isCommentDetailNextLoader id goes
        // to onNextLoaderCompleted, which appends, while the refresh id goes to
        // onRefreshLoaderCompleted, which replaces the list.
        CommentLoader.CommentLoaderType commentLoaderType=CommentLoader.CommentLoaderType.valueOfId(loader.getId());
        switch(commentLoaderType){
            case isCommentDetailFirstLoader:
                onFirstLoaderCompleted(data);
                break;
            case isCommentDetailNextLoader:
                onNextLoaderCompleted(data);
                break;
            case isCommentDetailRefreshLoader:
                onRefreshLoaderCompleted(data);
                break;
            default:break;
        }
        // After any completion the spinner stops, and the footer and filter tip are recomputed
        // from the new mNextUrl and empty state.
        if(mSwipeRefreshLayout!=null){
            mSwipeRefreshLayout.setRefreshing(false);
        }
        resetFooterAfterLoading();
        ensureCommentFilterTipView();
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    /**
     * The first start of an id uses initLoader. Later starts use restartLoader, so a fresh load
     * runs instead of the cached result being delivered again. Both pass the current arguments,
     * which carry the latest NEXT_URL_KEY and hidden users.
     */
    void startLoader(CommentLoader.CommentLoaderType commentLoaderType){
        Loader loader=getLoaderManager().getLoader(commentLoaderType.Id);
        if(loader==null){
            getLoaderManager().initLoader(commentLoaderType.Id,this.getArguments(),this);
        }else{
            getLoaderManager().restartLoader(commentLoaderType.Id,this.getArguments(),this);
        }
    }

    /**
     * Shows the full-screen loading state. onFirstLoaderCompleted hides it on success or turns it
     * into a net-error state whose retry button comes back here.
     */
    void onFirstLoaderStart(){
        if(mGlobalLoadingView!=null){
            mGlobalLoadingView.showLoading();
        }
        startLoader(CommentLoader.CommentLoaderType.isCommentDetailFirstLoader);
    }

    /**
     * On a normal result the main comment becomes item 0 and the first page of replies follows it.
     * Like and objected flags are restored from the locally recorded pk lists. Only the first
     * ArticleCommentProModel in the result is read.
     */
    void onFirstLoaderCompleted(Object data) {
        AppCommentProResult result = (AppCommentProResult) data;
        // A normal result without a main comment shows the net error and returns, skipping the
        // auto-reply below. An abnormal result shows the net error but still reaches the
        // auto-reply check.
        if (AppBasicProResult.isNormal(result)) {
            saveHideUsers(result.getHideUsers());
            ArrayList<ArticleCommentProModel> commentProModels = result.getCommentContents();
            mainComment = result.getMainComment();
            if (mAdapter != null && mainComment != null) {
                List<String> likeRecordList = CommentUtils.getAllCommentLikedRecorder(getContext());
                List<String> objectRecordList = CommentObjectUtils.getAllCommentObjectedRecorder(getContext());
                mainComment.setLiked(likeRecordList.contains(mainComment.getPk()), KolUserHelper.getUserLevelFlag(getContext()));
                mainComment.setObjected(objectRecordList.contains(mainComment.getPk()));
                mChannelUrlModel = result.getChannelUrlModel();
                mAdapter.addItem(mainComment);
                // With no replies the empty-state image is shown, and resetFooterAfterLoading then
                // keeps the footer visible for it. mNextUrl is not updated in that branch.
                if (commentProModels != null && !commentProModels.isEmpty()) {
                    ArticleCommentProModel commentProModel = commentProModels.get(0);
                    ArrayList<ArticleWriterProModel> writerProModels = commentProModel.getCommentWriters();
                    ensureLikeAndObjected(writerProModels);
                    if (writerProModels != null && writerProModels.size() > 0 ) {
                        mAdapter.addItem(writerProModels);
                    }
                    mNextUrl = commentProModel.getNextUrl();
                    // Written back so the next-page loader receives the URL through the arguments.
                    if (getArguments() != null) {
                        getArguments().putString(NEXT_URL_KEY, mNextUrl);
                    }
                    mCommentEmptyStateIv.setVisibility(View.GONE);
                } else {
                    mCommentEmptyStateIv.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
                if (mGlobalLoadingView != null) {
                    mGlobalLoadingView.hideWithAnimation();
                }
            } else {
                if (mGlobalLoadingView != null) {
                    mGlobalLoadingView.showNetError();
                    return;
                }
                return;
            }
        } else if(mGlobalLoadingView!=null){
            mGlobalLoadingView.showNetError();
        }

        // When opened from the user center, the reply screen opens right after loading. Floor host
        // is true when the arguments' comment pk equals the main comment's pk; with no main
        // comment the pk is compared against an empty string.
        if (getArguments().getInt(COME_FROM_WHERE) == fromUserCenter) {
            mReplyCommentDataBuilder = getReplyCommentDataBuilder();
            mReplyCommentDataBuilder.setReplyContent(mReplyContent)
                    .setActionType(StatEventNames.CommentEvent.isReplyFromCommentList)
                    .setReplyAuthor((SnsUserModel) getArguments().getParcelable(COMMENT_USERNAME))
                    .setReplyFloorHost(TextUtils.equals(mReplyCommentDataBuilder.getCommentPk(), mainComment == null ? "" : mainComment.getPk()))
                    .setReplyCommentPk(mReplyCommentDataBuilder.getCommentPk())
                    .setReplyUrl(getReplyUrl())
                    .setIsWeekend(isWeekend());
            gotoReply();
        }
    }
    /**
     * Marks each reply liked or objected when its pk is in the local records. Both record lists
     * are fetched inside the loop, once per reply. A null or empty list does nothing.
     */
    private void ensureLikeAndObjected(ArrayList<ArticleWriterProModel> writerProModels){
        if (writerProModels != null && !writerProModels.isEmpty()) {
            for (ArticleWriterProModel proModel : writerProModels) {
                List<String> likeRecordList = CommentUtils.getAllCommentLikedRecorder(getContext());
                proModel.setLiked(likeRecordList.contains(proModel.getPk()),KolUserHelper.getUserLevelFlag(context));
                List<String> objectRecordList = CommentObjectUtils.getAllCommentObjectedRecorder(getContext());
                proModel.setObjected(objectRecordList.contains(proModel.getPk()));
            }
        }
    }

    /**
     * Skipped while any loader is running, so scrolling cannot stack page requests or overlap a
     * refresh. Without a next URL only the footer is reset. Otherwise the footer text is hidden
     * and its spinner shown until resetFooterAfterLoading runs after the result.
     */
    void onNextLoaderStart(){
        if(getLoaderManager().hasRunningLoaders()){
            return;
        }
        if(TextUtils.isEmpty(mNextUrl)){
            resetFooterAfterLoading();
            return;
        }
        if(mFooterTextView!=null){
            mFooterTextView.setVisibility(View.INVISIBLE);
        }
        if(mFooterLoadingView!=null){
            mFooterLoadingView.setVisibility(View.VISIBLE);
        }
        startLoader(CommentLoader.CommentLoaderType.isCommentDetailNextLoader);
    }

    /**
     * Appends the page and advances mNextUrl. A normal result with no comment contents returns
     * without changing mNextUrl, so the next trigger asks for the same URL. A failed page shows
     * the bottom banner and also keeps mNextUrl for the next attempt.
     */
    void onNextLoaderCompleted(Object data){
        AppCommentProResult result=(AppCommentProResult)data;
        if(AppBasicProResult.isNormal(result)){
            ArrayList<ArticleCommentProModel> commentProModels=result.getCommentContents();
            if(commentProModels==null||commentProModels.isEmpty()){
                return;
            }
            ArticleCommentProModel commentProModel=commentProModels.get(0);
            ArrayList<ArticleWriterProModel> writerProModels=commentProModel.getCommentWriters();
            ensureLikeAndObjected(writerProModels);
            if(writerProModels!=null){
                if(writerProModels.size()>0){
                    mAdapter.addItem(writerProModels);
                    // Tells the tracker how many replies the page brought, for example 20, for its
                    // next bottom check.
                    mListRefreshUtil.updateThreshold(writerProModels.size());
                }
            }
            mNextUrl=commentProModel.getNextUrl();
            getArguments().putString(NEXT_URL_KEY,mNextUrl);
            mAdapter.notifyDataSetChanged();
        }else{
            showBannerTip(false,getActivity().getResources().getString(R.string.hotdaily_loading_result_cannot_get));
        }
    }

    void onRefreshLoaderStart() {
        startLoader(CommentLoader.CommentLoaderType.isCommentDetailRefreshLoader);
    }

    /**
     * Replaces the whole list. A normal result without a main comment keeps the current items and
     * shows the top banner. Otherwise the adapter is cleared and rebuilt as on a first load, with
     * like and objected flags restored.
     */
    void onRefreshLoaderCompleted(Object data) {
        AppCommentProResult result = (AppCommentProResult) data;
        if (AppBasicProResult.isNormal(result)) {
            saveHideUsers(result.getHideUsers());
            if (result.getMainComment() == null) {
                showBannerTip(true, getActivity().getResources().getString(R.string.hotdaily_loading_result_cannot_get));
                return;
            }
            mAdapter.clear();
            ArrayList<ArticleCommentProModel> commentProModels = result.getCommentContents();
            mainComment = result.getMainComment();
            List<String> likeRecordList = CommentUtils.getAllCommentLikedRecorder(getContext());
            List<String> objectRecordList = CommentObjectUtils.getAllCommentObjectedRecorder(getContext());
            mainComment.setLiked(likeRecordList.contains(mainComment.getPk()),KolUserHelper.getUserLevelFlag(context));
            mainComment.setObjected(objectRecordList.contains(mainComment.getPk()));
            mChannelUrlModel = result.getChannelUrlModel();
            mAdapter.addItem(mainComment);
            // With no replies only the main comment remains and the empty-state image shows;
            // mNextUrl keeps its previous value in this case.
            if (commentProModels == null || commentProModels.isEmpty()) {
                mCommentEmptyStateIv.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                return;
            }
            ArticleCommentProModel commentProModel = commentProModels.get(0);
            ArrayList<ArticleWriterProModel> writerProModels = commentProModel.getCommentWriters();
            ensureLikeAndObjected(writerProModels);
            if (writerProModels != null&& writerProModels.size() > 0) {
                mAdapter.addItem(writerProModels);
            }
            mNextUrl = commentProModel.getNextUrl();
            getArguments().putString(NEXT_URL_KEY, mNextUrl);
            mCommentEmptyStateIv.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        } else {
            showBannerTip(true, getActivity().getResources().getString(R.string.hotdaily_loading_result_cannot_get));
        }
    }

    /**
     * Returns false only when the activity is gone. Without network a top banner is posted to the
     * UI thread, and the refresh loader still starts and true is returned. The spinner is turned
     * on here only on request, because a swipe already shows it.
     */
    private boolean pullToRefresh(boolean isShowPullToRefresh) {
        if (getActivity() == null) {
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBannerTip(true, getResources().getString(R.string.hotdaily_loading_result_no_net));
                }
            });
        }
        if (isShowPullToRefresh) {
            mSwipeRefreshLayout.setRefreshing(isShowPullToRefresh);
        }
        onRefreshLoaderStart();
        return true;
    }

    /**
     * Refresh failures use the top banner and page failures the bottom one; each passes its own
     * mode value to showText.
     */
    private void showBannerTip(boolean isTop, String tip) {
        if (isTop) {
            mTopTipText.showText(0, tip);
        } else {
            mBottomTipText.showText(2, tip);
        }
    }

    private void checkIsBottom(int first, int visibleCount, int totalItemCount) {
        if(mListRefreshUtil.shouldLoadMore(first, visibleCount, totalItemCount)){
            onNextLoaderStart();
        }
    }

    /**
     * Covers three footer states. With more pages, the footer shows the loading text with the
     * spinner hidden. With no more pages and no empty state, the whole footer and divider are
     * hidden. With no more pages but an empty state, the footer stays so the empty-state image and
     * divider show.
     */
    protected void resetFooterAfterLoading() {
        if (mFooterView != null) {
            mFooterView.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(mNextUrl)){
                mFooterLoadingView.setVisibility(View.INVISIBLE);
                mFooterTextView.setVisibility(View.VISIBLE);
                mFooterTextView.setText(R.string.feature_channel_loading_text);
            }else{
                if(mCommentEmptyStateIv.getVisibility()== View.GONE) {
                    mFooterView.setVisibility(View.GONE);
                    mDivider.setVisibility(View.GONE);
                } else {
                    mDivider.setVisibility(View.VISIBLE);
                }
                mFooterTextView.setVisibility(View.GONE);
                mFooterLoadingView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onPause() {
        // Hidden before super.onPause; it only reappears through shareCommentGuidePopupEvent.
        if(mShareCommentGuidePopupWindow != null){
            mShareCommentGuidePopupWindow.hideGuidePopupWindow();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases what was registered or created during the fragment's life. The popup field is
        // also nulled, so shareCommentGuidePopupEvent returns early afterwards.
        if (mReplyBroadcast != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReplyBroadcast);
        }
        if(mCommentDetailsShareEvent != null){
            mCommentDetailsShareEvent.destory();
        }
        if (mShareCommentGuidePopupWindow != null){
            mShareCommentGuidePopupWindow.hideGuidePopupWindow();
            mShareCommentGuidePopupWindow = null;
        }
        if (mBottomNewBarPst != null){
            mBottomNewBarPst.release();
        }
        if (mUserBindingPhonePresenter != null) {
            mUserBindingPhonePresenter.release();
        }
        super.onDestroy();
    }
    /**
     * Reads a reply model from comment_model_args_key; models without a pk are ignored. A valid
     * one goes in through insertNewestComment, the list scrolls to position 0, the draft text
     * clears and the empty state hides.
     */
    BroadcastReceiver mReplyBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArticleWriterProModel replyModel = intent.getParcelableExtra("comment_model_args_key");
            if(replyModel == null){
                return;
            }
            if(!TextUtils.isEmpty(replyModel.getPk())){
                mAdapter.insertNewestComment(replyModel);
                mAdapter.notifyDataSetChanged();
                mContentLv.setSelection(0);
                mReplyContent = "";
                mCommentEmptyStateIv.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app process with this action
     * reach mReplyBroadcast.
     */
    void registerReplyBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReplyBroadcast, intentFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request codes used by gotoReply: 333 for a reply, 1 for a new comment
        switch (requestCode) {
            case 333:
                eventCommentFeedBack(resultCode,data);
                break;
            case 1:
                eventCommentFeedBack(resultCode,data);
                break;
            default:
                break;
        }
    }

    private void eventCommentFeedBack(int resultCode, Intent data) {
        switch (resultCode) {
            case 2:
                if (mBottomNewBarPst != null){
                    ArticleModel articleModel = mArticleModel;
                }
                break;
            case 3:
                String tempReplyContent = data.getStringExtra("args_reply_content_key");
                data.putExtra("args_reply_content_key", "");
                break;
            default:
                break;
        }
    }
    /**
     * Compares against the logged-in uid from AppSettings. An empty pk, or no logged-in user,
     * never counts as the current user.
     */
    boolean isCurUser(String curUserPk){
        if(TextUtils.isEmpty(curUserPk)){
            return false;
        }
        String uid= AppSettings.getInstance(getActivity()).getUid();
        if(TextUtils.isEmpty(uid)){
            return false;
        }
        return uid.equals(curUserPk);
    }

    /**
     * A null or empty tip shows no toast.
     */
    void showCommentTip(Context context,String tip){
        if(TextUtils.isEmpty(tip)){
            return;
        }
        DialogUtils.showToast(tip,Gravity.BOTTOM,context);
    }

    @Override
    public void onClickReplyCommentEvent(ArticleWriterProModel subCommentModel, int position) {
        if (CommentUtils.isCurUser(getContext(), subCommentModel.getPk())) {
            return;
        }
        SnsUserModel autherInfo = subCommentModel.getAutherInfoObj();
        String settingPicMainCommentPk = subCommentModel.getPk();
        if (subCommentModel.isDeleteStat()) {
            return;
        }
        mReplyCommentDataBuilder = getReplyCommentDataBuilder().setReplyContent(mReplyContent)
                .setActionType(StatEventNames.CommentEvent.isReplyFromCommentList)
                .setReplyAuthor(autherInfo).setReplyFloorHost(position == 0).setReplyCommentPk(settingPicMainCommentPk)
                .setReplyComeFrom("ReplyFromDetails")
                .setReplyUrl(getReplyUrl())
                .setIsWeekend(isWeekend());
        gotoReply();
    }

    /**
     * Null until a first or refresh load has supplied channel URLs.
     */
    private String getReplyUrl() {
        return mChannelUrlModel == null ? null : mChannelUrlModel.getComment_reply_url();
    }

    /**
     * Works optimistically. The item is marked as deleting at once and redrawn, then
     * CommentDeleteTask reports back. Without network, only the open menu is closed.
     */
    @Override
    public void onClickDeleteCommentEvent(ArticleWriterProModel subCommentModel, final int position) {
        DefaultMenuDialogFragment.dismissExisting(getActivity().getSupportFragmentManager());
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            return;
        }
        final String settingPicSubCommentPk = subCommentModel.getPk();
        final ReplyCommentDataBuilder builder = getReplyCommentDataBuilder();
        final String settingPicArticlePk = builder.getArticlePk();
        mAdapter.setCommentDelete(true, position);
        mAdapter.notifyDataSetChanged();
        String deleteUrl = mChannelUrlModel == null ? null : mChannelUrlModel.getCommentDeleteUrl();
        CommentDeleteTask deleteTask = new CommentDeleteTask(getActivity(),
                deleteUrl,
                settingPicSubCommentPk,
                settingPicArticlePk,
                builder.getBlockPk(), new CommentDeleteTask.DeleteListener() {
            @Override
            public void onCompleted(ApiResult result) {
                // The fragment may be detached by the time the task returns.
                if (mAdapter == null || getActivity() == null) {
                    return;
                }
                if (result != null && result.isSuccess()) {
                    showCommentTip(getActivity(),result.getMessage());
                    Intent intent = new Intent();
                    intent.putExtra("args_article_main_key", builder.getCommentPk());
                    intent.putExtra("args_article_sub_key", settingPicSubCommentPk);
                    // Index 0 is the main comment: it stays in the list with stat "2" instead of
                    // being removed. Other items are removed. For indexes 1 to 3, the item at
                    // index 4, read before removal, is attached to the broadcast; for example,
                    // deleting index 2 of 6 items attaches the item that then moves to index 3.
                    if (position == 0) {
                        mAdapter.getItem(position).setStat("2");
                        mAdapter.setCommentDelete(false, position);
                    } else {
                        if (position < 4) {
                            ArticleWriterProModel sumCommentModel = mAdapter.getItem(4);
                            if (sumCommentModel != null) {
                                intent.putExtra("comment_model_args_key", (Parcelable) sumCommentModel);
                            }
                        }
                        mAdapter.removeItem(position);
                    }
                    // Sends the main and sub comment pks on this local action so other screens can
                    // react to the deletion.
                    intent.setAction("com.zalrito.SYLATO_Phone.SYLATO_ACTION_DELETE_ARTICLE_COMMENT");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else {
                    // On failure the deleting mark is cleared and the item stays in the list.
                    mAdapter.setCommentDelete(false, position);
                }
                // A count of 1 means only the main comment remains, so the empty-state image is
                // shown.
                if (mAdapter.getCount() == 1) {
                    mCommentEmptyStateIv.setVisibility(View.VISIBLE);
                } else {
                    mCommentEmptyStateIv.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        deleteTask.execute();

    }

    @Override
    public void onClickLoadNextEvent(ArticleWriterProModel subCommentModel, int position) {

    }
    /**
     * Toggles the like locally first. The network call runs only when liking and CommentUtils.like
     * returns false. Unliking calls no API and lowers the count by the user-level factor, clamped
     * at zero; for example, a count of 1 with factor 2 gives 0.
     */
    @Override
    public void onClickLikeCommentEvent(ArticleWriterProModel subCommentModel, int position) {
        boolean liked = !subCommentModel.isLiked();
        int factor = KolUserHelper.getUserLevelFlag(context);
        subCommentModel.setLiked(liked, factor);
        String picSubCommentPk = subCommentModel.getPk();
        boolean like = CommentUtils.like(getContext(), liked, picSubCommentPk);
        if (liked) {
            if (!like) {
                ThreadPoolManager.getInstance().postTask(new AddLikeRunnable(subCommentModel, getContext(), isWeekend(),null));
            }
        } else {
            int likeNum = subCommentModel.getLikeNum() - factor;
            subCommentModel.setLikeNum(likeNum < 0 ? 0 : likeNum);
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Opens the reply screen without the emoji panel.
     */
    public void gotoReply(){
        gotoReply(false);
    }

    /**
     * With a target builder the reply goes to that comment under request code 333; otherwise
     * getPublishData addresses the main comment under request code 1. The screen is started from
     * getContext cast to Activity, with no transition animation. "reply_flag" carries the same
     * value that onEventMainThread(ExtrasEvent) filters on.
     */
    public void gotoReply(boolean showEmojiPanel) {
        Intent intent = new Intent(getContext(), ReplyCommentActivity.class);
        Bundle bundle;
        int requestCode;
        if (mReplyCommentDataBuilder != null) {
            mReplyCommentDataBuilder.setReplyContent(mReplyContent);
            bundle = mReplyCommentDataBuilder.build();
            requestCode = 333;
        } else {
            bundle = getPublishData();
            requestCode = 1;
        }
        bundle.putInt("args_immersive_color_key",getSendCommentTextColor());
        // isWeekend returns false in this class, so night-model support is passed as true unless a
        // subclass overrides it.
        bundle.putBoolean("is_support_night_model",!isWeekend());
        if (showEmojiPanel) {
            bundle.putBoolean("args_open_emoji_panel_key",showEmojiPanel);
        }
        intent.putExtras(bundle);
        intent.putExtra("reply_flag",COMMENTDETAILFRAGMENT_COMMENT_FLAG);
        ((Activity) getContext()).startActivityForResult(intent, requestCode);
        ((Activity) getContext()).overridePendingTransition(0, 0);
    }

    private int getSendCommentTextColor() {
        return getResources().getColor(R.color.white_template_comment_send_tv_color);
    }

    /**
     * Dereferences mainComment. Every path in this class that reaches it with a null builder has
     * checked mainComment first. The bottom bar's draft text, when present, is carried into the
     * reply screen.
     */
    private Bundle getPublishData() {
        String draftComment = mBottomNewBarPst != null ? mBottomNewBarPst.getDraftContent() : null;
        return  getReplyCommentDataBuilder().setActionType(StatEventNames.CommentEvent.isFromArticle)
                .setReplyContent(mReplyContent)
                .setReplyCommentPk(mainComment.getPk())
                .setReplyAuthor(mainComment.getAutherInfoObj())
                .setReplyFloorHost(true)
                .setReplyUrl(getReplyUrl())
                .setIsWeekend(isWeekend())
                .setDraftComment(draftComment).build();
    }
    /**
     * Returns a fresh builder on each call, seeded from the arguments, so setters used for one
     * reply never carry into the next. Without arguments the builder starts empty.
     */
    ReplyCommentDataBuilder getReplyCommentDataBuilder(){
        ReplyCommentDataBuilder replyCommentDataBuilder=new ReplyCommentDataBuilder();
        if(getArguments()!=null){
            replyCommentDataBuilder.parse(getArguments());
        }
        return replyCommentDataBuilder;
    }
    /**
     * Needs network. It closes any open menu, pops one back-stack entry if there is one, and
     * stamps the article pk from the "articlePk" argument. It then posts ReportRunnable with
     * mCommentHandler and the position, which handleCommentLoadResult expects in arg1.
     */
    @Override
    public void onClickInformCommentEvent(ArticleWriterProModel subCommentModel, int position) {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            DialogUtils.showToastResId(R.string.webservice_network_exception, Gravity.BOTTOM, getContext());
            return;
        }
        DefaultMenuDialogFragment.dismissExisting(((FragmentActivity) getContext()).getSupportFragmentManager());
        if(((FragmentActivity) getContext()).getSupportFragmentManager().getBackStackEntryCount() > 0){
            ((FragmentActivity) getContext()).getSupportFragmentManager().popBackStack();
        }
        if (getArguments() != null) {
            subCommentModel.setArticlePk(getArguments().getString("articlePk"));
        }
        String deveiceId = ShareBindingHelper.defaultChannel == null ? null : ShareBindingHelper.defaultChannel.getPk();
        ThreadPoolManager.getInstance().postTask(
                new ReportRunnable(context, subCommentModel, deveiceId, mCommentHandler, position,
                        false, mChannelUrlModel == null ? null : mChannelUrlModel.getCommentReportUrl()));
    }


    @Override
    public void onLongClickItemEvent(ArticleWriterProModel subCommentModel, int position, String leftTab, String host, String fromType) {
        // Builds a new menu helper for every long press; MenuListener routes the chosen action
        // back to this fragment.
        CommentMenuImp commentMenuImp=new CommentMenuImp(context, new MenuListener(this,context));
        commentMenuImp.onLongClickItemEvent(subCommentModel,position,leftTab,host,fromType);
    }

    @Override
    public void onClickCopyCommentEvent(String copyTxt, String host) {
        if (mListenerPresenter != null) {
            mListenerPresenter.onClickCopyCommentEvent(copyTxt,host);
        }
    }

    /**
     * Forwarded only once onActivityCreated has made the presenter.
     */
    @Override
    public void onShowDeleteCommentEvent(ArticleWriterProModel subCommentModel, int position) {
        if (mListenerPresenter != null) {
            mListenerPresenter.onShowDeleteCommentEvent(subCommentModel,position);
        }
    }

    /**
     * Needs both the shared article model and a comment, otherwise does nothing. The event object
     * is kept so onDestroy can release it; a second share replaces the reference.
     */
    @Override
    public void shareCommentDetailEvent(ArticleWriterProModel subCommentModel, int position) {
        if(mArticleModel == null || subCommentModel == null){
            return;
        }
        ShareCommentModel shareCommentModel = new ShareCommentModel();
        shareCommentModel.setAutherTitle(mArticleModel.getTitle());
        shareCommentModel.setAutherName(mArticleModel.getAuther_name());
        shareCommentModel.setCommentIcon(subCommentModel.getAutherIcon());
        shareCommentModel.setCommentName(subCommentModel.getAutherName());
        shareCommentModel.setCommentLikeNum(String.valueOf(subCommentModel.getLikeNum()));
        shareCommentModel.setCommentContent(subCommentModel.getContent());
        shareCommentModel.setWebUrl(mArticleModel.getWeburl());
        mCommentDetailsShareEvent = new CommentDetailsShareEvent(getActivity(),shareCommentModel);
        mCommentDetailsShareEvent.drawShareCommentPic();

    }

    @Override
    public void shareCommentGuidePopupEvent(View gestureView) {
        // Null after onDestroy, so no guide appears once the fragment is destroyed.
        if (mShareCommentGuidePopupWindow == null){
            return;
        }
        ShareCommentGuideUtil.showShareGuide(this.getContext(),gestureView,mShareCommentGuidePopupWindow);
    }

    @Override
    public void onClickShieldCommentEvent(ArticleWriterProModel subCommentModel, int position) {
        // Opens the writer's profile through CommentWriterFilter.
        CommentWriterFilter.openWriterProfile(getContext(), subCommentModel);
    }

    /**
     * Handles only events with following set and a user. It removes that user's comments from the
     * adapter data recursively and finishes the activity when the helper reports that the page
     * must close.
     */
    public void onEventMainThread(SnsUserStateEvent event) {
        if (event.getFollowing() && event.getUser() != null && mAdapter != null) {
            String uid = event.getUser().getUid();
            boolean needFinishPage = CommentWriterFilter.removeWriterWithRecursion(getContext(), uid, mAdapter.getDatas(), true);
            mAdapter.notifyDataSetChanged();
            if(needFinishPage && getActivity() != null){
                getActivity().finish();
            }
        }
    }

    @Override
    public void enterCommentDetailEvent(ArticleWriterProModel subCommentModel, String flag) {

    }

    /**
     * Events without extras, or with another action, are ignored.
     */
    public void onEventMainThread(ExtrasEvent extrasEvent){
        if (extrasEvent == null) {
            return;
        }
        if(extrasEvent.extras!=null&&COMMENTDETAILFRAGMENT_COMMENT_FLAG.equals(extrasEvent.action)) {
            mUserBindingPhonePresenter.startPhoneBinding(getContext(), extrasEvent.extras,null,COMMENTDETAILFRAGMENT_COMMENT_FLAG);
        }
    }

    /**
     * Toggles the objected state locally. The network call runs only when turning it on and
     * CommentObjectUtils.object returns false; turning it off calls no API. The toast text depends
     * on whether the target is the main comment, and no toast shows until the main comment has
     * loaded.
     */
    @Override
    public void onClickObjectCommentEvent(ArticleWriterProModel subCommentModel, int position) {
        DefaultMenuDialogFragment.dismissExisting(((FragmentActivity) getContext()).getSupportFragmentManager());
        boolean isObjected = !subCommentModel.isObjected();
        subCommentModel.setObjected(isObjected);
        String picSubCommentPk = subCommentModel.getPk();
        boolean isObject = CommentObjectUtils.object(getContext(), isObjected, picSubCommentPk);
        if (isObjected) {
            if (!isObject) {
                ThreadPoolManager.getInstance().postTask(new ObjectRunnable(subCommentModel, getContext(), isWeekend(),
                        mChannelUrlModel == null ? null : mChannelUrlModel.getComment_dislike_url()));
            }
            if (mainComment != null) {
                if (TextUtils.equals(picSubCommentPk, mainComment.getPk())) {
                    DialogUtils.showToastResId(R.string.main_comment_object_text, Gravity.BOTTOM, getContext());
                } else {
                    DialogUtils.showToastResId(R.string.sub_comment_object_text, Gravity.BOTTOM, getContext());
                }
            }
        }
    }

    /**
     * Fixed to false here; the value feeds reply builders, the like and object runnables and the
     * night-model flag.
     */
    protected boolean isWeekend() {
        return false;
    }

    /**
     * Handles only what 100, where obj is the report result and arg1 the adapter position. A
     * normal result marks that item informed. Any non-null result shows its message, and the list
     * is redrawn either way.
     */
    public void handleCommentLoadResult(Message msg) {
        if (msg.what != 100) {
            return;
        }
        AppCommentProResult commentProResult =(AppCommentProResult)msg.obj;
        int position = msg.arg1;
        ArticleWriterProModel curComment = mAdapter.getItem(position);
        if (AppBasicProResult.isNormal(commentProResult)&&curComment!=null) {
            curComment.setInformed(true);
        }
        if(commentProResult!=null) {
            showTip(commentProResult.getMsg());
        }
        mAdapter.notifyDataSetChanged();
    }

    private void showTip(String msg) {
        DialogUtils.showToast(msg, Gravity.BOTTOM, context);
    }

    /**
     * Added as a list footer and hidden at once; ensureCommentFilterTipView runs after every load
     * and leaves it hidden.
     */
    private void initCommentFilterTipView(@NonNull LayoutInflater layoutInflater) {
        mCommentFilterView = layoutInflater.inflate(R.layout.comment_filter_tip_layout,mContentLv,false);
        mContentLv.addFooterView(mCommentFilterView);
        mCommentFilterView.setVisibility(View.GONE);
    }

    private void ensureCommentFilterTipView(){
        if(mCommentFilterView==null||getArguments()==null){
            return;
        }
        boolean needShowCommentTip=getArguments().getBoolean(NEED_SHOW_COMMENT_FILTER_TIP);
        mCommentFilterView.setVisibility(View.GONE);
    }

    /**
     * Stored in the arguments so later loader starts receive the hidden-user list. A null list
     * keeps the one already stored.
     */
    private void saveHideUsers(ArrayList<String> curHideUsers){
        if(getArguments()==null||curHideUsers==null){
            return;
        }
        getArguments().putStringArrayList(HIDE_USER_COMMENT_KEY,curHideUsers);
    }
}
