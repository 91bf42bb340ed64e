package com.zalrito.SYLATO_Phone.manager.sso;

import com.tencent.tauth.IUiListener;
import com.zalrito.SYLATO_Phone.event.ArticleProEvent;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;

import de.greenrobot.event.EventBus;

/**
 * Receives the QQ sign-in results that BaseActivity hands to Tencent.onActivityResultData. A
 * cancelled sign-in leaves the account as it was.
 */
public class QqSsoHelper implements IUiListener {
    private static final QqSsoHelper INSTANCE = new QqSsoHelper();

    public static QqSsoHelper getInstance() {
        return INSTANCE;
    }

    private QqSsoHelper() {
    }

    /** A QQ share that comes back (the page waiting for it, WebShareQQActivity, then closes): not shared. */
    @Override
    public void onCancel() {
        if (ShareUtils.shareHelper != null) {
            EventBus.getDefault().post(new ArticleProEvent(ShareUtils.shareHelper, false));
        }
    }
}
