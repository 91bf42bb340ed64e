/*
 * Holds the state of a news-flash list: it fetches pages through ArticleRepository, turns each
 * ArticleModel into a Bundle of ready-to-bind fields, and publishes a NewsFlashState through
 * LiveData. refreshInternal replaces the first page and cancels a pending load-more, while
 * loadMore appends the page at the state's nextUrl; each posts LOADING first, then SUCCESS or
 * FAILED. Likes, comment counts and preloaded extra info change item Bundles inside the current
 * state in place and report the position on itemUpdates instead of posting a new state. Clicks and
 * exposures use the channel URLs stored in the state.
 */
package com.zalrito.SYLATO_Phone.view.flash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.event.ArticleListPageLoadNextEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleGroupModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TemplateInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetNewsFlashResult;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.boxview.BoxActivityController;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import com.zalrito.SYLATO_Phone.view.feature.FeatureContentResultCache;

import data.ArticleRepository;

import com.zalrito.SYLATO_Phone.utils.UrlHelper;

import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;

import stat.StatManager;

import com.zalrito.SYLATO_Phone.utils.DateUtils;
import util.MediaBundles;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;

/**
 * 快讯业务逻辑类，负责快讯列表的加载、处理和表现层数据绑定等逻辑。
 */
public class NewsFlashViewModel extends AndroidViewModel {

    /**
     * Device identifier read once from UrlHelper in the constructor; the same value is handed to
     * ArticleRepository, so the repository's requests and getDeviceId agree.
     */
    private final String deviceId;


    /**
     * Single source of network calls for list pages, likes and extra info; StatManager is built
     * over this same instance.
     */
    private final ArticleRepository repository;

    /**
     * 当前状态
     */
    private final MutableLiveData<NewsFlashState> state = new MutableLiveData<>(NewsFlashState.initial(true));

    /**
     * 条目位置更新订阅通知
     */
    private final io.reactivex.subjects.PublishSubject<Integer> itemUpdates = io.reactivex.subjects.PublishSubject.create();

    /**
     * Holds the short-lived subscriptions (like requests, like and comment-count updates,
     * preloads) so onCleared can end them together; refresh and load-more are kept in their own
     * fields so they can be checked and cancelled one by one.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * A non-null, undisposed value means a refresh request is still pending, which makes
     * refreshInternal ignore further calls.
     */
    @Nullable
    private io.reactivex.disposables.Disposable refreshDisposable;
    /**
     * Current load-more subscription; refreshInternal disposes it so a late page cannot be
     * appended onto freshly refreshed data.
     */
    @Nullable
    private io.reactivex.disposables.Disposable loadMoreDisposable;

    /**
     * 是否强制刷新
     */
    private boolean forceRefresh = true;


    /**
     * Shared recorder from ReadStateRecoder.getInstance; onItemClick passes it the pk of each
     * opened article.
     */
    private ReadStateRecoder readStateRecorder;


    /**
     * Identity tag written into each item Bundle by buildItemBundles through
     * RxEventBus.putIdentity; it only reaches Bundles built after it is set, so it has to be
     * assigned before the first refresh to cover the whole list.
     */
    private String eventKey;

    /**
     * Collects open and exposure statistics sent to the channel's news-flash stat URL; its cache
     * is dropped by clearStats and onCleared.
     */
    private final StatManager statManager;

    /**
     * Normally created through of, whose factory is given SYLATOApplication, the type that
     * getApplication later casts to.
     */
    public NewsFlashViewModel(@NonNull Application application) {
        super(application);
        this.deviceId = UrlHelper.getUdid(application);
        this.repository = new ArticleRepository(application, deviceId);
        this.readStateRecorder = ReadStateRecoder.getInstance();
        this.statManager = new StatManager(repository);
    }

    /**
     * 获取设备Id
     *
     * @return 设备Id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Only called after onItemClick has seen a non-null specialInfo, so it needs no null check;
     * true when both the article type and the open type are "web3" and the special info does not
     * mark the content as video.
     */
    private boolean isWeb3NonVideo(String openType, String type, SpecialInfoModel specialInfo) {
        return "web3".equals(type)
                && "web3".equals(openType)
                && !specialInfo.isVideoInside();
    }

    /**
     * 获取当前状态
     *
     * @return 当前状态
     */
    public LiveData<NewsFlashState> getState() {
        return state;
    }

    /**
     * Emits the adapter position of each item whose Bundle was changed in place (like, comment
     * count, extra info); being a PublishSubject, it gives a subscriber only the positions emitted
     * after it subscribed.
     */
    public io.reactivex.subjects.Subject<Integer> getItemUpdates() {
        return itemUpdates;
    }

