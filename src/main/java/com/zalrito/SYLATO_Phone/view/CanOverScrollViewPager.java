/*
 * Adds pull-past-the-edge ads to a rebound view pager: dragging beyond the first or last page
 * reveals a frame-by-frame image on that edge, and releasing far enough notifies an
 * OverScrollListener. Ad data arrives through EventBus events: a zip download start marks a side
 * not ready, a matching completion marks it ready, and a load-complete event carries the frames
 * folder and ad model that bindSlideAd turns into an AnimationDrawable shown in a CircleImageView.
 * Whether a side can show is decided by updateAdInTimeWindow (time window plus zip readiness),
 * rechecked on every touch down. checkAutoShow plays a one-time bounce for an ad whose skey
 * differs from the one stored in AppSettings2, and onDraw maps the pull distance to a frame.
 * Network callbacks, a reload event and becoming visible retry failed downloads.
 */
package com.zalrito.SYLATO_Phone.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalrito.SYLATO_Phone.SylatoActionReciever;
import com.zalrito.SYLATO_Phone.event.ReloadEvent;
import com.zalrito.SYLATO_Phone.event.SlideAdEvent;
import com.zalrito.SYLATO_Phone.event.IntentEvent;
import com.zalrito.SYLATO_Phone.event.IndexEvent;
import com.zalrito.SYLATO_Phone.event.ScrollEvent;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ZipDownloadTask;
import com.zalrito.SYLATO_Phone.view.components.CircleImageView;
import com.zalrito.SYLATO_Phone.view.hot.CanScrollReboundViewPager;
import com.zalrito.SYLATO_Phone.view.parallax.SlideAdDownloadTask;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendFlag;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class CanOverScrollViewPager extends CanScrollReboundViewPager {
    /**
     * X of the last down event; move and up events compare against it for drag direction and
     * distance.
     */
    private float downX;
    private AnimationDrawable leftFrames;
    private AnimationDrawable rightFrames;
    private CircleImageView leftAdView;
    private CircleImageView rightAdView;
    private SlideAdModel leftAdModel;
    private SlideAdModel rightAdModel;
    /**
     * Start and end of each side's display window in epoch milliseconds, compared with
     * System.currentTimeMillis in updateAdInTimeWindow; both stay 0 until bindSlideAd, so no side
     * shows before its ad is bound.
     */
    private long leftStartTime;
    private long leftEndTime;
    private long rightStartTime;
    private long rightEndTime;
    private ValueAnimator scrollAnimator;
    private SylatoActionReciever actionReceiver;
    private ConnectivityManager.NetworkCallback networkCallback;
    private final int backgroundColor = -328966;
    private final int indicatorSize = 40;
    private boolean overScrollEnabled = true;
    /**
     * Fifteen percent of the pager width, set in bindSlideAd; it is both the pull needed to notify
     * the listener and the depth of the auto bounce.
     */
    private float overScrollDistance;
    private int adHeight;
    /**
     * Intents from download-error events, kept per side and replayed by launchPendingIntents until
     * a load-complete event for that side clears them.
     */
    private Intent pendingLeftIntent;
    private Intent pendingRightIntent;
    /**
     * Folder the side's frames were last loaded from; loadFrames skips reloading when asked for
     * the same path again.
     */
    private String leftFramesPath = "";
    private String rightFramesPath = "";
    private OverScrollListener overScrollListener;
    /**
     * Delayed runnable that starts the bounce; held so a newer bounce, an IndexEvent or detaching
     * can remove it before it runs.
     */
    private Runnable animationStarter;
    /**
     * URL of the zip currently downloading for each side; a completion event whose "url" extra
     * matches marks that side's zip ready.
     */
    private String leftZipUrl;
    private String rightZipUrl;
    private boolean leftAdShowing = false;
    private boolean rightAdShowing = false;
    /**
     * Keep the loading stat to one send per gesture per side; reset on release or cancel.
     */
    private boolean leftStatSent = false;
    private boolean rightStatSent = false;
    /**
     * Set when a side's ad skey differs from the stored one, cleared when its bounce actually
     * starts.
     */
    private boolean leftAdPending = false;
    private boolean rightAdPending = false;
    private int scrollOffsetPixels = 0;
    private boolean visible = false;
    private boolean recommendHidden = false;
    /**
     * False only while a bounce runs, which makes onInterceptTouchEvent swallow every touch.
     */
    private boolean interceptEnabled = true;
    private boolean leftZipReady = false;
    private boolean rightZipReady = false;
    /**
     * ScrollX at which the first and last page rest, recalculated whenever the pager settles;
     * until then they are the int extremes, so onDraw never sees a pull.
     */
    private int leftBound = Integer.MIN_VALUE;
    private int rightBound = Integer.MAX_VALUE;
    private final String MINUS_RECONNECT_ACTION = "com.zalrito.SYLATO_PHONE.minus_reconnect";
    private final int frameDuration = 30;
    private final int animationDuration = 1000;
    private final int animationDelay = 500;
    private final float boundFactor = 0.15F;
    private final float initialBoundFactor = 0.0F;

    /**
     * Called on release after a pull far enough past the matching edge while that side's ad shows.
     */
    public interface OverScrollListener {
        void onLeftOverScroll(SlideAdModel slideAd);

        void onRightOverScroll(SlideAdModel slideAd);
    }

    public CanOverScrollViewPager(Context context) {
        super(context);
        this.init();
    }

    public CanOverScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    /**
     * Both edge factors start at zero; touch down raises a side's factor to 0.15 only while its ad
     * shows. EventBus registration lets the onEventMainThread handlers receive events on the main
     * thread until onDetachedFromWindow unregisters.
     */
    public void init() {
        this.setLeftBoundFactor(0.0F);
        this.setRightBoundFactor(0.0F);
        this.setReboundFactors(0.5F, 1.0F);
        EventBus.getDefault().register(this);
        this.registerNetworkListener();
    }

    /**
     * From Android N on, a NetworkCallback calls resumeLoading when any network becomes available;
     * older versions register a broadcast receiver for connectivity changes instead. Either is
     * released in onDetachedFromWindow.
     */
    private void registerNetworkListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager cm = (ConnectivityManager)this.getContext().getSystemService("connectivity");
            if (cm != null) {
                this.networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        CanOverScrollViewPager.this.resumeLoading();
                    }
                };
                cm.registerNetworkCallback((new NetworkRequest.Builder()).build(), this.networkCallback);
            }
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            this.actionReceiver = new SylatoActionReciever();
            this.getContext().registerReceiver(this.actionReceiver, filter);
        }

    }

    public void setOverScrollListener(OverScrollListener listener) {
        this.overScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.noScroll) {
            return false;
        } else {
            float upX;
            switch(ev.getAction()) {
            case 0:
                this.downX = ev.getX();
                break;
            case 1:
            case 3:
                // Cleared on release so the next pull reports its loading stat again.
                this.leftStatSent = false;
                this.rightStatSent = false;
                if (this.overScrollEnabled && this.visible) {
                    upX = ev.getX();
                    if (this.leftAdShowing && this.getCurrentItem() == 0 && upX - this.downX > (float)this.getWidth() * 0.1F && this.leftBound - this.getScrollX() + 10 >= this.overScrollDistance) {
                        this.notifyOverScroll(true);
                    } else if (this.rightAdShowing && this.getCurrentItem() == this.pageCount - 1 && this.downX - upX > (float)this.getWidth() * 0.1F && this.getScrollX() - this.rightBound + 10 >= this.overScrollDistance) {
                        this.notifyOverScroll(false);
                    }
                }
                break;
            case 2:
                upX = ev.getX();
                // Dragging toward a showing ad on the edge page sends that side's loading stat;
                // the flag inside reportStatLoading keeps this to once per gesture.
                if (this.leftAdShowing && this.getCurrentItem() == 0 && upX > this.downX) {
                    this.reportStatLoading(true);
                } else if (this.rightAdShowing && this.getCurrentItem() == this.pageCount - 1 && upX < this.downX) {
                    this.reportStatLoading(false);
                }
            }

            // Paging and rebound still run in the superclass after the ad checks.
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.noScroll && !this.interceptEnabled) {
            return true;
        } else if (this.noScroll) {
            return false;
        } else {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                boolean inLeftTime = this.updateAdInTimeWindow(true);
                if (inLeftTime) {
                    if (this.leftAdView != null) {
                        this.leftAdView.setVisibility(View.VISIBLE);
                    }

                    this.setLeftBoundFactor(0.15F);
                } else {
                    if (this.leftAdView != null) {
                        this.leftAdView.setVisibility(View.GONE);
                    }

                    this.setLeftBoundFactor(0.0F);
                }

                boolean inRightTime = this.updateAdInTimeWindow(false);
                if (inRightTime) {
                    if (this.rightAdView != null) {
                        this.rightAdView.setVisibility(View.VISIBLE);
                    }

                    this.setRightBoundFactor(0.15F);
                } else {
                    if (this.rightAdView != null) {
                        this.rightAdView.setVisibility(View.GONE);
                    }

                    this.setRightBoundFactor(0.0F);
                }

                // Recorded here as well so drag distance is measured from the real down point even
                // when a child handles the down event.
                this.downX = ev.getX();
            }

            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * The event's title is used as the frames folder and its shown flag picks the side (true for
     * left).
     */
    public void onEventMainThread(SlideAdEvent event) {
        if (event != null) {
            this.bindSlideAd(event.title, event.shown, event.slideAd);
        }
    }

    /**
     * While recommendations are hidden, the left bounce is blocked here and in the delayed
     * starter; enabling them retries the auto show at the current position.
     */
    public void onEventMainThread(RecommendFlag event) {
        if (event.enabled) {
            this.recommendHidden = false;
            this.checkAutoShow(this.getCurrentItem(), this.scrollOffsetPixels, this.visible);
        } else {
            this.recommendHidden = true;
        }

    }

    /**
     * Compares the ad's skey with the one stored for that side and marks the side pending when
     * they differ. The stored skey changes only when a bounce ends or is canceled, so each new
     * skey bounces once.
     */
    private boolean isAdChanged(String skey, boolean leftFlag) {
        if (leftFlag) {
            String leftKey = AppSettings2.getInstance(this.getContext()).getLeftMinusScreenSkey();
            if (leftKey.equals(skey)) {
                return false;
            } else {
                this.leftAdPending = true;
                return true;
            }
        } else {
            String rightKey = AppSettings2.getInstance(this.getContext()).getRightMinusScreenSkey();
            if (rightKey.equals(skey)) {
                return false;
            } else {
                this.rightAdPending = true;
                return true;
            }
        }
    }

    /**
     * A missing ad or empty skey does nothing; an unchanged skey also does nothing, so an ad
     * already seen never bounces again.
     */
    private void tryShowSlideAd(SlideAdModel slideAd, boolean leftFlag, int currentIndex, int scrollOffset, boolean visibleFlag) {
        String skey = "";
        if (slideAd != null) {
            skey = slideAd.getSkey();
        }

        if (!TextUtils.isEmpty(skey)) {
            if (this.isAdChanged(skey, leftFlag)) {
                this.checkAutoShow(currentIndex, scrollOffset, visibleFlag);
            }
        }
    }

    /**
     * The left bounce needs a pending left ad, the first page, zero scroll offset, visibility, an
     * open time window and recommendations not hidden; otherwise the right bounce is tried on the
     * last page without the recommendation check. Left wins when both qualify.
     */
    private void checkAutoShow(int currentIndex, int scrollOffset, boolean visibleFlag) {
        if (this.leftAdPending && currentIndex == 0 && scrollOffset == 0 && visibleFlag && this.updateAdInTimeWindow(true) && !this.recommendHidden) {
            this.startBounceAnimation(true);
        } else if (this.rightAdPending && currentIndex == this.pageCount - 1 && scrollOffset == 0 && visibleFlag && this.updateAdInTimeWindow(false)) {
            this.startBounceAnimation(false);
        }

    }

    /**
     * Does nothing unless visible. Builds an animator that scrolls from the bound out and back
     * over 1000 ms, started 500 ms later. Example: width 1080 gives a distance of 162, so the left
     * runs 0 → -162 → 0 when leftBound is 0, and the right runs 2160 → 2322 → 2160 when rightBound
     * is 2160. The skey is captured now and stored when the animation finishes.
     */
    private void startBounceAnimation(final boolean leftFlag) {
        if (this.visible) {
            int start;
            final int end;
            final String skey;
            if (leftFlag) {
                this.setLeftBoundFactor(0.15F);
                start = this.leftBound;
                end = -((int)this.overScrollDistance);
                skey = this.leftAdModel != null ? this.leftAdModel.getSkey() : "";
            } else {
                this.setRightBoundFactor(0.15F);
                start = this.rightBound;
                end = (int)((float)start + this.overScrollDistance);
                skey = this.rightAdModel != null ? this.rightAdModel.getSkey() : "";
            }

            // Scrolls past the bound and back to reveal the ad once.
            this.scrollAnimator = ValueAnimator.ofInt(start, end, start);
            // At start the side stops being pending, its view shows, touches are locked and the
            // loading stat is sent; end and cancel unlock touches and store the skey, so an
            // interrupted bounce also counts as seen.
            this.scrollAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (leftFlag) {
                        CanOverScrollViewPager.this.leftAdPending = false;
                        if (CanOverScrollViewPager.this.leftAdView != null) {
                            CanOverScrollViewPager.this.leftAdView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        CanOverScrollViewPager.this.rightAdPending = false;
                        if (CanOverScrollViewPager.this.rightAdView != null) {
                            CanOverScrollViewPager.this.rightAdView.setVisibility(View.VISIBLE);
                        }
                    }

                    CanOverScrollViewPager.this.noScroll = true;
                    CanOverScrollViewPager.this.interceptEnabled = false;
                    CanOverScrollViewPager.this.reportStatLoading(leftFlag);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    CanOverScrollViewPager.this.noScroll = false;
                    CanOverScrollViewPager.this.interceptEnabled = true;
                    if (leftFlag) {
                        AppSettings2.getInstance(CanOverScrollViewPager.this.getContext()).setLeftMinusScreenSkey(skey);
                    } else {
                        AppSettings2.getInstance(CanOverScrollViewPager.this.getContext()).setRightMinusScreenSkey(skey);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    CanOverScrollViewPager.this.noScroll = false;
                    CanOverScrollViewPager.this.interceptEnabled = true;
                    if (leftFlag) {
                        AppSettings2.getInstance(CanOverScrollViewPager.this.getContext()).setLeftMinusScreenSkey(skey);
                    } else {
                        AppSettings2.getInstance(CanOverScrollViewPager.this.getContext()).setRightMinusScreenSkey(skey);
                    }

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            this.scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer)animation.getAnimatedValue();
                    // Each animated value moves the scroll position directly; onDraw then picks
                    // the frame for that pull.
                    CanOverScrollViewPager.this.setScrollX(value);
                }
            });
            this.scrollAnimator.setDuration(1000L);
            // Only the latest delayed starter may run.
            if (this.animationStarter != null) {
                this.removeCallbacks(this.animationStarter);
            }

            this.animationStarter = new Runnable() {
                @Override
                public void run() {
                    // If recommendations were hidden during the delay, the left bounce is dropped
                    // by clearing the animator.
                    if (CanOverScrollViewPager.this.recommendHidden && leftFlag) {
                        CanOverScrollViewPager.this.scrollAnimator = null;
                    }

                    if (CanOverScrollViewPager.this.scrollAnimator != null) {
                        CanOverScrollViewPager.this.scrollAnimator.start();
                    }

                }
            };
            this.postDelayed(this.animationStarter, 500L);
        }
    }

    /**
     * Re-enables the release notification that notifyOverScroll turns off.
     */
    public void onEventMainThread(ScrollEvent event) {
        this.overScrollEnabled = true;
    }

    // An ad shows only inside its time window and once its zip is ready.
    private boolean updateAdInTimeWindow(boolean leftFlag) {
        // Both bounds are strict: with start 1000 and end 2000, a time of exactly 2000 gives
        // false. The result is also stored in the showing flag that the touch handlers read.
        long time = System.currentTimeMillis();
        if (leftFlag) {
            this.leftAdShowing = this.leftStartTime < time && this.leftEndTime > time && this.leftZipReady;
            return this.leftAdShowing;
        } else {
            this.rightAdShowing = this.rightStartTime < time && this.rightEndTime > time && this.rightZipReady;
            return this.rightAdShowing;
        }
    }

    /**
     * An empty path or null ad only marks that side not showing, leaving its view and frames in
     * place. Otherwise it records the window and model, takes the height and 15% of the width from
     * the current size (both zero before layout), loads frames, and adds the side's view as a
     * child the first time.
     */
    private void bindSlideAd(String savePath, boolean leftFlag, SlideAdModel slideAd) {
        if (!TextUtils.isEmpty(savePath) && slideAd != null) {
            if (leftFlag) {
                this.leftStartTime = slideAd.getStartTimeMs();
                this.leftEndTime = slideAd.getEndTimeMs();
                this.leftAdModel = slideAd;
            } else {
                this.rightStartTime = slideAd.getStartTimeMs();
                this.rightEndTime = slideAd.getEndTimeMs();
                this.rightAdModel = slideAd;
            }

            this.adHeight = this.getHeight();
            this.overScrollDistance = (float)this.getWidth() * 0.15F;

            if (leftFlag) {
                if (this.leftAdView == null) {
                    // The view is created once per side and reused for later ads.
                    this.leftAdView = new CircleImageView(this.getContext(), -328966, 20.0F);
                }

                this.loadFrames(savePath, true);
                if (this.leftFrames != null) {
                    this.leftAdView.setImageDrawable(this.leftFrames);
                    this.leftAdView.setShowCircle(false);
                    if (this.leftAdView.getParent() == null) {
                        this.addView(this.leftAdView);
                    }

                    // Rechecks the side now that its time window has changed.
                    this.updateAdInTimeWindow(true);
                }
            } else {
                if (this.rightAdView == null) {
                    this.rightAdView = new CircleImageView(this.getContext(), -328966, 20.0F);
                }

                this.loadFrames(savePath, false);
                if (this.rightAdView != null) {
                    this.rightAdView.setImageDrawable(this.rightFrames);
                    this.rightAdView.setShowCircle(false);
                    if (this.rightAdView.getParent() == null) {
                        this.addView(this.rightAdView);
                    }

                    this.updateAdInTimeWindow(false);
                }
            }
        } else {
            if (leftFlag) {
                this.leftAdShowing = false;
            } else {
                this.rightAdShowing = false;
            }
        }

    }

    // Picks the frame matching how far the pager is pulled past its bound.
    private Drawable getFrameForOffset(AnimationDrawable frames, int distance, int maxDistance) {
        // Picks a frame by the share of the maximum pull: percent = distance / maxDistance, capped
        // at 1, index = frames × percent, and frame (int)(index − 1), or frame 0 when the index is
        // exactly 0. Example with 20 frames and a maximum of 162: a distance of 81 gives 0.5,
        // index 10, frame 9; 162 or more gives frame 19; a distance of 1 gives about 0.12, and
        // (int)(−0.88) truncates to frame 0.
        if (frames == null) {
            return null;
        } else {
            try {
                if (maxDistance == 0) {
                    frames.getFrame(frames.getNumberOfFrames());
                }

                int numberOfFrames = frames.getNumberOfFrames();
                float percent = maxDistance == 0 ? 0.0F : (float)distance / (float)maxDistance;
                if (percent > 1.0F) {
                    percent = 1.0F;
                }

                float index = (float)numberOfFrames * percent;
                return frames.getFrame(index == 0.0F ? 0 : (int)(index - 1.0F));
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Returns true at once when the same folder was loaded last. Otherwise it replaces the side's
     * drawable with a fresh looping one, fills it from the folder's files and records the path. A
     * missing or unlistable folder returns false without recording the path, so the next call
     * tries again.
     */
    private boolean loadFrames(String savePath, boolean leftFlag) {
        if (leftFlag) {
            if (this.leftFramesPath.equals(savePath)) {
                return true;
            }

            this.leftFrames = new AnimationDrawable();
            this.leftFrames.setOneShot(false);
        } else {
            if (this.rightFramesPath.equals(savePath)) {
                return true;
            }

            this.rightFrames = new AnimationDrawable();
            this.rightFrames.setOneShot(false);
        }

        File savedDir = new File(savePath);
        if (savedDir.exists()) {
            File[] files = savedDir.listFiles();
            if (files != null) {
                // Frames are ordered by the number in their file names.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        // Numeric order puts 3 before 12, where name order would not; names that
                        // don't parse as an integer count as 0 and sort first.
                        int[] result = new int[]{this.parseFileIndex(f1.getName()), this.parseFileIndex(f2.getName())};
                        return result[0] - result[1];
                    }

                    private int parseFileIndex(String fileName) {
                        try {
                            String name = fileName.substring(0, fileName.lastIndexOf(46));
                            return Integer.parseInt(name);
                        } catch (Exception e) {
                            return 0;
                        }
                    }
                });

                // Only regular files become frames, each shown for 30 ms; files that don't decode
                // as a drawable are skipped.
                for(int i = 0; i < files.length; ++i) {
                    if (files[i].isFile()) {
                        String filePath = savedDir.getPath() + File.separator + files[i].getName();
                        Drawable drawable = Drawable.createFromPath(filePath);
                        if (drawable != null) {
                            if (leftFlag) {
                                this.leftFrames.addFrame(drawable, 30);
                            } else {
                                this.rightFrames.addFrame(drawable, 30);
                            }
                        }
                    } else if (files[i].isDirectory()) {
                    }
                }

                if (leftFlag) {
                    this.leftFramesPath = savePath;
                } else {
                    this.rightFramesPath = savePath;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Records the offset for later auto-show checks, refreshes the bounds once settled, and
     * retries the auto show, which needs a zero offset.
     */
    @Override
    protected void onPageScrollChanged(int currentIndex, float offset, int offsetPixels) {
        super.onPageScrollChanged(currentIndex, offset, offsetPixels);
        this.scrollOffsetPixels = offsetPixels;
        this.updateScrollBounds(currentIndex, offset, offsetPixels);
        this.checkAutoShow(currentIndex, offsetPixels, this.visible);
    }

    /**
     * An IndexEvent cancels any pending or running bounce.
     */
    public void onEventMainThread(IndexEvent event) {
        this.cancelScrollAnimation();
    }

    /**
     * Removing the starter before it runs means the animator never starts, so its start callback
     * never clears the pending flag and a later check can bounce again. Canceling a running
     * animator calls onAnimationCancel, which unlocks touches and stores the skey.
     */
    private void cancelScrollAnimation() {
        if (this.animationStarter != null) {
            this.removeCallbacks(this.animationStarter);
            this.animationStarter = null;
        }

        if (this.scrollAnimator != null && this.scrollAnimator.isStarted() && this.scrollAnimator.isRunning()) {
            this.scrollAnimator.cancel();
        }

    }

    /**
     * Only when the pager rests exactly on a page: leftBound is the scrollX of page 0 and
     * rightBound that of the last page. Example: width 1080, 3 pages, resting on page 1 at scrollX
     * 1080 gives 0 and 2160. The right bound is never allowed below the left.
     */
    private void updateScrollBounds(int currentIndex, float offset, int offsetPixels) {
        if (offset == 0.0D && offsetPixels == 0) {
            int scrollX = this.getScrollX();
            this.leftBound = scrollX - this.getWidth() * currentIndex;
            this.rightBound = scrollX + this.getWidth() * (this.pageCount - currentIndex - 1);
            this.rightBound = this.rightBound >= this.leftBound ? this.rightBound : this.leftBound;
        }
    }

    /**
     * Sends the side's loading-stat URL once per gesture; nothing is sent before an ad model
     * exists.
     */
    private void reportStatLoading(boolean leftFlag) {
        String readUrl = null;
        if (leftFlag && !this.leftStatSent && this.leftAdModel != null) {
            this.leftStatSent = true;
            readUrl = this.leftAdModel.getStatLoadingReadUrl();
            EventStatManager.getInstance(this.getContext()).send(readUrl);
        } else if (!leftFlag && !this.rightStatSent && this.rightAdModel != null) {
            this.rightStatSent = true;
            readUrl = this.rightAdModel.getStatLoadingReadUrl();
            EventStatManager.getInstance(this.getContext()).send(readUrl);
        }

    }

    /**
     * Without a listener nothing happens and notification stays enabled; after notifying, it stays
     * off until a ScrollEvent.
     */
    private void notifyOverScroll(boolean leftFlag) {
        if (this.overScrollListener != null) {
            if (leftFlag) {
                this.overScrollListener.onLeftOverScroll(this.leftAdModel);
            } else {
                this.overScrollListener.onRightOverScroll(this.rightAdModel);
            }

            this.overScrollEnabled = false;
        }
    }

    /**
     * Becoming visible may start a pending bounce, restarts unfinished zip downloads and replays
     * error intents.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        this.checkAutoShow(this.getCurrentItem(), this.scrollOffsetPixels, visible);
        if (visible) {
            this.requestZipLoading();
            this.launchPendingIntents();
        }

    }

    public void onEventMainThread(IntentEvent event) {
        if (event != null && event.intent != null) {
            String action = event.action;
            byte actionType = -1;
            // Maps the action string to a code: 0 download error, 1 load complete, 2 zip download
            // started, 3 marks a zip ready when its "url" extra matches; any other action stays -1
            // and does nothing.
            switch(action.hashCode()) {
            case -398963384:
                if (action.equals("com.zalrito.SYLATO_PHONE.load_complete_action")) {
                    actionType = 1;
                }
                break;
            case -1351217471:
                if (action.equals("com.zalrito.SYLATO_PHONE.scroll_animation_complete")) {
                    actionType = 3;
                }
                break;
            case -104589646:
                if (action.equals("com.zalrito.SYLATO_PHONE.download_zip_start")) {
                    actionType = 2;
                }
                break;
            case -1911230539:
                if (action.equals("com.zalrito.SYLATO_PHONE.error_download_minus")) {
                    actionType = 0;
                }
            }

            int currentIndex;
            switch(actionType) {
            case 0:
                // The side defaults to left when the extra is absent.
                if (event.intent.getBooleanExtra("is_left_key", true)) {
                    this.pendingLeftIntent = event.intent;
                } else {
                    this.pendingRightIntent = event.intent;
                }
                break;
            case 1:
                String saveKey = event.intent.getStringExtra("save_path_key");
                boolean leftFlag = event.intent.getBooleanExtra("is_left_key", true);
                SlideAdModel slideAd = (SlideAdModel)event.intent.getParcelableExtra("slide_ad_model_key");
                this.bindSlideAd(saveKey, leftFlag, slideAd);
                // A successful load clears that side's error intent so it is not replayed.
                if (leftFlag) {
                    this.pendingLeftIntent = null;
                    currentIndex = this.getCurrentItem();
                    this.tryShowSlideAd(this.leftAdModel, true, currentIndex, this.scrollOffsetPixels, this.visible);
                } else {
                    this.pendingRightIntent = null;
                    currentIndex = this.getCurrentItem();
                    this.tryShowSlideAd(this.rightAdModel, false, currentIndex, this.scrollOffsetPixels, this.visible);
                }
                break;
            case 2:
                String zipType = event.intent.getStringExtra("zip_type_key");
                String url = event.intent.getStringExtra("zip_url_param_key");
                // The zip type is matched against the enum constant names; marking a side not
                // ready hides it until the matching completion arrives.
                if (ZipDownloadTask.ZipType.isLeftZsa.name().equals(zipType)) {
                    this.leftZipReady = false;
                    this.leftZipUrl = url;
                } else if (ZipDownloadTask.ZipType.isRightZsa.name().equals(zipType)) {
                    this.rightZipReady = false;
                    this.rightZipUrl = url;
                }
                break;
            case 3:
                String runInfo = event.intent.getStringExtra("url");
                // The left URL is checked first, so if both sides share one URL only the left
                // becomes ready.
                if (!TextUtils.isEmpty(this.leftZipUrl) && this.leftZipUrl.equals(runInfo)) {
                    this.leftZipReady = true;
                    this.updateAdInTimeWindow(true);
                    currentIndex = this.getCurrentItem();
                    this.tryShowSlideAd(this.leftAdModel, true, currentIndex, this.scrollOffsetPixels, this.visible);
                } else if (!TextUtils.isEmpty(this.rightZipUrl) && this.rightZipUrl.equals(runInfo)) {
                    this.rightZipReady = true;
                    this.updateAdInTimeWindow(false);
                    currentIndex = this.getCurrentItem();
                    this.tryShowSlideAd(this.rightAdModel, false, currentIndex, this.scrollOffsetPixels, this.visible);
                }
            }
        }

    }

    /**
     * Retries only when a network is connected.
     */
    public void onEventMainThread(ReloadEvent event) {
        if (NetworkUtils.isNetworkConnected(this.getContext())) {
            this.resumeLoading();
        }

    }

    /**
     * Replays error intents, then restarts unfinished zip downloads.
     */
    private void resumeLoading() {
        this.launchPendingIntents();
        this.requestZipLoading();
    }

    /**
     * On the first page pulled past leftBound, the frame follows the pull and the left view fills
     * a strip maxDistance wide ending at leftBound, centered vertically at adHeight. Example:
     * width 1080 gives a maximum of 162; scrollX -81 with leftBound 0 picks the middle frame and
     * spans x -162 to 0. The right view sits just past the last page, from rightBound + width
     * onward.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int scrollX = this.getScrollX();
        int currentIndex = this.getCurrentItem();
        int maxDistance = (int)((float)this.getWidth() * 0.15F);
        if (this.leftAdView != null && currentIndex == 0 && scrollX < this.leftBound) {
            int distance = this.leftBound - scrollX;
            Drawable frame = this.getFrameForOffset(this.leftFrames, distance, maxDistance);
            this.leftAdView.setImageDrawable(frame);
            this.leftAdView.layout(this.leftBound - maxDistance, (this.getHeight() - this.adHeight) / 2, this.leftBound, (this.getHeight() + this.adHeight) / 2);
        } else if (this.rightAdView != null && currentIndex == this.pageCount - 1 && scrollX > this.rightBound) {
            int distance = scrollX - this.rightBound;
            Drawable frame = this.getFrameForOffset(this.rightFrames, distance, maxDistance);
            this.rightAdView.setImageDrawable(frame);
            this.rightAdView.layout(this.rightBound + this.getWidth(), (this.getHeight() - this.adHeight) / 2, this.rightBound + this.getWidth() + maxDistance, (this.getHeight() + this.adHeight) / 2);
        }

    }

    /**
     * Releases what init registered. Ending a running animator fires onAnimationEnd, which unlocks
     * touches and stores the skey; removing the starter prevents a delayed start after detaching.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (this.actionReceiver != null) {
            this.getContext().unregisterReceiver(this.actionReceiver);
            this.actionReceiver = null;
        }

        if (this.networkCallback != null) {
            ConnectivityManager cm = (ConnectivityManager)this.getContext().getSystemService("connectivity");
            if (cm != null) {
                cm.unregisterNetworkCallback(this.networkCallback);
            }
            this.networkCallback = null;
        }

        if (this.scrollAnimator != null && this.scrollAnimator.isRunning()) {
            this.scrollAnimator.end();
            this.scrollAnimator = null;
        }

        if (this.animationStarter != null) {
            this.removeCallbacks(this.animationStarter);
            this.animationStarter = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDetachedFromWindow();
    }

    /**
     * For each side whose zip isn't ready but whose URL is known, starts a download with the URL,
     * the side's zip type name and its ad model; both sides may start in one call.
     */
    private void requestZipLoading() {
        if (!this.leftZipReady && !TextUtils.isEmpty(this.leftZipUrl)) {
            Intent intent = new Intent();
            intent.putExtra("zip_url_param_key", this.leftZipUrl);
            intent.putExtra("zip_type_key", ZipDownloadTask.ZipType.isLeftZsa.name());
            intent.putExtra("zip_extra_info_key", (Parcelable)this.leftAdModel);
            ZipDownloadTask.startDownloadIntent(this.getContext(), intent);
        }

        if (!this.rightZipReady && !TextUtils.isEmpty(this.rightZipUrl)) {
            Intent intent = new Intent();
            intent.putExtra("zip_url_param_key", this.rightZipUrl);
            intent.putExtra("zip_type_key", ZipDownloadTask.ZipType.isRightZsa.name());
            intent.putExtra("zip_extra_info_key", (Parcelable)this.rightAdModel);
            ZipDownloadTask.startDownloadIntent(this.getContext(), intent);
        }

    }

    /**
     * Stored intents stay until a load completes, so each call may start the same download again.
     */
    private void launchPendingIntents() {
        if (this.pendingLeftIntent != null) {
            SlideAdDownloadTask.startFromIntent(this.getContext(), this.pendingLeftIntent);
        }

        if (this.pendingRightIntent != null) {
            SlideAdDownloadTask.startFromIntent(this.getContext(), this.pendingRightIntent);
        }

    }
}
