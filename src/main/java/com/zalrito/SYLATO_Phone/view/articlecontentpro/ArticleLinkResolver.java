/*
 * Turns a tapped article link into a coded ResolveResult: code 1 carries an ADOpenModel for
 * third-party app links, codes 2 and 3 carry an image index to open or load, and -1 marks a tap
 * that was dropped or already handed to a callback. resolveOrDefer is the entry point and calls
 * resolveNow. resolveNow tries the app, media-command and path-prefix parsers in turn, and on a
 * hit it stamps lastResolveTime so that a second tap within one second is rejected. Deferred
 * callbacks share the handler and pendingRunnable pair, which clearPending cancels.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 用于解析并统一处理文章中的媒体链接（第三方 app 广告、图片）。
 *
 * <p>该类负责在快速连续触发时进行防抖，并返回解析结果对象 {@link ResolveResult}，
 * 供调用方决定下一步展示或打开操作。含简单的并发/防抖控制。
 */
public class ArticleLinkResolver {

    /**
     * Wall-clock millis of the last successful resolve; 0 means no debounce window is active. Only
     * resolveNow stores a time here, and both a rejected tap and clearPending reset it to 0.
     */
    @NonNull
    private final AtomicLong lastResolveTime = new AtomicLong(0);
    /**
     * Set and cleared together with pendingRunnable; both are non-null only while a deferred
     * callback is waiting.
     */
    private Handler handler;
    private Runnable pendingRunnable;

    ArticleLinkResolver() {
        super();
    }

    /**
     * 解析结果对象，用于记录解析到的代码和对象信息。
     *
     * <p>返回码：-1 表示失败/已处理，1 表示第三方 app，2 表示打开图片，3 表示加载图片。
     *
     * @param <V> 对应解析出的内容类型（例如 ADOpenModel、Integer、String 等）
     */
    public static class ResolveResult<V> {
        /**
         * 返回码，-1 表示失败
         */
        public final int code;
        /**
         * 解析出来的数据对象（可能为 null）
         */
        public final V value;

        /**
         * 内部构造，只能由解析器创建
         */
        ResolveResult(int code, V value) {
            this.code = code;
            this.value = value;
        }

        /**
         * 判断解析是否失败。
         *
         * @return 当代码为 -1 时返回 true
         */
        public boolean isFailure() {
            return code == -1;
        }

        /**
         * Prints only the code, never the value.
         */
        @Override
        public String toString(){
            return "key: " + this.code;
        }
    }

    /**
     * 处理链接解析结果的回调接口，调用者可以同步消费解析结果或在回调中处理后续动作。
     */
    public interface ResultCallback {
        /**
         * 当解析完成时被回调（若 deferred=true，则在双击超时之后延迟回调）。
         *
         * @param result 解析成功的结果（不为 null）
         */
        void onResolved(@NonNull ResolveResult result);
    }

