/*
 * Runs queued JS statements in a WebView in the order they were added. Callers enqueue scripts,
 * can set a finish listener, and then call evaluateNext once. Before KitKat the whole queue is
 * drained at once through loadUrl. From KitKat on, each evaluateJavascript callback starts the
 * next script, so a script runs only after the one before it has returned, and the listener fires
 * once the queue is empty.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.LinkedList;
import java.util.Queue;

/**
 * JS 语句队列。两条回退路径：
 * <ul>
 *   <li><b>Android 4.3 及以下：</b>同步调 loadUrl("javascript:...")</li>
 *   <li><b>Android 4.4+：</b>evaluateJavascript 异步回调 → 递归</li>
 * </ul>
 */
public class JsEvaluationQueue {

    private final WebView webView;
    private final Queue<String> scriptQueue;
    private ScriptFinishListener finishListener;

    public JsEvaluationQueue(WebView webView) {
        this.webView = webView;
        this.scriptQueue = new LinkedList<>();
    }

    /**
     * Returns this so calls can be chained before evaluateNext.
     */
    public JsEvaluationQueue enqueueScript(String script) {
        scriptQueue.offer(script);
        return this;
    }

    public JsEvaluationQueue clearScripts() {
        scriptQueue.clear();
        return this;
    }

    public void evaluateNext() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            evaluateSync();
        } else {
            evaluateNextAsync();
        }
    }

    private void evaluateSync() {
        String script;
        // loadUrl returns without a result, so all scripts are sent in one loop and the listener
        // fires right after.
        while ((script = scriptQueue.poll()) != null) {
            webView.loadUrl(script);
        }
        if (finishListener != null) {
            finishListener.onFinishEvaluateJsStatements();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void evaluateNextAsync() {
        // The listener is called when the queue is empty, including when evaluateNext is called on
        // an empty queue.
        if (scriptQueue.isEmpty()) {
            if (finishListener != null) {
                finishListener.onFinishEvaluateJsStatements();
            }
            return;
        }
        String script = scriptQueue.poll();
        try {
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    onEvaluated(value);
                }

                public void onEvaluated(String value) {
                    // Each callback polls one more script, so the queue is worked through one
                    // script at a time on WebView callbacks.
                    evaluateNext();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // 直接 loadUrl 兜底
            webView.loadUrl(script);
        }
    }

    public void setFinishListener(ScriptFinishListener listener) {
        this.finishListener = listener;
    }

    public interface ScriptFinishListener {
        void onFinishEvaluateJsStatements();
    }
}
