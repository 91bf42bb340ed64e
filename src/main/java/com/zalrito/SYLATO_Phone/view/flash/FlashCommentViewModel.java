/*
 * Holds the state of one article's comment list and turns user actions on comment rows into list
 * updates and background requests. restoreArguments fills the article pk, block pk, pager index,
 * URL model and article from a Bundle. loadComments and loadHotComments then start
 * HotAndComCommentRunnable tasks, whose results come back through a main-looper Handler. Refresh
 * and append results are converted off the main thread with RxJava and published as
 * CommentListState through one LiveData, while like, delete, report and reply actions edit the
 * comment models in place and re-post the state. Reply requests go out as Bundles on a
 * PublishSubject, and comment count changes are broadcast on EventBus.
 */
package com.zalrito.SYLATO_Phone.view.flash;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.event.ArticleCommentGetEvent;
import com.zalrito.SYLATO_Phone.event.SnsBlacklistEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.view.article.content.ShareCommentPopupWinowShareDB;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentObjectUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.OnItemClickCommentDetailListener;
import com.zalrito.SYLATO_Phone.view.article.tools.task.AddLikeRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;
import com.zalrito.SYLATO_Phone.view.article.tools.task.DelCommentRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.HotAndComCommentRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ReportRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.TaskKey;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolUserHelper;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentFilter;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentWriterFilter;
import io.reactivex.disposables.CompositeDisposable;

import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

import com.zalrito.SYLATO_Phone.manager.analytics.StatEventNames.CommentEvent;

import io.reactivex.SingleEmitter;

public class FlashCommentViewModel extends AndroidViewModel implements OnItemClickCommentDetailListener {

    /**
     * Bundle keys read by restoreArguments; OPEN_COMMENT_REPLY_TYPE_KEY is also written into every
     * reply bundle that carries an action type.
     */
    public static String CHANNEL_URL_MODEL_KEY = "p_channel_url_model_key";
    public static String ARTICLE_OBJ_KEY = "p_article_obj_key";
    public static String ARTICLE_PK_KEY = "s_article_pk_key";
    public static String CHANNEL_ID_KEY = "s_channel_id_key";
    public static String DIALOG_HEIGHT_KEY = "i_dialog_height_key";
    public static String OPEN_COMMENT_REPLY_TYPE_KEY = "s_open_comment_reply_type_key";

    /**
     * Set from the arguments. Its URLs go with load, delete, like and reply requests, and
     * convertComments copies the delete-feed URL from each fresh result into it. Every use checks
     * for null and passes a null URL on instead.
     */
    private ChannelUrlModel channelUrlModel;
    @Nullable
    private ArticleModel article;
    private String articlePk;
    /**
     * Sent with delete, report and reply requests.
     */
    private String blockPk;
    /**
     * Passed with each comment count event so listeners can tell which page the count belongs to.
     */
    private int pagerIndex;
    /**
     * Only loadComments creates a new filter, and it hands it to its runnable. loadHotComments
     * reuses the latest one, so before the first loadComments it passes null.
     */
    private CommentFilter commentFilter;

    /**
     * Every load, delete, like and report goes through this executor under a TaskKey. Loads are
     * keyed on the article pk and the request URL, deletes and likes on the bare "comment" key,
     * and reports on "report".
     */
    private final CancelableTaskExecutor taskExecutor = new CancelableTaskExecutor<>();

    /**
     * Single source of list state. Many actions mutate the models inside the current state and
     * then post copyWith with all-null arguments, which keeps every field but emits a new object
     * so observers are notified.
     */
    private final MutableLiveData<CommentListState> stateLiveData = new MutableLiveData<>(CommentListState.initial());

    /**
     * Carries the reply request Bundles built by buildReplyBundle to subscribers of
     * getReplyStream. As a PublishSubject, it drops items emitted before anyone subscribes.
     */
    private final io.reactivex.subjects.PublishSubject<Bundle> replySubject = io.reactivex.subjects.PublishSubject.create();

