/*
 * Shows one article's embedded video above a collapsible app bar, with the article's detail page
 * in a WebView below, and keeps playback in step with the app bar, the lifecycle and user events.
 * HotDspVideoDetailActivity supplies the article and the caller's position, mute, playing and
 * playEnd values as arguments. onViewCreated builds the views, then loads the detail URL, starts
 * the video at that position and sets the title. The flags userPaused, videoCompleted, playing and
 * collapsed are shared by the app bar listener, onResume, the event handler and the completion
 * callback to decide when playback may stop or resume on its own. The activity reads position,
 * mute, playing and completion through the public getters when it finishes, and calls
 * onPlayStateChanged and onPlayed when switching full screen.
 */
package com.zalrito.SYLATO_Phone.modules.hotlistdsp.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.AppBarLayout;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ButtonStatisticsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.modules.hotlistdsp.AppBarStateListener;
import com.zalrito.SYLATO_Phone.modules.hotlistdsp.PlaybackListener;
import com.zalrito.SYLATO_Phone.modules.hotlistdsp.VideoPlayHandler;
import com.zalrito.SYLATO_Phone.modules.hotlistdsp.event.PlaybackEvent;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.video.ListVideoCallbacks;
import com.zalrito.SYLATO_Phone.video.PlayControllerView;
import com.zalrito.SYLATO_Phone.video.PlayNativeVideoPresenter;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.video.VideoPresenter;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentWebViewClient;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.components.SylatoToolbar;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsVideoPlayHelper;
import com.sylato.support.imerssive.WindowLayoutUtils;

/**
 * 热点DSP视频详情页fragment
 */
public class DspVideoDetailFragment extends BaseFragment implements PlaybackListener {
    private PlayVideoView videoView;
    private AppBarLayout appBarLayout;
    private SylatoToolbar toolbar;
    private TextView titleView;
    private WebView webView;
    private View webScroll;
    private View emptyView;
    private VideoPlayHandler handler;
    private ImageView backButton, defaultIconView;
    /**
     * userPaused is set and cleared only by PlaybackEvent; videoCompleted is set by the completion
     * callback and never cleared here. Either one blocks every automatic resume, and also the
     * automatic stop on collapse.
     */
    private boolean userPaused = false, videoCompleted = false;
    private WebViewClient webViewClient;
    /**
     * Starts true and is overwritten from the "playing" argument; false means the caller had the
     * video paused, which blocks resume on app bar expansion until a PlaybackEvent with state 0
     * sets it back.
     */
    boolean playing = true;
    /**
     * Tracks whether the app bar is fully collapsed, so onResume does not restart a video that has
     * been scrolled out of view.
     */
    private boolean collapsed = false;

