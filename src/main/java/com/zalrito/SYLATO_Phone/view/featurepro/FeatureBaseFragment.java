/*
 * Builds the shared page for a feature topic: a sticky-header list with a banner header, a group
 * tab strip, footers, a themed title bar, pull-to-refresh and loader-driven loading. Scroll events
 * reach the list through a ParallaxScrollListener chained to proScrollListener, and the listener
 * built in onCreate fans each event out to tab syncing, tab strip pinning, load-more checks, video
 * item callbacks, exposure stats and the comment bar. Lifecycle order matters: onAttach sets
 * activityContext, onCreate builds the listeners, onCreateView inflates the views, and
 * initHeaderView must run before setupTabs or inflateHeaderContent. Exposure stats are shared
 * state in itemModels, shownModels and readUrls; they are cancelled and cleared on pause and sent
 * again on resume.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DSPStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigDiyModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WrappedRecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.video.VideoPlayEvent;
import com.zalrito.SYLATO_Phone.view.article.tools.NewsToastUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.SkinUtil;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentStateView;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListHeaderView;
import com.zalrito.SYLATO_Phone.view.components.AutoSplitTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.components.TopicAutoLoopSwitchView;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHelper;
import com.zalrito.SYLATO_Phone.view.components.dialog.CheckYesNoDialog;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyListHeadersListView;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.newsitem.ArticleItemUtils;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxBinder;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxScrollListener;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendCallback;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.EmoticonRefreshTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.sylato.support.imerssive.ImmersiveConstraintLayout;
import com.sylato.support.imerssive.ImmersiveHelper;
import com.sylato.support.imerssive.ImmersivePresent;
import com.sylato.support.imerssive.ImmersivePresentImpl;
import com.sylato.support.imerssive.SystemCompat;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Loader id 0 is the initial load, 1 is a full reload and 2 is the next page; onLoadFinished
 * handles all of them the same way.
 */
public class FeatureBaseFragment extends BaseContentFragment implements LoaderManager.LoaderCallbacks {
   private ImmersivePresent immersivePresent = null;
   protected BannerPagerAdapter bannerAdapter = null;
   /**
    * While true, setupTabs does nothing and scheduleCommentBar posts nothing; checkLoadMore also
    * reads it to pick its branch.
    */
   protected boolean busy;
   private CheckYesNoDialog mDialog;
   protected FeatureCommentBottomBarView commentBottomBar;
   protected FeatureCommentStateView commentStateView;
   protected Context activityContext = null;
   protected List<FeatureProModel> dataList;
   private GestureDetector gestureDetector;
   protected View headerMenuView;
   private FeatureProScrollListener proScrollListener;
   protected TopicAutoLoopSwitchView topicAutoLoopSwitchView;
   protected FeatureProAdapter adapter;
   protected ImageView backImageView;
   protected ImageView titleImageView;
   protected ImageView headerBackground;
   protected ImageView shareImageView;
   protected InterceptSwipeRefreshLayout swipeRefreshLayout;
   protected StickyListHeadersListView listView;
   protected TextView headerTitleText;
   protected TextView headerSubtitleText;
   protected AutoSplitTextView headerAbstractText;
   protected View headerPlaceholder;
   protected View headerView;
   protected ViewStub headerViewStub;
   protected GlobalLoadingView loadingView;
   private FrameLayout loopParentView;
   protected TextView topicChannelText;
   protected View topicChannelView;
   protected TabLayout tabLayout;
   private View tabLeftSpaceView;
   private View tabRightSpaceView;
   protected UnderlinedTextView titleTextView;
   /**
    * Items whose exposure is tracked. sendShowStats compares each index directly against the
    * list's visible positions.
    */
   ArrayList<RecommendItemModel> itemModels = new ArrayList<>();
   /**
    * Items whose show URLs are already queued with EventStatManager. Having an item here stops a
    * second send; leaving the visible window cancels the URLs and removes the item.
    */
   ArrayList<RecommendItemModel> shownModels = new ArrayList<>();
   /**
    * Header channel read URLs already queued, so sendReadStats queues each URL at most once until
    * clearReadStats runs.
    */
   ArrayList<String> readUrls = new ArrayList<>();
   protected SkinUtil skinUtil;
   protected ChannelListHeaderView headerChannelList;
   protected NewsToastUtil toastUtil = null;
   String statReadUrl;
   protected View rootView;
   protected View footerView;
   protected TextView footerText;
   protected SylatoLoading footerLoading;
   /**
    * These three hold the last scroll values seen, with -1 meaning no scroll yet. onResumeStats
    * resends show stats only after all three are set.
    */
   int firstVisibleItem = -1;
   int visibleItemCount = -1;
   int totalItemCount = -1;
   protected int screenWidth;
   protected int scrollAnchor;
   protected int listPosition;
   /**
    * onCreate replaces this with the theme color. updateTitleTheme treats -1 as no custom color,
    * and a parsed opaque white is also -1 as an int, so it takes the same path.
    */
   protected int headerColor = -1;
   protected boolean customColorSet = false;
   /**
    * Starts true; checkLoadMore and scheduleCommentBar read it together with busy.
    */
   protected boolean loadingDisabled = true;
   /**
    * "1" maps to styleIndex 0 in updateTitleTheme, which gives the theme back and share icons.
    */
   protected String headerStyle = "1";
   private FrameLayout titleBar;
   private View insetsView;
   private boolean autoRefreshEnabled = false;
   private FrameLayout tabStripSpace;
   private View tabGroupView;
   private int statusBarHeight;
   private int titleHeight;
   /**
    * Fallback used until onStart reads the dimension; the runnable posted in setupRefresh adds it
    * to the title offset to get the refresh spinner's end position.
    */
   private int refreshOffset = 256;
   /**
    * Reused by updateTabStripPosition on every scroll event instead of allocating a new Rect.
    */
   private Rect visibleRect;
   /**
    * Receives the idle scroll messages for the banner and the delayed comment bar refresh; see
    * FragmentHandler.
    */
   protected FragmentHandler handler = new FragmentHandler(this);
   protected LoadMoreTracker loadMoreTracker;
   private final String stateOne = "2";
   private final String stateZero = "1";

