/*
 * Drives image and comment behaviour for one article content view. Image bundles from loaders are
 * parsed by ArticleImageExtrasBuilder and checked against the view's article pk. The view's JS
 * controller then turns them into JavaScript strings, which execJs runs in the view's WebView.
 * Comment results arrive as Messages and update the view's comment list, the adapter's footer
 * flags and the comment state view. GIF bundles marked for big-image loading are cached by image
 * index so prompt requests from the page can replay them, and close empties that cache. Scroll and
 * page-change hooks stop GIF playback in neighbouring pages and past the visible area.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentNoticeTipsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentStateView;
import com.zalrito.SYLATO_Phone.view.life.CanScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * One controller per BaseArticleContentView; the constructor is package-private, so instances come
 * from code in this package.
 */
public class ArticleContentViewController {
    @NonNull
    private final BaseArticleContentView mArticleContentView;

    //动态渲染相关数据构造器
    @NonNull
    private final ArticleImageExtrasBuilder mImageExtrasBuilder;
    /**
     * Separate parser used only by hasImageData, so checking a cached bundle never writes into the
     * fields that mImageExtrasBuilder holds for the progress and template handlers.
     */
    @NonNull
    private final ArticleImageExtrasBuilder mCacheImageDateBuilder;

    /**
     * Original image bundles keyed by image index. initImage fills it only for GIFs loaded as big
     * images, hasImageData reads it and close empties it.
     */
    @NonNull
    private final SparseArray<Bundle> mImageDatas;

    /**
     * Only stored and returned here, for outside callers; nothing in this class reads it.
     */
    private boolean isClickJumpComment;
    /**
     * Starts true so the first scroll past the threshold in checkStopGifForDsp stops GIFs once; it
     * is set back to true when the scroll returns within range.
     */
    private boolean isNeedStopGifForDsp = true;

    ArticleContentViewController(@NonNull BaseArticleContentView articleContentView) {
        this.mArticleContentView = articleContentView;
        this.mImageExtrasBuilder = new ArticleImageExtrasBuilder();
        this.mCacheImageDateBuilder = new ArticleImageExtrasBuilder();
        this.mImageDatas = new SparseArray<>();
    }

    /**
     * 处理自定义动态模板gif进度更新
     */
    void updateDownloadImageProgress(Bundle extras) {
        // Progress updates are dropped while the view scrolls, so no JS runs for them.
        if (mArticleContentView.isScrolling()) {
            return;
        }
        // parse returns early on a null bundle, leaving whatever values were parsed last in the
        // shared builder.
        mImageExtrasBuilder.parse(extras);
        int index = mImageExtrasBuilder.getIndex();
        int downloadProgress = mImageExtrasBuilder.getDownloadProgress();
        String articlePk = mImageExtrasBuilder.getArticlePk();
        // Both checks must pass: the pk must match this view's article and also the activity's
        // current page, so preloaded neighbour pages ignore the update.
        if (!isCurrentArticle(articlePk) || !isCurrentArticleVisible(articlePk)) {
            //如果当前文章不是在显示状态则不做任何处理
            return;
        }
        ArticleContentJSController jsController = mArticleContentView.getJsController();
        int useScreenHeight = mArticleContentView.getWebUseScreenHeight();
        int scrollY = mArticleContentView.getWebViewScrollY();
        // The scroll offset is converted from px to dp before it goes into the script; the screen
        // height is passed unchanged.
        String getUpdateGifProgressJS = jsController.getUpdateGifProgressJS(index, downloadProgress, BitmapUtils.pxToDp(mArticleContentView.getContext(), scrollY), useScreenHeight);
        execJs(getUpdateGifProgressJS);
    }

    /**
     * 处理自定义动态模板,支持动态模板
     */
    void initDynamicTemplateCover(Bundle extras) {
        mImageExtrasBuilder.parse(extras);
        int index = mImageExtrasBuilder.getIndex();
        String url = mImageExtrasBuilder.getUrl();
        List<ArticleMediaModel> tplMedias = mArticleContentView.getTplMedias();

        // The bounds check guards tplMedias.get below; with 3 template medias, index 3 fails index
        // < size and no script runs.
        boolean isValid = mArticleContentView.isNeedLoadTplImage()
                && !TextUtils.isEmpty(url)
                && tplMedias != null
                && !tplMedias.isEmpty()
                && (index >= 0 && index < tplMedias.size());
        if (isValid) {
            ArticleContentJSController jsController = mArticleContentView.getJsController();
            ArticleMediaModel articleMediaModel = tplMedias.get(index);
            // The url is set on the model held in the view's list, so the list keeps the new url
            // after the insert.
            articleMediaModel.setUrl(url);
            execJs(jsController.getInsertDynamitTempletImage(articleMediaModel));
        }
    }