    /**
     * Receives results from the runnables that are given this handler and runs them on the main
     * thread. The what code picks the handler: 98 append, 97 refresh, 100 report with the row
     * position in arg1, and 200 delete with the row position in arg1.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any exception in a handler, including a failed cast of obj, is discarded so the
            // message loop keeps running.
            try {
                switch (msg.what) {
                    case 98:
                        handleAppendResult((AppCommentProResult) msg.obj);
                        break;
                    case 97:
                        handleRefreshResult((AppCommentProResult) msg.obj);
                        break;
                    case 100:
                        handleInformResult(msg.arg1, (AppCommentProResult) msg.obj);
                        break;
                    case 200:
                        handleDeleteResult(msg.arg1, (Bundle) msg.obj);
                        break;
                }
            } catch (Exception ignored) {
            }

        }
    };

    /**
     * Holds the Rx conversions started for refresh and append results, so onCleared can dispose
     * any that are still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public FlashCommentViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing stops pending conversions from posting state after the owner is gone.
        disposables.dispose();
    }

    /**
     * Resolves the instance from the owner's ViewModelStore, so callers passing the same owner
     * share one instance and its state.
     */
    public static FlashCommentViewModel getViewModel(@NonNull ViewModelStoreOwner owner) {
        ViewModelProvider viewModelProvider = new ViewModelProvider(
                owner.getViewModelStore(),
                new ViewModelProvider.AndroidViewModelFactory(SYLATOApplication.getInstance())
        );
        return viewModelProvider.get(FlashCommentViewModel.class);
    }

    /**
     * Must run before any load or action, since all of them read the fields filled here. Missing
     * keys leave the fields null, or 0 for the pager index.
     */
    public void restoreArguments(@NonNull Bundle bundle) {
        channelUrlModel = bundle.getParcelable(CHANNEL_URL_MODEL_KEY);
        articlePk = bundle.getString(ARTICLE_PK_KEY);
        blockPk = bundle.getString(CHANNEL_ID_KEY);
        pagerIndex = bundle.getInt("i_pager_index_key");
        article = bundle.getParcelable(ARTICLE_OBJ_KEY);
    }

    /**
     * Unlike loadComments, this skips the article checks and uses the caller's URL with the
     * four-argument runnable constructor. Its result reaches the same handler.
     */
    public void loadHotComments(String comUrl) {
        HotAndComCommentRunnable runnable = new HotAndComCommentRunnable(handler, getApplication(), articlePk, comUrl);
        runnable.setCommentFilterImpl(commentFilter);
        TaskKey key = new TaskKey("comment").setArticlePk(articlePk).setRequestUrl(comUrl);
        taskExecutor.execute(key, runnable);
    }

    public void loadComments() {
        // The empty state has count 0 and the same flag as a refresh, so it replaces whatever list
        // was shown.
        if (article == null || article.isNo_comment()) {
            stateLiveData.postValue(new CommentListState(
                    CommentListState.LoadStatus.SUCCESS,
                    Collections.emptyList(),
                    true,
                    null,
                    0
            ));
            return;
        }
        String reqUrl = channelUrlModel == null ? null : channelUrlModel.getComment_list_url();
        // The new filter is set on the runnable before execute, so the task sees it from the
        // start.
        HotAndComCommentRunnable runnable = new HotAndComCommentRunnable(handler, getApplication(), articlePk, false, reqUrl);
        commentFilter = new CommentFilter();
        runnable.setCommentFilterImpl(commentFilter);
        TaskKey key = new TaskKey("comment").setArticlePk(articlePk).setRequestUrl(reqUrl);
        taskExecutor.execute(key, runnable);
    }

    /**
     * Builds a top-level reply request for the article from the typed text and pushes it onto the
     * reply stream. Sending is left to the subscriber.
     */
    public void postReply(String comment) {
        Bundle bundle = buildReplyBundle(new ReplyCommentDataBuilder()
                .setActionType(CommentEvent.isFromArticle)
                .setReplyContent(comment));
        replySubject.onNext(bundle);
    }