    /**
     * Drops StatManager's cached statistics without ending the ViewModel; onCleared does the same
     * as part of teardown.
     */
    public void clearStats(){
        statManager.clearCache();
    }

    /**
     * 检查当前是否正在加载
     *
     * @return <code>true</code>: 正在加载；<code>false</code>: 不在加载
     */
    private boolean isLoading() {
        // No state counts as not loading, so loadMore goes on to its own null check instead of
        // being blocked.
        if (state.getValue() == null) {
            return false;
        }
        return state.getValue().getStatus() == NewsFlashState.Status.LOADING;
    }

    /**
     * Opens the clicked item and records it: an article group goes to RecommendItemRouter, a topic
     * to the feature screen, an article with no special info, an empty open type or a web3
     * non-video type to the feature content pager, and anything else to the DSP article screen.
     * Missing state, article or channel id ends the call before anything is recorded.
     */
    void onItemClick(@NonNull Bundle bundle, @NonNull Activity activity, int adapterPosition) {
        NewsFlashState value = state.getValue();
        if (value == null) {
            return;
        }
        ArticleModel articleModel = bundle.getParcelable("p_article_obj_key");
        if (articleModel == null) {
            return;
        }
        final String channelId = articleModel.getChannelId();
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        // The pk is recorded as read before routing, so it is stored even when the branch below
        // opens nothing, as for an article group whose group is null.
        readStateRecorder.setPkList(articleModel.getPk());
        SpecialInfoModel specialInfo = articleModel.getSpecial_info();
        BoxActivityController boxViewHelper = new BoxActivityController(activity);
        if (articleModel.isArticleGroup()) {
            ArticleGroupModel articlegroup = articleModel.getArticlegroup();
            if (articlegroup != null && articlegroup.getGroup() != null) {
                RecommendItemRouter.openItem(articlegroup.getGroup(), activity, null);
            }
        } else if (articleModel.isTopic()) {
            // Removes whatever result the pager branch below may have cached under this same
            // channel id before opening the topic.
            FeatureContentResultCache.removeResult(channelId);
            boxViewHelper.openFeature(articleModel, channelId);
        } else if (specialInfo == null
                || TextUtils.isEmpty(specialInfo.getOpen_type())
                || isWeb3NonVideo(specialInfo.getOpen_type(), articleModel.getType(), specialInfo)) {
            // The pager is fed the whole current article list, not just the clicked one, cached
            // under the channel id that openFeatureContent then receives; the start position is
            // the adapter position plus one, so position 0 is passed as 1.
            ArrayList<ArticleModel> allArticleList = value.getArticles();
            BaseArticleContentResult result = new BaseArticleContentResult();
            if (value.getArticles() != null) {
                result.setAllContent(allArticleList);
            }
            if(value.getChannelUrl()!=null){
                result.setmChannelUrlModel(value.getChannelUrl());
            }
            result.setmPk(channelId);
            FeatureContentResultCache.putResult(result, channelId);
            boxViewHelper.openFeatureContent(channelId, adapterPosition + 1, "NewsFlash", channelId);
        } else {
            boxViewHelper.openDspArticle(articleModel,null,value.getChannelUrl(),null,"ArticleRecommend",channelId,null);
        }

        // Open statistics are sent only when the state carries channel URLs; the stat URL comes
        // from them and the report is keyed by article pk.
        if(value.getChannelUrl()!=null) {
            statManager.statArticleOpen(value.getChannelUrl().getNewsflashStatUrl(), articleModel.getPk());
        }

    }

    /**
     * Optimistic like toggle: the item is updated at once through notifyItemLike, then the save or
     * remove URL is called and, on failure, onLikeError reverses the change. A request equal to
     * the passed Bundle's current like flag is dropped, so a repeated tap sends nothing.
     */
    void onLikeClick(@NonNull Bundle bundle, int position, boolean isLike) {
        //检查是否重复点击
        boolean isOldIsLike = bundle.getBoolean("b_item_is_like_key");
        if (isLike == isOldIsLike) {
            return;
        }
        ArticleModel article = bundle.getParcelable("p_article_obj_key");
        if (article == null) {
            return;
        }
        String channelId = article.getChannelId();
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        String articlePk = article.getPk();
        if (TextUtils.isEmpty(articlePk)) {
            return;
        }

        NewsFlashState value = state.getValue();
        if (value == null) {
            return;
        }
        ChannelUrlModel channelUrl = value.getChannelUrl();

        if (channelUrl == null) {
            return;
        }

        // Liking posts to the save URL and unliking to the remove URL, both taken from the state's
        // channel URLs.
        String apiUrl;
        if (isLike) {
            apiUrl = channelUrl.getLike_save_url();
        } else {
            apiUrl = channelUrl.getLike_remove_url();
        }

        //更新UI
        notifyItemLike(position, isLike);

        // The network call runs on the io scheduler and reports back on the main thread; the
        // notifyItemLike call above has already changed the Bundle synchronously, so success only
        // logs.
        disposables.add(repository.like(apiUrl, articlePk, channelId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> logSendLike(position, isLike),
                        e -> onLikeError(position, isLike, e)));
    }

