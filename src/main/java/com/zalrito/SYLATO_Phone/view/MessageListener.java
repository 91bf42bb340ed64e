/*
 * The contract a list page implements so that its loader can drive the transition animation and
 * show error text.
 */
package com.zalrito.SYLATO_Phone.view;

/**
 * 列表加载时页面的过渡动画和提示：开始刷新时显示动画，加载结束时关闭，出错时提示信息。
 */
public interface MessageListener {
    void showTransitionAnim();

    void closeTransitionAnim();

    void setOnDismissListener(DismissListener dismissListener);

    void showMessage(String message);
}