    /**
     * Runs on the main thread for what code 100. A normal result marks the row at position as
     * informed. The result message is toasted in every case, even when the position no longer maps
     * to a row, and the state is re-posted so the row redraws.
     */
    void handleInformResult(int position, AppCommentProResult result) {
        CommentListState oldState = stateLiveData.getValue();
        if (oldState == null) {
            return;
        }
        if (result == null) {
            return;
        }
        List<ArticleWriterProModel> comments = oldState.getComments();
        ArticleWriterProModel proModel = CollectionsKt.getOrNull(comments, position);
        if (AppBasicProResult.isNormal(result) && proModel != null) {
            proModel.setInformed(true);
        }
        ToastHelper.show(result.getMsg(), Gravity.BOTTOM, getApplication());
        stateLiveData.postValue(oldState.copyWith(null, null, null, null, null));
    }

    @Override
    public void onClickObjectCommentEvent(ArticleWriterProModel commentProModel, int adapterPos) {

    }

    @Override
    public void onClickReplyCommentEvent(ArticleWriterProModel proModel, int position) {
        // Clicking reply on the current user's own comment opens no reply.
        if (CommentUtils.isCurUser(getApplication(), proModel.getPk())) {
            return;
        }
        String replyPk = proModel.getPk();
        boolean replyDelete = proModel.isDeleteStat();
        SnsUserModel replyUser = proModel.getAutherInfoObj();
        // A click on a second-level comment replies in the thread of its main comment, so the pk,
        // deleted flag and author come from the parent. Example: clicking reply r under main
        // comment m gives replyCommentPk m and the author of m, while commentPk stays r and
        // replyFloorHost is false.
        if (proModel.isClickSecondComment()) {
            ArticleWriterProModel mainProModel = proModel.getArticleWriterProModel();
            replyPk = mainProModel.getPk();
            replyDelete = mainProModel.isDeleteStat();
            replyUser = mainProModel.getAutherInfoObj();
        }
        // No reply is built when the target comment is deleted.
        if (replyDelete) {
            return;
        }

        Bundle bundle = buildReplyBundle(new ReplyCommentDataBuilder()
                .setCommentPk(proModel.getPk())
                .setActionType(CommentEvent.isReplyFromCommentList)
                .setArticlePk(proModel.getArticlePk())
                .setReplyAuthor(replyUser)
                .setReplyFloorHost(!proModel.isClickSecondComment())
                .setReplyCommentPk(replyPk)
                .setReplyComeFrom("ReplyFromArticle"));
        replySubject.onNext(bundle);
    }

    @Override
    public void shareCommentDetailEvent(ArticleWriterProModel proModel, int position) {

    }

    @Override
    public void onClickDeleteCommentEvent(ArticleWriterProModel proModel, int position) {
        // Without a network the click is ignored and no message is shown.
        if (!NetworkUtils.isNetworkConnected(getApplication())) {
            return;
        }
        proModel.setArticlePk(articlePk);
        // The deleting flag and the re-posted state let the row show progress before the task
        // result arrives. handleDeleteResult clears the flag on the paths that remove or mark the
        // comment.
        proModel.setHasDeleting(true);
        CommentListState oldState = stateLiveData.getValue();
        if (oldState != null) {
            stateLiveData.postValue(oldState.copyWith(null, null, null, null, null));
        }

        String reqUrl = null;
        if (channelUrlModel != null) {
            reqUrl = channelUrlModel.getCommentDeleteUrl();
        }
        // The position travels with the task so the result, routed back as what 200, can find the
        // row again.
        DelCommentRunnable runnable = new DelCommentRunnable(getApplication(), proModel, blockPk, handler, position, false, reqUrl);
        taskExecutor.execute(new TaskKey("comment"), runnable);
    }

    @Override
    public void onClickInformCommentEvent(ArticleWriterProModel proModel, int position) {
        if (!NetworkUtils.isNetworkConnected(getApplication())) {
            ToastHelper.show(
                    R.string.deliciousNetworkNotice,
                    Gravity.BOTTOM,
                    getApplication()
            );
            return;
        }
        // Unlike delete, reports pass no request URL. The outcome comes back as what 100 with the
        // position.
        ReportRunnable reportRunnable = new ReportRunnable(getApplication(), proModel, blockPk, handler, position, false, null);
        taskExecutor.execute(new TaskKey("report"), reportRunnable);
    }

    @Override
    public void onClickShieldCommentEvent(ArticleWriterProModel proModel, int position) {
        CommentWriterFilter.openWriterProfile(getApplication(), proModel);
    }

