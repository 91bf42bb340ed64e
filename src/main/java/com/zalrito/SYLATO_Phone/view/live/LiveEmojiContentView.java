/*
 * Plays emoji bursts over the screen. Callers queue per-key counts with setPendingEmojis. A
 * Handler loop, started at construction and repeating every 2 s, moves that queue into the active
 * list and scales its total by staged limits. It then posts one delayed message per emoji, and
 * each message launches a floating LiveEmojiAnimotionView. showHead and pickRandomEmojiKey start a
 * LiveEmojiHeadView instead. Both kinds of view come from idle pools that their end callbacks
 * refill. All of them take their picture from a key-to-drawable map that starts with six bundled
 * emojis and is fed by the bottom strip. Sizes must be set before the first view is created, and
 * release stops the loop.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.live.vertical.LiveEmojiSender;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 弹幕的中间部分内容
 */

public class LiveEmojiContentView extends FrameLayout
        implements LiveEmojiAnimotionView.EmojiAnimationListener, LiveEmojiHeadView.OnFinishListener {

    /**
     * 同一批表情之间的发送间隔(毫秒)
     */
    private int messageInterval = 400;

    // 存储空闲弹幕视图，节省内存开销
    private ArrayList<LiveEmojiAnimotionView> idleEmojiViews;

    private Random random;

    private ArrayList<LiveEmojiHeadView> idleHeadViews;

    /**
     * Full-size child that holds the floating emoji views; head views are added to this view
     * directly, above it.
     */
    private FrameLayout emojiContainer;

    /**
     * Each is set once by setWidth or setHeight and copied into every pooled view when that view
     * is created.
     */
    private int contentWidth;
    private int contentHeight;

    private EmojiHandler handler;

    private SnsUserModel snsUserInfo;

    // 来自后台限制的不同阶段值，默认值可取正常值
    private int[] serverLimits;

    // 对应各阶段的规定数量
    private int[] limitCounts;

    private ArrayList<LiveEmojiInfoModel> pendingEmojis; // 待发送的表情列表
    private ArrayList<LiveEmojiInfoModel> activeEmojis; // 正在发送的表情列表

    // 表情key对应的图片
    private ConcurrentHashMap<String, Drawable> emojiDrawables;

    /**
     * Message 65794 shows one emoji whose key sits under send_emoji_type. Message 65793 runs
     * sendEmojiBatch, which posts the next 65793 and so keeps the loop alive.
     */
    static class EmojiHandler extends Handler {

        // 弱引用持有View，避免泄漏
        WeakReference<LiveEmojiContentView> viewRef;

        public EmojiHandler(LiveEmojiContentView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveEmojiContentView view = viewRef.get();
            // Once the view has been collected, messages are dropped, and with no new 65793 posted
            // the loop ends.
            if (view == null || msg == null) {
                return;
            }
            switch (msg.what) {
                case 65794: // 发送单个表情
                    Bundle data = msg.getData();
                    if (data == null) {
                        return;
                    }
                    String typeStr = data.getString("send_emoji_type");
                    view.showAnimotion(typeStr);
                    break;
                case 65793: // 发送一批表情
                    view.sendEmojiBatch();
                    break;
            }
        }
    }

    public LiveEmojiContentView(Context context) {
        super(context);
        init(context);
    }

    public LiveEmojiContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        idleEmojiViews = new ArrayList<>();
        emojiDrawables = new ConcurrentHashMap<>();
        random = new Random();
        // 各阶段的默认值
        serverLimits = new int[]{20, 100, 200};
        // Target totals per stage for scaleEmojiCounts; unlike serverLimits, no setter changes
        // them.
        limitCounts = new int[]{5, 5, 10};
        idleHeadViews = new ArrayList<>();
        pendingEmojis = new ArrayList<>();
        activeEmojis = new ArrayList<>();

        handler = new EmojiHandler(this);
        // The first batch runs 2 s after construction, and the loop continues until release
        // removes both message kinds.
        handler.sendEmptyMessageDelayed(65793, 2000);

        emojiContainer = new FrameLayout(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(emojiContainer, params);

        // emojiDrawables添加默认的表情资源
        putEmojiDrawable("like", R.drawable.live_emoji_like);
        putEmojiDrawable("happy", R.drawable.live_emoji_happy);
        putEmojiDrawable("doge", R.drawable.live_emoji_doge);
        putEmojiDrawable("joy", R.drawable.live_emoji_joy);
        putEmojiDrawable("scream", R.drawable.live_emoji_scream);
        putEmojiDrawable("angry", R.drawable.live_emoji_angry);
    }

    public void clearDrawables() {
        emojiDrawables.clear();
    }

    /**
     * Replaces any drawable already stored under the key.
     */
    public void putEmojiDrawable(String key, int res) {
        LiveEmojiInfoModel model = new LiveEmojiInfoModel();
        model.setKey(key);
        emojiDrawables.put(key, ContextCompat.getDrawable(getContext(), res));
    }

    /**
     * 保存加载完成的表情图
     *
     * @param key 对应key值
     * @param bitmap 对应表情
     */
    public void putEmojiBitmap(String key, Bitmap bitmap) {
        // An empty key or a null bitmap is ignored.
        if (TextUtils.isEmpty(key) || bitmap == null) {
            return;
        }
        emojiDrawables.put(key, new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * Reuses the oldest idle view or creates one. A new view gets the current size, this view as
     * listener and a place in the container, where it stays between runs, so the pool grows to the
     * peak number of emojis in flight. An unknown key leaves the image empty.
     */
    private LiveEmojiAnimotionView obtainAnimotionView(String emoji) {
        LiveEmojiAnimotionView animotionView = null;
        if (idleEmojiViews != null && idleEmojiViews.size() > 0) {
            animotionView = idleEmojiViews.get(0);
            idleEmojiViews.remove(0);
        }
        if (animotionView == null) {
            animotionView = new LiveEmojiAnimotionView(getContext());
            animotionView.setContentWidth(contentWidth);
            animotionView.setContentHeight(contentHeight);
            animotionView.setListener(this);
            emojiContainer.addView(animotionView);
        }
        animotionView.setImageDrawable(emojiDrawables.get(emoji));
        return animotionView;
    }

    /**
     * 随机选取中间表情图
     *
     * @return 随机选取的表情key(默认资源或者表情包中的key)
     */
    @Nullable
    public String pickRandomEmojiKey() {
        if (emojiDrawables == null || emojiDrawables.isEmpty()) {
            return null;
        }
        // Keys are copied to a list so one can be picked by index. The pick also starts a head
        // view.
        ArrayList<String> keys = new ArrayList<>(((AbstractMap<String, Drawable>) emojiDrawables).keySet());
        String type = keys.get(LiveEmojiSender.getRandomIndex(keys.size()));
        showHead(type);
        return type;
    }

    /**
     * 中间表情区域显示表情
     *
     * @param emoji 显示的表情key值
     */
    public void showHead(String emoji) {
        // Reuses the oldest idle head view; otherwise it creates one with the current size and
        // user info.
        LiveEmojiHeadView headView = null;
        if (idleHeadViews != null && idleHeadViews.size() > 0) {
            headView = idleHeadViews.get(0);
            idleHeadViews.remove(headView);
        }
        if (headView == null) {
            headView = new LiveEmojiHeadView(getContext());
            headView.setContentHeight(contentHeight);
            headView.setContentWidth(contentWidth);
            headView.setSnsUserInfo(snsUserInfo);
            addView(headView);
            headView.setListener(this);
        }
        FrameLayout.LayoutParams params =
                ((FrameLayout.LayoutParams) headView.getLayoutParams());
        // The right margin is random in [0, |contentWidth - params.width|). Example: width 720 and
        // a 120-wide head give a margin from 0 to 599.
        params.setMargins(0, 0, new Random().nextInt(Math.abs(contentWidth - params.width)), 0);
        headView.start(emojiDrawables.get(emoji), contentHeight);
    }

    /**
     * 设置缓存的消息队列
     */
    public void setPendingEmojis(ArrayList<LiveEmojiInfoModel> pendingEmojis) {
        // Replaces rather than appends. The model objects themselves are kept, and
        // scaleEmojiCounts and getRandomEmojiType rewrite their num.
        this.pendingEmojis.clear();
        this.pendingEmojis.addAll(pendingEmojis);
    }

    /**
     * 发送一批消息队列
     */
    public void sendEmojiBatch() {
        // With an empty queue this only reschedules. Otherwise the unsent emojis of the previous
        // batch are cancelled so batches never overlap, and the queue moves into the active list.
        if (handler != null && pendingEmojis != null && activeEmojis != null && pendingEmojis.size() > 0) {
            // 移除未发出的单个表情消息
            handler.removeMessages(65794);
            activeEmojis.clear(); // 长度清零，但尽量不释放内存
            activeEmojis.addAll(pendingEmojis);
            pendingEmojis.clear(); // 长度清零，但尽量不释放内存

            scaleEmojiCounts(); // 按阶段限制缩放消息个数

            // Counted after scaling; each pass takes one emoji from a random active entry.
            int emojiCount = countEmojis(activeEmojis);
            for (int i = 0; i < emojiCount; i++) {
                String type = getRandomEmojiType(); // 获取随机type

                Message msg = handler.obtainMessage();
                Bundle data = msg.getData();
                if (data == null) {
                    data = new Bundle();
                }
                msg.what = 65794;
                data.putString("send_emoji_type", type);
                // Emoji i goes out i*messageInterval ms from now. With 5 emojis at 400 ms, they
                // leave at 0, 400, 800, 1200 and 1600 ms, inside the 2 s loop period.
                handler.sendMessageDelayed(msg, i * messageInterval);
            }
        }

        if (handler != null) {
            // Posted on every call, so the queue is polled every 2 s whether or not a batch was
            // sent.
            handler.sendEmptyMessageDelayed(65793, 2000);
        }
    }

    /**
     * Sums num over the entries, skipping nulls; a null or empty list gives 0.
     */
    private int countEmojis(ArrayList<LiveEmojiInfoModel> emojis) {
        if (emojis == null || emojis.size() == 0) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < emojis.size(); i++) {
            LiveEmojiInfoModel model = emojis.get(i);
            if (model != null) {
                count += model.getNum();
            }
        }
        return count;
    }

    /**
     * 随机获取一个消息类型(同时递减对应类型数量)
     *
     * @return 消息类型
     */
    private String getRandomEmojiType() {
        // showAnimotion skips the empty string.
        if (activeEmojis.size() <= 0) {
            return "";
        }
        // Entries are picked uniformly, not weighted by their remaining num. An entry leaves the
        // list when its num reaches 0.
        int index = random.nextInt(activeEmojis.size());
        LiveEmojiInfoModel model = activeEmojis.get(index);
        String emoji = model.getKey();
        model.setNum(model.getNum() - 1);
        if (model.getNum() <= 0) {
            activeEmojis.remove(model);
        }
        return emoji;
    }

    /**
     * 按照比例伸缩消息至合理大小
     */
    private void scaleEmojiCounts() {
        // The batch total is mapped piecewise on serverLimits, with defaults {20,100,200}. Below
        // the first limit it rounds total*5/20. Between limits it interpolates from 5 to 5, then
        // from 5 to 10, rounding up. From the last limit on it is 20. Examples: 10 gives 3, 60
        // gives 5, 150 gives ceil(7.5) = 8 and 300 gives 20.
        int emojiNums = countEmojis(activeEmojis);
        if (emojiNums == 0) {
            return;
        }

        // 目标消息总数
        int targetCount;

        // 默认阶段区间：0-20，20-100，100-200，200上限
        if (emojiNums < serverLimits[0]) {
            int time = Math.round(emojiNums * (limitCounts[0] * 1.0f / serverLimits[0]));
            targetCount = time;
        } else if (emojiNums >= serverLimits[0] && emojiNums < serverLimits[1]) {
            targetCount = (int) Math.ceil(limitCounts[0] + (emojiNums - serverLimits[0]) *
                    ((limitCounts[1] - limitCounts[0]) * 1.0f / (serverLimits[1] - serverLimits[0])));
        } else if (emojiNums >= serverLimits[1] && emojiNums < serverLimits[2]) {
            targetCount = (int) Math.ceil(limitCounts[1] + (emojiNums - serverLimits[1]) *
                    ((limitCounts[2] - limitCounts[1]) * 1.0f / (serverLimits[2] - serverLimits[1])));
        } else if (emojiNums >= serverLimits[2]) {
            targetCount = 20;
        } else {
            targetCount = 0;
        }

        // Only a total of 1 rounds to 0, which leaves the counts and the interval as they were.
        // Otherwise the interval becomes 2000/target ms, so 8 gives 250 and the batch spreads over
        // about 2 s.
        if (targetCount == 0) {
            return;
        }

        // 根据targetCount调整messageInterval
        messageInterval = 2000 / targetCount;

        for (int i = 0; i < activeEmojis.size(); i++) {
            LiveEmojiInfoModel model = activeEmojis.get(i);
            // Each num becomes ceil(target*num/total), so the sum can exceed the target: 100 and
            // 50 out of 150 with target 8 become 6 and 3.
            model.setNum((int) Math.ceil(targetCount * 1.0f * model.getNum() / emojiNums));
        }
    }

    private void showAnimotion(String type) {
        // Empty keys, such as those from an exhausted active list, are ignored.
        if (TextUtils.isEmpty(type) || getContext() == null) {
            return;
        }
        LiveEmojiAnimotionView animotionView = obtainAnimotionView(type);
        animotionView.startAnimation();
    }

    /**
     * Only the first positive width is kept; later calls are ignored.
     */
    public void setWidth(int width) {
        if (contentWidth > 0) {
            return;
        }
        this.contentWidth = width;
    }

    /**
     * Same rule as setWidth.
     */
    public void setHeight(int height) {
        if (contentHeight > 0) {
            return;
        }
        this.contentHeight = height;
    }

    public void setSnsUserInfo(SnsUserModel model) {
        this.snsUserInfo = model;
    }

    @Override
    public void onEmojiAnimationEnd(LiveEmojiAnimotionView view) {
        if (idleEmojiViews == null || view == null) {
            return;
        }
        // Only a finished view goes back to the pool. Its image is first passed to
        // BitmapUtils.recycleImageViewBitmap, and obtainAnimotionView sets a new one.
        if (view.isFinished()) {
            BitmapUtils.recycleImageViewBitmap(view, false);
            idleEmojiViews.add(view);
        }
    }

    @Override
    public void onFinished(LiveEmojiHeadView headView) {
        if (idleHeadViews == null || headView == null) {
            return;
        }
        // Same pooling rule for head views.
        if (headView.isFinished()) {
            idleHeadViews.add(headView);
        }
    }

    public void release() {
        // Removing both message kinds stops the loop and any pending single emojis.
        if (handler != null) {
            handler.removeMessages(65794);
            handler.removeMessages(65793);
            handler = null;
        }
        if (idleHeadViews != null && idleHeadViews.size() > 0) {
            for (int i = 0; i < idleHeadViews.size(); i++) {
                LiveEmojiHeadView view = idleHeadViews.get(i);
                if (view != null) {
                    view.release();
                }
            }
            idleHeadViews.clear();
        }
        if (emojiContainer != null) {
            emojiContainer.removeAllViews();
            emojiContainer = null;
        }
        if (idleEmojiViews != null) {
            idleEmojiViews.clear();
            idleEmojiViews = null;
        }
        removeAllViews();
        idleHeadViews = null;
        random = null;
        snsUserInfo = null;

        pendingEmojis = null;
        activeEmojis = null;
        if (emojiDrawables != null) {
            emojiDrawables.clear();
            emojiDrawables = null;
        }
    }

    /**
     * 设置服务端限制值
     *
     * @param limits 服务端一个数组，默认三个阶段的数值
     */
    public void setServerLimitation(int[] limits) {
        // Ignored unless there are exactly three values. The array is kept by reference, and
        // scaleEmojiCounts compares the total against its entries in order.
        if (limits == null || limits.length != 3) {
            return;
        }
        this.serverLimits = limits;
    }
}
