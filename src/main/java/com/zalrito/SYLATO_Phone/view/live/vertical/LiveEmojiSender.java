/*
 * Handles live-room emoji reactions. The constructor reads the config and, when enabled, opens a
 * WebSocket on the config URL with the default request params appended and the configured
 * heartbeat. It then reports enabled and the limitation array to configListener, or disabled on a
 * missing or closed config or on any exception. Incoming emoji messages arrive as Bundles on an
 * internal Handler and are forwarded to messageListener. loadEmojis resolves icons from local
 * resources for default keys or from Glide bitmaps for others. sendEmoji counts every tap per key
 * and pushes the whole tally over the socket when taps are at least 300 ms apart. close releases
 * the socket.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiMsgModel;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.live.LiveSocketClient;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

public final class LiveEmojiSender {

    /**
     * Time of the previous sendEmoji call, not of the previous actual send.
     */
    private long lastSendTime = 0L;
    @NonNull
    private ArrayList<LiveEmojiInfoModel> emojiList = new ArrayList<>();
    private LiveSocketClient liveSocket;

    /**
     * 读取配置，初始化
     */
    LiveEmojiSender(@Nullable LiveEmojiConfigModel configModel,
                    @NonNull EmojiConfigListener configListener,
                    @NonNull EmojiMessageListener messageListener) {
        // With no socket created, sendEmoji still records taps but never sends them.
        if (configModel == null || configModel.isClose()) {
            configListener.onConfig(false, null);
        } else {
            try {
                String socketUrl = configModel.getWsUrl();
                int[] limitation = configModel.getLimitation();
                SYLATOApplication app = SYLATOApplication.getInstance();
                HashMap<String, String> params = ApiParamsUtils.getDefaultParams(app);
                URI uri = new URI(UrlUtils.appendCommonParams(app, socketUrl, params));
                liveSocket = new LiveSocketClient(uri);
                liveSocket.setPingInterval(configModel.getHeartBeatTime());
                // The Handler's no-argument constructor binds it to the calling thread's Looper,
                // so the constructor has to run on a thread that has one, such as the main thread.
                liveSocket.setMessageHandler(new EmojiMessageHandler(messageListener));
                liveSocket.connect();
                configListener.onConfig(true, limitation);
            } catch (Exception e) {
                configListener.onConfig(false, null);
            }
        }
    }

    /**
     * 获取随机的表情索引
     *
     * @param liveEmojiLen 直播间表情总数
     */
    public static int getRandomIndex(int liveEmojiLen) {
        int selectedIndex;
        // Math.random() is in [0,1), so the product is below liveEmojiLen. For a length of 6 the
        // result is 0 to 5. For 0 or a negative length, min gives a negative value, which the
        // check below turns into 0.
        selectedIndex = (int) (Math.random() * liveEmojiLen);

        // 限制最大值为 liveEmojiLen - 1
        selectedIndex = Math.min(selectedIndex, liveEmojiLen - 1);

        if (selectedIndex < 0) {
            selectedIndex = 0; // 保底0，确保取值不出现错误
        }
        VerticalLivePresenter.log("getRandomEmoji selectedIndex: " + selectedIndex + " liveEmojiLen: " + liveEmojiLen);
        return selectedIndex;
    }

    interface EmojiDrawableListener {
        /**
         * 获取到表情图标时回调
         *
         * @param key     表情类型key
         * @param resId   默认表情的本地资源 id，不为null时 bitmap 为null
         * @param bitmap  服务器配置的网络bitmap
         */
        void onAddEmojiDrawable(@NonNull String key, @Nullable @IdRes Integer resId, @Nullable Bitmap bitmap);
    }

    /**
     * 加载表情图标：默认表情使用本地资源，其余按 url 下载
     *
     * @param emojis   配置的表情列表
     * @param listener 表情图标的回调
     */
    void loadEmojis(@NonNull ArrayList<LiveEmojiInfoModel> emojis, @NonNull EmojiDrawableListener listener) {
        for (LiveEmojiInfoModel liveEmoji : emojis) {
            if (liveEmoji == null) {
                continue; // 非法数据跳过
            }

            final String key = liveEmoji.getKey();
            if (liveEmoji.isDefault()) {
                // Default emojis never start a download. A key that getEmojiDrawableRes does not
                // know is still reported, with resId -1.
                listener.onAddEmojiDrawable(key, getEmojiDrawableRes(key), null);
                continue;
            }

            // 非默认表情，根据url下载表情资源
            final String url = liveEmoji.getUrl();
            // An invalid URL is skipped, and the listener is not called for that key.
            if (URLUtil.isValidUrl(url)) {
                // 使用 GlideProvider 加载网络表情
                Context context = SYLATOApplication.getInstance();
                int size = context.getResources().getDimensionPixelOffset(R.dimen.live_emoji_size_main);
                VerticalLivePresenter.log("add emoji server url: " + url + " need size: " + size);
                // The target asks for a size by size square bitmap, using the live_emoji_size_main
                // dimension in pixels. onLoadFailed is not overridden, so a failed download
                // produces no callback.
                GlideProvider.with(context)
                        .asBitmap()
                        .load(url)
                        .into(new CustomTarget<Bitmap>(size, size) {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                applyBitmap(resource, transition);
                            }

                            public void applyBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                VerticalLivePresenter.log("add emoji server resource size: " + resource.getWidth());
                                listener.onAddEmojiDrawable(key, null, resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            }
        }
    }

    /**
     * 根据表情key取出预制表情图片id
     *
     * @param key 表情key
     * @return 表情图片的id
     */
    private int getEmojiDrawableRes(String key) {
        if ("like".equals(key)) {
            return R.drawable.live_emoji_like;
        } else if ("happy".equals(key)) {
            return R.drawable.live_emoji_happy;
        } else if ("doge".equals(key)) {
            return R.drawable.live_emoji_doge;
        } else if ("joy".equals(key)) {
            return R.drawable.live_emoji_joy;
        } else if ("scream".equals(key)) {
            return R.drawable.live_emoji_scream;
        } else if ("angry".equals(key)) {
            return R.drawable.live_emoji_angry;
        }
        return -1;
    }

    /**
     * 记录并发送表情
     *
     * @param emojiType 表情 key
     */
    void sendEmoji(@NonNull String emojiType) {
        long now = System.currentTimeMillis();
        // Throttle: a send happens only if at least 300 ms passed since the previous call. Every
        // call resets lastSendTime. For taps at 0, 200 and 400 ms, only the first sends; all three
        // are counted. Nothing is sent while liveSocket is null, after close() or a disabled config.
        boolean trySend = ((now - lastSendTime) >= 300);
        lastSendTime = now;
        recordEmoji(emojiType);
        VerticalLivePresenter.log("tryToSendEmojiToServer emojiType: " + emojiType);
        if (trySend && liveSocket != null) {
            liveSocket.sendEmojis(emojiList);
        }
    }

    void close() {
        if (liveSocket != null) {
            liveSocket.release();
            liveSocket = null;
        }
    }

    interface EmojiConfigListener {
        /**
         * 配置加载完毕的回调
         */
        void onConfig(boolean enabled, @Nullable int[] limitation);
    }

    interface EmojiMessageListener {
        /**
         * 接收到的表情消息，需要添加动画
         */
        void onEmojiMessage(@NonNull LiveEmojiMsgModel msgModel);
    }

    private static final class EmojiMessageHandler extends Handler {

        /**
         * A weak reference, so a pending socket message does not keep the listener alive. Once the
         * listener is collected, messages are dropped.
         */
        private final WeakReference<EmojiMessageListener> listener;

        private EmojiMessageHandler(@NonNull EmojiMessageListener listener) {
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            EmojiMessageListener l = listener.get();
            if (data == null || l == null) {
                return;
            }
            // The model is read from the "emoji_model" key of the message's Bundle. A message
            // without it is ignored.
            LiveEmojiMsgModel model = data.getParcelable("emoji_model");
            if (model != null) {
                l.onEmojiMessage(model);
            }
        }
    }

    /**
     * 记录待发送的表情及其次数
     */
    private void recordEmoji(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        LiveEmojiInfoModel existModel = null;
        // The loop does not break, so if a key appears twice the last entry gets the count.
        for (int i = 0; i < emojiList.size(); i++) {
            LiveEmojiInfoModel info = emojiList.get(i);
            if (info != null && key.equals(info.getKey())) {
                existModel = info;
            }
        }

        if (existModel == null) {
            existModel = new LiveEmojiInfoModel();
            emojiList.add(existModel);
        }

        // A new entry starts from whatever count LiveEmojiInfoModel holds when created, plus one.
        existModel.setKey(key);
        existModel.setNum(existModel.getNum() + 1);
    }
}