    @Override
    public void onClickLoadNextEvent(ArticleWriterProModel proModel, int position) {

    }

    @Override
    public void onClickLikeCommentEvent(ArticleWriterProModel proModel, int position) {
        // Toggles the like locally and copies it onto other rows with the same pk. It then records
        // the like, and calls the server only when liking and the local record reports failure.
        CommentListState oldState = stateLiveData.getValue();
        if (oldState == null) {
            return;
        }
        boolean isLike = !proModel.isLiked();
        // The user's level weight is used both as the like amount and as the amount subtracted on
        // unlike.
        int like = KolUserHelper.getUserLevelFlag(getApplication());
        proModel.setLiked(isLike, like);
        List<ArticleWriterProModel> comments = oldState.getComments();
        String pk = proModel.getPk();
        if (!TextUtils.isEmpty(pk)) {
            // Scans at most the first 101 rows (i from 0 to 100) and skips the clicked row itself.
            // Any other row with the same pk gets the same like state. Example: with weight 1, a
            // duplicate row with likeNum 3 drops to 2 on unlike; with likeNum 0 it stays 0.
            for (int i = 0; i < comments.size() && i <= 100; i++) {
                if (i == position) {
                    continue;
                }
                ArticleWriterProModel tmp = oldState.getComments().get(i);
                if (!pk.equals(tmp.getPk())) {
                    continue;
                }
                tmp.setLiked(isLike, like);
                if (!isLike) {
                    tmp.setLikeNum(Math.max(tmp.getLikeNum() - like, 0));
                }
            }
            // The state is re-posted only for a non-empty pk. An empty pk still changes the
            // clicked model but emits nothing.
            stateLiveData.postValue(oldState.copyWith(null, null, null, null, null));
        }
        boolean saveSuccess = CommentUtils.like(getApplication(), isLike, pk);
        if (isLike) {
            if (!saveSuccess) {
                String reqUrl = channelUrlModel == null ? null : channelUrlModel.getComment_like_url();
                AddLikeRunnable runnable = new AddLikeRunnable(proModel, getApplication(), false, reqUrl);
                taskExecutor.execute(new TaskKey("comment"), runnable);
            }
        } else {
            // The clicked row's count drops only on unlike, after the duplicates are handled, and
            // never below zero.
            proModel.setLikeNum(Math.max(proModel.getLikeNum() - like, 0));
        }
    }

    @Override
    public void onClickCopyCommentEvent(String commentContent, String commentPk) {

    }

    @Override
    public void enterCommentDetailEvent(ArticleWriterProModel proModel, String from) {

    }

    @Override
    public void onShowDeleteCommentEvent(ArticleWriterProModel proModel, int position) {

    }

    @Override
    public void shareCommentGuidePopupEvent(View view) {

    }

    @Override
    public void onLongClickItemEvent(ArticleWriterProModel proModel, int position, String content, String commentPk, String authorPk) {

    }

    /**
     * Adds a reply created elsewhere to the list. Bundles with no model, no pk, or a different
     * article are ignored.
     */
    void handleNewReply(@NonNull Bundle bundle) {
        ArticleWriterProModel replyProModel = bundle.getParcelable("comment_model_args_key");
        String replyToPk = bundle.getString("args_reply_content_pk_key");
        if (replyProModel == null || TextUtils.isEmpty(replyProModel.getPk())) {
            return;
        }
        boolean isCurrentArticle = TextUtils.equals(replyProModel.getArticlePk(), getArticlePk());
        if (!isCurrentArticle) {
            return;
        }

        CommentListState oldState = stateLiveData.getValue();
        if (oldState == null) {
            return;
        }

        // Works on a copy of the list so the posted state holds a new list object. The models
        // inside are still shared with the old state.
        ArrayList<ArticleWriterProModel> comments = new ArrayList<>(oldState.getComments());

        boolean isReplyed = false;
        // Only the first comment whose pk matches the replied-to pk receives the reply. The reply
        // is appended after its existing children, and the comment's reply count rises by one.
        for (ArticleWriterProModel proModel : comments) {
            if (proModel == null) {
                continue;
            }
            if (!TextUtils.equals(proModel.getPk(), replyToPk)) {
                continue;
            }
            proModel.setReplyNum("" + (proModel.getReplyNum() + 1));
            List<ArticleWriterProModel> articleWriterProModels = proModel.getChildCommentList();
            if (articleWriterProModels == null) {
                articleWriterProModels = new ArrayList<>();
            }
            articleWriterProModels.add(replyProModel);
            proModel.setChildCommentList(articleWriterProModels);
            isReplyed = true;
            break;
        }
        // No parent comment found: the reply goes to the top of the list
        if (!isReplyed) {
            comments.add(0, replyProModel);
        }
        ShareCommentPopupWinowShareDB.getInstance(getApplication()).setCommentModelPK(replyProModel.getPk());
        // The total count rises by one whether the reply joined a thread or became a new top row,
        // for example 12 becomes 13. The new count is then broadcast.
        int cnt = oldState.getCommentCount() + 1;
        stateLiveData.postValue(oldState.copyWith(null, comments, null, null, cnt));
        postCommentCountEvent(cnt);
    }