    /**
     * Every script in this class goes through the view's JS controller and runs against the view's
     * current WebView.
     */
    private void execJs(String js) {
        mArticleContentView.getJsController().exceJS(mArticleContentView.getWebView(), js);
    }

    /**
     * A null or empty pk never counts as the current article.
     */
    private boolean isCurrentArticle(String articlePk) {
        return !TextUtils.isEmpty(articlePk)
                && articlePk.equals(mArticleContentView.getArticlePK());
    }

    /**
     * Returns false when the context is not a BaseArticleContentActivity or it has no current
     * page; otherwise pages are compared by pk, not by view identity.
     */
    private boolean isCurrentArticleVisible(String articlePk) {
        Context context = mArticleContentView.getContext();
        boolean isValidType = context instanceof BaseArticleContentActivity;
        if (!isValidType) {
            return false;
        }
        BaseArticleContentActivity articleContentActivity = (BaseArticleContentActivity) context;
        ArticleContentView curContentView = articleContentActivity.getCurContentView();
        if (curContentView == null) {
            return false;
        }
        String curArticlePk = curContentView.getArticlePK();
        return !TextUtils.isEmpty(curArticlePk) && curArticlePk.equals(articlePk);
    }

    /**
     * True only when a cached bundle exists, its stored index equals the requested one and it has
     * a non-empty gif url; in that case the image is inserted again through initImage as a side
     * effect.
     */
    boolean hasImageData(int imageIndex) {
        Bundle bundle = mImageDatas.get(imageIndex);
        if (bundle == null) {
            return false;
        }
        mCacheImageDateBuilder.parse(bundle);
        int index = mCacheImageDateBuilder.getIndex();
        String gifUrl = mCacheImageDateBuilder.getGifUrl();
        if (imageIndex == index && !TextUtils.isEmpty(gifUrl)) {
            initImage(bundle);
            return true;
        }
        return false;
    }

    /**
     * Uses its own builder rather than the shared fields, so a replay from hasImageData does not
     * disturb them.
     */
    void initImage(Bundle extras) {
        ArticleImageExtrasBuilder extrasBuilder = new ArticleImageExtrasBuilder();
        extrasBuilder.parse(extras);
        int index = extrasBuilder.getIndex();
        String url = extrasBuilder.getUrl();
        String articlePk = extrasBuilder.getArticlePk();
        String gifUrl = extrasBuilder.getGifUrl();
        boolean isMinUrl = extrasBuilder.isMinUrl();
        boolean isGif = extrasBuilder.isGif();
        boolean isLoadBigImage = extrasBuilder.isLoadBigImage();
        // Only GIFs loaded as big images are cached; a replayed bundle is put back under the same
        // key.
        if (isGif && isLoadBigImage) {
            mImageDatas.put(extrasBuilder.getIndex(), extras);
        }
        // The current image index is set before the pk check, so it changes even for a bundle from
        // another article.
        mArticleContentView.setCurrentShowImageIndex(index);
        if (!isCurrentArticle(articlePk)) {
            return;
        }
        insertImage(index, url, articlePk, gifUrl, isMinUrl, isGif, isLoadBigImage);
    }

    private void insertImage(int index, String url, String articlePk, String gifUrl, boolean isMinUrl, boolean isGif, boolean isLoadBigImage) {
        //加载图片时,如果文章pk不一致,则直接返回
        if (!articlePk.equals(mArticleContentView.getArticlePK())) {
            return;
        }
        jsImage(index, url, gifUrl, isMinUrl, isGif, isLoadBigImage);
    }

    private void jsImage(int index, String url, String gifUrl, boolean isMinUrl, boolean isGif, boolean isLoadBigImage) {
        ArticleContentJSController js = mArticleContentView.getJsController();
        int scrollY = mArticleContentView.getWebViewScrollY();
        int webUseScreenHeight = mArticleContentView.getWebUseScreenHeight();
        Context context = mArticleContentView.getContext();
        // The scroll offset goes in as dp, the screen height as is, along with the context.
        String imgJs = js.getInsertImgJS(index, url, gifUrl, isMinUrl, isGif, BitmapUtils.pxToDp(context, scrollY), webUseScreenHeight, isLoadBigImage, context);
        execJs(imgJs);
    }