    private static void logSendLike(int position, boolean isLike) throws Exception {
        BundleFlags.logInfo("NewsFlash.VM", "sendLike: pos=" + position
                + ", isLike=" + isLike);
    }

    /**
     * Rolls back by applying the opposite toggle: a like that raised the count from 3 to 4 is
     * undone by an unlike that takes it back to 3. The toast then reports the failure.
     */
    private void onLikeError(int position, boolean isLike, Throwable e) throws Exception {
        //失败时回滚前面的更新
        notifyItemLike(position, !isLike);
        ToastHelper.show(R.string.channel_newsflash_sendlike_error, 80, getApplication());
        BundleFlags.logError("NewsFlash.VM", "sendLike: failed", e);
    }


    /**
     * Starts fetching the page at the current state's nextUrl and returns true; returns false
     * without doing anything while a LOADING state is posted, when there is no state, or when
     * nextUrl is empty, as buildRefreshState makes it after an empty first page.
     */
    public final boolean loadMore() {
        if (isLoading()) {
            return false;
        }
        NewsFlashState value = state.getValue();
        if (value == null) {
            return false;
        }
        String nextUrl = value.getNextUrl();
        if (TextUtils.isEmpty(nextUrl)) {
            return false;
        }
        BundleFlags.logDebug("NewsFlash.VM", "开始加载下一页: " + nextUrl);
        //更新状态为加载中
        this.setLoadingState(false);
        // Posting LOADING before subscribing makes isLoading block repeated calls until postState
        // receives the result. The force flag is the one stored by the last refreshInternal.
        // buildLoadMoreState runs inside the chain on the io scheduler, before the switch to the
        // main thread.
        loadMoreDisposable = repository.fetchList(nextUrl, false, forceRefresh)
                .map(this::buildLoadMoreState)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::postState,
                        this::onLoadMoreError);

