/*
 * Parses prompt messages from page JavaScript that start with "zkCanScrollInfo:", turns the JSON
 * rectangle they carry from dp into pixel edges, and adds, removes or resets touch areas on the
 * WebView so the app can take touches there for nested scrolling. handleScrollInfoPrompt only goes
 * on when the WebView itself implements TouchAreaProvider, then hands off to handleScrollInfo.
 * handleScrollInfo builds the TouchArea, confirms the JsResult and passes the area to
 * applyTouchAreaAction, which picks the provider call from action_type. No state is kept between
 * calls.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.view.components.TouchArea;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理当前 WebView 需要 App 端拦截 touch 事件的区域，目前用于处理嵌套滚动的功能
 */
public class ScrollAreaJsHandler {

    /**
     * 处理 WebView 中 js 传来的消息
     *
     * @param view       Webview 本身
     * @param url        Webview 当前地址
     * @param message    js 调用后传递值
     * @param jsPromptResult js 对应的结果对象
     * @return 返回是否可以处理当前 js 信息
     */
    public boolean handleScrollInfoPrompt(WebView view, String url, String message, JsResult jsPromptResult) {
        // The view's current width becomes the right-edge bound for areas; a view that is not a
        // TouchAreaProvider gives false so another handler can take the prompt.
        return view instanceof TouchAreaProvider && handleScrollInfo(message, jsPromptResult, view.getWidth(), view.getContext(), (TouchAreaProvider)view);
    }

    /**
     * 处理可滑动区域拦截 touch 事件并冲突解决
     *
     * @param message    js 调用后传递值
     * @param jsPromptResult js 对应的结果对象
     * @param webViewWidth 当前 webView 的宽度
     * @param context    当前 Context 对象分辨率转换 px 与 dp 之间的值
     * @param provider   实现了 {@link TouchAreaProvider} 接口的对象
     * @return 若此次操作处理了 js 传递操作信息则返回 true，否则返回 false
     */
    public boolean handleScrollInfo(String message, @NonNull JsResult jsPromptResult, int webViewWidth, @NonNull Context context, @NonNull TouchAreaProvider provider) {
        // Messages without the prefix return false before jsPromptResult is touched, so the caller
        // still owns the prompt result.
        if (TextUtils.isEmpty(message) || !message.contains("zkCanScrollInfo:") || !message.startsWith("zkCanScrollInfo:")) {
            return false;
        }

        // A message that is only the prefix leaves an empty payload and returns false.
        String paramsJson = message.substring("zkCanScrollInfo:".length());
        if (TextUtils.isEmpty(paramsJson)) {
            return false;
        }

        try {
            JSONObject paramsObject = new JSONObject(paramsJson);
            // Missing numbers default to 0, so a payload without width or height fails the
            // validity check below and adds no area.
            int x = paramsObject.optInt("x", 0);
            int y = paramsObject.optInt("y", 0);
            int width = paramsObject.optInt("width", 0);
            int height = paramsObject.optInt("height", 0);
            boolean isDisableVertically; // 是否在进行垂直滑动过程中，Y 轴上是否允许嵌套滑动
            if (paramsObject.has("isDisableScrollVertically")) {
                // A missing key keeps vertical nested scrolling disabled by default, while the
                // horizontal flag below defaults to false.
                isDisableVertically = paramsObject.optBoolean("isDisableScrollVertically");
            } else {
                isDisableVertically = true;
            }

            boolean isDisableHorizontally; // 是否在进行水平滑动过程中，X 轴上是否允许嵌套滑动
            if (paramsObject.has("isDisableScrollHorizontally")) {
                isDisableHorizontally = paramsObject.optBoolean("isDisableScrollHorizontally");
            } else {
                isDisableHorizontally = false;
            }

            // Without action_type the area is added.
            String operateType = paramsObject.optString("action_type", "add");
            // A negative width means "full WebView width"; zero width, non-positive height or a
            // negative x or y skips the area, and then only a "reset" action does anything.
            if (x >= 0 && y >= 0 && width != 0 && height > 0) {
                // 需要进行分辨率缩放
                int newLeft = DensityUtils.dipToPx(context, x);
                int newTop = DensityUtils.dipToPx(context, y);
                // The TouchArea gets right and bottom edges, not sizes: if dipToPx doubles values,
                // x=10 and width=100 give left 20 and right 220; x=500 and width=100 give left
                // 1000 and 1200, which on a 1080 px WebView is clamped to a right edge of 1080.
                int newWidth = width < 0 ? webViewWidth : DensityUtils.dipToPx(context, width);
                int newHeight = DensityUtils.dipToPx(context, height);
                if (newLeft + newWidth > webViewWidth) {
                    newWidth = webViewWidth;
                } else {
                    newWidth += newLeft;
                }
                // The bottom edge is top plus height, e.g. y=50 and height=30 give 100 + 60 = 160
                // when values double.
                newHeight += newTop;

                TouchArea touchArea = new TouchArea(newLeft, newTop, newWidth, newHeight);
                // The horizontal flag is stored through setChecked and the vertical flag through
                // setEnabled.
                touchArea.setChecked(isDisableHorizontally);
                touchArea.setEnabled(isDisableVertically);
               applyTouchAreaAction(provider, touchArea, operateType);
            } else if (TextUtils.equals(operateType, "reset")) {
                // 没有有效区域时重置为默认
                provider.resetInnerWebTouchAreas(null);
            }
            // Confirming answers the page's prompt so its script continues; an unknown action_type
            // is still confirmed even though nothing changes.
            jsPromptResult.confirm();
        } catch (JSONException e) {
            e.printStackTrace();
            // Invalid JSON returns false without confirming, leaving the prompt to the caller.
            return false;
        }
        return true;
    }

    /**
     * 根据 operateType 添加、移除或重置触摸区域
     *
     * @param provider       实现了 {@link TouchAreaProvider} 接口的具体对象
     * @param currentArea    当前需要处理的滑动地址区域
     */
    private void applyTouchAreaAction(@NonNull TouchAreaProvider provider, @NonNull TouchArea currentArea, @NonNull String operateType) {
        // "reset" replaces all areas with a one-item list holding this area, "add" and "remove"
        // change one area, and any other value is ignored.
        switch (operateType) {
            case "reset":
                List<TouchArea> newAreas = new ArrayList<>(1);
                newAreas.add(currentArea);
                provider.resetInnerWebTouchAreas(newAreas);
                break;
            case "add":
                provider.addInnerWebTouchArea(currentArea);
                break;
            case "remove":
                provider.removeInnerWebTouchArea(currentArea);
                break;
        }
    }

}