    /**
     * Handles the first page of comments. isFailed stays true unless the result is a valid
     * AppCommentProResult and addCommentByResult reports success. A non-normal result skips the
     * count, the hot icon and the notice tips, but is still passed to addCommentByResult.
     */
    void initCommentResult(Message msg) {
        mArticleContentView.setCommentNexLoading(false);
        boolean isValid = msg.obj != null && msg.obj instanceof AppCommentProResult;
        boolean isFailed = true;
        ArticleCommentNoticeTipsModel noticeTips = null;
        if (isValid) {
            //展示评论信息
            AppCommentProResult result = (AppCommentProResult) msg.obj;
            if (AppBasicProResult.isNormal(result)) {
                mArticleContentView.insertCommentCount(result.getCommentCountsNum());
                // With comments disabled, the method returns after updating the count, leaving the
                // list and the state view untouched.
                if (mArticleContentView.isDisableComment()) {
                    return;
                }
                if (result.isHotStat()) {
                    mArticleContentView.mContentHeaderView.showHotIcon();
                }
                noticeTips = result.getNoticeTips();
            }
            //添加评论数据失败则视为加载失败
            isFailed = !mArticleContentView.addCommentByResult(0, result, false);
        }
        // When the last loaded item has no next url there are no more pages, so it gets the end
        // footer and the adapter shows the bottom.
        boolean isEmptyComment = isArticleCommentDataEmpty();
        if (!isEmptyComment) {
            List<ArticleWriterProModel> commentDatas = mArticleContentView.getCommentDatas();
            ArticleCommentAdapter commentAdapter = mArticleContentView.getCommentAdapter();
            ArticleWriterProModel articleWriterProModel = commentDatas.get(commentDatas.size() - 1);
            if (TextUtils.isEmpty(articleWriterProModel.getNextUrl())) {
                articleWriterProModel.setHasFooter(true);
                commentAdapter.isShowBottom = true;
            }
            commentAdapter.notifyDataSetChanged();
        }
        mArticleContentView.showToastToUser(isEmptyComment, noticeTips);
        ArticleCommentStateView commentStateView = mArticleContentView.getCommentStateView();
        // An empty list shows isEmpty if loading failed and isNoComment if it succeeded; a
        // non-empty list shows isLoaded even when isFailed is true.
        if (isEmptyComment) {
            ArticleCommentStateView.LoadState loadState;
            if (isFailed) {
                loadState = ArticleCommentStateView.LoadState.isEmpty;
            } else {
                loadState = ArticleCommentStateView.LoadState.isNoComment;
            }
            commentStateView.setLoadState(loadState);
        } else {
            commentStateView.setLoadState(ArticleCommentStateView.LoadState.isLoaded);
        }
    }

    private boolean isArticleCommentDataEmpty() {
        ArrayList<ArticleWriterProModel> data = mArticleContentView.getCommentDatas();
        return data == null || data.isEmpty();
    }