   public void onAttach(Activity activity) {
      super.onAttach(activity);
      // Set before onCreate, which builds proScrollListener and the GestureDetector from this
      // context.
      this.activityContext = activity;
      this.toastUtil = new NewsToastUtil(this.activityContext);
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.headerColor = this.getResources().getColor(ThemeManager.themeColor);
      this.proScrollListener = new FeatureProScrollListener(this.activityContext);
      this.loadMoreTracker = new LoadMoreTracker(0.0F, 2);
      // Shares proScrollListener as the gesture listener; the touch listener in onCreateView feeds
      // it events.
      this.gestureDetector = new GestureDetector(this.activityContext, this.proScrollListener);
      this.visibleRect = new Rect();
      this.proScrollListener.setScrollListener(
         new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
               FeatureBaseFragment.this.updateHeaderTab(view);
               // State 0 is AbsListView.SCROLL_STATE_IDLE. Once scrolling stops, the banner gets
               // message 2 if the list has moved past its first row and message 1 if it is at the
               // top.
               if (scrollState == 0) {
                  int msgId;
                  if (view.getFirstVisiblePosition() >= 1) {
                     msgId = 2;
                  } else {
                     msgId = 1;
                  }

                  FeatureBaseFragment.this.handler.sendEmptyMessage(msgId);
                  // A tab-driven scroll counts as finished once the list is idle, so
                  // updateHeaderTab can follow the list again.
                  FeatureBaseFragment.this.userScrolling = false;
                  FeatureBaseFragment.this.updateTabStripPosition();
               }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
               // The title bar fades with scroll only after setAutoRefreshEnabled(true).
               if (FeatureBaseFragment.this.autoRefreshEnabled) {
                  FeatureBaseFragment.this.updateTopBarAlpha(firstVisibleItem);
               }

               FeatureBaseFragment.this.updateTabStripPosition();
               FeatureBaseFragment.this.checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
               FeatureBaseFragment.this.notifyListeners(firstVisibleItem, visibleItemCount);
               FeatureBaseFragment.this.onScrollStats(firstVisibleItem, visibleItemCount, totalItemCount);
               FeatureBaseFragment.this.scheduleCommentBar();
               // With an empty banner adapter, a tab tap scrolls smoothly and can stop short. If
               // the first visible item still differs from the target while the tab scroll is
               // active, this jumps straight there and ends the tab scroll. It is skipped when
               // bannerAdapter is null.
               if (FeatureBaseFragment.this.bannerAdapter != null && 0 == FeatureBaseFragment.this.bannerAdapter.getItemCount()) {
                  if (FeatureBaseFragment.this.listView != null && FeatureBaseFragment.this.userScrolling) {
                     if (firstVisibleItem != FeatureBaseFragment.this.tabTargetPosition) {
                        int offsetY;
                        if (FeatureBaseFragment.this.tabTargetPosition == 0) {
                           offsetY = 0;
                        } else {
                           offsetY = FeatureBaseFragment.this.tabScrollOffset;
                        }

                        // The target is an adapter position, so the header view count is added to
                        // get the list position. Group 0 goes flush to the top; other groups use
                        // tabScrollOffset.
                        FeatureBaseFragment.this.listView
                           .setSelectionFromTop(FeatureBaseFragment.this.tabTargetPosition + FeatureBaseFragment.this.listView.getHeaderViewsCount(), offsetY);
                        FeatureBaseFragment.this.userScrolling = false;
                     }
                  }
               }
            }
         }
      );
      // The host activity must be a FeatureProActivity, or this cast throws.
      this.statusBarHeight = ((FeatureProActivity)this.getActivity()).getStatusBarHeight();
      this.titleHeight = this.getResources().getDimensionPixelOffset(R.dimen.feature_title_height);
      EmoticonRefreshTask.startRefresh(this.getActivity(), false);
   }

   /**
    * Selects the tab of the group shown at the top of the list. Subtracting one skips the header
    * row. For example, first visible position 5 reads model 4; if its header position is 2 and tab
    * 2 is not selected, tab 2 is selected. Nothing runs while userScrolling is set, so a
    * tab-driven scroll is not fought.
    */
   private void updateHeaderTab(@NonNull AbsListView view) {
      if (this.adapter != null && this.tabLayout != null && 0 != this.tabLayout.getTabCount() && this.listView != null && !this.userScrolling) {
         int firstVisiblePosition = view.getFirstVisiblePosition() - 1;
         if (this.adapter.getModel2(firstVisiblePosition) != null) {
            if (firstVisiblePosition >= 0) {
               WrappedRecommendItemModel wrappedRecommendItemModel = this.adapter.getModel2(firstVisiblePosition).getWrappedRecommendItemModel();
               if (wrappedRecommendItemModel == null) {
                  return;
               }

               int headerPosition = wrappedRecommendItemModel.getHeaderPosition();
               if (this.selectedTabIndex != headerPosition) {
                  // A header position outside 0..tabCount-1 is ignored instead of reaching
                  // getTabAt.
                  if (headerPosition >= this.tabLayout.getTabCount() || headerPosition < 0) {
                     return;
                  }

                  this.selectedTabIndex = wrappedRecommendItemModel.getHeaderPosition();
                  this.tabLayout.getTabAt(wrappedRecommendItemModel.getHeaderPosition()).select();
               }

               // The last group may never reach the top of the list. So when the list is scrolled
               // to the bottom, the last item's group is selected, unless that group is 0.
               int lastPosition = this.adapter.getCount() - 1;
               if (this.adapter.getModel2(lastPosition) == null) {
                  return;
               }

               WrappedRecommendItemModel lastWrappedRecommendItemModel = this.adapter.getModel2(lastPosition).getWrappedRecommendItemModel();
               if (lastWrappedRecommendItemModel == null) {
                  return;
               }

               int lastHeaderPosition = lastWrappedRecommendItemModel.getHeaderPosition();
               if (this.isListAtBottom(view) && lastHeaderPosition > 0) {
                  this.selectedTabIndex = lastHeaderPosition;
                  this.tabLayout.getTabAt(lastWrappedRecommendItemModel.getHeaderPosition()).select();
               }
            }
         }
      }
   }

   /**
    * True only when the last adapter row is laid out and its bottom edge lies within the list
    * height. For example, count 20, last visible 19 and first visible 12 checks child 7.
    */
   public boolean isListAtBottom(@NonNull AbsListView view) {
      boolean isListBottom = false;
      int lastVisibleItem = view.getLastVisiblePosition();
      int firstVisibleItem = view.getFirstVisiblePosition();
      int totalAdapterItems = view.getCount() - 1;
      if (lastVisibleItem == totalAdapterItems) {
         View lastVisibleView = view.getChildAt(lastVisibleItem - firstVisibleItem);
         if (lastVisibleView != null) {
            isListBottom = view.getHeight() >= lastVisibleView.getBottom();
         }
      }

      return isListBottom;
   }

   /**
    * During a tab-driven scroll the strip is always pinned. Otherwise it is pinned once
    * tabStripSpace's on-screen top reaches the bottom of the title bar. For example, titleHeight
    * 48 and statusBarHeight 24 with a top of 70 gives 70 - 72 <= 0, so it pins.
    */
   private void updateTabStripPosition() {
      if (this.tabStripSpace != null && this.titleBar != null && this.tabLayout != null && 0 != this.tabLayout.getTabCount()) {
         boolean moveToTabGroup = true;
         if (!this.userScrolling) {
            boolean offset = false;

            try {
               this.tabStripSpace.getGlobalVisibleRect(this.visibleRect);
               if (this.visibleRect.top - this.titleHeight - this.statusBarHeight <= 0) {
                  offset = true;
               }
            } catch (Exception ignored) {
            }

            moveToTabGroup = offset;
         }

         this.moveTabStrip(moveToTabGroup);
      }
   }

   // Moves the tab strip between its list header slot and the pinned container below the title bar.
   private void moveTabStrip(boolean moveToTabGroup) {
      // Each branch moves the view only when it is in the source container and absent from the
      // target, so repeated calls on every scroll do nothing. selectedTabIndex must be zero or
      // more.
      int offset;
      if (this.tabGroupView != null && this.tabStripSpace != null && this.loopParentView != null && this.tabLayout != null && 0 <= this.selectedTabIndex) {
         if (0 != this.tabLayout.getTabCount()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.tabGroupView.getLayoutParams();
            if (moveToTabGroup) {
               if (this.tabStripSpace.findViewById(R.id.feature_tab_strip) != null) {
                  this.tabStripSpace.removeView(this.tabGroupView);
                  if (this.loopParentView.findViewById(R.id.feature_tab_strip) == null) {
                     // When pinned, the strip sits just below the title bar and the status bar
                     // area.
                     offset = this.titleBar.getHeight() + this.statusBarHeight;
                     layoutParams.topMargin = offset;
                     this.tabGroupView.setTop(offset);
                     this.loopParentView.addView(this.tabGroupView);
                     // Re-scrolls the tab row after the re-parent so the selected tab stays in
                     // view.
                     this.tabLayout.scrollToTab(this.selectedTabIndex);
                  }
               }
            } else if (this.loopParentView.findViewById(R.id.feature_tab_strip) != null) {
               this.loopParentView.removeView(this.tabGroupView);
               if (this.tabStripSpace.findViewById(R.id.feature_tab_strip) == null) {
                  layoutParams.topMargin = 0;
                  this.tabStripSpace.addView(this.tabGroupView);
                  this.tabLayout.scrollToTab(this.selectedTabIndex);
               }
            }

         }
      }
   }

   public void onStart() {
      super.onStart();
      if (this.isAdded()) {
         // The isAdded check guards getResources, which needs an attached fragment.
         this.refreshOffset = this.getResources().getDimensionPixelOffset(R.dimen.default_swipe_refresh_offset);
      }

   }

   /**
    * loadMoreTracker decides when the list is near its end; this method only chooses between
    * loadMore and the onDataReady hook.
    */
   private void checkLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      if (this.loadMoreTracker.shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
         if (this.busy || this.loadingDisabled) {
            this.loadMore();
         } else {
            this.onDataReady();
         }
      }

   }

   private void scheduleCommentBar() {
      if (!this.busy && !this.loadingDisabled && this.commentBottomBar.isAnimationEnabled()) {
         // Message 700 reaches refreshCommentBar 80 ms later through the handler.
         this.handler.sendEmptyMessageDelayed(700, 80L);
      }

   }

   /**
    * The comment bar decides its own visibility from the list and listPosition.
    */
   private void refreshCommentBar() {
      if (this.commentBottomBar != null) {
         this.commentBottomBar.updateVisibilityForList(this.listView, this.listPosition);
      }

   }

   @SuppressLint("ClickableViewAccessibility")
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The root layout must be an ImmersiveConstraintLayout, as the next cast requires.
      this.rootView = inflater.inflate(R.layout.featurepro_content, container, false);
      this.insetsView = this.rootView.findViewById(R.id.feature_insets_view);
      this.immersivePresent = new ImmersivePresentImpl();
      ((ImmersiveConstraintLayout)this.rootView).setSwipeBackPresent(this.immersivePresent);
      // Both inset callbacks size insetsView to the top system inset, so the status bar area
      // matches the device.
      this.immersivePresent.addInsetsListener(new ImmersivePresent.InsetsListener() {
         public void onFitSystemWindows(View v, @NonNull Rect insets) {
            FeatureBaseFragment.this.applyInsetHeight(insets.top);
         }

         @RequiresApi(20)
         public void onApplyInsets(View v, @NonNull WindowInsetsCompat windowInsets) {
            FeatureBaseFragment.this.applyInsetHeight(windowInsets.getSystemWindowInsetTop());
         }
      });
      this.loopParentView = (FrameLayout)this.rootView.findViewById(R.id.feature_loop_parent_view);
      this.headerMenuView = this.rootView.findViewById(R.id.feature_header_menu);
      this.titleBar = (FrameLayout)this.rootView.findViewById(R.id.feature_top_title_bar);
      this.titleTextView = (UnderlinedTextView)this.rootView.findViewById(R.id.feature_text_title);
      this.titleImageView = (ImageView)this.rootView.findViewById(R.id.feature_image_title);
      this.swipeRefreshLayout = (InterceptSwipeRefreshLayout)this.rootView.findViewById(R.id.feature_swipe_container);
      // Needs swipeRefreshLayout set; the offset is computed later in a posted runnable.
      this.setupRefresh();
      this.listView = (StickyListHeadersListView)this.rootView.findViewById(R.id.featurepro_contentv);
      ViewUtils.disableOverScroll(this.listView);
      this.loadingView = (GlobalLoadingView)this.rootView.findViewById(R.id.featurepro_loadingv);
      // Retry shows the spinner and starts loadData again; loadData turns it into a net error if
      // there is still no network.
      this.loadingView.setRetryButtonOnClickListener(
         new View.OnClickListener() {
            public void onClick(View v) {
               FeatureBaseFragment.this.loadingView.showLoading();
               FeatureBaseFragment.this.loadData();
            }
         }
      );
      this.loadingView.showLoading();
      // container must be non-null here, since its context builds skinUtil.
      this.skinUtil = new SkinUtil(container.getContext());
      this.backImageView = (ImageView)this.rootView.findViewById(R.id.feature_back_image_view);
      this.shareImageView = (ImageView)this.rootView.findViewById(R.id.feature_share_image_view);
      // The parallax listener passes scroll events on to proScrollListener, which holds the
      // listener set in onCreate.
      ParallaxScrollListener parallaxScrollListener = new ParallaxScrollListener();
      parallaxScrollListener.addOnScrollListener(this.proScrollListener);
      this.listView.setOnScrollListener(parallaxScrollListener);
      // A row moved to the scrap heap has its parallax offset reset and any VR item paused before
      // reuse.
      this.listView.setRecyclerListener(new AbsListView.RecyclerListener() {
         public void onMovedToScrapHeap(View view) {
            ParallaxBinder.resetParallax(view);
            ArticleItemUtils.pauseVrItem(view);
         }
      });
      // Any touch ends a tab-driven scroll, so the list follows the user again. The event is
      // consumed only when the gesture detector reports it handled.
      this.listView.setOnTouchListener(new View.OnTouchListener() {
         public boolean onTouch(View v, MotionEvent event) {
            FeatureBaseFragment.this.userScrolling = false;
            return FeatureBaseFragment.this.gestureDetector != null && FeatureBaseFragment.this.gestureDetector.onTouchEvent(event);
         }
      });
      // Footer view for the topic channel link, added hidden and selectable; its colors follow
      // night mode here and again in switchAppSkin.
      this.topicChannelView = inflater.inflate(R.layout.feature_goto_topic_channel_layout, this.listView, false);
      this.topicChannelText = (TextView)this.topicChannelView.findViewById(R.id.topic_channel_tv);
      if (PersonalizeSettings.isNightMode(this.getContext())) {
         this.topicChannelText.setTextColor(this.getResources().getColor(R.color.sylato_title_color_night));
         this.topicChannelText.setBackgroundResource(R.drawable.ic_topic_list_more_bg_night);
      } else {
         this.topicChannelText.setTextColor(this.getResources().getColor(R.color.sylato_title_color));
         this.topicChannelText.setBackgroundResource(R.drawable.ic_topic_list_more_bg);
      }

      this.topicChannelView.setVisibility(View.GONE);
      this.listView.addFooterView(this.topicChannelView, (Object)null, true);
      // The bar starts hidden; scheduleCommentBar only posts refreshes while animation is enabled.
      this.commentBottomBar = (FeatureCommentBottomBarView)this.rootView.findViewById(R.id.feature_comment_reply_bar);
      this.commentBottomBar.setVisibility(View.GONE);
      this.commentBottomBar.setAnimationEnable(true);
      // The hook runs between the two addFooterView calls, so footers a subclass adds here land
      // between the topic channel footer and the comment state footer.
      this.onCreateHeaderExtra(inflater);
      // A non-selectable footer that starts in the loaded state.
      this.commentStateView = (FeatureCommentStateView)inflater.inflate(R.layout.feature_comment_state_layout, this.listView, false);
      this.commentStateView.applyTheme();
      this.listView.addFooterView(this.commentStateView, (Object)null, false);
      this.commentStateView.setLoadState(ArticleCommentStateView.LoadState.isLoaded);
      return this.rootView;
   }

   /**
    * Hook for subclasses to add header or footer content while the view is built.
    */
   protected void onCreateHeaderExtra(@NonNull LayoutInflater inflater) {
   }

   /**
    * Hook called from checkLoadMore; empty here.
    */
   protected void onDataReady() {
   }

   public void startInitialLoad() {
      // Loader id 0 with the fragment arguments.
      this.getLoaderManager().initLoader(0, this.getArguments(), this);
   }

   /**
    * Builds the "load more" footer. It must run after onCreateView because it uses listView. A tap
    * on the footer calls loadMore.
    */
   protected void initFooterView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
      this.footerView = inflater.inflate(R.layout.footerview_contentlist_layout, this.listView, false);
      this.footerText = (TextView)this.footerView.findViewById(R.id.footerview_text);
      this.footerLoading = (SylatoLoading)this.footerView.findViewById(R.id.footerview_loading);
      this.footerView.setOnClickListener(
         new View.OnClickListener() {
            public void onClick(View v) {
               FeatureBaseFragment.this.loadMore();
            }
         }
      );
      this.footerView.setBackgroundDrawable(null);
      // Sets the footer's visibility from next_url at once, showing the text and hiding the
      // spinner.
      this.setFooterLoading(false);
      this.listView.addFooterView(this.footerView, (Object)null, true);
   }

   /**
    * Must run after onCreateView, since it uses titleBar, insetsView, titleTextView,
    * swipeRefreshLayout and listView. It must also run before setupTabs and inflateHeaderContent,
    * which need tabStripSpace, tabGroupView and headerViewStub.
    */
   protected void initHeaderView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
      this.headerView = inflater.inflate(R.layout.featurepro_header, this.listView, false);
      int color = ResourcesCompat.getColor(this.getResources(), ThemeManager.themeColor, null);
      this.titleBar.setBackgroundColor(color);
      // Gives the status bar area the same theme color as the title bar.
      ImmersiveHelper.setStatusBarViewColor(this.getContext(), this.insetsView, color);
      this.titleTextView.setTextColor(this.skinUtil.topbarTextColor);
      this.titleTextView.setUnderlineColor(this.skinUtil.dividerColor);
      this.headerViewStub = (ViewStub)this.headerView.findViewById(R.id.featurepro_headervs_id);
      this.headerView.setOnClickListener(
         new View.OnClickListener() {
            public void onClick(View v) {
            }
         }
      );
      // Pull-to-refresh is allowed only while the first list row is at position 0.
      this.swipeRefreshLayout.setListener(new InterceptSwipeRefreshLayout.InterceptCallback() {
         public boolean intercept() {
            return FeatureBaseFragment.this.listView.getFirstVisiblePosition() == 0;
         }
      });
      this.listView.addHeaderView(this.headerView, (Object)null, true);
      // tabStripSpace is the list header slot for the tab strip; setupTabs adds it to the list.
      this.tabStripSpace = (FrameLayout)inflater.inflate(R.layout.feature_header_alone_layout, this.listView, false);
      this.tabStripSpace.setId(R.id.feature_tab_strip_space);
      this.tabSelectMargin = this.getResources().getDimensionPixelOffset(R.dimen.feature_tab_select_margin);
      // Negative so a tab jump lands one item spacing above the group's first row.
      this.tabScrollOffset = -this.getResources().getDimensionPixelOffset(R.dimen.feature_item_space);
      // Inflated with no parent, because moveTabStrip and setupTabs move it between tabStripSpace
      // and loopParentView.
      this.tabGroupView = LayoutInflater.from(this.getContext()).inflate(R.layout.feature_tab_group_layout, (ViewGroup)null);
      this.tabGroupView.setId(R.id.feature_tab_strip);
   }

   /**
    * Rebuilds the tab strip from the group models. A null or empty list, a missing tabStripSpace
    * or a busy fragment leaves it unchanged. Models with empty titles get no tab, so tab positions
    * can differ from list indexes.
    */
   protected void setupTabs(List<RecommendModel> recommendModels, String indicatorColor) {
      if (recommendModels != null && !recommendModels.isEmpty() && this.tabStripSpace != null) {
         if (!this.busy) {
            if (this.tabLeftSpaceView == null || this.tabRightSpaceView == null) {
               this.tabLeftSpaceView = this.tabGroupView.findViewById(R.id.feature_tab_left_space_view);
               this.tabRightSpaceView = this.tabGroupView.findViewById(R.id.feature_tab_right_space_view);
            }

            // Configures tabLayout only once; later calls just replace the tabs.
            if (this.tabLayout == null) {
               this.tabLayout = (TabLayout)this.tabGroupView.findViewById(R.id.feature_tab_group_view);
               this.tabLayout.setFeature(true);
               this.tabLayout.setBackgroundColor(Color.WHITE);
               this.tabLayout.setSelectedIndicatorHeight(BitmapUtils.dpToPx(this.context, 2.0F));
               this.tabLayout.setTabMode(0);
               this.tabLayout.setSelectedIndicatorMode(1);
               this.tabLayout.setTabGravity(1);
               this.tabLayout.setAdjustWithTextWidth(true);
               this.tabLayout
                  .setTabPadding(this.getResources().getDimensionPixelSize(R.dimen.tablayout_tab_padding_left), 0, this.getResources().getDimensionPixelSize(R.dimen.tablayout_tab_padding_right), 0);
               this.tabLayout.setTabTextColors(ContextCompat.getColor(this.activityContext, R.color.feature_pro_desc_color), ContextCompat.getColor(this.activityContext, R.color.feature_pro_title_color));
               this.tabLayout.setOnTabSelectedListener(this.tabSelectedListener);
            }

            // The id lookup keeps tabStripSpace from being added as a header twice.
            if (this.listView.findViewById(R.id.feature_tab_strip_space) == null) {
               this.listView.addHeaderView(this.tabStripSpace);
            }

            this.tabLayout.removeAllTabs();

            for (RecommendModel recommendModel : recommendModels) {
               if (!TextUtils.isEmpty(recommendModel.getTitle())) {
                  this.tabLayout.addTab(this.tabLayout.newTab(recommendModel.getGroupId()).setText(recommendModel.getTitle()));
               }
            }

            if (!TextUtils.isEmpty(indicatorColor)) {
               try {
                  this.tabLayout.setTabSelectedIndicatorColor(Color.parseColor(indicatorColor));
               } catch (IllegalArgumentException e) {
                  // An unparseable color leaves the indicator as it is.
               }
            }

            // A new tab set always starts in the list slot, taking the strip out of the pinned
            // container if it is there.
            if (this.tabStripSpace.findViewById(R.id.feature_tab_strip) == null) {
               if (this.loopParentView.findViewById(R.id.feature_tab_strip) != null) {
                  this.loopParentView.removeView(this.tabGroupView);
               }

               this.tabStripSpace.addView(this.tabGroupView);
            }

            // Applies night or day colors to the new tabs and the rest of the page.
            this.switchAppSkin();
         }
      }
   }

   /**
    * In night mode the side spacers and the tab background use the theme color; in day mode they
    * use the shape drawables and day text colors.
    */
   private void applyTabSkin() {
      if (this.tabLeftSpaceView != null && this.tabRightSpaceView != null && this.tabLayout != null) {
         if (PersonalizeSettings.isNightMode(this.getContext())) {
            this.tabLeftSpaceView.setBackgroundColor(ResourcesCompat.getColor(this.getResources(), ThemeManager.themeColor, null));
            this.tabRightSpaceView.setBackgroundColor(ResourcesCompat.getColor(this.getResources(), ThemeManager.themeColor, null));
            this.tabLayout.setTabTextColors(ContextCompat.getColor(this.activityContext, R.color.column_title_unselected_night_color), ContextCompat.getColor(this.activityContext, R.color.column_title_select_night_color));
         } else {
            this.tabLeftSpaceView.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.feature_tab_layout_left_shape));
            this.tabRightSpaceView.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.feature_tab_layout_right_shape));
            this.tabLayout.setTabTextColors(ContextCompat.getColor(this.activityContext, R.color.feature_pro_desc_color), ContextCompat.getColor(this.activityContext, R.color.feature_pro_title_color));
         }

      }
   }

   /**
    * A ViewStub can be inflated only once, so headerInflated guards later calls. headerViewStub
    * comes from initHeaderView.
    */
   protected void inflateHeaderContent() {
      if (!this.headerInflated) {
         View inflateView = this.headerViewStub.inflate();
         this.headerInflated = true;
         this.topicAutoLoopSwitchView = (TopicAutoLoopSwitchView)inflateView.findViewById(R.id.featurepro_header_autosv);
         // Set before adjustHeaderHeight, which uses the screen width when the list has no width
         // yet.
         this.screenWidth = SystemUtils2.getScreenInfo(this.getContext())[0];
         this.adjustHeaderHeight();
         this.headerBackground = (ImageView)inflateView.findViewById(R.id.feature_header_bg);
         this.headerTitleText = (TextView)inflateView.findViewById(R.id.featurepro_header_abstract_title);
         this.headerSubtitleText = (TextView)inflateView.findViewById(R.id.featurepro_header_abstract_subtitle);
         this.headerAbstractText = (AutoSplitTextView)inflateView.findViewById(R.id.featurepro_header_abstract);
         this.headerChannelList = (ChannelListHeaderView)inflateView.findViewById(R.id.featurepro_header_focusv);
         this.headerPlaceholder = inflateView.findViewById(R.id.spare_placeholder);
      }
   }

   protected void setupRefresh() {
      // Posted so insetsView and titleBar are measured first. For example, a 24 px inset and a 48
      // px title bar give a spinner start of 72 and an end of 72 + refreshOffset.
      this.swipeRefreshLayout
         .post(
            new Runnable() {
               public void run() {
                  if (FeatureBaseFragment.this.insetsView != null && FeatureBaseFragment.this.titleBar != null && FeatureBaseFragment.this.isAdded()) {
                     int offset = FeatureBaseFragment.this.insetsView.getHeight() + FeatureBaseFragment.this.titleBar.getHeight();
                     int to = FeatureBaseFragment.this.refreshOffset + offset;
                     FeatureBaseFragment.this.swipeRefreshLayout.setProgressViewOffset(false, offset, to);
                  }
               }
            }
         );
      this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         public void onRefresh() {
            // With no activity or no network nothing loads, so the spinner is stopped at once.
            if (!FeatureBaseFragment.this.refreshData(false)) {
               FeatureBaseFragment.this.swipeRefreshLayout.setRefreshing(false);
            }

         }
      });
      this.swipeRefreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
   }

   /**
    * Returns whether a load started. isShow only decides whether the spinner is turned on here; a
    * swipe has already turned it on.
    */
   private boolean refreshData(boolean isShow) {
      if (this.getActivity() == null) {
         return false;
      } else if (!NetworkUtils.isNetworkConnected(this.getActivity())) {
         this.showNetworkError();
         return false;
      } else {
         if (isShow) {
            this.swipeRefreshLayout.setRefreshing(isShow);
         }

         this.loadData();
         return true;
      }
   }

   /**
    * Changes the existing layout params in place and shows the view.
    */
   private void applyInsetHeight(int height) {
      if (this.insetsView != null) {
         ViewGroup.LayoutParams insetParams = this.insetsView.getLayoutParams();
         insetParams.height = height;
         this.insetsView.setVisibility(View.VISIBLE);
      }
   }

   // Sizes the banner to a 16:9 ratio of the list width, falling back to the screen width.
   private void adjustHeaderHeight() {
      if (this.topicAutoLoopSwitchView != null) {
         int listWidth = this.listView.getWidth();
         // For example, a list width of 1080 gives a height of 607.
         int height = (int)((float)listWidth / 1.7777778F);
         if (height <= 0) {
            height = (int)((float)this.screenWidth / 1.7777778F);
         }

         if (height > 0) {
            ViewGroup.LayoutParams layoutParams = this.topicAutoLoopSwitchView.getLayoutParams();
            layoutParams.height = height;
         }
      }
   }

   public Loader<FeatureProData> onCreateLoader(int id, Bundle args) {
      return null;
   }

   /**
    * Every loader's result is cast to FeatureProData.
    */
   public void onLoadFinished(Loader loader, Object result) {
      this.handleLoadResult(loader, (FeatureProData)result);
   }

   public void onLoaderReset(Loader loader) {
   }

   /**
    * Only runs when the arguments carry a next_url. Loader id 2 is created the first time and
    * restarted after that, and the footer shows its spinner.
    */
   protected void loadMore() {
      if (this.hasNextUrl()) {
         this.setFooterLoading(true);
         Loader loader = this.getLoaderManager().getLoader(2);
         if (loader == null) {
            this.getLoaderManager().initLoader(2, this.getArguments(), this);
         } else {
            this.getLoaderManager().restartLoader(2, this.getArguments(), this);
         }
      }

   }

   /**
    * With no network, the loading view shows its net error and a toast appears. Otherwise nothing
    * starts while any loader is running, which avoids overlapping loads.
    */
   public void loadData() {
      if (!NetworkUtils.isNetworkConnected(this.activityContext)) {
         this.loadingView.showNetError();
         this.showNetworkError();
      } else if (!this.getLoaderManager().hasRunningLoaders()) {
         Loader loader = this.getLoaderManager().getLoader(1);
         if (loader == null) {
            this.getLoaderManager().initLoader(1, this.getArguments(), this);
         } else {
            this.getLoaderManager().restartLoader(1, this.getArguments(), this);
         }

      }
   }

   protected void showNetworkError() {
      String networkErrorTip = this.getString(R.string.check_your_network_setting);
      if (this.toastUtil != null) {
         // The toast is anchored to listView; it is skipped if toastUtil is not yet set.
         this.toastUtil.showMessageToast(networkErrorTip, this.listView);
      }

   }

   /**
    * Stops both the loading toast and the refresh spinner, then posts a VideoPlayEvent with true;
    * onPause posts one with false.
    */
   protected void hideLoading() {
      if (this.toastUtil != null) {
         this.toastUtil.closeLoadingToast();
      }

      if (this.swipeRefreshLayout != null) {
         this.swipeRefreshLayout.setRefreshing(false);
      }

      EventBus.getDefault().post(new VideoPlayEvent(0, 0, true));
   }

   /**
    * Missing arguments, a missing next_url or an empty next_url all mean there is no next page.
    */
   protected boolean hasNextUrl() {
      if (this.getArguments() == null) {
         return false;
      } else {
         String nextUrl = this.getArguments().getString("next_url");
         return !TextUtils.isEmpty(nextUrl);
      }
   }

   /**
    * Each getter returns null when the fragment has no arguments.
    */
   protected BlockInfoModel getBlockInfo() {
      return this.getArguments() == null ? null : (BlockInfoModel)this.getArguments().getParcelable("block_info");
   }

   protected String getTopicPk() {
      return this.getArguments() == null ? null : this.getArguments().getString("topic_pk");
   }

   protected String getPk() {
      return this.getArguments() == null ? null : this.getArguments().getString("pk");
   }

   /**
    * The footer is hidden when there is no next page. Otherwise it shows either its text or the
    * spinning loader, never both.
    */
   protected void setFooterLoading(boolean flag) {
      if (this.footerView != null) {
         if (this.hasNextUrl()) {
            this.footerView.setVisibility(View.VISIBLE);
            if (flag) {
               this.footerText.setVisibility(View.INVISIBLE);
               this.footerLoading.setVisibility(View.VISIBLE);
               this.footerLoading.startAnimation();
            } else {
               this.footerText.setVisibility(View.VISIBLE);
               this.footerLoading.setVisibility(View.INVISIBLE);
               this.footerLoading.stopAnimation();
            }
         } else {
            this.footerView.setVisibility(View.GONE);
         }

      }
   }

   protected void updateTitleTheme() {
      // An empty style counts as "0".
      if (TextUtils.isEmpty(this.headerStyle)) {
         this.headerStyle = "0";
      }

      String style = this.headerStyle;
      // Without a parsed custom color the style is forced to "1". For example, headerStyle "0"
      // with a parsed color gives styleIndex 1 and white icons; with no custom color it gives
      // styleIndex 0 and theme icons.
      if (!this.customColorSet || -1 == this.headerColor) {
         style = "1";
      }

      int styleIndex = -1;
      switch (style) {
         case "0":
            styleIndex = 1;
            break;
         case "1":
            styleIndex = 0;
            break;
         default:
            break;
      }

      // Any styleIndex other than 0, including -1 for an unknown style, takes the white icon
      // branch.
      if (styleIndex != 0) {
         if (this.backImageView != null) {
            this.backImageView.setImageResource(R.drawable.ic_toolbar_back_white);
         }

         if (this.shareImageView != null) {
            this.shareImageView.setImageResource(R.drawable.ic_toolbar_share_white);
         }

         if (this.titleTextView != null) {
            this.titleTextView.setTextColor(this.skinUtil.topbarTextColor);
         }
      } else {
         if (this.backImageView != null) {
            this.backImageView.setImageResource(ThemeColors.backIcon);
         }

         if (this.shareImageView != null) {
            this.shareImageView.setImageResource(ThemeColors.shareIcon);
         }

         if (this.titleTextView != null) {
            this.titleTextView.setTextColor(this.getResources().getColor(PersonalizeSettings.isNightMode(this.getContext()) ? R.color.sylato_title_color_night : R.color.feature_pro_title_color));
         }
      }

   }

   /**
    * Applies the color first so the title theme sees customColorSet. When the item is not blank, a
    * runnable posted to titleBar shows either the title image or the desc text. The loading view
    * is pushed below the title bar either way.
    */
   protected void bindHeader(final String images, String color, final String desc, boolean newsItemIsBlank) {
      this.applyHeaderColor(color);
      if (this.titleBar == null) {
         return;
      }

      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.loadingView.getLayoutParams();
      params.topMargin = this.getResources().getDimensionPixelSize(R.dimen.feature_title_height);
      if (!newsItemIsBlank) {
         this.titleBar.post(
            new Runnable() {
               public void run() {
                  // images is a single URL. The image replaces the title text only when
                  // buildImageOptions' displayer receives a valid bitmap.
                  if (!TextUtils.isEmpty(images)) {
                     DisplayImageOptions options = FeatureBaseFragment.this.buildImageOptions();
                     ImageLoaderHelper.displayImage(images, FeatureBaseFragment.this.titleImageView, options, FeatureBaseFragment.this.titleBar.getContext());
                     final BlockInfoModel blockInfoModel = (BlockInfoModel)FeatureBaseFragment.this.getArguments().getSerializable("block_info");
                     if (blockInfoModel == null) {
                        return;
                     }

                     final IpadConfigDiyModel diyModel = blockInfoModel.getDiy();
                     // For an ad block, its read stat is queued once the title image is bound.
                     if (diyModel.isAD()) {
                        String statReadUrl = diyModel.getStat_read_url();
                        if (!TextUtils.isEmpty(statReadUrl)) {
                           EventStatManager.getInstance(FeatureBaseFragment.this.context).sendLongDelayed(statReadUrl);
                        }
                     }

                     FeatureBaseFragment.this.titleImageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                           // A non-empty confirm text shows a yes/no dialog first; otherwise the
                           // ad opens at once.
                           if (!TextUtils.isEmpty(diyModel.getOpen_confirm())) {
                              FeatureBaseFragment.this.showAdConfirm(diyModel);
                           } else {
                              FeatureBaseFragment.this.openAd(diyModel);
                           }

                        }
                     });
                  } else if (!TextUtils.isEmpty(desc)) {
                     FeatureBaseFragment.this.titleTextView.setText(desc);
                     FeatureBaseFragment.this.titleTextView.setVisibility(View.VISIBLE);
                  }

               }
            }
         );
      }

      this.loadingView.setLayoutParams(params);
      this.updateTitleTheme();
   }

   protected void applyHeaderColor(String color) {
      // Cleared first so a missing or bad color leaves the page on theme colors.
      this.customColorSet = false;
      if (!TextUtils.isEmpty(color)) {
         try {
            this.headerColor = Color.parseColor(color);
            int backColor;
            // In night mode the bar keeps the theme color, but headerColor is still saved for day
            // mode in switchAppSkin.
            if (PersonalizeSettings.isNightMode(this.getContext())) {
               backColor = ContextCompat.getColor(this.getContext(), ThemeManager.themeColor);
               this.titleBar.setBackgroundColor(backColor);
               ImmersiveHelper.setStatusBarViewColor(this.getContext(), this.insetsView, backColor);
            } else {
               this.titleBar.setBackgroundColor(this.headerColor);
               ImmersiveHelper.setStatusBarViewColor(this.getContext(), this.insetsView, this.headerColor);
            }

            this.customColorSet = true;
         } catch (Exception e) {
            this.headerColor = ContextCompat.getColor(this.getContext(), ThemeManager.themeColor);
            e.printStackTrace();
         }

         this.updateTitleTheme();
      }

   }

   /**
    * Returns the title bar opacity from 0 to 1. It is fully opaque once the list has moved past
    * its first row, and transparent without a banner or when the banner is no taller than the
    * title bar. For example, banner 600 and title 150 give 450; minus an inset of 72 gives 378
    * (cutout 0). A header top of -189 then gives 0.5.
    */
   private float computeHeaderAlpha(int firstVisibleItem) {
      if (firstVisibleItem > 0) {
         return 1.0F;
      } else if (this.topicAutoLoopSwitchView == null) {
         return 0.0F;
      } else {
         float barrierHeight = (float)(this.topicAutoLoopSwitchView.getMeasuredHeight() - this.titleBar.getMeasuredHeight());
         if (barrierHeight <= 0.0F) {
            return 0.0F;
         } else if (this.listView != null && this.insetsView != null) {
            View headerView = this.listView.getChildAt(firstVisibleItem);
            if (headerView == null) {
               return 0.0F;
            } else {
               int listDistance = headerView.getTop();
               float slideHeight = barrierHeight - (float)this.insetsView.getMeasuredHeight();
               if (this.context != null) {
                  slideHeight += (float)SystemCompat.getDisplayCutoutAreaHeight(this.context);
               }

               // Capped at 1 so the bar stays opaque after the banner has scrolled past.
               return slideHeight == 0.0F ? 0.0F : Math.min(Math.abs((float)listDistance / slideHeight), 1.0F);
            }
         } else {
            return 0.0F;
         }
      }
   }

   protected void removeTitleImage() {
      if (this.titleImageView != null) {
         this.titleImageView.setVisibility(View.GONE);
      }

   }

   private void showAdConfirm(final IpadConfigDiyModel diyModel) {
      // The dialog's yes button opens the ad; no and the check box do nothing.
      final CheckYesNoDialog dialog = new CheckYesNoDialog(this.getActivity());
      // Kept so onDetach can close it with the page.
      this.mDialog = dialog;
      dialog.showDialog();
      dialog.setMessage(diyModel.getOpen_confirm());
      dialog.setYesTextResId(R.string.ad_info_yes);
      dialog.setNoTextResId(R.string.ad_info_no);
      dialog.setListener(new CheckYesNoDialog.OnCheckDialogListener() {
         public void onClickYes(View v) {
            FeatureBaseFragment.this.openAd(diyModel);
         }

         public void onClickNo(View v) {
         }

         public void onClickCheck(boolean isChecked, View v) {
         }
      });
   }

   private void openAd(IpadConfigDiyModel diyModel) {
      AdOpenHelper.openIpadDiy(new AdLinkRouter(this.getActivity()), diyModel);
   }

   /**
    * Uses block_title, falls back to title, and returns "" when there is no block info.
    */
   protected String getBlockTitle() {
      String blockTitle = "";
      BlockInfoModel blockInfo = (BlockInfoModel)this.getArguments().getSerializable("block_info");
      if (blockInfo != null) {
         blockTitle = blockInfo.getBlock_title();
         if (TextUtils.isEmpty(blockTitle)) {
            blockTitle = blockInfo.getTitle();
         }
      }

      return blockTitle;
   }

   private DisplayImageOptions buildImageOptions() {
      // Image loading waits 100 ms. A missing URL or a failed load shows the content_loading
      // drawable.
      return ImageOptionsFactory.createDefaultOptionsBuilder()
         .showImageForEmptyUri(R.drawable.content_loading)
         .showImageOnFail(R.drawable.content_loading)
         .delayBeforeLoading(100)
         .displayer(new FadeInBitmapDisplayer(300, true, false, false) {
            public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
               // The image is shown only for a live bitmap while the fragment still has an
               // activity; then the text title is hidden and the image shown.
               if (bitmap != null && !bitmap.isRecycled()) {
                  if (FeatureBaseFragment.this.getActivity() != null) {
                     imageAware.setImageBitmap(bitmap);
                     FeatureBaseFragment.this.titleTextView.setVisibility(View.GONE);
                     FeatureBaseFragment.this.titleImageView.setVisibility(View.VISIBLE);
                  }

               }
            }
         })
         .build();
   }

   /**
    * Reapplies night or day colors to every view that exists; null views are skipped. The title
    * bar uses the custom color only in day mode.
    */
   public void switchAppSkin() {
      super.switchAppSkin();
      if (this.getActivity() != null) {
         this.switchViewSkin(this.rootView);
         this.skinUtil = new SkinUtil(this.getActivity());
         this.listView.setSelector(this.skinUtil.featureItemSelector);
         int backColor;
         if (this.titleBar != null) {
            if (this.customColorSet && !PersonalizeSettings.isNightMode(this.getContext())) {
               this.titleBar.setBackgroundColor(this.headerColor);
               ImmersiveHelper.setStatusBarViewColor(this.getContext(), this.insetsView, this.headerColor);
            } else {
               backColor = ResourcesCompat.getColor(this.getResources(), ThemeManager.themeColor, null);
               this.titleBar.setBackgroundColor(backColor);
               ImmersiveHelper.setStatusBarViewColor(this.getContext(), this.insetsView, backColor);
            }
         }

         if (this.titleTextView != null) {
            this.titleTextView.setTextColor(this.skinUtil.topbarTextColor);
            this.titleTextView.setUnderlineColor(this.skinUtil.dividerColor);
         }

         if (this.loadingView != null) {
            this.loadingView.updateBackground();
         }

         if (this.headerTitleText != null) {
            this.headerTitleText.setTextColor(this.skinUtil.titleTextColor);
         }

         if (this.headerSubtitleText != null) {
            this.headerSubtitleText.setBackgroundResource(this.skinUtil.abstractSubtitleBackground);
            this.headerSubtitleText.setTextColor(this.skinUtil.titleTextColor);
         }

         if (this.headerAbstractText != null) {
            this.headerAbstractText.setTextColor(this.skinUtil.titleTextColor);
         }

         if (this.adapter != null) {
            this.adapter.setSkinUtil(this.skinUtil);
         }

         // updateTitleTheme sets the back and share icons here, but updateBackShareIcons runs last
         // and overrides them.
         this.updateTitleTheme();
         boolean nightMode = PersonalizeSettings.isNightMode(this.getContext());
         if (nightMode) {
            this.topicChannelText.setTextColor(this.getResources().getColor(R.color.sylato_title_color_night));
            this.topicChannelText.setBackgroundResource(R.drawable.ic_topic_list_more_bg_night);
            // FeatureProColorHelper gets the theme color at night, and in day mode the custom
            // color if one is set.
            FeatureProColorHelper.applyBackgroundColor(null, this.context, this.getResources().getColor(ThemeManager.themeColor));
         } else {
            this.topicChannelText.setTextColor(this.getResources().getColor(R.color.sylato_title_color));
            this.topicChannelText.setBackgroundResource(R.drawable.ic_topic_list_more_bg);
            if (this.customColorSet) {
               FeatureProColorHelper.applyBackgroundColor(null, this.context, this.headerColor);
            } else {
               FeatureProColorHelper.applyBackgroundColor(null, this.context, this.getResources().getColor(ThemeManager.themeColor));
            }
         }

         if (this.commentBottomBar != null) {
            this.commentBottomBar.setupBar();
         }

         if (this.tabStripSpace != null) {
            if (PersonalizeSettings.isNightMode(this.getContext())) {
               this.tabStripSpace.setBackgroundColor(ResourcesCompat.getColor(this.getResources(), ThemeManager.themeColor, null));
            } else {
               this.tabStripSpace.setBackgroundColor(Color.WHITE);
            }
         }

         if (this.tabLayout != null) {
            if (PersonalizeSettings.isNightMode(this.getContext())) {
               this.tabLayout.setBackgroundColor(ResourcesCompat.getColor(this.getResources(), ThemeManager.themeColor, null));
            } else {
               this.tabLayout.setBackgroundColor(Color.WHITE);
            }
         }

         this.applyTabSkin();
         if (this.headerBackground != null) {
            if (PersonalizeSettings.isNightMode(this.getContext())) {
               backColor = ResourcesCompat.getColor(this.getResources(), ThemeManager.themeColor, null);
               this.headerBackground.setBackgroundColor(backColor);
            } else {
               // In day mode the header background uses headerColor, which is the theme color when
               // no custom color was parsed.
               this.headerBackground.setBackgroundColor(this.headerColor);
            }
         }

         if (this.bannerAdapter != null) {
            // The banner rebinds its pages so they pick up the new skin.
            this.bannerAdapter.notifyDataSetChanged();
         }

         this.updateBackShareIcons();
      }
   }

   /**
    * Night and day icons for back and share, used whenever both views exist.
    */
   public void updateBackShareIcons() {
      if (this.backImageView != null && this.shareImageView != null) {
         if (PersonalizeSettings.isNightMode(this.getContext())) {
            this.backImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.feature_back_night_icon));
            this.shareImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.feature_share_night_icon));
         } else {
            this.backImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.feature_back_icon));
            this.shareImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.feature_share_icon));
         }

      }
   }

   /**
    * Stores the result's block info in the arguments for getBlockInfo and getBlockTitle, and keeps
    * stat_read_url for onResumeStats. A null result or a null feature result changes nothing.
    */
   public void handleLoadResult(Loader<FeatureProData> loader, FeatureProData result) {
      if (this.getArguments() != null && result != null && result.getFeatureResult() != null) {
         this.getArguments().putParcelable("block_info", result.getFeatureResult().getBlockInfo());
         this.statReadUrl = result.getFeatureResult().getStat_read_url();
      }

   }

   /**
    * Any change in first, count or total resends show stats, and shownModels stops duplicates.
    * Moving past the first row cancels queued header read stats; being at row 0 queues them again.
    */
   private void onScrollStats(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      if (this.firstVisibleItem != firstVisibleItem) {
         this.firstVisibleItem = firstVisibleItem;
         this.sendShowStats();
         if (firstVisibleItem > 0) {
            this.clearReadStats();
         }
      }

      if (this.visibleItemCount != visibleItemCount) {
         this.visibleItemCount = visibleItemCount;
         this.sendShowStats();
      }

      if (this.totalItemCount != totalItemCount) {
         this.totalItemCount = totalItemCount;
         this.sendShowStats();
      }

      if (firstVisibleItem == 0) {
         this.sendReadStats();
      }

   }

   /**
    * Back at the top, read stats are cleared and sent again. Show stats are resent only after a
    * scroll has been seen. The page's own read URL is sent on every resume.
    */
   protected void onResumeStats() {
      if (this.firstVisibleItem == 0) {
         this.clearReadStats();
         this.sendReadStats();
      }

      if (this.firstVisibleItem != -1 && this.visibleItemCount != -1 && this.totalItemCount != -1) {
         this.sendShowStats();
      }

      if (!TextUtils.isEmpty(this.statReadUrl)) {
         EventStatManager.getInstance(this.context).send(this.statReadUrl);
      }

   }

   /**
    * Tells the banner to report its show stats, then queues each header channel item's read URL
    * that is not yet in readUrls. Null columns and null items are skipped. Returns true if any URL
    * was newly queued.
    */
   private boolean sendReadStats() {
      if (this.topicAutoLoopSwitchView != null) {
         this.topicAutoLoopSwitchView.reportShowStats();
      }

      if (this.headerChannelList == null) {
         return false;
      }

      List<List<RecommendItemModel>> channelList = this.headerChannelList.getList();
      if (channelList == null) {
         return false;
      }

      boolean flag = false;
      for (List<RecommendItemModel> columnList : channelList) {
         if (columnList == null) {
            continue;
         }

         for (RecommendItemModel itemModel : columnList) {
            if (itemModel == null) {
               continue;
            }

            String statUrl = itemModel.getStat_read_url();
            if (!TextUtils.isEmpty(statUrl)) {
               boolean needAdd = true;

               for (int i = 0; i < this.readUrls.size(); ++i) {
                  if (statUrl.equals(this.readUrls.get(i))) {
                     needAdd = false;
                  }
               }

               if (needAdd) {
                  this.readUrls.add(statUrl);
                  EventStatManager.getInstance(this.context).sendLongDelayed(statUrl);
                  flag = true;
               }
            }
         }
      }

      return flag;
   }

   /**
    * Nothing is sent before the list reports at least one item. The window runs from first to
    * first + visibleItemCount, both ends included; for example first 3 and count 4 covers indexes
    * 3 through 7.
    */
   private boolean sendShowStats() {
      if (this.totalItemCount < 1) {
         return false;
      } else {
         boolean flag = false;
         int first = this.firstVisibleItem;
         int last = first + this.visibleItemCount;
         if (this.topicAutoLoopSwitchView != null) {
            // The banner is marked shown only while the list is at its first row.
            if (first > 0) {
               this.topicAutoLoopSwitchView.setShow(false);
            } else {
               this.topicAutoLoopSwitchView.setShow(true);
            }
         }

         for (int i = 0; i < this.itemModels.size(); ++i) {
            RecommendItemModel curModel = this.itemModels.get(i);
            if (curModel != null) {
               String statUrl = curModel.getStat_read_url();
               DSPStatModel dspStatModel = curModel.getDspStatInfo();
               List cmStatUrls = null;
               if (dspStatModel != null) {
                  cmStatUrls = dspStatModel.getStatShowUrlArray();
               }

               if (i >= first && i <= last) {
                  boolean needAdd = true;

                  for (int j = 0; j < this.shownModels.size(); ++j) {
                     if (this.shownModels.get(j).equals(curModel)) {
                        needAdd = false;
                     }
                  }

                  // A newly visible item queues its DSP show URLs and its read URL, then joins
                  // shownModels so later scrolls do not queue it again.
                  if (needAdd) {
                     if (cmStatUrls != null && !cmStatUrls.isEmpty()) {
                        for (String cmStatUrl : (List<String>)cmStatUrls) {
                           EventStatManager.getInstance(this.activityContext).sendLongDelayed(cmStatUrl);
                        }
                     }

                     if (!TextUtils.isEmpty(statUrl)) {
                        EventStatManager.getInstance(this.context).sendLongDelayed(statUrl);
                     }

                     this.shownModels.add(curModel);
                     flag = true;
                  }
               } else {
                  // An item outside the window has its queued URLs cancelled and leaves
                  // shownModels, so it is counted again if it returns.
                  for (int j = 0; j < this.shownModels.size(); ++j) {
                     if (this.shownModels.get(j).equals(curModel)) {
                        if (cmStatUrls != null && !cmStatUrls.isEmpty()) {
                           for (String cmStatUrl : (List<String>)cmStatUrls) {
                              EventStatManager.getInstance(this.context).cancel(cmStatUrl);
                           }
                        }

                        if (!TextUtils.isEmpty(statUrl)) {
                           EventStatManager.getInstance(this.context).cancel(statUrl);
                        }

                        this.shownModels.remove(j);
                     }
                  }
               }
            }
         }

         return flag;
      }
   }

   /**
    * Tells each video callback which rows are on screen. endPos is clamped to the last list
    * position. For example, first 2, count 5 and 30 rows give onItemShown(2, 6); with 5 rows the
    * max is 4, giving onItemShown(2, 3).
    */
   private void notifyListeners(int firstVisibleItem, int visibleItemCount) {
      if (this.listView != null && this.adapter != null) {
         List<RecommendCallback> listeners = this.adapter.getVideoViews();
         if (listeners != null && listeners.size() != 0) {
            int maxPosition = this.listView.getCount() - 1;
            int endPos = firstVisibleItem + visibleItemCount < maxPosition ? firstVisibleItem + visibleItemCount : maxPosition;

            for (RecommendCallback listener : listeners) {
               listener.onItemShown(firstVisibleItem, endPos - 1);
            }

         }
      }
   }

   /**
    * Cancels every queued show URL and empties shownModels, so the next sendShowStats counts from
    * scratch.
    */
   private void clearShowStats() {
      for (RecommendItemModel item : this.shownModels) {
         String statUrl = item.getStat_read_url();
         if (!TextUtils.isEmpty(statUrl)) {
            EventStatManager.getInstance(this.context).cancel(statUrl);
         }

         DSPStatModel dspStatModel = item.getDspStatInfo();
         if (dspStatModel == null) {
            continue;
         }

         List cmStatUrls = dspStatModel.getStatShowUrlArray();
         if (cmStatUrls != null && !cmStatUrls.isEmpty()) {
            for (String cmStatUrl : (List<String>)cmStatUrls) {
               EventStatManager.getInstance(this.context).cancel(cmStatUrl);
            }
         }
      }

      this.shownModels.clear();
   }

   /**
    * Cancels every queued header read URL and empties readUrls.
    */
   private void clearReadStats() {
      for (String url : this.readUrls) {
         EventStatManager.getInstance(this.context).cancel(url);
      }

      this.readUrls.clear();
   }

   /**
    * The same alpha goes to the title bar and to the status bar area.
    */
   private void updateTopBarAlpha(int firstVisibleItem) {
      if (this.titleBar != null && this.insetsView != null) {
         float alpha = this.computeHeaderAlpha(firstVisibleItem);
         this.setTopAlpha(alpha);
         this.insetsView.setAlpha(alpha);
         this.titleBar.setAlpha(alpha);
      }

   }

   /**
    * Only runs on displays with a cutout. A visible bar tints the status bar area with the title
    * bar's color; a fully transparent one uses white, or the night item background.
    */
   private void setTopAlpha(float alpha) {
      if (this.titleBar != null && this.insetsView != null) {
         if (SystemCompat.hasDisplayCutout(this.context)) {
            if (alpha != 0.0F) {
               int backGround = this.getViewBackgroundColor(this.titleBar);
               ImmersiveHelper.setStatusBarViewColor(this.context, this.insetsView, backGround);
            } else {
               int white = ContextCompat.getColor(this.context, R.color.white);
               if (ThemeManager.NightModeHelper.isNightMode()) {
                  white = ContextCompat.getColor(this.context, R.color.article_item_bg_night);
               }

               ImmersiveHelper.setStatusBarViewColor(this.context, this.insetsView, white);
            }

         }
      }
   }

   private int getViewBackgroundColor(@NonNull View view) {
      Drawable background = view.getBackground();
      // Returns 0 when the background is not a ColorDrawable.
      return background instanceof ColorDrawable ? ((ColorDrawable)background).getColor() : 0;
   }

   /**
    * Any bubble reloads the page, and the fragment always reports it handled.
    */
   protected boolean shouldShowBubble(MessageBubbleModel messageBubblemodel) {
      super.shouldShowBubble(messageBubblemodel);
      this.loadData();
      return true;
   }

   protected boolean shouldShowBubbleWithState(MessageBubbleModel bubbleModel, boolean isBroadcast, boolean isVisible) {
      super.shouldShowBubbleWithState(bubbleModel, isBroadcast, isVisible);
      if (isVisible && this.activityContext != null) {
         // Reloads only while visible and when FeatureProLoader says the cached data for the topic
         // key from the common API result has expired.
         String topicPk = SnsApiService.getInstance().getCommonApiResult().getInfo().getWorldcup_topic();
         if (FeatureProLoader.isExpired(this.activityContext, topicPk, null)) {
            this.loadData();
         }
      }

      return true;
   }

   public void onPause() {
      super.onPause();
      // Queued stats are cancelled so an item is not counted while the page is hidden; onResume
      // queues them again.
      this.clearShowStats();
      this.clearReadStats();
      EventBus.getDefault().post(new VideoPlayEvent(0, 0, false));
   }

   public void onResume() {
      super.onResume();
      this.onResumeStats();
   }

   /**
    * Height of the status bar area view, or 0 before onCreateView.
    */
   protected int getHeaderHeight() {
      return this.insetsView != null ? this.insetsView.getMeasuredHeight() : 0;
   }

   /**
    * Turns on the scroll-driven title bar fade in onScroll.
    */
   protected void setAutoRefreshEnabled(boolean autoRefreshEnabled) {
      this.autoRefreshEnabled = autoRefreshEnabled;
   }

   public void onDetach() {
      super.onDetach();
      // Closes a confirm dialog that is still open, then releases lists, adapters and animations
      // held by the page.
      if (this.mDialog != null) {
         this.mDialog.dismiss();
      }

      if (this.mSylatoProgressLoading != null) {
         this.mSylatoProgressLoading.dismiss();
      }

      if (this.itemModels != null) {
         this.itemModels.clear();
      }

      if (this.shownModels != null) {
         this.shownModels.clear();
      }

      if (this.topicAutoLoopSwitchView != null) {
         this.topicAutoLoopSwitchView.removeAllViews();
         this.topicAutoLoopSwitchView = null;
      }

      if (this.bannerAdapter != null) {
         this.bannerAdapter.release();
      }

      if (this.headerChannelList != null) {
         this.headerChannelList.removeAllViews();
      }

      if (this.readUrls != null) {
         this.readUrls.clear();
      }

      if (this.adapter != null) {
         this.adapter.release();
      }

      if (this.footerLoading != null) {
         this.footerLoading.stopAnimation();
      }

      if (this.dataList != null) {
         this.dataList.clear();
      }

      if (this.immersivePresent != null) {
         this.immersivePresent.reset();
      }

      if (this.tabLayout != null) {
         this.tabLayout.removeAllTabs();
      }

      // Cleared last; onTabSelected is not called through this field after detach.
      this.tabSelectedListener = null;
   }

   /**
    * Scrolls the list to the first row of the tapped group. Selecting the tab that is already
    * current does nothing. userScrolling is set so updateHeaderTab stays idle and the strip stays
    * pinned until the list is idle or touched.
    */
   TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
      public void onTabSelected(TabLayout.Tab tab) {
         if (FeatureBaseFragment.this.selectedTabIndex != tab.getPosition() && FeatureBaseFragment.this.swipeRefreshLayout != null && FeatureBaseFragment.this.listView != null) {
            FeatureBaseFragment.this.selectedTabIndex = tab.getPosition();
            FeatureBaseFragment.this.tabTargetPosition = FeatureBaseFragment.this.adapter.findFirstPosition(tab.getGroupId());
            int offsetY = FeatureBaseFragment.this.tabSelectMargin;
            FeatureBaseFragment.this.userScrolling = true;
            // With banner items the scroll is a 500 ms smooth scroll, and group 0 gets one extra
            // item spacing of margin.
            if (FeatureBaseFragment.this.bannerAdapter != null && 0 != FeatureBaseFragment.this.bannerAdapter.getItemCount()) {
               if (FeatureBaseFragment.this.tabTargetPosition == 0) {
                  offsetY += FeatureBaseFragment.this.getResources().getDimensionPixelOffset(R.dimen.feature_item_space);
               }

               FeatureBaseFragment.this.listView
                  .smoothScrollToPositionFromTop(FeatureBaseFragment.this.tabTargetPosition + FeatureBaseFragment.this.listView.getHeaderViewsCount(), offsetY, 500);
            } else {
               // Without banner items, group 0 jumps flush to the top and other groups scroll
               // smoothly with tabScrollOffset; onScroll snaps to the target if the smooth scroll
               // stops early.
               if (FeatureBaseFragment.this.tabTargetPosition == 0) {
                  FeatureBaseFragment.this.listView.setSelectionFromTop(FeatureBaseFragment.this.tabTargetPosition + FeatureBaseFragment.this.listView.getHeaderViewsCount(), 0);
               } else {
                  FeatureBaseFragment.this.listView
                     .smoothScrollToPositionFromTop(FeatureBaseFragment.this.tabTargetPosition + FeatureBaseFragment.this.listView.getHeaderViewsCount(), FeatureBaseFragment.this.tabScrollOffset, 500);
               }

            }
         }
      }

      public void onTabUnselected(TabLayout.Tab tab) {
      }

      public void onTabReselected(TabLayout.Tab tab) {
      }
   };
   /**
    * Top margin for a tab scroll, read in initHeaderView.
    */
   private int tabSelectMargin;
   /**
    * Negative item spacing, also read in initHeaderView.
    */
   private int tabScrollOffset;
   /**
    * Adapter position of the tapped group's first item, without headers.
    */
   private int tabTargetPosition;
   /**
    * Index of the selected tab, shared by the tab listener, updateHeaderTab and moveTabStrip.
    */
   private int selectedTabIndex;
   /**
    * True from a tab tap until the list goes idle or is touched.
    */
   private boolean userScrolling;
   /**
    * Set once the header ViewStub has been inflated.
    */
   private boolean headerInflated = false;

   /**
    * Holds the fragment weakly, so a queued message does not keep it alive; a message that arrives
    * after it has been collected is dropped.
    */
   protected static class FragmentHandler extends Handler {
      private WeakReference<FeatureBaseFragment> fragmentRef;

      private FragmentHandler(FeatureBaseFragment fragment) {
         this.fragmentRef = new WeakReference<>(fragment);
      }

      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         if (this.fragmentRef != null && this.fragmentRef.get() != null) {
            FeatureBaseFragment fragment = this.fragmentRef.get();
            switch (msg.what) {
               // Messages 1, 2, 4 and 5 go to the banner as actions with their obj; message 700
               // refreshes the comment bar; any other message is ignored.
               case 1:
               case 2:
               case 4:
               case 5:
                  if (fragment.topicAutoLoopSwitchView != null) {
                     fragment.topicAutoLoopSwitchView.handleAction(msg.what, msg.obj);
                  }
                  break;
               case 700:
                  fragment.refreshCommentBar();
                  break;
               default:
                  break;
            }

         }
      }
   }
}
