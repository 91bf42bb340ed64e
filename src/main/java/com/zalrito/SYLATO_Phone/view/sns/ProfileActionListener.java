/*
 * Implemented by the page that hosts a profile, which calls it to go back or to flag a reload.
 */
package com.zalrito.SYLATO_Phone.view.sns;

/**
 * 个人主页所在的页面：返回，以及告诉打开者列表需要重新加载。
 */
public interface ProfileActionListener {
    void onBack();

    void setSuccessResult(boolean reloadList);
}