    /**
     * A valid but non-normal result only clears the loading flag; anything that is not an
     * AppCommentProResult goes to the failure path.
     */
    void handleNextCommentResult(Message msg) {
        mArticleContentView.setCommentNexLoading(false);
        boolean isValid = msg.obj != null && msg.obj instanceof AppCommentProResult;
        if (isValid) {
            //加载下一页数据
            AppCommentProResult result = (AppCommentProResult) msg.obj;
            if (AppBasicProResult.isNormal(result)) {
                //正常结果，显示正常
                showNextCommentSuccess(result);
            }
        } else {
            //加载下一页数据失败
            handleLoadNextCommentFaile(msg);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void showNextCommentSuccess(AppCommentProResult result) {
        ArticleCommentAdapter commentAdapter = mArticleContentView.getCommentAdapter();
        ArrayList<ArticleWriterProModel> commentDatas = mArticleContentView.getCommentDatas();
        int count = commentAdapter.getCount();
        //最后一个 showFooterLoading 肯定是针对 下一页评论的
        ArticleWriterProModel itemWriterProModel = commentAdapter.getItem(count - 1);
        if (itemWriterProModel != null) {
            itemWriterProModel.setShowFooterLoading(false);
        }
        if (AppBasicProResult.isNormal(result) && itemWriterProModel != null) {
            itemWriterProModel.setHasFooter(false);
            //判断下评论信息是否为空
            if (!result.isEmpty()) {
                //把评论数据添加到原数据集合中
                mArticleContentView.addCommentByResult(count - 1, result, true);
                //设置评论UI显示逻辑
                if (!isArticleCommentDataEmpty()) {
                    ArticleWriterProModel writerMealModel = commentDatas.get(commentDatas.size() - 1);
                    if (TextUtils.isEmpty(writerMealModel.getNextUrl())) {
                        writerMealModel.setHasFooter(true);
                        commentAdapter.isShowBottom = true;
                    }
                    ArrayList<ArticleCommentProModel> commentContents = result.getCommentContents();
                    if (commentContents == null || commentContents.isEmpty()) {
                        writerMealModel.setHasFooter(true);
                        commentAdapter.isShowBottom = true;
                    }
                }
                commentAdapter.notifyDataSetChanged();
            } else {
                //评论数据为空，显示footer已经全部加载完毕
                itemWriterProModel.setHasFooter(true);
                commentAdapter.isShowBottom = true;
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void handleLoadNextCommentFaile(Message msg) {
        ArticleCommentAdapter commentAdapter = mArticleContentView.getCommentAdapter();
        ArrayList<ArticleWriterProModel> commentDatas = mArticleContentView.getCommentDatas();
        boolean isCurrentContentView = false;
        if (msg.getData() != null) {
            Bundle bundle = msg.getData();
            String articleKey = bundle.getString("articlePk");
            String articlePK = mArticleContentView.getArticlePK();
            isCurrentContentView = (TextUtils.equals(articlePK, articleKey));
        }
        if (isCurrentContentView) {
            //如果是当前view更新错误提示
            DialogUtils.showToastResId(R.string.article_network_error, Gravity.BOTTOM, mArticleContentView.getContext());
            int count = commentAdapter.getCount();
            ArticleWriterProModel itemWriterProModel = commentAdapter.getItem(count - 1);
            if (itemWriterProModel != null) {
                itemWriterProModel.setHasFooter(true);
            }
            commentAdapter.isShowBottom = true;
        }
        if (!isArticleCommentDataEmpty()) {
            //那么肯定有数据
            commentDatas.get(commentDatas.size() - 1).setShowFooterLoading(false);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * msg.arg1 is the adapter position of the reported comment. The item is marked as informed
     * only on a normal result, but the result's message is shown either way, and the adapter is
     * refreshed even for an invalid message.
     */
    void reportComment(Message msg) {
        ArticleCommentAdapter commentAdapter = mArticleContentView.getCommentAdapter();
        //标记举报结果
        boolean isValid = msg.obj != null && msg.obj instanceof AppCommentProResult;
        if (isValid) {
            AppCommentProResult result = (AppCommentProResult) msg.obj;
            int index = msg.arg1;
            ArticleWriterProModel itemWriterProModel = commentAdapter.getItem(index);
            if (AppBasicProResult.isNormal(result) && itemWriterProModel != null) {
                itemWriterProModel.setInformed(true);
            }
            mArticleContentView.showCommentTip(mArticleContentView.getContext(), result.getMsg());
        }
        commentAdapter.notifyDataSetChanged();
    }

    public void showCommentTip(Message msg) {
        if (msg != null && msg.obj != null) {
            // Any object is shown through String.valueOf, so non-string payloads appear as their
            // toString text.
            mArticleContentView.showCommentTip(mArticleContentView.getContext(), String.valueOf(msg.obj));
        }
    }

    @SuppressWarnings("ConstantConditions")
    void deleteComment(Message msg) {
        ArticleCommentAdapter commentAdapter = mArticleContentView.getCommentAdapter();
        // 删除评论
        int index = msg.arg1;
        Bundle bundle = (Bundle) msg.obj;
        String commentPk = bundle.getString("commentPk");
        String msg_info = bundle.getString("result_msg");
        ArticleWriterProModel itemWriterProModel = commentAdapter.getItem(index);
        if (itemWriterProModel == null) {
            return;
        }
        List<ArticleWriterProModel> childCommentList = itemWriterProModel.getChildCommentList();
        if (TextUtils.equals(commentPk, itemWriterProModel.getPk())) {
            deleteLandlordComment(childCommentList, itemWriterProModel, index, msg_info);
        } else {
            deleteReplayComment(childCommentList, itemWriterProModel, msg_info, commentPk);
        }

        commentAdapter.notifyDataSetChanged();
    }

    /**
     * With no replies, the item is removed from the adapter, the count drops by one and the state
     * view switches to isEmpty if the list is now empty. With replies, the item stays in the list
     * and only its stat is set to "2".
     */
    private void deleteLandlordComment(@Nullable List<ArticleWriterProModel> childEventModels, ArticleWriterProModel itemWriterProModel, int index, String message) {
        ArticleCommentAdapter commentAdapter = mArticleContentView.getCommentAdapter();
        if (childEventModels == null || childEventModels.isEmpty()) {
            //如果没有子评论，直接删除
            commentAdapter.removeItem(index);
            itemWriterProModel.setHasDeleting(false);
            //删除一条评论
            mArticleContentView.showCommentTip(mArticleContentView.getContext(), message);
            mArticleContentView.insertCommentCount(mArticleContentView.commentCount - 1);
            if (isArticleCommentDataEmpty()) {
                mArticleContentView.getCommentStateView().setLoadState(ArticleCommentStateView.LoadState.isEmpty);
            }
        } else { //如果有子评论，则逻辑删除
            mArticleContentView.showCommentTip(mArticleContentView.getContext(), message);
            itemWriterProModel.setHasDeleting(false);
            itemWriterProModel.setStat("2");
        }
    }

    /**
     * Removes the first reply whose pk matches and lowers the parent's reply count by one, stored
     * back as text (5 becomes "4"). The loop stops right after changing the list it is iterating
     * over. Nothing happens when no reply matches.
     */
    private void deleteReplayComment(@Nullable List<ArticleWriterProModel> childEventModels, ArticleWriterProModel itemWriterProModel, String message, String childCommentPk) {
        if (childEventModels == null || childEventModels.isEmpty()) {
            return;
        }
        //子评论，删除子评论中的子项
        for (ArticleWriterProModel childItemWriterProModel : childEventModels) {
            if (TextUtils.equals(childCommentPk, childItemWriterProModel.getPk())) {//删除子评论成功
                itemWriterProModel.setReplyNum((itemWriterProModel.getReplyNum() - 1) + "");//回复数量-1
                childEventModels.remove(childItemWriterProModel);//删除此评论
                childItemWriterProModel.setHasDeleting(false);
                //删除一条评论
                mArticleContentView.showCommentTip(mArticleContentView.getContext(), message);
                mArticleContentView.insertCommentCount(mArticleContentView.commentCount - 1);
                break;
            }
        }
    }

    boolean isArticleClosed() {
        return mArticleContentView.isClosed();
    }

    /**
     * On a page change: reloads images at the current scroll when dynamic loading is on, tells
     * this page it became visible, then stops GIFs on the two neighbouring pages.
     */
    public void handleArticleChangeImageDisplay(int currentItem, CanScrollViewPager viewPager) {
        if (mArticleContentView.isNeedDynamicLoadImage()) {
            mArticleContentView.jsImageLoad(mArticleContentView.getWebViewScrollY(), false);
        }
        sendArticleChangedEvent(true);
        stopArticleGifImage(currentItem, viewPager);
    }

    /**
     * isVisibleChanged is true for the page being shown and false when doStopGifAction notifies a
     * neighbour.
     */
    public void sendArticleChangedEvent(boolean isVisibleChanged) {
        ArticleContentJSController jsController = mArticleContentView.getJsController();
        String articleChangedJS = jsController.getArticleChangedJS(isVisibleChanged,
                mArticleContentView.isWeb3(),
                mArticleContentView.getWebViewScrollY());
        execJs(articleChangedJS);
    }

    /**
     * Neighbours sit at currentItem - 1 and + 1; for currentItem 0 the -1 call returns at once and
     * only page 1 is handled.
     */
    public static void stopArticleGifImage(int currentItem, CanScrollViewPager viewPager) {
        doStopGifAction(currentItem - 1, viewPager);
        doStopGifAction(currentItem + 1, viewPager);
    }

    /**
     * Finds the neighbouring page by a view id equal to its pager position; ids that are missing
     * or belong to other view types are ignored.
     */
    private static void doStopGifAction(int articTag, CanScrollViewPager viewPager) {
        if (articTag < 0 || viewPager == null) {
            return;
        }
        View childContentView = viewPager.findViewById(articTag);
        if (!(childContentView instanceof ArticleContentView)) {
            return;
        }
        ArticleContentView articleContentView = (ArticleContentView) childContentView;
        ArticleContentViewController articleContentViewControl = articleContentView.getContentViewControl();
        if (articleContentViewControl != null) {
            articleContentViewControl.sendArticleChangedEvent(false);
        }
        articleContentView.removeGuideCallback();
    }

    /**
     * The threshold is 98% of the web view height: at 1000 px, any scroll beyond 980 in either
     * direction stops all GIFs once, and stopping stays latched until the scroll is back at or
     * below 980.
     */
    void checkStopGifForDsp(int scrollY, @NonNull ArticleContentPageWebView pageWebView) {
        //停止动图的播放
        float abs = Math.abs(scrollY);
        if (abs > (float) (pageWebView.getHeight() * 0.98)) {
            if (isNeedStopGifForDsp) {
                isNeedStopGifForDsp = false;
                stopAllGifImage();
            }
            return;
        }
        isNeedStopGifForDsp = true;
    }

    private void stopAllGifImage() {
        ArticleContentJSController jsController = mArticleContentView.getJsController();
        String stopAllGifJs = jsController.getStopAllGifJS(true, false);
        execJs(stopAllGifJs);
    }

    /**
     * Only the image cache is cleared; the builders and flags keep their values.
     */
    void close() {
        mImageDatas.clear();
    }

    public void setClickJumpComment(boolean clickJumpComment) {
        isClickJumpComment = clickJumpComment;
    }

    public boolean isClickJumpComment() {
        return isClickJumpComment;
    }

    /**
     * Has an empty body; calling it changes nothing.
     */
    void changeCommentBarStatus() {
    }

    private void jsStopOtherGif() {
        ArticleContentJSController js = mArticleContentView.getJsController();
        Context context = mArticleContentView.getContext();
        int webViewScrollY = mArticleContentView.getWebViewScrollY();
        int webUseScreenHeight = mArticleContentView.getWebUseScreenHeight();
        // The scroll offset is converted to dp, matching the other image scripts.
        String stopGifJS = js.getStopOtherGifJS(BitmapUtils.pxToDp(context, webViewScrollY), webUseScreenHeight);
        execJs(stopGifJS);
    }

    /**
     * Skipped for web3 pages, negative scroll offsets and views without dynamic image loading.
     * Other GIFs are stopped before images load at the current offset.
     */
    public void handleScrollImageDisplay() {
        if (mArticleContentView.isWeb3()) {
            return;
        }
        int scrollY = mArticleContentView.getWebViewScrollY();
        boolean isNeedDynamicLoadImage = mArticleContentView.isNeedDynamicLoadImage();
        if (scrollY < 0 || !isNeedDynamicLoadImage) {
            return;
        }
        //停止其他动图
        jsStopOtherGif();
        //加载图片相关
        mArticleContentView.jsImageLoad(scrollY, false);
    }

    /**
     * Handles prompts raised by the page. A message starting with "initTempletError" resets the
     * content flags, stops the WebView, clears its history and restarts the page; nothing happens
     * if the WebView is null. A "load_media" message carries "index&flag" in defaultValue. For
     * "3&1", index is 3, the flag "1" triggers a network check with a toast when offline, and then
     * image 3 is replayed from the cache or requested through loadSingleImage(3, true).
     */
    void handleWebViewJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (!TextUtils.isEmpty(message) && message.startsWith("initTempletError")) {
            //动态模板失败后重新加载文章
            mArticleContentView.isDynamicTemplateNormal = false;
            mArticleContentView.isShownContent = false;
            mArticleContentView.isLoadFinish = false;
            WebView webView = mArticleContentView.getWebView();
            if (webView != null) {
                webView.stopLoading();
                webView.clearHistory();
                mArticleContentView.startPage();
            }
        } else if ("load_media".equals(message) && !TextUtils.isEmpty(defaultValue)) {
            // 解析index
            try {
                String[] split = defaultValue.split("&");
                // Fewer than two parts means the value is ignored.
                if (split.length < 2) {
                    return;
                }
                int index = Integer.parseInt(split[0]);
                if ("1".equals(split[1])) {
                    if (!NetworkUtils.isNetworkConnected(mArticleContentView.getContext())) {
                        DialogUtils.showToastResId(R.string.article_network_error, Gravity.BOTTOM, mArticleContentView.getContext());//无网络时显示网络错误
                    }

                }
                if (index >= 0 && !hasImageData(index)) {
                    mArticleContentView.loadSingleImage(index, true);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes both offsets straight to the view, which does the scrolling.
     */
    void videoQuitFullScreenScrollToPreY(int preY, int videoCurrentY) {
        mArticleContentView.videoQuitFullScreenScrollToY(preY, videoCurrentY);
    }
}