    /**
     * Applies a deletion made elsewhere. The main key picks the thread and the sub key picks the
     * deleted comment; if either is empty, the method stops. An optional model in the bundle
     * refills the thread's shown replies.
     */
    void handleDeletedReply(@NonNull Bundle bundle) {
        String replyToPk = bundle.getString("args_article_main_key");
        String feedPk = bundle.getString("args_article_sub_key");
        ArticleWriterProModel replyProModel = bundle.getParcelable("comment_model_args_key");
        if (TextUtils.isEmpty(replyToPk) || TextUtils.isEmpty(feedPk)) {
            return;
        }

        CommentListState oldState = stateLiveData.getValue();
        if (oldState == null) {
            return;
        }
        ArrayList<ArticleWriterProModel> comments = new ArrayList<>(oldState.getComments());
        // The loop breaks right after any list removal, so the enhanced for never continues over a
        // changed list.
        for (ArticleWriterProModel proModel : comments) {
            if (proModel == null) {
                continue;
            }
            if (!TextUtils.equals(proModel.getPk(), replyToPk)) {
                continue;
            }

            List<ArticleWriterProModel> children = proModel.getChildCommentList();
            // When the deleted pk is the main comment itself, it is marked with stat "2" and
            // leaves the list when it has no replies.
            if (TextUtils.equals(proModel.getPk(), feedPk)) {
                proModel.setStat("2");
                if (children == null || children.isEmpty()) {
                    comments.remove(proModel);
                }
            } else if (children != null && !children.isEmpty()) {
                // The deleted reply is taken out. If fewer than three replies remain and the
                // bundle carries a model, that model is appended in its place. A parent already
                // marked deleted leaves the list once its last reply is gone. Example: children
                // [a,b,c], deleting b with model d gives [a,c,d].
                for (ArticleWriterProModel child : children) {
                    if (child == null) {
                        continue;
                    }
                    if (!TextUtils.equals(child.getPk(), feedPk)) {
                        continue;
                    }
                    children.remove(child);

                    if (replyProModel != null && children.size() < 3) {
                        children.add(replyProModel);
                    }

                    if (proModel.isDeleteStat() && children.isEmpty()) {
                        comments.remove(proModel);
                    }
                    break;
                }
                // The parent's reply count drops by one even when no child matched the sub key.
                proModel.setReplyNum("" + (proModel.getReplyNum() - 1));
            } else {
                // A matching comment with no replies is skipped, and the scan goes on to later
                // rows with the same pk.
                continue;
            }
            break;
        }
        stateLiveData.postValue(oldState.copyWith(null, comments, null, null, null));
    }

    /**
     * Acts only on a blacklisting that carries a user. It hands the current state's list and the
     * user's uid to CommentWriterFilter.removeWriter, then re-posts the state without replacing
     * the list.
     */
    void handleBlacklistEvent(SnsBlacklistEvent event) {
        if (!event.isBlacklisted() || event.getUser() == null) {
            return;
        }
        CommentListState oldState = stateLiveData.getValue();
        if (oldState == null) {
            return;
        }
        ArrayList<ArticleWriterProModel> comments = oldState.getComments();
        String blackPk = event.getUser().getUid();
        CommentWriterFilter.removeWriter(getApplication(), blackPk, comments);
        stateLiveData.postValue(oldState.copyWith(null, null, null, null, null));
    }

