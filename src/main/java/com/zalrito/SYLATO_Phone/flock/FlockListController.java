/*
 * Routes taps on the flock list's cards to the matching action: opening the card or its shared
 * link, the picture viewer, the author page, expanding text, up/down votes and the block-or-delete
 * dialog. bindData stores the page context and installs the adapter's click listeners, so it must
 * run before taps are handled. setItems supplies the item list that the handlers index by adapter
 * position. A vote queues a FlockVoteRunnable on ThreadPoolManager, moves the card in the adapter,
 * swaps the same neighbours in items, then saves the item's direction in FlockPreferences under
 * its pk. Blocking another author removes the card from both the adapter and items at the same
 * index.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleVideoInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AuthorInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemStatInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PostFlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentUtils;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallManager;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallModel;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanModerateActivity;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.sylato.support.imerssive.WindowLayoutUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import de.greenrobot.event.EventBus;

/**
 * Flock 列表的点击、投票与屏蔽处理
 */
public class FlockListController {
    /**
     * Article helper: it receives the item list in setItems, gets the first chance to open a
     * tapped card, and is reset before other content is opened.
     */
    private FlockArticleHelper listener;

    /**
     * Shared with the caller, because setItems keeps the passed reference. The vote handlers swap
     * entries and blockAuthor removes them in place, so positions stay aligned with the adapter's
     * data.
     */
    private ArrayList<FlockItemModel> items = new ArrayList<>();