        return true;
    }

    /**
     * Merges a fetched page into the current state: old items followed by the new page's Bundles,
     * built with the channel URLs already stored in state. An empty or null page keeps the old
     * list and leaves appendedItems null. nextUrl, tip and cache flag come from the new result, so
     * a page with no next URL ends paging.
     */
    private NewsFlashState buildLoadMoreState(AppGetNewsFlashResult result) throws Exception {
        NewsFlashState currentState = state.getValue();
        if (currentState == null) {
            //当前状态为空，返回加载失败
            return buildFailureState(false,
                    getApplication().getString(R.string.get_article_error_toast));
        }
        List<Bundle> oldItems = currentState.getItems();
        List<Bundle> appendedItems;
        List<Bundle> newItems;

        if (result.getList() == null || result.getList().isEmpty()) {
            //返回的列表为空时保留原列表
            appendedItems = null;
            newItems = oldItems;
        } else {
            appendedItems = buildItemBundles(result.getList(), currentState.getChannelUrl());

            // Example: 20 old items and a page yielding 10 Bundles give a new list of 30 whose
            // first 20 entries are the same Bundle objects as before.
            newItems = new ArrayList<>(oldItems.size() + appendedItems.size());
            newItems.addAll(oldItems);
            newItems.addAll(appendedItems);
        }
        //包装成最终状态
        ArrayList<ArticleModel> articles = extractArticles(newItems);
        NewsFlashState state = new NewsFlashState(NewsFlashState.Status.SUCCESS, false, newItems,
                result.getNextUrl(), appendedItems,
                currentState.getChannelUrl(), articles,
                result.getTipMsg(),
                result.isFromCache());
        // The event carries only the articles past the old item count, e.g. indexes 20 to 29 after
        // the example above; this slice relies on each item Bundle holding an article, as
        // buildItemBundles writes one into each.
        if (appendedItems != null && !appendedItems.isEmpty()) {
            //把新增的列表数据通知给其它处理
            ArticleListPageLoadNextEvent event = new ArticleListPageLoadNextEvent(
                    articles.subList(oldItems.size(), articles.size()));
            de.greenrobot.event.EventBus.getDefault().post(event);
        }
        return state;
    }

    private void onLoadMoreError(Throwable e) throws Exception {
        // Posts a FAILED load-more state; buildFailureState replaces the exception message with a
        // network or generic message when needed.
        postState(buildFailureState(false, e.getMessage()));
    }

    /**
     * 刷新评论数量
     *
     * @param articlePk    文章主键
     * @param commentCount 评论数量
     * @param position     位置，为-1时更新所有相同文章主键的条目
     */
    public void refreshCommentCount(@NonNull String articlePk, int commentCount, int position) {
        final NewsFlashState currentState = state.getValue();
        if (currentState == null) {
            return;
        }

        // Both steps run on the main thread: the first collects the target positions, the second
        // writes the count into those Bundles and emits each position on itemUpdates.
        Single<List> complete = Single.<List<Integer>>create(emitter -> filterPositionsByPk(position, currentState, articlePk, emitter))
                .map(positions -> applyCommentCount(currentState, commentCount, positions));
        disposables.add(complete.subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(positions -> onCommentCountSuccess(articlePk, positions),
                        e -> onCommentCountError(articlePk, e)));
    }

    /**
     * A concrete position is passed through unchanged without range checking; -1 scans every item
     * and keeps those whose article pk equals articlePk. Example: with the same pk at items 2 and
     * 7 the emitted list is [2, 7]; with no match it is empty and nothing is updated.
     */
    private static void filterPositionsByPk(int position, NewsFlashState currentState, String articlePk, SingleEmitter emitter) throws Exception {
        if (position != -1) {
            emitter.onSuccess(Collections.singletonList(position));
            return;
        }

        List<Bundle> items = currentState.getItems();
        List<Integer> sameArticlePkPositions = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Bundle itemBundle = items.get(i);

            ArticleModel articleModel = itemBundle.getParcelable("p_article_obj_key");
            if (articleModel == null) {
                continue;
            }

            if (Objects.equals(articleModel.getPk(), articlePk)) {
                sameArticlePkPositions.add(i);
            }
        }

        emitter.onSuccess(sameArticlePkPositions);
    }

    /**
     * Positions outside the current list are skipped via getOrNull; each valid Bundle gets the
     * count written in place and its position announced, and the positions are passed on unchanged
     * for logging.
     */
    private List applyCommentCount(NewsFlashState currentState, int commentCount, List positions) throws Exception {
        for (Integer position : (List<Integer>) positions) {
            Bundle itemBundle = CollectionsKt.getOrNull(currentState.getItems(), position);
            if (itemBundle == null) {
                continue;
            }


            itemBundle.putInt("i_comment_count_key", commentCount);

            itemUpdates.onNext(position);
        }
        return positions;
    }

    private static void onCommentCountSuccess(String articlePk, List positions) throws Exception {
        BundleFlags.logInfo("NewsFlash.VM", "refreshCommentCount complete: " + articlePk);
    }

    private static void onCommentCountError(String articlePk, Throwable e) throws Exception {
        BundleFlags.logError("NewsFlash.VM", "refreshCommentCount failed: " + articlePk, e);
    }

    /**
     * 通知条目点赞发生变化
     *
     * @param position 位置
     * @param isLike   是否点赞
     */
    public void notifyItemLike(int position, boolean isLike) {
        // Completable.create runs updateLikeState at subscription, on the caller's thread, so the
        // Bundle change happens before this method returns; only the log callbacks move to the
        // main thread. A missing state or item becomes an error that is only logged.
        disposables.add(io.reactivex.Completable.create(emitter -> updateLikeState(position, isLike, emitter))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> logNotifyItemLike(position, isLike),
                        NewsFlashViewModel::onNotifyLikeError));
    }

    private void updateLikeState(int position, boolean isLike, io.reactivex.CompletableEmitter emitter) throws Exception {
        NewsFlashState currentState = state.getValue();
        if (currentState == null) {
            emitter.onError(new Exception("Empty state"));
            return;
        }

        Bundle itemBundle = CollectionsKt.getOrNull(currentState.getItems(), position);
        if (itemBundle == null) {
            emitter.onError(new Exception("Empty item"));
            return;
        }

        // The flag is written on the item Bundle so that a later onLikeClick carrying it sees the
        // new value in its duplicate check.
        itemBundle.putBoolean("b_item_is_like_key", isLike);

        // The count is adjusted by one from what the Bundle holds, 0 when absent, and clamped at
        // zero when stored: an unlike at 0 computes -1 but writes 0, so a later like shows 1.
        int likeCount = itemBundle.getInt("i_like_count_key", 0);
        if (isLike) {
            likeCount++;
        } else {
            likeCount--;
        }
        BundleFlags.logDebug("NewsFlash.VM", "notifyItemLike: "
                + position
                + ", isLike=" + isLike
                + ", count=" + likeCount);
        itemBundle.putInt("i_like_count_key", Math.max(0, likeCount));

        // Listeners rebind this position; the state object is not replaced, so LiveData observers
        // are not called for this change.
        itemUpdates.onNext(position);
        emitter.onComplete();
    }

    private static void logNotifyItemLike(int position, boolean isLike) throws Exception {
        BundleFlags.logInfo("NewsFlash.VM", "notifyItemLike: pos=" + position + ", isLike=" + isLike);
    }

    private static void onNotifyLikeError(Throwable e) throws Exception {
        BundleFlags.logError("NewsFlash.VM", "notifyItemLike: failed", e);
    }

    /**
     * Requests extra info for the item at position and its two neighbours. Out-of-range
     * neighbours, such as -1 for position 0, and items that need no fetch resolve to a (-1, empty)
     * pair that onExtraInfoLoaded ignores. flatMapSingle merges the three results, so they can
     * arrive in any order.
     */
    public void preloadAround(int position) {
        disposables.add(Observable.just(
                position - 1,
                position,
                position + 1)

                //读取额外信息
                .flatMapSingle(this::loadExtraInfo)

                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onExtraInfoLoaded,
                        NewsFlashViewModel::onPreloadError));
    }

    /**
     * fetchExtraInfo returns null when nothing should be fetched; -1 marks that case because valid
     * list positions start at 0.
     */
    private SingleSource<Pair> loadExtraInfo(Integer position) throws Exception {
        Single<Bundle> extraInfoDataObservable = fetchExtraInfo(position);
        if (extraInfoDataObservable == null) {
            return Single.just(new Pair<>(-1, Bundle.EMPTY));
        }

        return extraInfoDataObservable
                .map(bundle -> pairOf(position, bundle));
    }

    private static Pair pairOf(Integer position, Bundle bundle) throws Exception {
        return new Pair<>(position, bundle);
    }

    private static void onPreloadError(Throwable e) throws Exception {
        BundleFlags.logError("NewsFlash.VM", "performPreload: failed", e);
    }

    /**
     * The state and item are looked up again at arrival rather than at request time, so the
     * position is applied to whatever list is current then.
     */
    private void onExtraInfoLoaded(Pair pair) throws Exception {
        int position = (int) pair.first;
        if (position == -1) {
            return;
        }

        Bundle additional = (Bundle) pair.second;

        NewsFlashState currentState = state.getValue();
        if (currentState == null) {
            return;
        }

        Bundle itemBundle = CollectionsKt.getOrNull(currentState.getItems(), position);
        if (itemBundle == null) {
            return;
        }
        ArticleModel articleModel = itemBundle.getParcelable("p_article_obj_key");
        if (articleModel == null) {
            return;
        }
        BundleFlags.logInfo("NewsFlash.VM", String.format("fetchExtraInfo success: [%s]: %s",
                articleModel.getTitle(), additional));

        // Merges every returned key into the item Bundle, overwriting keys they share, and sets
        // the loaded flag that makes fetchExtraInfo skip this item from then on.
        itemBundle.putAll(additional);
        itemBundle.putBoolean("b_is_extra_loaded_key", true);
        itemUpdates.onNext(position);
    }


    /**
     * Returns the instance kept in the owner's ViewModelStore, creating it on first use, so
     * callers sharing an owner share one list state.
     */
    public static NewsFlashViewModel of(@NonNull ViewModelStoreOwner viewModelStoreOwner) {
        return new ViewModelProvider(viewModelStoreOwner.getViewModelStore(),
                new ViewModelProvider.AndroidViewModelFactory(SYLATOApplication.getInstance()))
                .get(NewsFlashViewModel.class);
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    /**
     * 刷新，{@link #forceRefresh}标识为{@code false}
     */
    public final void refresh() {
        this.refreshInternal(false);
    }


    /**
     * 刷新入口，该方法处理所有的刷新操作入口
     *
     * @param force 标识是否强制刷新
     */
    public final void refreshInternal(boolean force) {
        // A pending refresh wins: a second call is ignored rather than restarting the request,
        // even when it asks for a forced refresh.
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            //正在刷新中，不再进行刷新操作
            return;
        }
        // A pending load-more is cancelled so its page cannot be merged into the state this
        // refresh will produce.
        if (loadMoreDisposable != null && !loadMoreDisposable.isDisposed()) {
            loadMoreDisposable.dispose();
        }
        this.setLoadingState(true);

        // The tab URL comes from the common API result held by SnsApiService; without it the state
        // goes straight to FAILED, right after the LOADING state posted above.
        String newsFlashTabUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getNewsFlashTabUrl();
        if (TextUtils.isEmpty(newsFlashTabUrl)) {
            postState(buildFailureState(true, null));
            return;
        }
        BundleFlags.logDebug("NewsFlash.VM", "开始刷新: " + newsFlashTabUrl);
        // Stored so that later loadMore calls send the same force flag as the refresh that
        // produced the current list.
        this.forceRefresh = force;
        this.refreshDisposable = repository.fetchList(newsFlashTabUrl, true, forceRefresh)
                .map(this::buildRefreshState)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::postState,
                        this::onRefreshError);
    }

    /**
     * 将网络返回的数据转换为刷新的最终状态，包含：
     * <ol>
     *     <li>转换{@link AppGetNewsFlashResult}为Bundle</li>
     *     <li>计算nextUrl：列表为空时nextUrl为空字符串</li>
     * </ol>
     *
     * @param result 服务器返回结果
     * @return 转换后的状态
     * @throws Exception 异常
     */
    private NewsFlashState buildRefreshState(AppGetNewsFlashResult result) throws Exception {
        // Old items are kept only when the response yields no Bundles, including a page whose
        // articles were all skipped as item type 100, so an empty refresh does not wipe a list
        // already shown.
        List<Bundle> oldItems = state.getValue() == null ? Collections.emptyList() : state.getValue().getItems();

        List<Bundle> newItems = buildItemBundles(result.getList(), result.getChannelUrlModel());

        boolean isEmpty = newItems.isEmpty();
        if (isEmpty) {
            newItems = oldItems;
        }

        String tipMsg = result.getTipMsg();

        //计算nextUrl：空时表示没有下一页，非空时为下一次请求的URL
        String nextUrl = isEmpty ? "" : result.getNextUrl();

        // A refresh state has no appended items, and its channel URLs come from this response,
        // replacing the earlier ones used by later pages, likes and statistics.
        NewsFlashState state = new NewsFlashState(NewsFlashState.Status.SUCCESS, true, newItems,
                nextUrl, null,
                result.getChannelUrlModel(), extractArticles(newItems), tipMsg,
                result.isFromCache());
        return state;
    }

    private void onRefreshError(Throwable e) throws Exception {
        postState(buildFailureState(true, e.getMessage()));
    }

    /**
     * 设置加载中状态
     *
     * @param isRefresh 是否为刷新
     */
    private void setLoadingState(boolean isRefresh) {
        // With no state a fresh initial state is posted; if a LOADING state is already posted
        // nothing changes, so the refresh flag of the first loading call stays. Otherwise the
        // current state is copied with LOADING and the given refresh flag, the other copy
        // arguments passed as null.
        NewsFlashState currentState = state.getValue();
        if (currentState == null) {
            postState(NewsFlashState.initial(isRefresh));
        } else if (currentState.getStatus() != NewsFlashState.Status.LOADING) {
            postState(currentState.copy(NewsFlashState.Status.LOADING,
                    isRefresh,
                    null, null, null,
                    null, null, null,
                    null));
        }
    }

    /**
     * 更新当前状态并输出日志
     */
    private void postState(NewsFlashState state) {
        // LiveData.setValue must be called on the main thread; the Rx callbacks that reach here
        // are observed on it.
        this.state.setValue(state);

        switch (state.getStatus()) {
            case SUCCESS:
                BundleFlags.logDebug("NewsFlash.VM", String.format("%s成功（共%s条数据），是否来自缓存：%s, nextUrl: %s",
                        state.isRefresh() ? "刷新" : "加载下一页",
                        state.getItems().size(),
                        state.isFromCache(),
                        state.getNextUrl()));
                break;

            case FAILED:
                BundleFlags.logError("NewsFlash.VM", (state.isRefresh() ? "刷新" : "加载下一页") + state.getTipMsg(), null);
                break;

            case LOADING:
                BundleFlags.logDebug("NewsFlash.VM", state.isRefresh() ? "刷新中" : "加载下一页中");
                break;

            default:
                break;
        }
    }

    /**
     * Message choice: with no network the network hint replaces any message, even a given one;
     * otherwise a null or empty message becomes the generic retry text and a non-empty one is
     * kept. Without a current state a FAILED state with an empty item list and fromCache false is
     * built.
     */
    private NewsFlashState buildFailureState(boolean isRefresh, @Nullable String message) {
        if (!NetworkUtils.isNetworkConnected(getApplication())) {
            message = getApplication().getResources().getString(R.string.please_check_network);
        } else if (TextUtils.isEmpty(message)) {
            message = getApplication().getResources().getString(R.string.getdata_fail_please_retry);
        }

        final String msg = message;

        NewsFlashState currentState = state.getValue();
        if (currentState != null) {
            return currentState.copy(NewsFlashState.Status.FAILED,
                    isRefresh,
                    null, null, null,
                    null, null, msg,
                    null);
        } else {
            return new NewsFlashState(NewsFlashState.Status.FAILED,
                    isRefresh,
                    Collections.emptyList(), null, null,
                    null, null, msg, false);
        }
    }

    /**
     * Items whose Bundle has no article are skipped, so the result can be shorter than the item
     * list.
     */
    private ArrayList<ArticleModel> extractArticles(List<Bundle> newItems) {
        ArrayList<ArticleModel> articles = new ArrayList<>();
        for (Bundle itemBundle : newItems) {
            ArticleModel articleModel = itemBundle.getParcelable("p_article_obj_key");
            if (articleModel == null) {
                continue;
            }
            articles.add(articleModel);
        }
        return articles;
    }

    /**
     * Converts each article into the Bundle the list binds: article, picture list, optional mask,
     * colors and share info, view type, channel URLs, divider and night flags, and a formatted
     * date. A null list gives an empty immutable list.
     */
    private List<Bundle> buildItemBundles(List<ArticleModel> articles, ChannelUrlModel channelUrlModel) {
        if (articles == null) {
            return Collections.emptyList();
        }

        ArrayList<Bundle> items = new ArrayList<>();
        for (ArticleModel articleModel : articles) {
            int itemType = BundleFlags.getItemType(articleModel);
            // Articles of item type 100 get no Bundle, so list positions need not match article
            // indexes in the response.
            if (itemType == 100) {
                continue;
            }
            Bundle data = new Bundle();
            data.putParcelable("p_article_obj_key", articleModel);
            data.putParcelableArrayList("pal_article_pic_list_key", buildPictureList(getApplication(), articleModel));

            String imgMaskUrl = BundleFlags.getImageMask(articleModel);
            if (!TextUtils.isEmpty(imgMaskUrl)) {
                data.putString("s_img_mask_url_key", imgMaskUrl);
                // The mask image is preloaded through Glide as soon as the Bundle is built, before
                // any view binds it.
                com.bumptech.glide.Glide.with(getApplication()).load(imgMaskUrl).preload();
            }
            // Color keys are written only when the template string parses, so a missing key means
            // no color for binders.
            Integer bgColor = this.parseBgColor(articleModel);
            if (bgColor != null) {
                data.putInt("i_bg_color_key", bgColor);
            }
            Integer symbolColor = this.parseSymbolColor(articleModel);
            if (symbolColor != null) {
                data.putInt("i_symbol_color_key", symbolColor);
            }

            if (eventKey != null) {
                RxEventBus.putIdentity(data, eventKey);
            }

            data.putInt("i_item_view_type", itemType);
            data.putParcelable("p_channel_url_obj_key", channelUrlModel);
            data.putBoolean("b_body_divider_visible_key", BundleFlags.isBodyDividerVisible(itemType));
            // isNightTheme receives the partly built Bundle, which at this point already holds the
            // article, mask, color and view type keys.
            data.putBoolean("b_is_night_theme_key", BundleFlags.isNightTheme(itemType, data));

            CharSequence formattedDate;
            // Types 9002 and 9007 show a date formatted with BundleFlags.dateFormat after
            // DateUtils.toDate; every other type uses BundleFlags.formatDate with the application
            // context.
            if (itemType != 9002 && itemType != 9007) {
                formattedDate = BundleFlags.formatDate(getApplication(), articleModel.getDate());
            } else {
                formattedDate = BundleFlags.dateFormat.format(DateUtils.toDate(articleModel.getDate()));
            }
            data.putCharSequence("c_item_date_key", formattedDate);

            // Share info is attached only when the article has it; buildShareBundle returns null
            // otherwise.
            Bundle newsFlashShareInfo = buildShareBundle(articleModel, channelUrlModel, articleModel.getChannelId());
            if (newsFlashShareInfo != null) {
                data.putParcelable("p_share_info_data_key", newsFlashShareInfo);
            }

            items.add(data);
        }
        return items;
    }

    /**
     * Returns an empty list for a null article and otherwise at most one media Bundle, built from
     * the template's media when both template and media exist.
     */
    public ArrayList<Bundle> buildPictureList(@NonNull Context context, @Nullable ArticleModel articleModel) {
        if (articleModel == null) {
            return new ArrayList<>(0);
        }

        ArrayList<Bundle> pictures = new ArrayList<>(1);
        if (articleModel.getTemplateInfo() != null) {
            if (articleModel.getTemplateInfo().getMedia() != null) {
                pictures.add(MediaBundles.buildMediaBundle(articleModel.getTemplateInfo().getMedia(), true, context));
            }
        }
        return pictures;
    }

    /**
     * Color.parseColor accepts forms such as "#FF0000", giving 0xFFFF0000; an unparsable string
     * throws and is swallowed, giving null just as a missing template or empty string does.
     */
    public Integer parseBgColor(@Nullable ArticleModel articleModel) {
        if (articleModel == null) {
            return null;
        }
        TemplateInfoModel infoModel = articleModel.getTemplateInfo();
        if (infoModel != null) {
            String bgColor = infoModel.getBgColor();
            if (!TextUtils.isEmpty(bgColor)) {
                try {
                    return Color.parseColor(bgColor);
                } catch (Exception ignore) {
                }
            }
        }
        return null;
    }

    /**
     * Same rules as parseBgColor, applied to the template's symbol color.
     */
    public Integer parseSymbolColor(@Nullable ArticleModel articleModel) {
        if (articleModel == null) {
            return null;
        }
        TemplateInfoModel infoModel = articleModel.getTemplateInfo();
        if (infoModel != null) {
            String symbolColor = infoModel.getSymbolColor();
            if (!TextUtils.isEmpty(symbolColor)) {
                try {
                    return Color.parseColor(symbolColor);
                } catch (Exception ignore) {
                }
            }
        }
        return null;
    }

    /**
     * 上报条目的曝光统计
     *
     * @param position 条目位置
     * @param visible  统计标识
     */
    public void statItemExposure(int position, boolean visible) {
        // The item is looked up by position in the current list, and the call returns silently
        // when the state, item, article or channel URLs are missing, so a stale position only
        // drops the report.
        NewsFlashState currentState = state.getValue();
        if (currentState == null) {
            return;
        }
        Bundle itemBundle = CollectionsKt.getOrNull(currentState.getItems(), position);
        if (itemBundle == null) {
            return;
        }
        ArticleModel articleModel = itemBundle.getParcelable("p_article_obj_key");
        if (articleModel == null) {
            return;
        }
        if (currentState.getChannelUrl() == null) {
            return;
        }
        statManager.statArticleExposure(currentState.getChannelUrl().getNewsflashStatUrl(), articleModel.getPk(), visible);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // The refresh, load-more and other pending subscriptions are disposed here, and the
        // statistics cache is cleared.
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
        if (loadMoreDisposable != null && !loadMoreDisposable.isDisposed()) {
            loadMoreDisposable.dispose();
        }
        // After dispose, the composite also disposes anything added to it later, so subscriptions
        // started after clearing end at once.
        disposables.dispose();
        statManager.clearCache();
    }

    /**
     * Bundles the channel id, the share article and detail objects from the article's share info,
     * and the channel URLs; null when the article has no share info.
     */
    private Bundle buildShareBundle(ArticleModel itemArticleModel, ChannelUrlModel channelUrlModel, String channelId) {
        ArticleShareInfoModel shareInfoModel = itemArticleModel.getShareInfo();
        if (shareInfoModel == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("arg_share_channel_pk_key", channelId);
        bundle.putSerializable("arg_share_article_obj_key", shareInfoModel.toShareArticle(itemArticleModel));
        bundle.putParcelable("arg_share_url_obj_key", channelUrlModel);
        bundle.putSerializable("arg_share_content_obj_key", shareInfoModel.toShareArticleDetail());
        return bundle;
    }

    /**
     * 获取条目额外的文章信息，无需加载或无法加载时返回{@code null}
     *
     * @param position 条目位置
     * @return 读取数据服务
     */
    @Nullable
    private Single<Bundle> fetchExtraInfo(int position) {
        // Returns null, meaning nothing to fetch, when the state, item, article, pk or channel
        // URLs are missing or the item is already marked as extra-loaded.
        NewsFlashState currentState = state.getValue();
        if (currentState == null) {
            return null;
        }

        Bundle itemBundle = CollectionsKt.getOrNull(currentState.getItems(), position);
        if (itemBundle == null) {
            return null;
        }
        if (itemBundle.getBoolean("b_is_extra_loaded_key")) {
            //已经加载过额外信息，不用再次加载
            return null;
        }

        ArticleModel articleModel = itemBundle.getParcelable("p_article_obj_key");
        if (articleModel == null) {
            return null;
        }

        String articlePk = articleModel.getPk();
        if (TextUtils.isEmpty(articlePk)) {
            return null;
        }

        ChannelUrlModel channelUrl = currentState.getChannelUrl();
        if (channelUrl == null) {
            return null;
        }

        // 获取额外的文章信息
        return repository.fetchExtraInfo(channelUrl, articlePk, articleModel.isNo_comment());
    }

    @Override
    @NonNull
    public SYLATOApplication getApplication() {
        // The cast holds when the running Application is SYLATOApplication, the object of's
        // factory is built with.
        return (SYLATOApplication) super.getApplication();
    }

}