    /**
     * Builds the appended state on the computation scheduler and posts it from the main thread. A
     * failure posts a failed state that keeps the current list.
     */
    private void handleAppendResult(AppCommentProResult result) {
        disposables.add(io.reactivex.Single.<CommentListState>create(emitter -> buildAppendState(result, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::emitState, this::emitError));
    }

    /**
     * Works like append, except the result replaces the list and the new count is broadcast on
     * success. A failure clears the list.
     */
    private void handleRefreshResult(final AppCommentProResult result) {
        disposables.add(io.reactivex.Single.<CommentListState>create(emitter -> buildRefreshState(result, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::publishState, this::emitErrorAndFinish));
    }

    /**
     * Returns false when no state is set; otherwise it is true only while the status is LOADING.
     */
    public boolean isLoading() {
        CommentListState oldState = stateLiveData.getValue();
        if (oldState == null) {
            return false;
        }
        return oldState.getStatus() == CommentListState.LoadStatus.LOADING;
    }

    private void publishState(CommentListState state) throws Exception {
        stateLiveData.postValue(state);
        postCommentCountEvent(state.getCommentCount());
    }

    private void emitState(CommentListState state) throws Exception {
        stateLiveData.postValue(state);
    }

    private void emitError(Throwable error) throws Exception {
        stateLiveData.postValue(buildErrorState(false));
    }

    private void emitErrorAndFinish(Throwable error) throws Exception {
        stateLiveData.postValue(buildErrorState(true));
    }

    /**
     * A non-normal result becomes an error carrying the server message, which the subscriber turns
     * into a failed state. The count comes from the result, not from the list size.
     */
    private void buildRefreshState(AppCommentProResult result, SingleEmitter emitter) throws Exception {
        if (!AppBasicProResult.isNormal(result)) {
            emitter.onError(new Exception(result.getMsg()));
            return;
        }
        List<ArticleWriterProModel> comments = convertComments(result);
        int cnt = result.getCommentCountsNum();
        CommentListState state = new CommentListState(
                CommentListState.LoadStatus.SUCCESS,
                comments,
                true,
                null,
                cnt
        );
        emitter.onSuccess(state);
    }

    /**
     * Appends the converted page to a copy of the current list. The count is replaced by the
     * result's count, not added to it.
     */
    private void buildAppendState(AppCommentProResult result, SingleEmitter emitter) throws Exception {
        CommentListState oldState = stateLiveData.getValue();
        if (oldState == null) {
            emitter.onError(new Exception("Empty state"));
            return;
        }
        if (!AppBasicProResult.isNormal(result)) {
            emitter.onError(new Exception(result.getMsg()));
            return;
        }
        List<ArticleWriterProModel> comments = new ArrayList<>(oldState.getComments());
        comments.addAll(convertComments(result));
        int cnt = result.getCommentCountsNum();
        CommentListState state = new CommentListState(
                CommentListState.LoadStatus.SUCCESS,
                comments,
                false,
                null,
                cnt
        );
        emitter.onSuccess(state);
    }

    /**
     * Flattens the page: each comment block contributes its writer entries in order, each stamped
     * with the article pk and the block's next URL. Entries whose pk already appears in the
     * current state are dropped, but duplicates within one page are not checked. Example: current
     * pks [a,b] and page entries [b,c] give [c]. Like and objection marks are then applied from
     * local records.
     */
    private List<ArticleWriterProModel> convertComments(AppCommentProResult result) {
        ChannelUrlModel channelUrlModelNew = result.getChannelUrlModel();
        // Only the delete-feed URL is taken from the result's URL model, and only when both models
        // exist.
        if (channelUrlModel != null && channelUrlModelNew != null) {
            channelUrlModel.setDeleteFeedUrl(channelUrlModelNew.getDeleteFeedUrl());
        }
        List<ArticleCommentProModel> commentList = result.getCommentContents();
        // A missing or empty page returns an empty immutable list, so an append adds nothing.
        if (commentList == null || commentList.isEmpty()) {
            return Collections.emptyList();
        }

        int count = commentList.size();
        List<ArticleWriterProModel> resultList = new ArrayList<>();
        CommentListState oldState = stateLiveData.getValue();
        List<ArticleWriterProModel> origins = oldState != null ? oldState.getComments() : new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ArticleCommentProModel articleCommentProModel = commentList.get(i);
            List<ArticleWriterProModel> writerProModelList = articleCommentProModel.getCommentWriters();

            for (int j = 0; j < writerProModelList.size(); j++) {
                ArticleWriterProModel writerProModel = writerProModelList.get(j);
                writerProModel.setArticlePk(articlePk);
                writerProModel.setNextUrl(articleCommentProModel.getNextUrl());
                //必须判断评论是否已经评论过了
                boolean isExist = false;
                for (ArticleWriterProModel origin : origins) {
                    if (TextUtils.equals(origin.getPk(), writerProModel.getPk())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    resultList.add(writerProModel);
                }
            }
        }
        applyStatesToList(resultList);
        return resultList;
    }

    /**
     * The flag is true for refresh failures. The message depends on a network check made now, not
     * on the error that was raised.
     */
    private CommentListState buildErrorState(boolean flag) {
        String errorMsg;
        if (!NetworkUtils.isNetworkConnected(getApplication())) {
            errorMsg = getApplication().getResources().getString(R.string.deliciousNetworkNotice);
        } else {
            errorMsg = getApplication().getResources().getString(R.string.comment_refresh_fail);
        }

        CommentListState oldState = stateLiveData.getValue();
        if (oldState != null) {
            // A failed refresh replaces the comment list with an empty one; a failed append keeps
            // it. The count is kept from the old state, or is 0 when there is no state yet.
            return oldState.copyWith(
                    CommentListState.LoadStatus.FAILED,
                    flag ? Collections.<ArticleWriterProModel>emptyList() : null,
                    flag,
                    errorMsg,
                    null
            );
        } else {
            return new CommentListState(
                    CommentListState.LoadStatus.FAILED,
                    Collections.emptyList(),
                    flag,
                    errorMsg,
                    0
            );
        }
    }

    /**
     * Adds the shared fields to the caller's builder, creating a fresh one when null. The view
     * model's article pk overwrites any the caller set. The action type is stored as its string
     * value, and reply_flag carries the article pk.
     */
    private Bundle buildReplyBundle(ReplyCommentDataBuilder builder) {
        String replyUrl = channelUrlModel == null ? null : channelUrlModel.getComment_reply_url();
        if (builder == null) {
            builder = new ReplyCommentDataBuilder();
        }
        builder.setArticlePk(articlePk).setReplyUrl(replyUrl).setBlockPk(blockPk);
        Bundle data = builder.build();
        if (builder.getActionType() != null) {
            data.putString(OPEN_COMMENT_REPLY_TYPE_KEY, builder.getActionType().getValue());
        }
        data.putString("reply_flag", articlePk);
        return data;
    }

    /**
     * @return 1 if the top-level comment was removed from the list, 0 if it was only marked as deleted
     */
    private int removeCommentLocally(@Nullable List<ArticleWriterProModel> childCommentList, ArticleWriterProModel proModel, int position, String msg) {
        // A top-level comment with no replies is removed in place from the state's list at
        // position, and the result message is toasted. One with replies stays visible, marked with
        // stat "2", and does not lower the count.
        CommentListState oldState = stateLiveData.getValue();
        if (oldState == null) {
            return 0;
        }
        if (childCommentList == null || childCommentList.isEmpty()) {
            oldState.getComments().remove(position);
            proModel.setHasDeleting(false);
            ToastHelper.show(msg, Gravity.BOTTOM, getApplication());
            return 1;
        }
        proModel.setHasDeleting(false);
        proModel.setStat("2");
        return 0;
    }

    /**
     * @return 1 if a child comment with the given pk was removed, otherwise 0
     */
    private int removeChildCommentLocally(@Nullable List<ArticleWriterProModel> childCommentList, ArticleWriterProModel proModel, String msg, String commentPk) {
        // Searches the parent's replies for the pk. On a match it lowers the reply count, removes
        // the reply and returns at once, so the loop never continues over the changed list. No
        // match means no toast and no count change.
        if (childCommentList != null && !childCommentList.isEmpty()) {
            for (ArticleWriterProModel child : childCommentList) {
                if (!TextUtils.equals(commentPk, child.getPk())) {
                    continue;
                }
                proModel.setReplyNum("" + (proModel.getReplyNum() - 1));
                childCommentList.remove(child);
                child.setHasDeleting(false);
                ToastHelper.show(msg, Gravity.BOTTOM, getApplication());
                return 1;
            }
        }
        return 0;
    }

    /**
     * Handles the result of a delete task (what 200). If the row index sent with the task no
     * longer maps to a row, nothing changes. The comment pk in the result decides between the
     * top-level path and the reply path.
     */
    private void handleDeleteResult(int position, Bundle data) {
        CommentListState oldState = stateLiveData.getValue();
        if (oldState == null) {
            return;
        }
        if (data == null) {
            return;
        }
        String commentPk = data.getString("commentPk");
        String msg = data.getString("result_msg");
        ArticleWriterProModel proModel = CollectionsKt.getOrNull(oldState.getComments(), position);
        if (proModel == null) {
            return;
        }
        List<ArticleWriterProModel> childCommentList = proModel.getChildCommentList();

        int remove;
        //判断是否是删的一级评论
        if (TextUtils.equals(commentPk, proModel.getPk())) {
            remove = removeCommentLocally(childCommentList, proModel, position, msg);
        } else {
            remove = removeChildCommentLocally(childCommentList, proModel, msg, commentPk);
        }
        // Example: with count 5, deleting a childless top-level comment or a reply gives 4, while
        // deleting a top-level comment with replies keeps 5. The count never goes below 0.
        int cnt = Math.max(0, oldState.getCommentCount() - remove);
        stateLiveData.postValue(oldState.copyWith(null, null, null, null, cnt));
        postCommentCountEvent(cnt);
    }

    /**
     * Broadcasts the count with the pager index and article pk on the default EventBus. It is
     * called after refresh, a new reply and a delete.
     */
    private void postCommentCountEvent(int commentCount) {
        ArticleCommentGetEvent event = new ArticleCommentGetEvent(commentCount, pagerIndex, articlePk);
        de.greenrobot.event.EventBus.getDefault().post(event);
    }


    public String getArticlePk() {
        return articlePk;
    }

    public io.reactivex.subjects.Subject<Bundle> getReplyStream() {
        return replySubject;
    }

    public LiveData<CommentListState> getState() {
        return stateLiveData;
    }

    /**
     * An empty list returns early and null items are skipped; every other item gets its marks from
     * the local records.
     */
    public void applyStatesToList(List<ArticleWriterProModel> list) {
        if (list.isEmpty()) {
            return;
        }
        for (ArticleWriterProModel item : list) {
            if (item == null) {
                continue;
            }
            applyLikeAndObjectState(getApplication(), item);
        }
    }

    /**
     * An item is marked liked when its pk is in the local liked record and objected when its pk is
     * in the objected record. The same is applied one level down to its replies. Both records are
     * read again for each item.
     */
    private void applyLikeAndObjectState(@NonNull Context context, @NonNull ArticleWriterProModel item) {
        List<String> comment_pks = CommentUtils.getAllCommentLikedRecorder(context);
        List<String> oppose_comment_pks = CommentObjectUtils.getAllCommentObjectedRecorder(context);
        item.setLiked(comment_pks.contains(item.getPk()), KolUserHelper.getUserLevelFlag(context));
        item.setObjected(oppose_comment_pks.contains(item.getPk()));
        List<ArticleWriterProModel> childList = item.getChildCommentList();
        if (childList == null || childList.isEmpty()) {
            return;
        }
        for (ArticleWriterProModel child : childList) {
            if (child == null) {
                continue;
            }
            child.setLiked(comment_pks.contains(child.getPk()), KolUserHelper.getUserLevelFlag(context));
            child.setObjected(oppose_comment_pks.contains(child.getPk()));
        }
    }
}
