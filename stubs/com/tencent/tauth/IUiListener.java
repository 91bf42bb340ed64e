// Stand-in for the QQ Connect SDK's com.tencent.tauth.IUiListener: how a QQ sign-in answers.
package com.tencent.tauth;

public interface IUiListener {
    void onCancel();
}