    /**
     * 解析链接并实现"防抖"控制以避免短时间内重复调用。解析立即进行，
     * 若 deferred 为 true，则将回调延迟到双击超时之后执行以规避双击或快速连击问题。
     *
     * @param link    待解析的链接字符串（可以为 null 或空）
     * @param callback 解析完成时的回调，回调会在主线程被调用
     * @return 解析结果对象；link 为空或 context 为 null 时返回 null；结果已交由回调消费时返回 code == -1 的结果
     */
    @Nullable
    ResolveResult resolveOrDefer(final String link, final Context context, final ResultCallback callback, final boolean deferred) {
        // An empty link or null context gives null, which differs from the -1 "handled" result.
        if (TextUtils.isEmpty(link) || context == null) {
            return null;
        }
        final ResolveResult result = this.resolveNow(link, context);
        // 若解析失败，立即返回
        if (result == null || result.isFailure()) {
            // Null (nothing recognised) and -1 (activity finishing or debounced) go straight back
            // to the caller, and no callback runs.
            return result;
        }
        // In immediate mode the callback runs on the current thread and the caller gets -1, so the
        // caller must not act on the result a second time.
        if(deferred == false && callback != null){
            callback.onResolved(result);
            return new ResolveResult(-1, ""); //已经消费result
        }
        // Without a callback the caller gets the real result even when deferred is true.
        if(callback == null){
            return result;
        }
        // 延迟执行回调，避免双击/快速点击导致重复处理
        final WeakReference<ResultCallback> callbackRef = new WeakReference<ResultCallback>(callback);
        // 防抖：如果存在旧的待处理执行，移除
        if (handler != null && pendingRunnable != null) {
            // Only one deferred callback can wait at a time: a newer tap cancels the older one
            // before it fires.
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
            handler = null;
        }
        // The no-argument Handler binds to the current thread's Looper, so this path must run on a
        // Looper thread such as the main thread.
        handler = new Handler();
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                // The weak reference lets the callback be collected while it waits. If it was
                // collected, or the activity is finishing by then, the result is dropped.
                if (callbackRef.get() != null && !isActivityFinished(context)) {
                    callbackRef.get().onResolved(result);
                }
            }
        };
        // The delay outlasts a double tap; for example, a 300 ms double-tap timeout gives a 400 ms
        // wait.
        handler.postDelayed(pendingRunnable, ViewConfiguration.getDoubleTapTimeout() + 100L);
        return new ResolveResult(-1, ""); //已经交由回调消费result
    }

    /**
     * 立即解析链接（同步），包括第三方 app 广告、媒体命令和图片链接，并做防抖处理。
     *
     * @param link    待解析的链接
     * @param context 上下文（用于创建 AdOpenHandler 等）
     * @return 解析结果或 null（表示未识别到可解析内容）
     */
    @Nullable
    private ResolveResult resolveNow(String link, Context context) {
        if (TextUtils.isEmpty(link) || context == null) {
            return null;
        }

        // 如果 activity 已 finish，不处理任何点击逻辑
        if (isActivityFinished(context)) {
            // A finishing activity yields -1 rather than null, so resolveOrDefer reports the tap
            // as handled.
            return new ResolveResult(-1, "");
        }
        // 防抖
        if (lastResolveTime.get() != 0 && System.currentTimeMillis() - lastResolveTime.get() < 1000) {
            //清除防抖状态
            lastResolveTime.set(0);
            // A tap within 1000 ms of the last success is rejected and also clears the stamp. For
            // example, taps at 0, 400 and 800 ms give a success, then -1, and then the third tap
            // is parsed again.
            return new ResolveResult(-1, "");
        }

        // 第三方 app 广告
        ResolveResult adResult = resolveThirdPartyApp(link, context);
        // The first match wins, in this order: third-party app, _zkcmd query, then the "image" and
        // "loadBigImage" path prefixes. Only a match refreshes the debounce stamp.
        if (adResult != null) {
            // 设置防抖时间戳
            lastResolveTime.set(System.currentTimeMillis());
            return adResult;
        }
        if((adResult = resolveMediaCommand(link)) != null) {
            lastResolveTime.set(System.currentTimeMillis());
            return adResult;
        }

        // For example, ".../image12" gives code 2 with 12. ".../loadBigImage12" fails this test
        // because its last segment does not start with "image".
        int imageId = parseIdAfterPrefix(link, "image");
        if (imageId != -1) {
            lastResolveTime.set(System.currentTimeMillis());
            return new ResolveResult<>(2, imageId);
        }

        imageId = parseIdAfterPrefix(link, "loadBigImage");
        if (imageId != -1) {
            lastResolveTime.set(System.currentTimeMillis());
            return new ResolveResult<>(3, imageId);
        }
        // 未能识别为可解析的媒体链接
        return null;
    }

    private static boolean isActivityFinished(Context context){
        if(context instanceof BaseActivity){
            BaseActivity currentContext = (BaseActivity)context;
            // The life state is compared with 5 as given. Contexts that are not a BaseActivity are
            // never treated as finished.
            return currentContext.isFinishing() || currentContext.getActivityLifeState() == 5;
        }
        return false;
    }
    /**
     * 清除当前待处理的解析回调及防抖标记。调用方若在页面销毁或需重置状态时可调用此方法。
     */
    public void clearPending() {
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
            handler = null;
        }
        // Also resets the debounce, so the next tap resolves even within one second.
        lastResolveTime.set(0);
    }

    /**
     * 对第三方 app 广告 URL 做解析并返回 ADOpenModel（可能为 null）。
     *
     * @param url     原始 URL
     * @param context 上下文
     * @return 带有 ADOpenModel 的 ResolveResult 或 null
     */
    @Nullable
    private static ResolveResult resolveThirdPartyApp(@NonNull String url, Context context) {
        // Only URLs containing this marker reach AdOpenHandler. A null model falls through to the
        // other parsers.
        if (url.contains("zkopenthirdapp")) {
            AdOpenHandler openHandler = new AdOpenHandler(context);
            ADOpenModel openModel = openHandler.parseOpenModel(url, (View) null);
            if (openModel != null) {
                return new ResolveResult<>(1, openModel);
            }
        }
        return null;
    }


    /**
     * 解析 URL 最后一段中紧跟在指定前缀之后的整数 id，或返回 -1。
     *
     * @param url    要解析的 URL
     * @param prefix 要匹配的前缀
     * @return 解析出的整数 id，失败时返回 -1
     */
    private static int parseIdAfterPrefix(@NonNull String url, @NonNull String prefix) {
        // start is one past the last '/', or 0 when there is no '/', so only the final segment is
        // examined.
        int start = url.lastIndexOf("/") + 1;
        // The strict '>' needs at least one character after the prefix, so a bare "image" segment
        // yields -1.
        boolean same = url.length() > (start + prefix.length()) && url.substring(start, start + prefix.length()).equals(prefix);
        int result = -1;
        if (same) {
            try {
                // Everything after the prefix must parse as an int. "image12a" or an overflowing
                // number lands in the catch and returns -1. A parsed value of -1 cannot be told
                // apart from failure.
                Integer value = Integer.valueOf(url.substring(start + prefix.length(), url.length()));
                result = value.intValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 解析带有 "_zkcmd" 参数的媒体链接，目前支持 "open_media" 和 "load_media" 两种命令。
     * 图片序号取自 query 中的 "index" 参数；若提供了 "gif_id"（以 "id_image_" 开头），
     * 则改为取其前缀之后的部分。未识别的命令返回 null。
     */
    @Nullable
    private static ResolveResult resolveMediaCommand(@NonNull String link){
        HashMap<String, String> params = UrlParamUtils.parseUrlParams(link);
        // A null parameter map ends the media check.
        if(params == null){
            return null;
        }
        String indexStr = params.get("index");
        String gifIdStr = params.get("gif_id");

        // "id_image_" is 9 characters long.
        final int prefixLength = "id_image_".length() ;
        // Any gif_id of at least 9 characters loses its first 9 characters, whether or not they
        // match the prefix; for example, gif_id=id_image_7 gives "7". A shorter or empty gif_id
        // falls back to index.
        if(!TextUtils.isEmpty(gifIdStr) && gifIdStr.length() >= prefixLength){
            gifIdStr = gifIdStr.substring(prefixLength);
        } else {
            gifIdStr = indexStr;
        }

        int index = parseImageId(gifIdStr);
        // Index 0 is accepted. Negatives and non-numbers end the check before the command is read.
        if(index < 0 ){
            return null;
        }

        String cmd = params.get("_zkcmd");
        // open_media maps to code 2 and load_media to code 3, the same codes the path-prefix
        // parsers use; any other or missing _zkcmd gives null.
        if("open_media".equals(cmd)){
            return new ResolveResult<>(2, index);
        }
        if("load_media".equals(cmd)){
            return new ResolveResult<>(3, index);
        }

        return null;
    }

    private static int parseImageId(String indexStr){
        if (TextUtils.isEmpty(indexStr)){
            return -1;
        }
        int index = -1;
        try {
            index = Integer.parseInt(indexStr);
        }catch (NumberFormatException e){
            // 非数字时返回 -1
        }
        return index;
    }
}
