/*
 * Shows a banner pager that advances through the base class's switchHandler and sends each page's
 * impression stat URLs to EventStatManager. Starting queues message 3 on the handler after a delay
 * and reports the current item's stats. Stopping sends message 2 and cancels what was reported.
 * shownStatUrls holds the URLs already sent for the current page, so repeated reports add nothing,
 * and it is emptied on each page change, adapter change and stop. Visibility, resume state and
 * canAutoSwitchLooper decide whether a switch is queued, and onItemRecycled tears the view down
 * and nulls the shared fields.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.DSPStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.AutoLoopSwitchBaseAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutoLoopSwitchView extends AutoLoopSwitchBaseView implements ArticleListCallback {
    /**
     * Auto-switch delay in milliseconds, 10000 by default, handed to the base class through
     * getDuration.
     */
    private long duration;
    private BannerRetryListener bannerRetryListener;
    /**
     * URLs already sent for the current page. reportShowStats uses it to skip duplicates and
     * clearShowStats uses it as the cancel list. It is null after onItemRecycled, and every method
     * that reads it checks for that.
     */
    private ArrayList<String> shownStatUrls;
    /**
     * Page whose stats reportShowStats sends. It is set on each page change and reset to 0 with a
     * new adapter.
     */
    private int currentIndex;
    /**
     * True between start and stop; restartTimer does nothing while it is false.
     */
    private boolean running;
    private boolean canAutoSwitchLooper = true;

    /**
     * Each of the four constructors sets the same defaults, so a changed default must be changed
     * in all of them.
     */
    public AutoLoopSwitchView(Context context) {
        super(context);
        this.duration = 10000L;
        this.bannerRetryListener = null;
        this.shownStatUrls = new ArrayList<>();
        this.currentIndex = 0;
        this.running = false;
    }

    public AutoLoopSwitchView(Context context, AttributeSet attr){
        super(context, attr);
        this.duration = 10000L;
        this.bannerRetryListener = null;
        this.shownStatUrls = new ArrayList<>();
        this.currentIndex = 0;
        this.running = false;
    }

    public AutoLoopSwitchView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        this.duration = 10000L;
        this.bannerRetryListener = null;
        this.shownStatUrls = new ArrayList<>();
        this.currentIndex = 0;
        this.running = false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoLoopSwitchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.duration = 10000L;
        this.bannerRetryListener = null;
        this.shownStatUrls = new ArrayList<>();
        this.currentIndex = 0;
        this.running = false;
    }

    @Override
    public void initGesture() {

    }

    @Override
    protected void onPageChanged(int position, Object obj) {
        this.currentIndex = position;
        // The previous page's stats are cancelled before the new page reports, so a page shown
        // again later reports once more.
        clearShowStats();
        reportShowStats();
        startWithDelay(position);
    }

    @Override
    protected View getFailtView() {
        // A new fail view is built on each call, and its retry image forwards clicks to
        // bannerRetryListener.
        return new AutoLoopSwitchView.LoadFailView(getContext());
    }

    @Override
    protected long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setAdapter(AutoLoopSwitchBaseAdapter adapter) {
        super.setAdapter(adapter);
        // Index and stats are reset before start, so the new adapter's first page reports from an
        // empty list. With no items, nothing is scheduled.
        currentIndex = 0;
        this.clearShowStats();
        if(hasItems()) {
            start();
        }

    }

    public void start() {
        this.startWithDelay(0L);
    }

    public void startWithDelay(long delay) {
        // Running is marked before scheduling, so restartTimer still acts later even when
        // canAutoSwitchLooper kept the message from being queued.
        this.running = true;
        this.scheduleSwitch(delay);
    }

    public void stop() {
        this.running = false;
        this.stopTimer();
    }

    public void setShow(boolean isShow) {
        // Visibility is recorded with the base class first, then the view either starts at once or
        // stops and cancels its stats.
        this.setCurrentVisible(isShow);
        if(isShow) {
            this.start();
        } else {
            this.stop();
        }

    }

    private void scheduleSwitch(long initialDelay) {
        // Message 3 is queued after initialDelay ms only when a handler exists and
        // canAutoSwitchLooper is true. Stats are reported either way, and repeat reports send
        // nothing new because shownStatUrls already holds the URLs.
        if(switchHandler != null && canAutoSwitchLooper) {
            switchHandler.sendEmptyMessageDelayed(3, initialDelay);
        }

        this.reportShowStats();
    }

    private void stopTimer() {
        // Message 2 is sent only when the handler exists and is not already stopped; stats are
        // cleared in every case.
        if(switchHandler != null && !switchHandler.isStopped()) {
            switchHandler.sendEmptyMessage(2);
        }
        clearShowStats();

    }

    public void restartTimer() {
        if(this.running) {
            if(switchHandler != null) {
                // The pending message 3 is dropped first, so rescheduling leaves one switch queued
                // rather than two.
                switchHandler.removeMessages(3);
            }

            this.scheduleSwitch(0L);
        }
    }

    /** While false (a video of the banner plays), the timer is not started again. */
    public void setCanAutoSwitchLooper(boolean canAutoSwitchLooper) {
        this.canAutoSwitchLooper = canAutoSwitchLooper;
    }

    public void pauseTimer() {
        this.stopTimer();
    }

    public void setTimerStart(long delay) {
        this.startWithDelay(delay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching reports the current item, and URLs already in shownStatUrls are not sent
        // again.
        this.reportShowStats();
    }

    public void reportShowStats() {
        if(!hasItems()) {
            return;
        }
        // Stats come only from a BannerPagerAdapter; any other adapter yields no item and nothing
        // is sent.
        RecommendItemModel itemModel = pagerAdapter instanceof BannerPagerAdapter?(RecommendItemModel)pagerAdapter.getItem(currentIndex):null;
        if(itemModel != null && shownStatUrls != null) {
            DSPStatModel dspStatInfo = itemModel.getDspStatInfo();
            List statShowUrlArray = dspStatInfo != null?dspStatInfo.getStatShowUrlArray():null;
            if(statShowUrlArray != null && !statShowUrlArray.isEmpty()) {
                // Each show URL not yet recorded is sent through sendDelayed and then recorded, so
                // a URL repeated inside the array goes out once.
                Iterator showUrlIterator = statShowUrlArray.iterator();

                while(showUrlIterator.hasNext()) {
                    String url = (String)showUrlIterator.next();
                    if(!shownStatUrls.contains(url)) {
                        EventStatManager.getInstance(this.getContext()).sendDelayed(url);
                        shownStatUrls.add(url);
                    }
                }
            }

            String readStatUrl = itemModel.getStat_read_url();
            if(TextUtils.isEmpty(readStatUrl)) {
                return;
            }

            // This is a linear search for readStatUrl. Reaching the end without a match sends and
            // records it, while a match returns without sending. Example: with [a, b] recorded,
            // read URL c is sent and appended, but read URL b is not.
            Iterator shownStatUrl = shownStatUrls.iterator();

            String shownUrl;
            do {
                if(!shownStatUrl.hasNext()) {
                    EventStatManager.getInstance(this.getContext()).sendDelayed(readStatUrl);
                    shownStatUrls.add(readStatUrl);
                    return;
                }

                shownUrl = (String)shownStatUrl.next();
            } while(!readStatUrl.equals(shownUrl));

            return;
        }
    }

    public void clearShowStats() {
        if(shownStatUrls != null) {
            // Every recorded URL is passed to EventStatManager.cancel before the list is emptied.
            for(int i = 0; i < shownStatUrls.size(); i++) {
                String url = shownStatUrls.get(i);
                EventStatManager.getInstance(this.getContext()).cancel(url);
            }

            this.shownStatUrls.clear();
        }

    }

    public void setOnBannerRetryListener(AutoLoopSwitchView.BannerRetryListener bannerRetryListener) {
        if(bannerRetryListener != null) {
            this.bannerRetryListener = (BannerRetryListener)(new WeakReference(bannerRetryListener)).get();
        } else {
            this.bannerRetryListener = null;
        }

    }

    @Override
    public void onItemHidden() {
        // The hidden event goes to each BoxPromoteItemView currently attached to the pager.
        if(viewPager != null) {
            int childCount = viewPager.getChildCount();

            for(int i = 0; i < childCount; ++i) {
                View childAt = viewPager.getChildAt(i);
                if(childAt instanceof BoxPromoteItemView) {
                    ((BoxPromoteItemView)childAt).onItemHidden();
                }
            }
        }

    }

    @Override
    public void onItemRecycled() {
        super.onItemRecycled();
        // Children are told they are hidden before viewPager is nulled. Afterwards the null checks
        // in scheduleSwitch, stopTimer, restartTimer, the stat methods and setSwitchCanScroll skip
        // their work.
        onItemHidden();
        this.switchHandler = null;
        this.indicatorView = null;
        this.viewPager = null;
        this.bannerRetryListener = null;
        if(shownStatUrls != null) {
            shownStatUrls.clear();
            shownStatUrls = null;
        }

        this.removeAllViews();
    }

    public void setSwitchCanScroll(boolean canScroll) {
        if(this.viewPager != null) {
            // The pager takes a no-scroll flag, so canScroll is inverted.
            this.viewPager.setNoScroll(!canScroll);
        }

    }

    @Override
    public void setOnResume(boolean onResume) {
        this.resumed = onResume;
        // Only a resume while visible restarts the timer. Passing false stores the flag and stops
        // nothing.
        if(this.resumed && this.currentVisible) {
            setShow(this.resumed);
        }

    }

    /**
     * A centered column holding the failure text above a retry image.
     */
    private class LoadFailView extends LinearLayout {
        public LoadFailView(Context context) {
            super(context);
            this.buildLayout();
        }

        private void buildLayout() {
            this.setOrientation(LinearLayout.VERTICAL);
            this.setGravity(Gravity.CENTER);
            this.setBackgroundColor(this.getContext().getResources().getColor(R.color.weibo_item_pressed));
            ImageView iv_retry = new ImageView(this.getContext());
            iv_retry.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv_retry.setImageResource(R.drawable.global_loading_retry);
            iv_retry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the tap does nothing.
                    if(AutoLoopSwitchView.this.bannerRetryListener != null) {
                        AutoLoopSwitchView.this.bannerRetryListener.onRetry(v);
                    }

                }
            });
            TextView tv_failMerge = new TextView(this.getContext());
            tv_failMerge.setText(R.string.box_promote_fail_msg);
            // Pixels, matching the pixel value from getDimension.
            tv_failMerge.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.sylato_small_text_size));
            // Night mode is read once here, so the text color does not follow a later theme
            // change.
            if (ThemeManager.NightModeHelper.isNightMode()) {
                tv_failMerge.setTextColor(this.getResources().getColor(R.color.topic_list_title_night_color));
            } else {
                tv_failMerge.setTextColor(this.getResources().getColor(R.color.topic_section_text_color));
            }

            // The text row is given the tab height, while the retry image keeps its own size.
            this.addView(tv_failMerge, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, this.getResources().getDimensionPixelSize(R.dimen.sylato_tab_height)));
            this.addView(iv_retry, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public interface BannerRetryListener {
        void onRetry(View view);
    }
}
