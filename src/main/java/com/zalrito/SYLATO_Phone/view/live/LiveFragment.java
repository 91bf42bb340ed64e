/*
 * Hosts one live broadcast screen. startLoading runs the init and user-info loaders, and the init
 * result either goes to bindLiveData or shows the ended state. bindLiveData sets up either the
 * vertical player through VerticalLivePresenter or the regular LiveContentView. After that, a
 * repeating timer restarts the refresh loader, whose detail results reach the content view through
 * LiveStatHandler messages, while an optional emoji loader feeds emoji lists to whichever view is
 * active. The fragment arguments bundle is shared state: bindLiveData writes the detail and emoji
 * URLs into it, and startLoader passes it to every loader it creates or restarts. Activity
 * results, EventBus events and the share menu send comments, subscriptions and shares to the
 * presenter or the content view depending on verticalLive, which is set only once data is bound.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ActiveHolder;
import com.zalrito.SYLATO_Phone.event.ArticleProShareEvent;
import com.zalrito.SYLATO_Phone.event.LoadingHolder;
import com.zalrito.SYLATO_Phone.event.NameEvent;
import com.zalrito.SYLATO_Phone.event.ReloadEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleLiveModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CustomShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveDetailInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VideoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppLiveEmojiUpdateResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.TimedTaskScheduler;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.live.vertical.LiveImmersiveHelper;
import com.zalrito.SYLATO_Phone.view.live.vertical.VerticalLivePlayerView;
import com.zalrito.SYLATO_Phone.view.live.vertical.VerticalLivePresenter;
import com.zalrito.SYLATO_Phone.view.share.ShareBindingHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareDispatcher;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;
import com.zalrito.SYLATO_Phone.view.share.builder.TransmissionWeiboBuilder;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneBindingController;
import com.sylato.support.swipeback.SwipeBackUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LiveFragment extends BaseFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Object> {

    public static String articleLiveModelKey = "key_articlelivemodel";
    /**
     * Written by bindLiveData before the refresh timer starts; showLiveDetail reads it back to
     * pass the detail URL to bindLiveDetail.
     */
    public static String liveDetailInfoApiKey = "key_live_detail_info_api";
    /**
     * Set only when the emoji config names a non-empty API, just before the emoji loader starts.
     */
    public static String emojiUrlApiKey = "key_emoji_url_api";


    private GlobalLoadingView globalLoadingView;
    public LiveContentView liveContentView;
    private ArticleLiveModel articleLiveModel;
    /**
     * Guards bindLiveData so the views, timer and emoji loader are set up once; it turns true only
     * at the end of a complete bind.
     */
    private boolean initialized = false;
    /**
     * Created on the first bind and cancelled in onDestroy; each tick restarts the refresh loader.
     */
    private TimedTaskScheduler refreshTimer;
    /**
     * Taken from ActiveHolder events and cleared in onResume; while true, onPause leaves the video
     * playing and the end of a LoadingHolder event does not resume it.
     */
    private boolean hidden;
    /**
     * Result data from the comment screen, held across the login and phone-binding checks so
     * showReplayComment can still read its comment text later; cleared in onDestroy.
     */
    private Intent replayIntent;
    private PhoneBindingController snsGuide;
    /**
     * Changed only through setFullScreen; when true, the back button posts a FullScreenEvent
     * instead of finishing the activity.
     */
    private boolean fullScreen;
    private ImageView titleBackView;
    private ShareDispatcher shareHelper;
    private LiveStatHandler statHandler;
    /**
     * Copied from the model in bindLiveData; null until then.
     */
    private String statUrl;
    private VerticalLivePresenter verticalPresenter;
    /**
     * Chosen in bindLiveData from the video's isVertical flag; until then every branch takes the
     * LiveContentView path.
     */
    private boolean verticalLive = false;

    /**
     * Always gives the fragment a non-null arguments bundle, which bindLiveData writes URLs into
     * and which every loader receives.
     */
    public static LiveFragment newInstance(Bundle arguments) {
        LiveFragment f = new LiveFragment();
        if (arguments == null) {
            arguments = new Bundle();
        }
        f.setArguments(arguments);
        return f;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10103) {
            SwipeBackUtils.onShareResult(getActivity());
        }
        if(requestCode == 18){
            // For a vertical live the presenter's subscribe helper takes the result with false;
            // otherwise the content view repeats the subscribe request.
            if (verticalLive && verticalPresenter != null) {
                if (verticalPresenter.getSubscribeHelper() != null) {
                    verticalPresenter.getSubscribeHelper().changeSubscribeState(false);
                }
            } else {
                liveContentView.requestSubscribe();
            }
            return;
        }
        if (requestCode == 19) {
            if (!AppSettings.getInstance(getContext()).hasLoginUid()) {
                return;
            }
            liveContentView.onAdClick();
            return;
        }
        if (requestCode == 1 && liveContentView != null) {
            switch (resultCode) {
                case 2:
                    liveContentView.onCommentDismissed();
                    break;
                case 3:

                    if (data == null) {
                        return;
                    }
                    // The intent is kept before the login and binding checks, so a later NameEvent
                    // can still send the same comment.
                    replayIntent = data;
                    if (!AppSettings.getInstance(context).hasLoginUid()) {
                        DialogUtils.showToastResId(R.string.live_need_login, Gravity.BOTTOM, getActivity());
                        return;
                    }
                    if (PhoneBindingController.needsPhoneBinding(getContext())) {
                        // The binding flow is tagged with the string LiveFragment, which the
                        // NameEvent handler compares with this class's simple name before sending
                        // the held comment.
                        snsGuide.startPhoneBinding(getContext(), null, null, "LiveFragment");
                        return;
                    }
                    showReplayComment();

                default:
                    break;
            }
            return;
        }
    }

    /**
     * Resumes a comment held back for phone binding; the name check matches the tag passed to
     * startPhoneBinding in onActivityResult.
     */
    public void onEventMainThread(NameEvent event) {
        if (event == null) {
            return;
        }
        if (LiveFragment.class.getSimpleName().equals(event.name)) {
            showReplayComment();
        }
    }

    /**
     * Reads the comment text from the replay_comment_tag extra of the held intent and sends it
     * through the presenter for vertical lives or the content view otherwise; does nothing while
     * no intent is held.
     */
    private void showReplayComment() {
        if (verticalLive) {
            if (replayIntent == null) {
                return;
            }
            String content = replayIntent.getStringExtra("replay_comment_tag");
            verticalPresenter.sendComment(content);
        } else {
            if (replayIntent == null || liveContentView == null) {
                return;
            }

            liveContentView.onCommentSend(replayIntent.getStringExtra("replay_comment_tag"));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance and referencing it only weakly, so queued stat messages
        // do not keep a destroyed fragment alive.
        statHandler = new LiveStatHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_fragment_layout, container, false);
        liveContentView = view.findViewById(R.id.live_main_content_view);
        Lifecycle lifecycle = getViewLifecycleOwner().getLifecycle();
        // The presenter follows the view lifecycle rather than the fragment's, so it is tied to
        // this particular view's creation and destruction.
        verticalPresenter = VerticalLivePresenter.create((VerticalLivePlayerView) view.findViewById(R.id.vertical_live_container), lifecycle, this);

        if (getContext() != null) {
            LiveImmersiveHelper.setImmersiveStatusBar(getContext(), Color.WHITE);
        }
        titleBackView = view.findViewById(R.id.live_title_back);
        titleBackView.setOnClickListener(this);
        // Both share buttons open the same menu; the user's choice comes back as an
        // ArticleProShareEvent.
        view.findViewById(R.id.live_comment_share_button).setOnClickListener(this::onCommentShareClick);
        view.findViewById(R.id.live_bottom_share_content).setOnClickListener(this::onBottomShareClick);


        globalLoadingView = view.findViewById(R.id.live_global_loading);
        globalLoadingView.setRetryButtonOnClickListener(this::onRetryClick);
        // Loading starts as soon as the view is built; results arrive in onLoadFinished.
        startLoading();

        snsGuide = new PhoneBindingController();
        return view;

    }

    private void onCommentShareClick(View v) {
        showShareMenu();
    }

    private void onBottomShareClick(View v) {
        showShareMenu();
    }

    /**
     * Before the model arrives, retry reloads from scratch; afterwards it only retries binding,
     * which returns at once if the first bind already finished.
     */
    private void onRetryClick(View v) {
        if (articleLiveModel == null) {
            startLoading();
        } else {
            bindLiveData();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void setLoopEnabled(boolean enabled) {
        if (liveContentView == null) {
            return;
        }
        liveContentView.setLoopShow(enabled);
    }

    @Override
    public void onResume() {
        super.onResume();
        hidden = false;
        // EventBus throws when a subscriber is registered twice, so registration is checked first;
        // onPause undoes it, keeping the content view subscribed only while resumed.
        if (liveContentView != null && !EventBus.getDefault().isRegistered(liveContentView)) {
            EventBus.getDefault().register(liveContentView);
        }
        // Looping turns on whenever a content view exists and off again in onPause.
        setLoopEnabled(liveContentView != null);
        if (liveContentView != null) {
            liveContentView.requestSubscribeStatus();
            liveContentView.resumeVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (liveContentView != null && EventBus.getDefault().isRegistered(liveContentView)) {
            EventBus.getDefault().unregister(liveContentView);
        }
        if (liveContentView != null) {
            liveContentView.updateAutoPlay();
        }
        // When an ActiveHolder event has set hidden, the video is left as it is.
        if (liveContentView != null && !hidden) {
            liveContentView.pauseVideo();
        }

        setLoopEnabled(false);
    }

    @MainThread
    private void startLoader(LiveLoader.LoadMode mode) {
        if (getActivity() == null) {
            return;
        }
        Loader<?> loader = getLoaderManager().getLoader(mode.code);
        if (loader == null) {
            getLoaderManager().initLoader(mode.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(mode.code, getArguments(), this);
        }
    }


    private void startLoading() {
        // Offline, the net-error view is shown and no loader starts; its retry button comes back
        // here. Otherwise the init and user-info loaders start together as separate loaders.
        if (!NetworkUtils.isNetworkConnected(context)) {
            globalLoadingView.showNetError();
            return;
        }
        globalLoadingView.showLoading();
        startLoader(LiveLoader.LoadMode.isInitLoader);

        startLoader(LiveLoader.LoadMode.isLoadUserInfo);
    }

    /**
     * Runs once, and only when the model and its video exist and the fragment has a context and
     * arguments; an early return leaves initialized false so a retry can try again. Example: a
     * vertical video hands the model to the presenter and shows its player over the content view,
     * while a horizontal video live plays in the content view and unlocks orientation.
     */
    private void bindLiveData() {
        if (initialized || context == null || articleLiveModel == null || articleLiveModel.getVideo() == null) {
            return;
        }
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        liveContentView.setLoadInitFinish(true);
        // The detail URL goes into the arguments before the timer starts, so the refresh loader is
        // created with it.
        arguments.putString(liveDetailInfoApiKey, articleLiveModel.getDetailUrl());
        statUrl = articleLiveModel.getStatUrl();

        LiveEmojiConfigModel emojiConfig = articleLiveModel.getEmojiConfig();
        verticalLive = articleLiveModel.getVideo().isVertical();
        VerticalLivePresenter.log("initLiveData isVerticalLive: " + verticalLive);
        if (verticalLive) {
            LiveImmersiveHelper.showPlayerHideContent(liveContentView, verticalPresenter.playerView);
            verticalPresenter.bindLiveModel(articleLiveModel);
        } else {
            liveContentView.setIsVideoLive(articleLiveModel.isVideoLive());
            liveContentView.setHostSnsUserInfo(articleLiveModel.getSnsInfo());
            liveContentView.setSnsHomePageInfo(articleLiveModel.getSnsHomePageInfo());

            if (articleLiveModel.isVideoLive()) {
                liveContentView.setFullLiveView(false);
                liveContentView.playVideo(articleLiveModel.getVideo(), articleLiveModel.getDetailInfo());
            } else if (articleLiveModel.isImageLive()) {
                liveContentView.setBannerView(articleLiveModel.getPromote());
                liveContentView.setTitle(articleLiveModel.getTitle());
            }

            liveContentView.setTabInfos(articleLiveModel.getTab(), getChildFragmentManager());
            liveContentView.bindLiveDetailSilently(articleLiveModel.getDetailInfo(), articleLiveModel.getDetailUrl());
            if (getActivity() != null && articleLiveModel.isVideoLive()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            liveContentView.setEmojiConfig(emojiConfig);
        }

        // The timer is made only once; scheduleTask is given 0 and 10000, and each call of
        // onRefreshTick restarts the refresh loader.
        if (refreshTimer == null) {
            refreshTimer = new TimedTaskScheduler();
            refreshTimer.scheduleTask(0L, 10000L, this::onRefreshTick);
        }

        // Emoji lists are fetched only when the config names an API; otherwise no emoji loader
        // runs.
        if (emojiConfig != null && !TextUtils.isEmpty(emojiConfig.getEmojiApi())) {
            arguments.putString(emojiUrlApiKey, emojiConfig.getEmojiApi());
            startLoader(LiveLoader.LoadMode.isLoadEmoji);
        }

        // The loading cover is hidden and initialized is set last, so only a complete bind counts.
        globalLoadingView.hideWithAnimation();
        initialized = true;
    }

    /**
     * Skips the tick while offline; the next tick tries again.
     */
    private void onRefreshTick(Long aLong) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }
        startLoader(LiveLoader.LoadMode.isRefreshLoader);
    }

    /**
     * This handler and the two below return at once when ActivityStateChecker.isActivityActive
     * reports true for the context, and act only otherwise.
     */
    public void onEventMainThread(ActiveHolder event) {
        if (ActivityStateChecker.isActivityActive(getContext())) {
            return;
        }
        hidden = event.getActive();
    }

    public void onEventMainThread(LoadingHolder event) {
        if (ActivityStateChecker.isActivityActive(getContext())) {
            return;
        }
        if (liveContentView == null) {
            return;
        }
        // A loading event stops the video; its end resumes the video unless hidden is set.
        if (event.getLoading()) {
            liveContentView.stopVideo();
        } else if (!hidden) {
            liveContentView.resumeVideo();
        }
    }

    public void onEventMainThread(ReloadEvent event) {
        if (ActivityStateChecker.isActivityActive(getContext())) {
            return;
        }
        if (liveContentView == null) {
            return;
        }
        liveContentView.resumeLoad();
    }


    @Override
    public void onDestroy() {
        // The video is paused before the content view is released, and the timer is cancelled so
        // no refresh loader starts after destruction.
        super.onDestroy();
        if (snsGuide != null) {
            snsGuide.release();
        }
        if (replayIntent != null) {
            replayIntent = null;
        }
        if (liveContentView != null) {
            liveContentView.pauseVideo();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (liveContentView != null) {
            liveContentView.release();
        }
    }


    @NonNull
    @Override
    public Loader<Object> onCreateLoader(int id, @Nullable Bundle args) {
        return new LiveLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Object> loader, Object data) {
        if (getActivity() == null) {
            return;
        }
        // Each loader's id is its mode's code, as set in startLoader.
        LiveLoader.LoadMode mode = LiveLoader.LoadMode.fromCode(loader.getId());
        switch (mode) {
            case isInitLoader:
                // Null init data shows the net-error view, whose retry calls startLoading again.
                if (data == null) {
                    if (globalLoadingView != null) {
                        globalLoadingView.showNetError();
                    }
                    return;
                }
                if (data instanceof ArticleLiveModel) {
                    articleLiveModel = (ArticleLiveModel) data;
                    LiveDetailInfoModel detailInfo = articleLiveModel.getDetailInfo();
                    // A missing detail, or one flagged deleted, shows the ended state instead of
                    // binding.
                    if (detailInfo != null && !detailInfo.isLiveDelete()) {
                        bindLiveData();
                    } else {
                        showLiveEnded();
                    }

                }
                break;
            case isRefreshLoader:
                if (data instanceof LiveDetailInfoModel) {
                    if (verticalLive) {
                        verticalPresenter.updateLiveDetail((LiveDetailInfoModel) data);
                        return;
                    }
                    LiveDetailInfoModel detailInfo = (LiveDetailInfoModel) data;
                    if (detailInfo.isLiveDelete()) {
                        showLiveEnded();
                    } else {
                        // If the loading cover is still showing, it is hidden and the video
                        // stopped before the detail is applied.
                        if (globalLoadingView.getVisibility() == View.VISIBLE) {
                            globalLoadingView.hideWithAnimation();
                            liveContentView.stopVideo();
                        }
                        // The detail travels to statHandler as message 257 in a parcelable extra;
                        // handleMessage reads it back under the same key and calls showLiveDetail.
                        Message msg = statHandler.obtainMessage();
                        msg.what = 257;
                        Bundle b = new Bundle();
                        b.putParcelable("live_stat_info_model", detailInfo);
                        msg.setData(b);
                        statHandler.sendMessage(msg);
                    }

                }
                break;
            case isLoadUserInfo:
                if (data instanceof SnsUserModel) {
                    liveContentView.setSnsUserInfo((SnsUserModel) data);
                }
                break;
            case isLoadEmoji:
                if (data instanceof AppLiveEmojiUpdateResult) {
                    ArrayList<LiveEmojiInfoModel> emojiInfo = ((AppLiveEmojiUpdateResult) data).getEmojiInfo();
                    // A null or empty list leaves the current emojis unchanged.
                    if (emojiInfo == null || emojiInfo.isEmpty()) {
                        return;
                    }
                    if (verticalLive && verticalPresenter != null) {
                        verticalPresenter.updateEmojiConfig(emojiInfo);
                    } else if (liveContentView != null) {
                        liveContentView.setEmojiList(emojiInfo);
                    }
                }
        }
    }

    /**
     * Stops playback and shows the deleted state, both for an initial deleted detail and for one
     * reported by a refresh.
     */
    private void showLiveEnded() {
        liveContentView.stopVideo();
        globalLoadingView.showDeleted();
    }


    /**
     * Binds a refreshed detail with the URL that bindLiveData stored in the arguments, passing
     * false as the last argument.
     */
    public void showLiveDetail(LiveDetailInfoModel data){
        if (liveContentView != null) {
            liveContentView.bindLiveDetail(data, getArguments().getString(LiveFragment.liveDetailInfoApiKey), false);
        }
    }


    @Override
    public void onLoaderReset(@NonNull Loader<Object> loader) {

    }

    /**
     * Delivers refresh details on the looper of the thread that ran onCreate, through a weak
     * reference, so a queued message neither keeps the fragment alive nor reaches one without a
     * content view.
     */
    private static class LiveStatHandler extends Handler {
        WeakReference<LiveFragment> fragmentRef;

        LiveStatHandler(LiveFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 257) {
                LiveFragment liveFragment = fragmentRef.get();
                if (liveFragment == null || liveFragment.liveContentView == null)
                    return;
                LiveDetailInfoModel liveDetailInfoModel = msg.getData().getParcelable("live_stat_info_model");
                if (liveDetailInfoModel != null) {
                    liveFragment.showLiveDetail(liveDetailInfoModel);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if ( getActivity()!= null ) {
            if (fullScreen) {
                EventBus.getDefault().post(new FullScreenEvent(16, null));
                return;
            }
            getActivity().finish();
        }
    }

    /**
     * The menu is tagged with the fromLiveActivity source name, so only this fragment's share
     * handler acts on the choice.
     */
    public void showShareMenu() {
        if(getActivity() == null)
            return;
        CommonShareMenuFragment frg = CommonShareMenuFragment.newInstance(ArticleProShareEvent.ShareSource.fromLiveActivity.name());
        CommonShareMenuFragment.showShareMenu(getActivity().getSupportFragmentManager(), frg);
    }

    /**
     * Handles a share choice from the menu. Events from other sources are ignored, while offline
     * shows a toast and closes the menu. A model with custom share info goes through a fresh
     * ShareDispatcher, otherwise shareToPlatform picks the platform, and the menu is closed after
     * either.
     */
    public void onEventMainThread(ArticleProShareEvent mShareEvent) {
        if (getActivity() == null) {
            return;
        }
        if (mShareEvent.from != ArticleProShareEvent.ShareSource.fromLiveActivity) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, getActivity());
            CommonShareMenuFragment.dismissShareMenu(getActivity().getSupportFragmentManager());
            return;
        }
        if (articleLiveModel == null) {
            return;
        }

        ShareItem page = mShareEvent.page;
        CustomShareInfoModel customShareInfo = articleLiveModel.getCustomShareInfo();
        if(customShareInfo != null) {
            shareHelper = new ShareDispatcher(getContext(), customShareInfo);
            shareHelper.dispatchShare(page);
        } else {
            shareToPlatform(page);
        }
        CommonShareMenuFragment.dismissShareMenu(getActivity().getSupportFragmentManager());
    }

    /**
     * Builds the title, text and URL from the model's share fields; the cover URL is set only for
     * a video live whose video has cover media, and stays null otherwise. Items outside the five
     * listed cases share nothing.
     */
    private void shareToPlatform(@NonNull ShareItem page) {
        String title = articleLiveModel.getShareTitle();
        String desc = articleLiveModel.getShareText();
        String url = articleLiveModel.getShareUrl();
        String cover_url = null;
        VideoModel video = articleLiveModel.getVideo();
        if (articleLiveModel.isVideoLive() && video != null && video.getCover_media() != null) {
            cover_url = video.getCover_media().getM_url();
        }

        switch (page) {
            case isWeChat: // 微信朋友
                ShareUtils.shareLiveToWeixinSession(getActivity(), articleLiveModel);
                break;
            case isWeChatFriends: // 微信朋友圈
                ShareUtils.shareLiveToWeixinTimeline(getActivity(), articleLiveModel);
                break;
            case isSina: // 微博
                shareToSina();
                break;
            case isTecentQQ: // QQ好友
                // The swipe-back share hook starts here; its counterpart onShareResult runs in
                // onActivityResult for request code 10103.
                SwipeBackUtils.onShareStart(getActivity());
                ShareUtils.shareToSso(getContext(), title, desc, url, cover_url, null);
                break;
            case isQQZone: // QQ空间
                // The image list holds the single cover URL, which is null when no cover was
                // found.
                ArrayList<String> images = new ArrayList<>();
                images.add(cover_url);
                ShareUtils.shareImageListToSso(getActivity(), title, desc, url, images, null);
                break;
        }

    }

    /**
     * Needs both a model and a Sina account. It sends the share URL, with the share text as title,
     * for direct sharing. It shares straight to the account when bound, or otherwise opens the
     * share screen for that account.
     */
    private void shareToSina() {
        SocialAccountModel sinaAccount = SocialAccountUtils.getSinaAccount(getActivity());
        if (articleLiveModel == null || sinaAccount == null) {
            return;
        }
        TransmissionWeiboBuilder builder = new TransmissionWeiboBuilder();
        builder.setArticlePk(null).setContent(null).setWebUrl(articleLiveModel.getShareUrl()).setContentTitle(articleLiveModel.getShareText()).setShareDirectly(true);

        VideoModel video = articleLiveModel.getVideo();
        if (articleLiveModel.isVideoLive() &&  video != null && video.getCover_media() != null) {
            // The cover is attached only if the disk cache returns an existing file for its URL.
            File file = ImageLoaderHelper.getDiskCache().get(video.getCover_media().getM_url());
            if (file != null && file.exists()) {
                builder.setPicPath(file.getPath());
            }
        }
        Bundle bundle = builder.build();

        //如果此用户已经绑定则分享，否则去绑定
        if (ShareBindingHelper.isAccountBound(sinaAccount.getPk(), getContext())) {
            ShareUtils.shareArticleToAccount(getContext(), bundle, sinaAccount);
        } else {
            ShareUtils.openShareActivityByPk(getContext(), bundle, sinaAccount.getPk(), null);

        }
    }


    /**
     * The flag is stored only when a content view exists, so isFullScreen and onClick never report
     * full screen the view did not receive.
     */
    public void setFullScreen(boolean fullScreen) {

        if(liveContentView != null) {
            this.fullScreen = fullScreen;
            liveContentView.setFullScreen(fullScreen);
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Null until bindLiveData has run.
     */
    public String getStatUrl() {
        return statUrl;
    }
}