    @NonNull
    private final FlockAdapter adapter;
    @NonNull
    private final Activity activity;
    @Nullable
    private FlockPlayGifHelper imageClickListener;
    /**
     * Item动画的备份
     */
    private RecyclerView.ItemAnimator savedItemAnimator;
    /**
     * 是否是媒体身份
     */
    private boolean mediaFlock;
    /**
     * 群说明对象
     */
    private FlockIntroInfoModel introInfo;
    /**
     * 主题
     */
    private TopicModel topicModel;
    /**
     * Used as the channel for page-view stats, as the app id of vote requests and as the channel
     * of block requests.
     */
    private String channelPk;
    /**
     * Vote endpoint; FlockVoteRunnable sends nothing when it is empty.
     */
    private String requestUrl;
    private String discussionId;
    /**
     * Created lazily by logStat and dropped by clearStats; click reports need it to be non-null.
     */
    private FlockStatTracker statTracker;
    private String flockAppId;
    /**
     * At most one confirmation dialog is kept; showBlackDialog dismisses an open one before
     * showing a new one.
     */
    private AlertDialog dialog;
    /**
     * Quintic ease-out: f(t) = (t - 1)^5 + 1, so f(0) = 0, f(0.5) = 0.96875 and f(1) = 1. It
     * covers most of the distance early and slows at the end.
     */
    private static final Interpolator quintDecelerateInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t = t - 1.0F;
            return t * t * t * t * t + 1.0F;
        }
    };

    /**
     * Same quintic ease-out curve, used when expanding a card's text scrolls the list smoothly.
     */
    private static final Interpolator smoothScrollInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t = t - 1.0F;
            return t * t * t * t * t + 1.0F;
        }
    };

    FlockListController(@NonNull Activity activity, @NonNull FlockAdapter adapter) {
        super();
        this.activity = activity;
        this.adapter = adapter;
    }

    /**
     * The listener only receives the list if it is already set at this point; a listener set
     * afterwards gets nothing until setItems is called again.
     */
    void setItems(@NonNull ArrayList<FlockItemModel> items) {
        this.items = items;
        if (listener != null) {
            listener.setFlockItems(items);
        }
    }

    void setListener(FlockArticleHelper listener) {
        this.listener = listener;
    }

    void setImageClickListener(@Nullable FlockPlayGifHelper imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * mediaFlock is true only when introInfo is non-null and reports media; it turns off all
     * reordering after votes. Calling this again replaces both click listeners.
     */
    public void bindData(FlockIntroInfoModel introInfo, TopicModel topicModel, String channelPk, String requestUrl, String discussionId, String flockAppId) {
        this.mediaFlock = introInfo != null && introInfo.isMedia();
        this.introInfo = introInfo;
        this.topicModel = topicModel;
        this.channelPk = channelPk;
        this.requestUrl = requestUrl;
        this.discussionId = discussionId;
        this.flockAppId = flockAppId;
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onCardClick(position, view);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Picture taps are tried first for every child view. A non-picture view gives
                // index -1 there, so it falls through to the id switch.
                if (onNinePicClick(position, view)) {
                    return;
                }
                // Restores the animator that onTextExpandClick removed, so later changes animate
                // again.
                if (savedItemAnimator != null && FlockListController.this.adapter.getRecyclerView() != null) {
                    FlockListController.this.adapter.getRecyclerView().setItemAnimator(savedItemAnimator);
                }

                switch (view.getId()) {
                    case R.id.flock_item_author_area_name:
                    case R.id.flock_item_author_logo_area:
                        onHeadClick(position);
                        break;
                    case R.id.flock_item_author_area_more: {
                        onMoreClick(position);
                        break;
                    }
                    case R.id.flock_item_up_btn: {
                        onUpClick(position);
                        break;
                    }
                    case R.id.flock_item_down_btn: {
                        onDownClick(position);
                        break;
                    }
                    case R.id.flock_item_link_article_area: {
                        onLinkClick(position, view);
                        break;
                    }
                    case R.id.flock_text_expand_btn:
                        onTextExpandClick(position, view);
                        break;
                }
            }
        });
    }


    /**
     * Maps the tapped picture view's slot to an index in the media list; -1 means no valid index.
     * With exactly four pictures, slots 3 and 4 map to 2 and 3, so slot 4 opens the fourth picture
     * and slot 2 is left as is. Any other count returns the slot unchanged.
     */
    private static int adjustPicIndex(int index, int totalPicCount) {
        if (totalPicCount < 0 || index < 0) {    // to avoid crash
            return -1;
        }
        // 四张图时，clickViewIndex 为 3 或 4 对应的图片序号要减一
        if (totalPicCount == 4 && (index == 3 || index == 4)) {
            return index - 1;
        }
        return index;
    }

    /**
     * Returns true only when it started the picture viewer, which tells the caller the tap is
     * handled. Empty lists, missing media and unmatched views return false.
     */
    private boolean onNinePicClick(int position, @NonNull View view) {
        if (items.isEmpty() || position >= items.size() || position < 0) {
            return false;
        }
        FlockItemModel flockItemModel = items.get(position);
        if (flockItemModel == null) {
            return false;
        }
        ArrayList<ArticleMediaModel> apiMedias = flockItemModel.getMedias();
        if (apiMedias == null || apiMedias.isEmpty()) {
            return false;
        }

        int viewId = view.getId();
        int totalPicCount = apiMedias.size();
        // Slot of the tapped view within FlockItemHolder.NINE_PIC_IDS, or -1 if it is not one of
        // them.
        int clickViewIndex = Arrays.asList(FlockItemHolder.NINE_PIC_IDS).indexOf(viewId);
        // flock_item_mid_pic is outside that array. It is treated as the first slot of a
        // one-picture layout, so the four-picture remapping never applies to it.
        if (clickViewIndex == -1 && viewId == R.id.flock_item_mid_pic) {
            clickViewIndex = 0;
            totalPicCount = 1;
        }

        int picIndexInApiMedias = adjustPicIndex(clickViewIndex, totalPicCount);
        DebugLogger2.log("onItemNinePicClick clickViewIndex: " + clickViewIndex + " position: " + position + " picIndexInApiMedias: " + picIndexInApiMedias);

        // Bounds check against the real media count. For example, slot 5 with four medias stays 5
        // and is rejected.
        if (picIndexInApiMedias >= apiMedias.size() || picIndexInApiMedias <= -1) {
            return false;
        }

        FlockPlayGifHelper helper = imageClickListener;
        if (helper != null) {
            helper.initPlayGifHelper(adapter, position);
        }

        ArrayList<ArticleMediaModel> mediaModels = apiMedias;
        Intent intent = PhotoScanModerateActivity.createIntent(activity, ArticleContentUtils.buildMediaScanData(mediaModels), picIndexInApiMedias);
        // Opens the viewer at the chosen picture for a result with request code 12.
        activity.startActivityForResult(intent, 12);
        return true;
    }

    /**
     * Toggles a card between expanded and collapsed text. The card's offset is measured before the
     * toggle. When its top is hidden under the toolbar and status bar, the list is scrolled so the
     * card starts just below them. The model is then flipped and written back to the adapter.
     */
    private void onTextExpandClick(int position, @NonNull View view) {
        FlockItemUIModel flockItemUIModel = adapter.getItem(position);
        if (flockItemUIModel == null) {
            return;
        }
        boolean expand = flockItemUIModel.isExpanded();
        if (expand) {
            AnalyticsManager.getInstance().trackEvent(activity, "ZhaduiListRetractClick", "");
        } else {
            AnalyticsManager.getInstance().trackEvent(activity, "ZhaduiListOpenClick", "");
        }
        // Adapter positions exclude header views while layout positions include them, so the
        // header count is added.
        int factPosition = position + adapter.getHeaderLayoutCount();
        RecyclerView recyclerView = adapter.getRecyclerView();
        int offsetY = computeScrollOffset(recyclerView, factPosition);
        DebugLogger2.log("onItemTextExpandClick position: " + position + " \nfactPosition: " + factPosition + " \nflockItemUIModel: " + flockItemUIModel.getContent() +
                " \noffsetY: " + offsetY);

        // With optionT and a SimpleItemAnimator, change animations are enabled. Otherwise the
        // animator is removed so the rebind is drawn without animation, and it is kept in
        // savedItemAnimator for restoring.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator && AppConstants.optionT) {
            SimpleItemAnimator animator = (SimpleItemAnimator) itemAnimator;
            animator.setSupportsChangeAnimations(true);
        } else {
            recyclerView.setItemAnimator(null);
            savedItemAnimator = itemAnimator;
        }
        // A negative offset means the card's top sits above the bars. Example: top 80 px, toolbar
        // 144 px and status bar 72 px give -136, so the list scrolls. Collapsing, or any case with
        // optionT, jumps there at once; expanding without optionT smooth-scrolls by -136 px.
        if (offsetY < 0) {
            if (AppConstants.optionT) {
                scrollToPositionImmediately(recyclerView, factPosition);
            } else if (expand) {
                scrollToPositionImmediately(recyclerView, factPosition);
            } else {
                recyclerView.smoothScrollBy(0, offsetY, smoothScrollInterpolator);
            }
        }

        // expand held the old state, so the model is flipped here and setData rebinds that row.
        flockItemUIModel.setExpanded(!expand);
        adapter.setData(position, flockItemUIModel);
    }

    /**
     * Jumps so the item's top lands exactly toolbar height plus status bar height below the list's
     * top. It does nothing unless the layout manager is a LinearLayoutManager.
     */
    private void scrollToPositionImmediately(@NonNull RecyclerView recyclerView, int factPosition) {
        int titleBarHeight = recyclerView.getResources().getDimensionPixelOffset(R.dimen.flock_header_toolbar_height);
        int statusBarHeight = WindowLayoutUtils.getStatusBarHeight(recyclerView.getContext());
        RecyclerView.LayoutManager layoutManager1 = recyclerView.getLayoutManager();
        if (layoutManager1 instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager1;
            DebugLogger2.log("---------> accurateScrollImmediately scrollToProperPosition \n" +
                    "factPosition: " + factPosition + " \n" +
                    "-(titleBarHeight + statusBarHeight): " + (-(titleBarHeight + statusBarHeight)));
            linearLayoutManager.scrollToPositionWithOffset(factPosition, titleBarHeight + statusBarHeight);
        }
    }

    /**
     * Distance in pixels from the target item's top to the bottom of the toolbar and status bar,
     * negative when the item is partly hidden above them. Returns 0 when there is no RecyclerView,
     * no LinearLayoutManager or no laid-out view for the item, which makes the caller skip
     * scrolling.
     */
    private int computeScrollOffset(@Nullable RecyclerView recyclerView, int scrollToFactPosition) {
        if (recyclerView == null) {
            return 0;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return 0;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        View targetChildView = linearLayoutManager.findViewByPosition(scrollToFactPosition);
        int firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();
        Context context = recyclerView.getContext();
        if (targetChildView != null && context != null) {
            int titleBarHeight = recyclerView.getResources().getDimensionPixelOffset(R.dimen.flock_header_toolbar_height);
            int statusBarHeight = WindowLayoutUtils.getStatusBarHeight(context);
            int offsetY = targetChildView.getTop() - titleBarHeight - statusBarHeight;
            DebugLogger2.log("---------> accurateScrollImmediately position: " + scrollToFactPosition +
                    " offsetY: " + offsetY +
                    " \ntargetChildView.getTop(): " + targetChildView.getTop() +
                    " \ntargetChildView.getHeight(): " + targetChildView.getHeight() +
                    " \nfirstVisiblePos: " + firstVisiblePos);
            return offsetY;
        }
        return 0;
    }

    /**
     * Opens a tapped card. The stat event is logged first, which also creates statTracker, so
     * click reports below depend only on the item having stat info. Ads whose video hides the
     * detail button, and posts that are not normal, stop early. For cards with open info it adds
     * flock context to posts and marks the card read. It then tries, in order, the article helper,
     * a DSP ad open and finally RecommendItemRouter.
     */
    private void onCardClick(int position, @NonNull View view) {
        logStat("ZhaduiCardClick");
        if (items.isEmpty() || position >= items.size() || position < 0) {
            return;
        }
        FlockItemModel flockItemModel = items.get(position);
        if (flockItemModel == null) {
            return;
        }

        ArticleVideoInfoModel videoInfoModel = flockItemModel.getVideoInfo();
        if (flockItemModel.isAD() && videoInfoModel != null && !videoInfoModel.isShowDetailBtn()) {
            return;
        }

        // Posted before the post-status check, so taps on non-normal posts still post it; ads
        // stopped above do not.
        EventBus.getDefault().post(new FlockMarker());

        if ("post".equals(flockItemModel.getDataType()) && !flockItemModel.isNormal()) {
            return;
        }

        FlockItemStatInfoModel statInfoModel = flockItemModel.getStatInfoModel();
        if (statInfoModel != null && statTracker != null) {
            statTracker.reportClick(statInfoModel);
        }
        RecommendItemModel linkOpenInfo = flockItemModel.getItemOpenInfo();
        // Detaches the card's video view from FlockVideoManager before another screen opens.
        FlockVideoView videoPlayer = view.findViewById(R.id.flock_item_video);
        if (videoPlayer != null) {
            FlockVideoManager.detachVideoView(videoPlayer.getPlayVideoView());
        }
        if (linkOpenInfo != null) {
            // Posts carry the flock app id, the item pk, this list position and the topic. They
            // are flagged as having video when the card has video info.
            if (linkOpenInfo.isPost() && linkOpenInfo.getGroupPostModel() != null) {
                GroupPostModel groupPostModel = linkOpenInfo.getGroupPostModel();
                if (flockItemModel.getVideoInfo() != null) {
                    groupPostModel.setHasVideo(true);
                }
                PostFlockInfoModel postFlockInfoModel = new PostFlockInfoModel();
                postFlockInfoModel.setFlockAppId(flockAppId);
                postFlockInfoModel.setFlockItemPk(flockItemModel.getPk());
                postFlockInfoModel.setFlockListPosition(position);
                groupPostModel.setPostFlockInfoModel(postFlockInfoModel);
                groupPostModel.setTopicModel(topicModel);
            }

            // Read state is recorded in three places: ReadStateRecoder, FlockPreferences and the
            // adapter's row.
            ReadStateRecoder.getInstance().setPkList(flockItemModel.getPk());
            FlockPreferences.create(activity).markRead(flockItemModel.getPk());
            adapter.markItemRead(position, flockItemModel.getPk());
            linkOpenInfo.setChannelPkOfPvStat(this.channelPk);

            ArticleModel article = linkOpenInfo.getArticle();
            // Articles get the flock id only when introInfo is set.
            if (linkOpenInfo.isArticle() && article != null && introInfo != null) {
                article.setFlockId(flockAppId);
            }

            FlockArticleHelper articleHelper = listener;
            // When the helper opens the article, nothing else runs; otherwise the helper is reset
            // before the other openers are tried.
            final boolean opened = articleHelper != null && articleHelper.openArticle(linkOpenInfo, position, activity);
            if (opened) {
                return;
            }

            if (listener != null) {
                listener.reset();
            }

            // A DSP ad that opens consumes the tap. Only when it does not is the item dispatched
            // through RecommendItemRouter with the flock list key.
            if (DspInstallManager.getInstance().openAd(activity, DspInstallModel.newBuilder(linkOpenInfo).build())) {
                return;
            }
            RecommendItemRouter.dispatchItemWithStats(linkOpenInfo, activity, null, OpenBlockType.OpenDefault, FlockFragment.flockListKey, "");
        }
    }

    /**
     * Handles the shared-link area. Cards that are not share links are treated as a plain card
     * tap. Share links open getLinkOpenInfo instead of the card's own open info, after the same
     * read marking.
     */
    private void onLinkClick(int position, @NonNull View view) {
        if (items.isEmpty() || position >= items.size()) {
            return;
        }
        EventBus.getDefault().post(new FlockMarker());
        FlockItemModel flockItemModel = items.get(position);
        if (flockItemModel == null) {
            return;
        }
        if (!flockItemModel.isShareLink()) {
            onCardClick(position, view);
            return;
        }

        if ("post".equals(flockItemModel.getDataType()) && !flockItemModel.isNormal()) {
            return;
        }

        FlockArticleHelper articleHelper = listener;
        if (articleHelper != null) {
            articleHelper.reset();
        }

        RecommendItemModel linkOpenInfo = flockItemModel.getLinkOpenInfo();
        if (linkOpenInfo != null) {
            ReadStateRecoder.getInstance().setPkList(flockItemModel.getPk());
            FlockPreferences.create(activity).markRead(flockItemModel.getPk());
            adapter.markItemRead(position, flockItemModel.getPk());
            RecommendItemRouter.dispatchItemWithStats(linkOpenInfo, activity, null, OpenBlockType.OpenDefault, FlockFragment.flockListKey, "");
        }
    }

    /**
     * Blocking needs a signed-in user; otherwise the login screen opens with request code 1911.
     */
    private void onMoreClick(int position) {
        logStat("ZhaduiCardMoreClick");
        if (!FlockUtils.isLoggedIn(activity)) {
            FlockUtils.openLogin(activity, 1911);
            return;
        }
        showBlackDialog(position);
    }

    /**
     * Resets the article helper, then opens the author's page from getAuthorOpenInfo when it is
     * present; no read state is changed.
     */
    private void onHeadClick(int position) {
        logStat("ZhaduiCardHeadClick");
        if (items.isEmpty()) {
            return;
        }
        FlockItemModel flockItemModel = items.get(position);
        if (flockItemModel == null) {
            return;
        }

        FlockArticleHelper articleHelper = listener;
        if (articleHelper != null) {
            articleHelper.reset();
        }

        RecommendItemModel headLinkInfo = flockItemModel.getAuthorOpenInfo();
        if (headLinkInfo != null) {
            RecommendItemRouter.openItem(headLinkInfo, (Context) activity, (ChannelUrlModel) null);
        }
    }

    /**
     * Handles a down vote or its cancel. FlockPreferences stores, per item pk, 0 for no vote, 1
     * for up and 2 for down. A saved 2 makes this tap a cancel that saves 0; any other value sets
     * 2. A new down moves the card one place down (swap with position + 1), and a cancel moves it
     * back up (swap with position - 1). The card stays in place if it is sticky, the neighbour on
     * that side is sticky or an ad, the flock is media, or the card is at the list edge.
     */
    private void onDownClick(int position) {
        if (items.isEmpty()) {
            return;
        }
        logStat("ZhaduiCardDownClick");
        FlockItemModel flockItemModel = items.get(position);
        boolean reverseFlockEnable = true;
        int flockDirection = FlockPreferences.create(activity).getInt(flockItemModel.getPk());
        // Example: a saved 2 at position 3 makes haveAgreed true, so item 2 is checked; if it is
        // sticky or an ad, the card stays put.
        boolean haveAgreed = 2 == flockDirection;
        if (haveAgreed) {
            FlockItemModel model = position - 1 >= 0 && position - 1 < items.size() ? items.get(position - 1) : null;
            if (model != null && (model.isSticky() || model.isAD())) {
                reverseFlockEnable = false;
            }
        } else {
            FlockItemModel model = position + 1 < items.size() ? items.get(position + 1) : null;
            if (model != null && (model.isSticky() || model.isAD())) {
                reverseFlockEnable = false;
            }
        }

        // The request is queued first. applyVote then returns true when the user is not signed in
        // or the list is empty, which skips the swap and the saved direction.
        submitAgreeVote(position, false, haveAgreed);
        if (applyVote(position, false, haveAgreed, reverseFlockEnable && !flockItemModel.isSticky())) {
            return;
        }
        // No swap at the top for a cancel (it would move up) or at the bottom for a new down (it
        // would move down), matching the edges applyVote refuses.
        boolean needFlock = !(position == 0 && haveAgreed || position == items.size() - 1 && !haveAgreed);
        if (needFlock && !mediaFlock && !flockItemModel.isSticky() && reverseFlockEnable) {
            if (haveAgreed) {
                Collections.swap(items, position, position - 1);
            } else {
                Collections.swap(items, position, position + 1);
            }
        }
        int newDirection = haveAgreed ? 0 : 2;
        FlockPreferences.create(activity).saveInt(flockItemModel.getPk(), newDirection);
    }

    /**
     * Up vote or its cancel, the mirror of onDownClick: a saved 1 makes this a cancel that saves 0
     * and moves the card down, and any other value saves 1 and moves it up. Example: an up at
     * position 3 with no vote and a plain item 2 moves the adapter row, swaps items 3 and 2, and
     * saves 1.
     */
    private void onUpClick(int position) {
        logStat("ZhaduiCardUpClick");
        if (items.isEmpty() || position >= items.size()) {
            return;
        }
        FlockItemModel flockItemModel = items.get(position);
        int flockDirection = FlockPreferences.create(activity).getInt(flockItemModel.getPk());
        boolean haveAgreed = 1 == flockDirection;
        boolean reverseFlockEnable = true;
        if (haveAgreed) {
            FlockItemModel model = position + 1 < items.size() ? items.get(position + 1) : null;
            if (model != null && (model.isSticky() || model.isAD())) {
                reverseFlockEnable = false;
            }
        } else {
            if (position - 1 >= 0) {
                if (position - 1 < items.size()) {
                    FlockItemModel model = items.get(position - 1);
                    if (model.isSticky() || model.isAD()) {
                        reverseFlockEnable = false;
                    }
                }
            }
        }

        submitAgreeVote(position, true, haveAgreed);
        if (applyVote(position, true, haveAgreed, reverseFlockEnable && !flockItemModel.isSticky())) {
            return;
        }
        // No swap at the top for a new up or at the bottom for a cancelled up, since both would
        // move the card out of the list.
        boolean needFlock = !(position == 0 && !haveAgreed || position == (items.size() - 1) && haveAgreed);
        if (needFlock && !mediaFlock && !flockItemModel.isSticky() && reverseFlockEnable) {
            if (haveAgreed) {
                Collections.swap(items, position, position + 1);
            } else {
                Collections.swap(items, position, position - 1);
            }
        }
        int newDirection;
        if (haveAgreed) {
            newDirection = 0;
        } else {
            newDirection = 1;
        }
        FlockPreferences.create(activity).saveInt(flockItemModel.getPk(), newDirection);
    }

    /**
     * Applies a vote to the view. It returns true when the caller must stop: either the user is
     * not signed in (the login screen opens with request code 1911) or the list is empty.
     * Otherwise it either moves the row in the adapter or only redraws it, and returns false.
     */
    private boolean applyVote(int position, boolean up, boolean cancelVote, boolean reverseFlock) {
        if (FlockUtils.isLoggedIn(activity)) {
            if (items.isEmpty()) {
                return true;
            }
            // The row moves only when reversing is allowed, the flock is not media, and the move
            // stays inside the list. Upward moves (new up, cancelled down) are refused at index 0,
            // and downward moves (cancelled up, new down) at the last index. Example at index 0: a
            // cancelled up is allowed, a new up is not.
            if ((reverseFlock && (position != 0 || (up || !cancelVote) && (!up || cancelVote)) && (position != items.size() - 1 || (!up || !cancelVote) && (up || cancelVote))) && !mediaFlock) {
                int temp = position;
                // For a cancel, the index passed is the neighbour the card moves toward: position
                // + 1 for a cancelled up, position - 1 for a cancelled down. A new vote passes the
                // card's own position.
                if (cancelVote) {
                    if (up) {
                        temp = position + 1;
                    } else {
                        temp = position - 1;
                    }
                }
                adapter.moveItem(temp, up);
            } else {
                // When the row stays, only its vote state is redrawn, at the header-adjusted
                // position.
                int realPosition = position + adapter.getHeaderLayoutCount();
                adapter.notifyItemChanged(realPosition);
            }
        } else {
            FlockUtils.openLogin(activity, 1911);
            return true;
        }
        return false;
    }

    /**
     * Queues the vote request on ThreadPoolManager. groupId is the post's group id when the card
     * opens a post, and empty otherwise. channelPk is passed as the request's app id and
     * requestUrl as its endpoint.
     */
    private void submitAgreeVote(int position, boolean vote, boolean cancelVote) {
        if (items.isEmpty() || position < 0 || position >= items.size()) {
            return;
        }
        FlockItemModel flockItemModel = items.get(position);
        if (flockItemModel == null) {
            return;
        }
        RecommendItemModel linkOpenInfo = flockItemModel.getItemOpenInfo();
        String groupId = "";
        if (linkOpenInfo != null && linkOpenInfo.isPost() && linkOpenInfo.getGroupPostModel() != null) {
            groupId = linkOpenInfo.getGroupPostModel().getGroupId();
        }
        FlockVoteRunnable flockVoteRunnable = new FlockVoteRunnable(activity, flockItemModel.getPk(), groupId, this.channelPk, this.requestUrl, vote, cancelVote);
        ThreadPoolManager.getInstance().postTask(flockVoteRunnable);
    }

    /**
     * Ensures statTracker exists, then records the event through the static
     * FlockStatTracker.trackEvent.
     */
    private void logStat(String eventId) {
        if (statTracker == null) {
            statTracker = new FlockStatTracker(activity);
        }
        FlockStatTracker.trackEvent(activity, eventId, "");
    }

    /**
     * Queues a block request for the card's author and drops the card. The name comes from
     * getPullBlackName, and the user id is only sent for posts. The row is removed from the
     * adapter and from items at the same index so both stay aligned.
     */
    private void blockAuthor(int position, @NonNull FlockItemModel flockItemModel) {
        AuthorInfoModel authorInfoModel = flockItemModel.getAuthorInfoModel();
        String userPk = "";
        String userName = "";
        boolean isPost = false;
        if ("post".equals(flockItemModel.getDataType())) {
            isPost = true;
        }
        if (authorInfoModel != null) {
            userName = authorInfoModel.getPullBlackName();
            if (isPost && authorInfoModel.getUid() != null) {
                userPk = authorInfoModel.getUid();
            }
        }
        PullBlackTask pullBlackTask = new PullBlackTask(activity, channelPk, discussionId, userName, userPk, flockItemModel.getDataType());
        ThreadPoolManager.getInstance().postTask(pullBlackTask);
        adapter.remove(position);
        items.remove(position);
    }

    /**
     * Confirms blocking, or deletion when the card is the user's own. The message starts as the
     * default text, is replaced by the intro's shield text for the card's data type, and is
     * replaced again by the delete text for own cards.
     */
    private void showBlackDialog(final int position) {
        if (items.isEmpty() || position < 0 || position > (items.size() - 1)) {
            return;
        }
        final FlockItemModel flockItemModel = items.get(position);
        if (flockItemModel == null) {
            return;
        }
        String dialogMessage = activity.getString(R.string.flock_pull_black_dialog_message);
        if (introInfo != null) {
            if ("post".equals(flockItemModel.getDataType()) && !TextUtils.isEmpty(introInfo.getShieldUserTxt())) {
                dialogMessage = introInfo.getShieldUserTxt();
            } else if ("article".equals(flockItemModel.getDataType()) && !TextUtils.isEmpty(introInfo.getShieldMediaTxt())) {
                dialogMessage = introInfo.getShieldMediaTxt();
            }
        }

        // 如果是自己就显示删除
        String articleAuthorUid = "";
        AuthorInfoModel authorInfoModel = flockItemModel.getAuthorInfoModel();
        if (authorInfoModel != null && authorInfoModel.getUid() != null) {
            articleAuthorUid = authorInfoModel.getUid();
        }
        // Falls back to the shown user when no signed-in SNS user is stored.
        SnsUserModel snsUserModel = SnsUserStore.getSnsUser(activity);
        if (snsUserModel == null) {
            snsUserModel = SnsUserStore.getShowSnsUser(activity);
        }
        final boolean isSelf = snsUserModel != null && articleAuthorUid.equals(snsUserModel.getUid());
        if (isSelf) {
            dialogMessage = activity.getString(R.string.flock_dialog_delete_message);
        }

        // Only one dialog at a time: an open one is closed before the next is built.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so only the two buttons close it; cancel does nothing.
        builder.setCancelable(false);
        builder.setMessage(dialogMessage);
        builder.setNegativeButton(R.string.flock_quit_dialog_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        });
        builder.setPositiveButton(R.string.flock_pull_black_dialog_sure_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logStat("ZhaduiCardMoreShieldClick");
                if (isSelf) {
                    // Own cards are not blocked here; instead a FlockPostItem event with the
                    // position, post info and pk is posted. The position was captured when the
                    // dialog was built.
                    EventBus.getDefault().post(new FlockPostItem(position, flockItemModel.getPostInfoModel(), flockItemModel.getPk()));
                } else {
                    blockAuthor(position, flockItemModel);
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Closes any showing dialog and forgets it.
     */
    void dismissDialog() {
        AlertDialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        this.dialog = null;
    }

    /**
     * The next logStat creates a fresh tracker.
     */
    public void clearStats() {
        this.statTracker = null;
    }
}
