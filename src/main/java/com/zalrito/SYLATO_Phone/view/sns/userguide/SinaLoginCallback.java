/*
 * Each guide step casts its host activity to this to start login, move on or finish.
 */
package com.zalrito.SYLATO_Phone.view.sns.userguide;

/**
 * 社交引导的宿主：开始微博登录、进入第二步、结束引导。
 */
public interface SinaLoginCallback {
    void startSinaLogin();

    void goToSecondStep();

    void finishGuide();

    void finishGuideWithResult(String result);
}
