package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Context;

public class SnsGuideFacade {
    /**
     * Built without a context. Each showGuide call supplies one, and the handler binds to the thread
     * that creates this facade.
     */
    private SnsLoginController controller = new SnsLoginController();

    public SnsGuideFacade(SnsLoginController.LoginCallback loginCallback) {
        this.controller.setCallback(loginCallback);
    }

    public void showGuide(Context context, String loginType, int requestCode, String forTarget) {
        this.controller.login(context, loginType, requestCode, forTarget);
    }
}