    /**
     * Shared by the toolbar navigation icon and the separate back button; finishing goes through
     * the activity's finish, which returns the playback state to the caller.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = getActivity();
            if (activity != null)
                activity.finish();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot_dsp_video_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        // initViews must run first: initArguments and setupTitleCentering use the views it looks
        // up, and it registers the video callbacks before playback starts.
        initViews(context, view);
        initArguments(context);
        setupTitleCentering(context);
    }

    //初始化view
    private void initViews(@NonNull final Context context, @NonNull View view) {
        videoView = view.findViewById(R.id.hot_dsp_video_view);
        // Runs once after the first layout pass and sizes the placeholder to the measured video
        // height; by then initViews has already assigned emptyView further down.
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                emptyView.getLayoutParams().height = videoView.getHeight();
            }
        });
        emptyView = view.findViewById(R.id.dsp_empty_view);
        backButton = view.findViewById(R.id.dsp_back_btn);
        appBarLayout = view.findViewById(R.id.app_bar);
        toolbar = view.findViewById(R.id.dsp_detail_toolbar);
        titleView = view.findViewById(R.id.dsp_detail_title);
        webView = view.findViewById(R.id.dsp_detail_web_view);
        webScroll = view.findViewById(R.id.dsp_detail_web_scroll);
        defaultIconView = view.findViewById(R.id.web_default_icon);

        toolbar.setBackgroundColor(ThemeColors.toolbarBackgroundColor);
        toolbar.setNavigationIcon(R.drawable.dsp_video_title_bar_back_icon);
        toolbar.setTitleTextAppearance(context, R.style.Theme_Sylato_Toolbar_TitleTextAppearance);
        titleView.setTextColor(ThemeColors.toolbarTitleColor);
        titleView.setTextAppearance(context, R.style.Theme_Sylato_Toolbar_TitleTextAppearance);

        // Collapsing stops a video that is playing on its own; expanding resumes it only if the
        // user did not pause it, it has not finished and the caller had it playing.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateListener.AppBarState state) {
                switch (state) {
                    case COLLAPSED: //收起
                        collapsed = true;
                        toolbar.setVisibility(View.VISIBLE);
                        if (videoView != null) {
                            if (videoView.isPlaying() && !userPaused && !videoCompleted) {
                                videoView.stopPlayback();
                            }
                        }
                        break;
                    // There is no break here, so expansion also runs the default branch, which
                    // clears collapsed and hides the toolbar.
                    case EXPANDED: //展开
                        if (videoView != null) {
                            if (!videoView.isPlaying() && !userPaused && !videoCompleted && playing) {
                                videoView.togglePlayback();
                            }
                        }
                    // Any state other than COLLAPSED counts as not collapsed and hides the
                    // toolbar.
                    default:
                        collapsed = false;
                        toolbar.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });

        webViewClient = new ArticleContentWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());

        // The toolbar's own title is cleared; the article title goes into titleView instead.
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(backClickListener);
        backButton.setOnClickListener(backClickListener);

        registerVideoCallbacks();
    }

    //初始化参数
    private void initArguments(@NonNull Context context) {
        // Keys match those written by HotDspVideoDetailActivity.initFragment; "duration" holds the
        // playback position that is later passed to setCurrentPosition.
        Bundle bundle = getArguments();

        ArticleModel articleModel = null;
        long currentPosition = 0;
        boolean mute = false, playEnd = false;

        // Without arguments no article is found, so nothing is loaded and playing keeps its
        // initial true.
        if (bundle != null) {
            articleModel = (ArticleModel) bundle.getSerializable("articleModel");
            currentPosition = bundle.getLong("duration");
            mute = bundle.getBoolean("mute");
            playEnd = bundle.getBoolean("playEnd");
            playing = bundle.getBoolean("playing");
        }
        if (articleModel != null) {
            // The detail page is requested before the video starts; a failure in either is caught
            // inside it and does not stop the other or the title.
            resolveDetailUrl(context, articleModel);
            startPlayback(articleModel, currentPosition, mute, playEnd);
            titleView.setText(articleModel.getTitle());

            // When the caller had the video paused but not finished, an empty message 0 is posted
            // 50 ms later to a handler built once around videoView.
            if (!playing && !playEnd) {
                if (handler == null) {
                    handler = new VideoPlayHandler(videoView);
                }
                handler.sendEmptyMessageDelayed(0, 50);
            }
        }
    }

    /**
     * 设置播放的链接和位置
     */
    private void startPlayback(@NonNull ArticleModel articleModel, long currentPosition, boolean mute, boolean playEnd) {
        // A null special info or embed model throws, is caught below, and no video is loaded.
        // A missing detail button only skips clearing its label.
        try {
            EmbedVideoModel model = articleModel.getSpecial_info().getEmbedVideoModel();
            ButtonStatisticsModel detailButton = model.getDetailButton();
            if (detailButton != null) detailButton.setLabelText("");
            loadVideo(model, articleModel.getPk());
            if (videoView != null) {
                // 播放完成后不设置currentPosition
                VideoPresenter<PlayVideoModel> presenter = videoView.getPresenter();
                if (presenter instanceof PlayNativeVideoPresenter && !playEnd) {
                    ((PlayNativeVideoPresenter) presenter).setCurrentPosition(currentPosition);
                }
                videoView.startPlaying();
                videoView.setShowVideoRoundMask(false);
                // Audio focus is requested only for an unmuted start, and onVolumeClicked receives
                // true when not muted; a null presenter throws here and lands in the catch below.
                if (!mute) videoView.requestAudioFocus();
                presenter.onVolumeClicked(!mute);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放自渲染视频
     */
    void loadVideo(EmbedVideoModel embedVideoModel, String videoId) {
        if (embedVideoModel == null)
            return;
        VideoPresenter<PlayVideoModel> presenter = videoView.getPresenter();
        // Skips reloading only when the view has no presenter and already holds this id;
        // TextUtils.equals treats two nulls as equal, so a null id with nothing stored also
        // returns. When a presenter exists, the video is always released and rebuilt.
        if (presenter == null && TextUtils.equals(videoView.getPlayVideoId(), videoId)) {
            return;
        }
        videoView.releasePresenter();
        PlayVideoModel videoModel = AdsVideoPlayHelper.createPlayModel(embedVideoModel);
        videoView.setPlayVideoId(videoId);
        videoView.loadVideoModel(videoModel);
    }

    //获取详情页url并加载
    private void resolveDetailUrl(@NonNull Context context, @NonNull ArticleModel articleModel) {
        try {
            // Any null along this chain, or a null type in the switch, throws and is caught,
            // leaving the WebView visible with nothing loaded.
            ButtonStatisticsModel detailButton = articleModel.getSpecial_info().getEmbedVideoModel().getDetailButton();
            RecommendItemModel item = detailButton.getOpenInfo();
            String url = null;
            String type = item.getType();
            // Example: type "app" loads the article's weburl; "web" passes the web model's URL and
            // isNeedUserInfo flag to UrlUtils.buildWebViewUrl; any other type leaves url null, so
            // loadDetailUrl shows the default icon.
            switch (type) {
                case "app":
                    url = articleModel.getWeburl();
                    break;
                case "web":
                    WebUrlModel web = item.getWeb();
                    url = UrlUtils.buildWebViewUrl(web.getUrl(), context, web.isNeedUserInfo());
                    break;
            }
            loadDetailUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载详情页url或显示默认图标
    private void loadDetailUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            defaultIconView.setVisibility(View.VISIBLE);
        }
    }

    //标题居中
    private void setupTitleCentering(@NonNull final Context context) {
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once after layout so that the title's width and window position are already
                // measured.
                titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] locationOnScreen = new int[2];
                titleView.getLocationInWindow(locationOnScreen);
                int titleWidth = titleView.getWidth();
                // Left padding that moves the title's start to where a centred title of this width
                // would begin. Example: screen 1080 px, title 600 px, title at x 120: (1080 - 600)
                // / 2 - 120 = 120 px. The result is negative if the title already starts right of
                // that point.
                int width = (WindowLayoutUtils.getScreenWidth(context) - titleWidth) / 2 - locationOnScreen[0];
                titleView.setPadding(width, 0, 0, 0);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running playback whenever the page leaves the foreground; onResume then
        // decides whether to restart it.
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            // Restarts only when the app bar is expanded, the user did not pause and the video has
            // not completed; unlike expansion, the playing flag is not checked here.
            if (!videoView.isPlaying() && !collapsed && !userPaused && !videoCompleted) {
                videoView.togglePlayback();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the player and destroys the WebView before the base class tears down the view.
        if (videoView != null) {
            videoView.releasePresenter();
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onPlayStateChanged(boolean fullScreen) {
        // The activity passes true when it switches to landscape, which hides the app bar, the
        // page and the back button; false shows them again.
        int visibility = fullScreen ? View.GONE : View.VISIBLE;
        appBarLayout.setVisibility(visibility);
        webScroll.setVisibility(visibility);
        backButton.setVisibility(visibility);
    }

    @Override
    public void onPlayed() {
        // Called on back press in landscape; each missing piece of the player controls ends the
        // call quietly, and full screen is toggled off only if it is currently on.
        VideoPresenter<PlayVideoModel> presenter = videoView.getPresenter();
        if (presenter == null) {
            return;
        }
        PlayControllerView controllerView = presenter.getControllerView();
        if (controllerView == null) {
            return;
        }
        PlayControllerView.FullScreenControl fullScreenControl = controllerView.getFullScreenControl();
        if (fullScreenControl == null) {
            return;
        }
        if (fullScreenControl.isFullScreen()) fullScreenControl.toggleFullScreen();
    }

    /*
     * 获取视频播放位置
     * */
    public long getPlayDuration() {
        // Current playback position from the view, or 0 without a view; the activity returns it as
        // "duration".
        if (videoView != null) {
            return videoView.getCurrentPlayDuration();
        }
        return 0;
    }

    /*
     * 获取静音状态
     * */
    public boolean isFullScreen() {
        // Returns the view's mute state, or false without a view; the activity returns it as
        // "mute".
        if (videoView != null) {
            return videoView.isMuted();
        }
        return false;
    }

    /*
     * 判断当前是播放还是暂停的状态
     * */
    public boolean isVideoPlaying() {
        if (videoView != null) {
            return videoView.isPlaying();
        }
        return false;
    }

    /*
     * 判断是否播放完成
     * */
    public boolean isVideoCompleted() {
        return videoCompleted;
    }

    //根据事件修改播放状态
    public void onEventMainThread(PlaybackEvent event) {
        // Only states 0 and 1 are handled: 0 clears the user pause and allows resume on expansion
        // again, 1 marks a user pause. Neither starts nor stops playback by itself, and other
        // values are ignored.
        switch (event.getState()) {
            case 0: //继续播放
                userPaused = false;
                playing = true;
                break;
            case 1: //暂停播放
                userPaused = true;
                break;
        }
    }

    /**
     * 注册视频回调，播放完成时记录状态
     */
    private void registerVideoCallbacks() {
        ListVideoCallbacks listVideoCallbacks = new ListVideoCallbacks() {

            @Override
            public void onScreenOff() {
            }

            @Override
            public void onPlayerInit() {
            }

            @Override
            public void onPlayerStart() {
            }

            @Override
            public void onPlayerPause() {
            }

            @Override
            public void onPlayerResume() {
            }

            @Override
            public void onPlayerComplete() {
                // onPlayerComplete is the only callback that records state. Treated as completion, it
                // blocks auto-resume and is returned as playEnd.
                videoCompleted = true;
            }

            @Override
            public void onScreenOn() {
            }

            @Override
            public void onDetailButtonClick() {
            }

        };
        // Registered from initViews, before initArguments starts playback, so completion of the
        // first play is recorded.
        videoView.setListVideoCallbacks(listVideoCallbacks);
    }
}
