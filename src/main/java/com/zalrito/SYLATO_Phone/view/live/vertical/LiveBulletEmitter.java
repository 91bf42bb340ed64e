/*
 * Feeds polled bullet comments into the list one by one. For each polling round, startShoot takes
 * a batch and a duration in seconds. It first appends leftovers from the previous round, drops
 * messages whose filter key was registered, and dumps any backlog beyond five straight into the
 * adapter. It then either spaces the rest out with an Rx interval timer that shootBullet drains,
 * or, when auto-scroll is off, appends them all at once and raises the unread count. Touching the
 * list turns auto-scroll off and flushes the queue, and enableAutoScroll turns it back on. The
 * lock serializes startShoot, shootBullet, addBullet and addBulletBatch.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import io.reactivex.Flowable;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

final class LiveBulletEmitter {

    final VerticalLivePlayerView playerView;
    private LiveBulletScreenAdapter adapter;
    private RecyclerView recyclerView;
    private VerticalScrollListener scrollListener;
    /**
     * Seconds the current round should take. Written by startShoot and read by scheduleShoot to
     * spread the queue over the round.
     */
    private int shootDuration = 10;
    /**
     * Milliseconds before the first timed shot: 600 normally, 1200 after a backlog dump.
     */
    private int baseInterval = 600;
    private io.reactivex.disposables.Disposable baseTimer;
    private ConcurrentLinkedQueue<BulletViewHolder.BulletMessage> pendingBullets
            = new ConcurrentLinkedQueue<>();

    private final Object lock = new Object();

    LiveBulletEmitter(@NonNull LiveBulletScreenAdapter adapter, @NonNull VerticalLivePlayerView playerView) {
        this.adapter = adapter;
        this.playerView = playerView;
        this.recyclerView = this.playerView.bulletContainer;

        // 手指按住时停止自动滚动
        this.recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Every event that reaches the intercept check, including the first down, disables
                // auto-scroll. Returning false leaves the gesture to the RecyclerView, so manual
                // scrolling still works.
                autoScrollEnabled.set(false);
                // 若是暂停，直接填充即可
                flushPending();
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        this.scrollListener = new VerticalScrollListener();
        this.recyclerView.addOnScrollListener(this.scrollListener);
    }

    /**
     * 控制弹幕发射器是否自动滚动到最后的位置
     */
    private AtomicBoolean autoScrollEnabled = new AtomicBoolean(true);

    void startShoot(@NonNull ArrayList<BulletViewHolder.BulletMessage> bullets, int duration) {
        synchronized (lock) {
            // 接收到轮询结果后，更新弹幕列表
            shootDuration = duration;
            // Reset each round so that a 1200 ms delay from an earlier backlog does not carry into
            // this one.
            baseInterval = 600;

            // 取消上一轮的规划
            cancelTimer();

            // 若有上一轮还未发射的弹幕，则直接填充到列表上，便于后一轮弹幕的发射
            if (!isPendingEmpty()) {
                // Leftovers go in before the new batch is queued, so the display order stays
                // chronological.
                adapter.addMessagesFromQueue(pendingBullets);
                pendingBullets.clear();
                VerticalLivePresenter.log("******* startShoot has last data !*****!");
            } else {
                VerticalLivePresenter.log("~~~~~~ startShoot has not last data !~~~~~!");
            }

            // 过滤后添加到数据集合中
            addBulletsData(bullets);

            // 判断是否出现消息积压
            final int pendingCount = pendingBullets.size();
            // Backlog trim: with 12 pending, 7 are polled and added at once, leaving 5 for the
            // timer. With 5 or fewer pending, nothing is dumped.
            if (pendingCount > 5) {
                int i = 0;
                for (; i < pendingCount - 5; i++) {
                    BulletViewHolder.BulletMessage m = pendingBullets.poll();
                    if (m != null) {
                        // 若数量过多，则先直接显示一部分弹幕
                        // 这里仅添加数据，设置到 RecyclerView 中
                        adapter.addMessage(m);
                    }
                }
                // 先将列表滚动到第一条，再平滑滚动到最后一条
                recyclerView.scrollToPosition(0);
                // The target is the adapter's last position at this moment, which already includes
                // the dumped messages.
                smoothScrollToLast(recyclerView, adapter);
                // 设置首次发射的延迟
                baseInterval = 1200;
            }

            // 自动滚动时规划逐条发射，否则直接填充到列表
            if (isAutoScrollEnabled()) {
                // The previous timer was cancelled above, so only one timer drains the queue at a
                // time.
                scheduleShoot();
            } else {
                // 弹幕 Emitter 维护的数据集合合并到适配器集合中
                playerView.addUnreadCount(pendingBullets.size()); // 根据阅读位置变更未读数

                adapter.addMessagesFromQueue(pendingBullets);
                pendingBullets.clear();
            }
        }
    }

    /**
     * 添加弹幕数据，已登记过滤 key 的弹幕不添加
     */
    private void addBulletsData(@NonNull ArrayList<BulletViewHolder.BulletMessage> bullets) {
        for (BulletViewHolder.BulletMessage message : bullets) {
            // remove() consumes one occurrence of the key, so each registration suppresses exactly
            // one matching message. A key added twice suppresses two messages. A key that never
            // matches stays registered.
            if (filterKeys.remove(message.filterKey)) {
                VerticalLivePresenter.log("LiveBulletEmitter addBulletsData filter : " + message.text);
            } else {
                pendingBullets.add(message);
            }
        }
    }

    void enableAutoScroll() {
        autoScrollEnabled.set(true);
    }

    boolean isAutoScrollEnabled() {
        return autoScrollEnabled.get();
    }

    void setScrollEdgeListener(VerticalScrollListener.ScrollEdgeListener listener) {
        if (scrollListener != null) {
            scrollListener.setListener(listener);
        }
    }

    void addBullet(@NonNull BulletViewHolder.BulletMessage message) {
        synchronized (this.lock) {
            this.adapter.addMessage(message);
            // Shows the message immediately and jumps to the end, whatever the auto-scroll state,
            // without passing through the pending queue.
            this.recyclerView.scrollToPosition(this.adapter.getItemCount() - 1);
        }
    }

    private ConcurrentLinkedQueue<String> filterKeys = new ConcurrentLinkedQueue<>();

    /**
     * 添加需过滤的 key，之后弹幕数据中与之匹配的一条不显示
     *
     * @param filterKey 需过滤的弹幕 key
     */
    void addFilterKey(@NonNull String filterKey) {
        this.filterKeys.add(filterKey);
    }

    /**
     * 批量添加弹幕消息
     *
     * @param bullets 新增的弹幕消息队列
     */
    void addBulletBatch(@NonNull List<BulletViewHolder.BulletMessage> bullets) {
        synchronized (this.lock) {
            // Hands the batch to the adapter under the lock, leaving the pending queue and the
            // scroll position untouched.
            this.adapter.prependMessages(bullets);
        }
    }

    @Nullable
    Context getContext() {
        if (this.recyclerView == null) {
            return null;
        }
        return this.recyclerView.getContext();
    }

    /**
     * 若手指按住，或暂停规划时，规划还未执行的剩余数据，全部添加到列表中
     */
    private void flushPending() {
        // The timer is cancelled first so shootBullet stops polling the queue that is about to be
        // emptied into the adapter.
        cancelTimer();
        if (!isPendingEmpty()) {
            adapter.addMessagesFromQueue(pendingBullets);
            pendingBullets.clear();
        }
    }

    /**
     * 启动或重置定时器，按计算出的间隔逐条发射弹幕
     */
    private void scheduleShoot() {
        if (isPendingEmpty()) {
            return;
        }
        // 延迟后开始规划，每隔一定时间添加一条弹幕
        try {
            // 预留 1s，剩余时间平分给待发射的弹幕
            int targetInterval = (int)(1000f * (shootDuration - 1) / pendingBullets.size());
            int adjustInterval = Math.max(targetInterval, 600);
            adjustInterval = Math.min(adjustInterval, 1000);
            VerticalLivePresenter.log("shoot targetInterval: " + targetInterval + " interval: " + adjustInterval);
            // Ticks are generated on the io scheduler but delivered on the main thread, so
            // shootBullet touches the adapter on the UI thread. onBackpressureDrop discards ticks
            // the main thread cannot keep up with. A failure while subscribing is swallowed and
            // leaves no timer.
            baseTimer = Flowable.interval(baseInterval, adjustInterval, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .onBackpressureDrop()
                    .subscribe(this::shootBullet);
        } catch (Exception ignore) {
        }
    }

    /**
     * 从队列中取出一条数据，并添加到列表
     *
     * @param ignore ignore
     */
    private void shootBullet(@SuppressWarnings("unused") Long ignore) throws Exception {
        synchronized (this.lock) {
            try {
                VerticalLivePresenter.log("LiveBulletEmitter shoot isMain?: " + (Looper.myLooper() == Looper.getMainLooper()));
                BulletViewHolder.BulletMessage m = pendingBullets.poll();
                // 如果队列空了，停止timer
                if (m == null) {
                    cancelTimer();
                } else {
                    adapter.addMessage(m);
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void smoothScrollToLast(@NonNull RecyclerView recyclerView, @NonNull LiveBulletScreenAdapter adapter) {
        int position = adapter.getItemCount() - 1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A LinearLayoutManager gets the custom VLiveLinearSmoothScroller aimed at the last item.
        // Other managers use the default smooth scroll.
        if (layoutManager instanceof LinearLayoutManager) {
            final VLiveLinearSmoothScroller scroller
                    = new VLiveLinearSmoothScroller(recyclerView.getContext());
            scroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(scroller);
        } else {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    private boolean isPendingEmpty() {
        // The null check covers the state after release.
        return pendingBullets == null || pendingBullets.isEmpty();
    }

    private void cancelTimer() {
        if (baseTimer != null) {
            baseTimer.dispose();
            baseTimer = null;
        }
    }

    /**
     * Afterwards adapter, recyclerView and pendingBullets are null, so this must be the final
     * call. getContext then returns null.
     */
    void release() {
        if (baseTimer != null) {
            baseTimer.dispose();
            baseTimer = null;
        }
        adapter = null;
        recyclerView = null;
        if (pendingBullets != null) {
            pendingBullets.clear();
            pendingBullets = null;
        }
    }
}
