package com.zalrito.SYLATO_Phone.manager.sso;

import com.tencent.tauth.IUiListener;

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

    @Override
    public void onCancel() {
    }
}
